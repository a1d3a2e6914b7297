package com.quadavik.wlyzx.dto;

/**
 * LPK130 模板的 segment 项：线段
 */
public class LpkPrintSegment {

    private int w; // 线宽
    private int sx; // 起点 x
    private int sy; // 起点 y
    private int ex; // 终点 x
    private int ey; // 终点 y

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getSx() {
        return sx;
    }

    public void setSx(int sx) {
        this.sx = sx;
    }

    public int getSy() {
        return sy;
    }

    public void setSy(int sy) {
        this.sy = sy;
    }

    public int getEx() {
        return ex;
    }

    public void setEx(int ex) {
        this.ex = ex;
    }

    public int getEy() {
        return ey;
    }

    public void setEy(int ey) {
        this.ey = ey;
    }
}
