package com.quadavik.wlyzx.dto;

/**
 * LPK130 模板的 barcode 项（Code128）
 */
public class LpkPrintBarcode {

    private int x; // x 坐标
    private int y; // y 坐标
    private int m; // 参数 m
    private int r; // 旋转
    private int w; // 条宽
    private int h; // 高度
    private String s; // 条码内容，可含 #{labelNo}、#{backSheetNo}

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

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }
}
