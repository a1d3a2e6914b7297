package com.quadavik.wlyzx.dto;

/**
 * GP3120TL 模板的 line 项：x1 为 -1 时按 x、y、w、h 画，否则从 (x0,y0) 画到 (x1,y1)，w 为线宽
 */
public class GpPrintBar {

    private int x; // 左上角 x
    private int y; // 左上角 y
    private int w; // 宽，或两点式的线宽
    private int h; // 高
    private int x0; // 起点 x
    private int y0; // 起点 y
    private int x1; // 终点 x，-1 表示用 x、y、w、h
    private int y1; // 终点 y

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

    public int getX0() {
        return x0;
    }

    public void setX0(int x0) {
        this.x0 = x0;
    }

    public int getY0() {
        return y0;
    }

    public void setY0(int y0) {
        this.y0 = y0;
    }

    public int getX1() {
        return x1;
    }

    public void setX1(int x1) {
        this.x1 = x1;
    }

    public int getY1() {
        return y1;
    }

    public void setY1(int y1) {
        this.y1 = y1;
    }
}
