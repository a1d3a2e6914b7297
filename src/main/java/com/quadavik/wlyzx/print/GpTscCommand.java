/*
 * Builds a TSPL byte buffer. Typed add methods format one command line each from ints and the
 * nested enums, whose getValue supplies the literal written into the command, and append its
 * GB2312 bytes to a Vector that getCommand returns live. A typical label is size, gap or black
 * line, reference, speed, direction, CLS, drawing commands, then PRINT; this class does not
 * enforce that order. clrCommand empties the buffer so one instance can be reused for the next
 * label.
 */
package com.quadavik.wlyzx.print;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * TSPL 指令（佳博标签打印机的指令语言）。每个 add 方法追加一行以 \r\n 结尾的指令文本，
 * 按 GB2312 编码存入缓冲区。
 */
public class GpTscCommand {

    /**
     * Appended to by every add method, and emptied only by clrCommand or by a caller clearing the
     * Vector from getCommand.
     */
    Vector<Byte> Command = null;

    public GpTscCommand() {
        // Buffer starts with room for 4096 bytes and grows by 1024 at a time.
        Command = new Vector<Byte>(4096, 1024);
    }

    /**
     * 打印速度，单位英寸/秒；模板用常量名，如 "SPEED4"
     */
    public enum SPEED {
        /**
         * SPEED1DIV5 holds 1.5, so addSpeed writes SPEED 1.5; float concatenation writes whole
         * speeds with one decimal, as SPEED 2.0.
         */
        SPEED1DIV5(1.5F), SPEED2(2.0F), SPEED3(3.0F), SPEED4(4.0F);

        private final float value;

        SPEED(float value) {
            this.value = value;
        }

        public float getValue() {
            return value;
        }
    }

    /**
     * 出纸方向
     */
    public enum DIRECTION {
        FORWARD(0), BACKWARD(1);

        private final int value;

