package com.quadavik.wlyzx.dto;

/**
 * GP3120TL 模板的 QRCode 项
 */
public class GpPrintQRcode {

    private int x; // x 坐标
    private int y; // y 坐标
    private String l; // 纠错等级，GpTscCommand.EEC 常量名，如 LEVEL_M
    private int u; // 单元宽度
    private String r; // 旋转，GpTscCommand.ROTATION 常量名，如 ROTATION_0
    private String d; // 二维码内容，可含 #{labelNo}、#{backSheetNo}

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

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public int getU() {
        return u;
    }

    public void setU(int u) {
        this.u = u;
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
