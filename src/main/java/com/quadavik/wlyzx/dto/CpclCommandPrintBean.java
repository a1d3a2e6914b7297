package com.quadavik.wlyzx.dto;

import java.util.List;

/**
 * CPCL 打印模板（HMZ3 / XT4131A），由 Gson 按字段名读取：
 * {"content":{"page":{...},"text":[...],"line":[...],"box":[...],"barcode":[...],"QRCode":[...],
 * "setting":{...},"from":"..."}}
 */
public class CpclCommandPrintBean {

    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {

        private PageBean page;
        private List<TextBean> text;
        private List<LineBean> line;
        private List<BarcodeBean> barcode;
        private List<QRCodeBean> QRCode;
        private List<BoxBean> box;
        private Setting setting;
        private String from; // "1" 表示打印后不走纸（不发 FORM）

        public PageBean getPage() {
            return page;
        }

        public List<TextBean> getText() {
            return text;
        }

        public List<LineBean> getLine() {
            return line;
        }

        public List<BarcodeBean> getBarcode() {
            return barcode;
        }

        public List<QRCodeBean> getQRCode() {
            return QRCode;
        }

        public List<BoxBean> getBox() {
            return box;
        }

        public Setting getSetting() {
            return setting;
        }

        public String getFrom() {
            return from;
        }

        /**
         * 页面：宽高（点）、速度、浓度
         */
        public static class PageBean {
            private int w; // 页宽
            private int h; // 页高
            private int s; // 速度 0~5
            private int c; // 浓度 0~3

            public int getW() {
                return w;
            }

            public int getH() {
                return h;
            }

            public int getS() {
                return s;
            }

            public int getC() {
                return c;
            }
        }

        public static class TextBean {
            private int r;    // 旋转角度 0/90/180/270
            private int f;    // 字体
            private int s;    // 字号
            private int x;
            private int y;
            private String d; // 文字内容，可含 #{index} 等占位符
            private int xs;   // 横向放大倍数
            private int ys;   // 纵向放大倍数

            public int getR() {
                return r;
            }

            public int getF() {
                return f;
            }

            public int getS() {
                return s;
            }

            public int getX() {
                return x;
            }

            public int getY() {
                return y;
            }

            public String getD() {
                return d;
            }

            public int getXs() {
                return xs;
            }

            public int getYs() {
                return ys;
            }
        }

        /**
         * 线条：左上角 x、y 和宽高
         */
        public static class LineBean {
            private int x;
            private int y;
            private int w;
            private int h;

            public int getX() {
                return x;
            }

            public int getY() {
                return y;
            }

            public int getW() {
                return w;
            }

            public int getH() {
                return h;
            }
        }

        public static class BarcodeBean {
            private String c; // BARCODE（横向）或 VBARCODE（竖向）
            private int w;    // 窄条宽度
            private int r;    // 宽窄比
            private int h;    // 条码高度
            private int x;
            private int y;
            private String d; // 条码内容，可含 #{labelNo}、#{backSheetNo}

            public String getC() {
                return c;
            }

            public int getW() {
                return w;
            }

            public int getR() {
                return r;
            }

            public int getH() {
                return h;
            }

            public int getX() {
                return x;
            }

            public int getY() {
                return y;
            }

            public String getD() {
                return d;
            }
        }

        public static class QRCodeBean {
            private String c; // BARCODE（横向）或 VBARCODE（竖向）
            private int x;
            private int y;
            private int m;    // QR 模式 1/2
            private int u;    // 单元大小
            private String d; // 二维码内容，可含 #{labelNo}、#{backSheetNo}

            public String getC() {
                return c;
            }

            public int getX() {
                return x;
            }

            public int getY() {
                return y;
            }

            public int getM() {
                return m;
            }

            public int getU() {
                return u;
            }

            public String getD() {
                return d;
            }
        }

        /**
         * 矩形框：左上角、右下角和线宽
         */
        public static class BoxBean {
            private int x0;
            private int y0;
            private int x1;
            private int y1;
            private int w;

            public int getX0() {
                return x0;
            }

            public int getY0() {
                return y0;
            }

            public int getX1() {
                return x1;
            }

            public int getY1() {
                return y1;
            }

            public int getW() {
                return w;
            }
        }

        public static class Setting {
            private String printRebates; // 如 "#1#2#4#"：这些联保留 #{###} 之后的文字

            public String getPrintRebates() {
                return printRebates;
            }
        }
    }
}