        DIRECTION(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 镜像
     */
    public enum MIRROR {
        NORMAL(0), MIRROR(1);

        private final int value;

        MIRROR(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 内置字体；模板用常量名，如 "SIMPLIFIED_CHINESE"
     */
    public enum FONTTYPE {
        /**
         * FONT_1 to FONT_8 and KOREAN write short codes, the two Chinese constants write font file
         * names, and addText puts either one inside double quotes.
         */
        FONT_1("1"), FONT_2("2"), FONT_3("3"), FONT_4("4"), FONT_5("5"), FONT_6("6"), FONT_7("7"), FONT_8("8"),
        SIMPLIFIED_CHINESE("TSS24.BF2"), TRADITIONAL_CHINESE("TST24.BF2"), KOREAN("K");

        private final String value;

        FONTTYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 顺时针旋转角度；模板用常量名，如 "ROTATION_90"
     */
    public enum ROTATION {
        ROTATION_0(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);

        private final int value;

        ROTATION(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 字体放大倍数；模板用常量名，如 "MUL_1"
     */
    public enum FONTMUL {
        MUL_1(1), MUL_2(2), MUL_3(3), MUL_4(4), MUL_5(5), MUL_6(6), MUL_7(7), MUL_8(8), MUL_9(9), MUL_10(10);

        private final int value;

        FONTMUL(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 一维条码类型
     */
    public enum BARCODETYPE {
        CODE128("128");

        private final String value;

        BARCODETYPE(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 条码下方是否打印可读文字
     */
    public enum READABEL {
        /**
         * DISABLE writes 0 and EANBEL writes 1 into the readable field of add1DBarcode.
         */
        DISABLE(0), EANBEL(1);

        private final int value;

        READABEL(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 二维码纠错等级；模板用常量名，如 "LEVEL_M"
     */
    public enum EEC {
        LEVEL_L("L"), LEVEL_M("M"), LEVEL_Q("Q"), LEVEL_H("H");

        private final String value;

        EEC(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Returns the live buffer, not a copy.
     */
    public Vector<Byte> getCommand() {
        return Command;
    }

    public void clrCommand() {
        Command.clear();
    }

    /**
     * Same encoding path as in CpclCommand: the string becomes GB2312 bytes added one at a time as
     * Byte objects, and an empty string leaves the buffer unchanged.
     */
    private void addStrToCommand(String str) {
        byte[] bs = null;
        if (!str.equals("")) {
            try {
                bs = str.getBytes("GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < bs.length; i++) {
                Command.add(bs[i]);
            }
        }
    }

    /**
     * 标签宽高，单位 mm：SIZE 80 mm,50 mm
     */
    public void addSize(int width, int height) {
        // Width and height are whole millimetres because they are ints, so a fractional label size
        // cannot be given here.
        String str = "SIZE " + width + " mm," + height + " mm" + "\r\n";
        addStrToCommand(str);
    }

    /**
     * 间隙纸的间隙高度，单位 mm：GAP 2 mm,0 mm
     */
    public void addGap(int gap) {
        // The second field, the offset, is always written as 0 mm.
        String str = "GAP " + gap + " mm,0 mm" + "\r\n";
        addStrToCommand(str);
    }

    /**
     * 黑标纸的黑标高度，单位 mm：BLINE 2 mm,0 mm
     */
    public void addBline(int blackLine) {
        // As in addGap, the offset field is fixed at 0 mm.
        String str = "BLINE " + blackLine + " mm,0 mm" + "\r\n";
        addStrToCommand(str);
    }

    /**
     * 打印原点偏移，单位点：REFERENCE 0,0
     */
    public void addReference(int x, int y) {
        String str = "REFERENCE " + x + "," + y + "\r\n";
        addStrToCommand(str);
    }

    /**
     * SPEED 4.0
     */
    public void addSpeed(SPEED speed) {
        String str = "SPEED " + speed.getValue() + "\r\n";
        addStrToCommand(str);
    }

    /**
     * DIRECTION 0,0
     */
    public void addDirection(DIRECTION direction, MIRROR mirror) {
        // Example: FORWARD with NORMAL gives DIRECTION 0,0; BACKWARD with MIRROR gives DIRECTION
        // 1,1.
        String str = "DIRECTION " + direction.getValue() + "," + mirror.getValue() + "\r\n";
        addStrToCommand(str);
    }

    /**
     * 清空打印机的图像缓冲：CLS
     */
    public void addCls() {
        String str = "CLS\r\n";
        addStrToCommand(str);
    }

    /**
     * TEXT 10,20,"TSS24.BF2",0,1,1,"内容"
     */
    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xscal, FONTMUL yscal, String text) {
        // Text is placed between double quotes exactly as given; rotation and scales come from the
        // enum values, so ROTATION_90 with MUL_2 and MUL_1 writes 90,2,1.
        String str = "TEXT " + x + "," + y + ",\"" + font.getValue() + "\"," + rotation.getValue() + ","
                + xscal.getValue() + "," + yscal.getValue() + ",\"" + text + "\"" + "\r\n";
        addStrToCommand(str);
    }

    /**
     * 实心矩形（线条）：BAR x,y,宽,高
     */
    public void addBar(int x, int y, int width, int height) {
        String str = "BAR " + x + "," + y + "," + width + "," + height + "\r\n";
        addStrToCommand(str);
    }

    /**
     * BARCODE x,y,"128",高,可读,旋转,窄条,宽条,"内容"；窄条、宽条都取 2
     */
    public void add1DBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable, ROTATION rotation,
                             String content) {
        // Narrow and wide bar widths are both fixed at 2, so only position, height, readability,
        // rotation and content vary per call.
        int narrow = 2;
        int width = 2;
        String str = "BARCODE " + x + "," + y + ",\"" + type.getValue() + "\"," + height + ","
                + readable.getValue() + "," + rotation.getValue() + "," + narrow + "," + width + ",\"" + content + "\""
                + "\r\n";
        addStrToCommand(str);
    }

    /**
     * QRCODE x,y,纠错等级,单元宽度,A(自动编码),旋转,"内容"
     */
    public void addQRCode(int x, int y, EEC level, int cellWidth, ROTATION rotation, String data) {
        // The A between cell width and rotation selects automatic encoding. Example: addQRCode(10,
        // 20, LEVEL_M, 6, ROTATION_0, "abc") writes QRCODE 10,20,M,6,A,0,"abc".
        String str = "QRCODE " + x + "," + y + "," + level.getValue() + "," + cellWidth + ",A,"
                + rotation.getValue() + ",\"" + data + "\"" + "\r\n";
        addStrToCommand(str);
    }

    /**
     * 打印 m 份：PRINT 1
     */
    public void addPrint(int m) {
        // m is the number of copies and is written as given.
        String str = "PRINT " + m + "\r\n";
        addStrToCommand(str);
    }
}
