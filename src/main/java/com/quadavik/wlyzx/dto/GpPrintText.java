package com.quadavik.wlyzx.dto;

/**
 * GP3120TL 模板的 text 项
 */
public class GpPrintText {

    private int x; // x 坐标
    private int y; // y 坐标
    private String f; // 字体，GpTscCommand.FONTTYPE 常量名，如 SIMPLIFIED_CHINESE
    private String r; // 旋转，GpTscCommand.ROTATION 常量名，如 ROTATION_0
    private String xs; // 横向放大，GpTscCommand.FONTMUL 常量名，如 MUL_1
    private String ys; // 纵向放大，GpTscCommand.FONTMUL 常量名，如 MUL_1
    private String d; // 文字内容，可含 #{index} 等占位符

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

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public String getR() {
        return r;
    }

    public void setR(String r) {
        this.r = r;
    }

    public String getXs() {
        return xs;
    }

    public void setXs(String xs) {
        this.xs = xs;
    }

    public String getYs() {
        return ys;
    }

    public void setYs(String ys) {
        this.ys = ys;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }
}
