/*
 * Builds a CPCL byte buffer: each method formats one or more command lines and appends their
 * GB2312 bytes to a shared Vector, which getCommand hands to the caller for sending. Nothing is
 * sent or validated here. Callers must emit the page header first and PRINT last, in the order the
 * printer expects.
 */
package com.quadavik.wlyzx.print;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * CPCL 指令（便携式票据/标签打印机的指令语言）。每个方法追加以 \r\n 结尾的指令文本，按 GB2312
 * 编码存入缓冲区。一个缓冲区可装多页：每页以 SimplePrintAreaSize 的 "! 0 200 200 高 1" 开头，
 * 以 Print 的 PRINT 结尾。
 */
public class CpclCommand {

    /**
     * Every append lands here; it is only emptied if a caller clears the Vector returned by
     * getCommand.
     */
    Vector<Byte> Command = null;

    public CpclCommand() {
        // Buffer starts with room for 4096 bytes and grows by 1024 at a time.
        Command = new Vector<Byte>(4096, 1024);
    }

    /**
     * 一维条码类型
     */
    public enum BARCODETYPE {
        /**
         * getValue supplies the type text placed after BARCODE in the Barcode command.
         */
        code128("128");

        private final String value;

        BARCODETYPE(String value) {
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

    /**
     * Encodes the whole string as GB2312 and adds the bytes one by one as boxed Byte values; an
     * empty string adds nothing. For example PRINT plus CR LF adds 7 bytes.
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
     * 页头：偏移 0，横纵 200 dpi，页高 height 点，打印 1 份：! 0 200 200 400 1
     */
    public void SimplePrintAreaSize(int height) {
        String str = "! 0 200 200 " + height + " 1" + "\r\n";
        addStrToCommand(str);
    }

    /**
     * 页宽（点）：PAGE-WIDTH 640
     */
    public void PageWidth(int width) {
        String str = "PAGE-WIDTH " + width + "\r\n";
        addStrToCommand(str);
    }

    /**
     * 用间隙/标签缝定位：GAP-SENSE
     */
    public void GapSense() {
        String str = "GAP-SENSE\r\n";
        addStrToCommand(str);
    }

    /**
     * 打印速度 0~5：SPEED 3
     */
    public void Speed(int speed) {
        String str = "SPEED " + speed + "\r\n";
        addStrToCommand(str);
    }

    /**
     * 打印浓度 0~3：CONTRAST 0
     */
    public void Contrast(int contrast) {
        String str = "CONTRAST " + contrast + "\r\n";
        addStrToCommand(str);
    }

    /**
     * 文本：先用 SETMAG 设横纵放大倍数，再按旋转角度（0/90/180/270）选 TEXT/TEXT90/TEXT180/TEXT270：
     * SETMAG 1 1
     * TEXT 24 0 10 20 内容
     */
    public void Text(int rotation, int font, int size, int x, int y, String text, int xMul, int yMul) {
        String command;
        // Any rotation other than 90, 180 or 270, such as 45 or a negative value, falls back to
        // plain TEXT at 0 degrees.
        switch (rotation) {
            case 90:
                command = "TEXT90";
                break;
            case 180:
                command = "TEXT180";
                break;
            case 270:
                command = "TEXT270";
                break;
            default:
                command = "TEXT";
                break;
        }
        // SETMAG is emitted before every TEXT, so each text carries its own magnification instead
        // of whatever an earlier call set. The text is appended unquoted and runs to the end of
        // the line.
        String str = "SETMAG " + xMul + " " + yMul + "\r\n"
                + command + " " + font + " " + size + " " + x + " " + y + " " + text + "\r\n";
        addStrToCommand(str);
    }

    /**
     * 以左上角和宽高给出的实心线条：宽不小于高时画横线（线宽为高），否则画竖线（线宽为宽）：
     * LINE x y x+宽 y 高
     */
    public void Line2(int x, int y, int width, int height) {
        String str;
        if (width >= height) {
            str = "LINE " + x + " " + y + " " + (x + width) + " " + y + " " + height + "\r\n";
        } else {
            str = "LINE " + x + " " + y + " " + x + " " + (y + height) + " " + width + "\r\n";
        }
        addStrToCommand(str);
    }

    /**
     * 矩形框：BOX x0 y0 x1 y1 线宽
     */
    public void Box(int x0, int y0, int x1, int y1, int width) {
        String str = "BOX " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + width + "\r\n";
        addStrToCommand(str);
    }

    /**
     * 一维条码，command 为 BARCODE（横向）或 VBARCODE（竖向）：
     * BARCODE 128 1 1 50 10 20 内容
     */
    public void Barcode(String command, String type, int width, int ratio, int height, int x, int y, String data) {
        // Fields are joined with single spaces in CPCL order; type is a string such as
        // BARCODETYPE.code128.getValue(), and data goes last, unquoted.
        String str = command + " " + type + " " + width + " " + ratio + " " + height + " " + x + " " + y + " "
                + data + "\r\n";
        addStrToCommand(str);
    }

    /**
     * 二维码，command 为 BARCODE 或 VBARCODE，model 为 QR 模式（1/2），unit 为单元大小，纠错等级 M，自动编码：
     * BARCODE QR 10 20 M 2 U 6
     * MA,内容
     * ENDQR
     */
    public void PrintQR(String command, int x, int y, int model, int unit, String data) {
        String str = command + " QR " + x + " " + y + " M " + model + " U " + unit + "\r\n"
                + "MA," + data + "\r\n"
                + "ENDQR\r\n";
        addStrToCommand(str);
    }

    /**
     * 打印后走纸到下一张的起始位置：FORM
     */
    public void Form() {
        String str = "FORM\r\n";
        addStrToCommand(str);
    }

    /**
     * 结束本页并打印：PRINT
     */
    public void Print() {
        String str = "PRINT\r\n";
        addStrToCommand(str);
    }
}
