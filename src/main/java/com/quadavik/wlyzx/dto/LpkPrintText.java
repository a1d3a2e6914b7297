package com.quadavik.wlyzx.dto;

/**
 * LPK130 模板的 text 项
 */
public class LpkPrintText {

    private int x; // x 坐标
    private int y; // y 坐标
    private int n; // 字体参数 n
    private int m; // 字体参数 m
    private String s; // 文字内容，可含 #{index} 等占位符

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

    public int getN() {
        return n;
    }

    public void setN(int n) {
        this.n = n;
    }

    public int getM() {
        return m;
    }

    public void setM(int m) {
        this.m = m;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }
}
