package com.quadavik.wlyzx.dto;

/**
 * LPK130 模板的 page：页面宽高（点）
 */
public class LpkPrintPage {

    private int w; // 宽
    private int h; // 高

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
}
