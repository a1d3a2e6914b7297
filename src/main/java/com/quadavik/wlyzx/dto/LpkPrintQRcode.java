package com.quadavik.wlyzx.dto;

/**
 * LPK130 模板的 QRCode 项
 */
public class LpkPrintQRcode {

    private int x; // x 坐标
    private int y; // y 坐标
    private int m; // 参数 m
    private int r; // 旋转
    private int w; // 单元宽度
    private int d; // 参数 d
    private String s; // 二维码内容，可含 #{labelNo}、#{backSheetNo}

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

    public int getM() {
        return m;
    }

    public void setM(int m) {
        this.m = m;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getD() {
        return d;
    }

    public void setD(int d) {
        this.d = d;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }
}
