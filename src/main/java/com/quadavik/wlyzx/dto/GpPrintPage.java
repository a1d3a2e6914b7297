package com.quadavik.wlyzx.dto;

/**
 * GP3120TL 模板的 page：标签尺寸（点）、间隙/黑标、原点、速度和份数
 */
public class GpPrintPage {

    private int w; // 宽（点），除以 8 得 mm
    private int h; // 高（点），除以 8 得 mm
    private int bline; // 1 为黑标纸，其余为间隙纸
    private int gap; // 间隙或黑标高度（mm）
    private int x; // 原点 x 偏移
    private int y; // 原点 y 偏移
    private String s; // 速度，GpTscCommand.SPEED 常量名，如 SPEED4
    private int p; // 每张打印份数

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

    public int getBline() {
        return bline;
    }

    public void setBline(int bline) {
        this.bline = bline;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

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

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }
}
