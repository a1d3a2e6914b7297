package com.quadavik.wlyzx.dto;

/**
 * GP3120TL 模板的 barcode 项（CODE128，无可读文字）
 */
public class GpPrintBarcode {

    private int x; // x 坐标
    private int y; // y 坐标
    private int h; // 条码高度
    private String r; // 旋转，GpTscCommand.ROTATION 常量名，如 ROTATION_90
    private String d; // 条码内容，可含 #{labelNo}、#{backSheetNo}

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }
}
