/*
 * Turns a JSON label template into GpTscCommand commands for a GP3120TL printer and sends one
 * batch per label number. print hands straight to the template routine. That routine parses the
 * template once. Then, for each number from printNumBegin to printNumEnd, it clears the shared
 * command buffer, writes page setup, fills placeholders in the text, barcode and QR content with
 * that number, and draws the bars. It finally writes the bytes over Bluetooth by the route that
 * mode selects.
 */
package com.quadavik.wlyzx.printers;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quadavik.wlyzx.base.ApplicationExt;
import com.quadavik.wlyzx.dto.GpPrintBar;
import com.quadavik.wlyzx.dto.GpPrintBarcode;
import com.quadavik.wlyzx.dto.GpPrintPage;
import com.quadavik.wlyzx.dto.GpPrintQRcode;
import com.quadavik.wlyzx.dto.GpPrintText;
import com.quadavik.wlyzx.print.CommBluetooth;
import com.quadavik.wlyzx.print.GpTscCommand;
import com.quadavik.wlyzx.print.PrintConst;
import com.quadavik.wlyzx.util.ByteUtils;
import com.quadavik.wlyzx.util.StringUtil;

import java.util.List;
import java.util.Vector;

public class GP3120TLPrinter implements IPrinter {

    @Override
    public void print(int printNumBegin,int printNumEnd,int mode, String template) throws Exception {
        GP3120TLTemplatePrint(printNumBegin,printNumEnd,mode,template);
    }

    private void GP3120TLTemplatePrint(int printNumBegin,int printNumEnd,int mode, String template) throws Exception {
        // The layout sits under "content" as a JSON string, so it is parsed a second time. Page,
        // text, barcode, line, QRCode and setting are all read from that inner object.
        JSONObject templateInfo = JSON.parseObject(template);
        JSONObject content = JSON.parseObject(templateInfo.getString("content"));
        GpPrintPage gpPrintPage = JSON.parseObject(content.getString("page"), GpPrintPage.class);
        List<GpPrintText> gpPrintTextList = JSON.parseArray(content.getString("text"), GpPrintText.class);
        List<GpPrintBarcode> gpPrintBarcodeList = JSON.parseArray(content.getString("barcode"), GpPrintBarcode.class);
        List<GpPrintBar> gpPrintBarList = JSON.parseArray(content.getString("line"), GpPrintBar.class);
        List<GpPrintQRcode> gpPrintQRcodeList = JSON.parseArray(content.getString("QRCode"), GpPrintQRcode.class);
        // Stays null when setting is empty, and then every #{###} marker truncates its text.
        String printRebates = null;
        if (StringUtil.isNotEmpty(content.getString("setting"))) {
            JSONObject settingJSONObj = JSON.parseObject(content.getString("setting"));
            printRebates = settingJSONObj.getString("printRebates");
        }

        // One buffer serves all labels, and clrCommand at the top of each pass keeps earlier
        // labels' bytes from being sent again.
        GpTscCommand gpTscCommand = new GpTscCommand();

        // Both ends are inclusive; if printNumBegin is greater than printNumEnd, nothing is sent.
        for (int i = printNumBegin; i <= printNumEnd; i++) {
            gpTscCommand.clrCommand();
            // Integer division, so a page width of 645 gives 80.
            gpTscCommand.addSize(gpPrintPage.getW() / 8, gpPrintPage.getH() / 8);
            // A Bline of 1 selects addBline and any other value selects addGap; both get the
            // page's gap value.
            if (gpPrintPage.getBline() == 1) {
                gpTscCommand.addBline(gpPrintPage.getGap());
            } else {
                gpTscCommand.addGap(gpPrintPage.getGap());
            }
            gpTscCommand.addReference(gpPrintPage.getX(), gpPrintPage.getY());
            gpTscCommand.addSpeed(GpTscCommand.SPEED.valueOf(gpPrintPage.getS()));
            gpTscCommand.addDirection(GpTscCommand.DIRECTION.FORWARD, GpTscCommand.MIRROR.NORMAL);
            gpTscCommand.addCls();

            // For i = 7, index is "7", labelNo "0007" and backSheetNo "07". For i = 123,
            // backSheetNo is "123", since %02d only pads.
            String index = String.valueOf(i);
            String labelNo = String.format("%04d", i);
            String backSheetNo = String.format("%02d", i);

            // A section missing from the template is null or empty and is skipped.
            if (gpPrintTextList != null && gpPrintTextList.size() > 0) {
                for (GpPrintText gpPrintText : gpPrintTextList) {
                    String printTextReal = gpPrintText.getD();
                    if (printTextReal.contains("#{index}")) {
                        printTextReal = printTextReal.replace("#{index}", index);
                    }
                    if (printTextReal.contains("#{indexName}")) {
                        // The label number itself is the key into PrintConst.defaultUnionMap.
                        printTextReal = printTextReal.replace("#{indexName}", PrintConst.defaultUnionMap.get(i));
                    }
                    if (printTextReal.contains("#{labelNo}")) {
                        printTextReal = printTextReal.replace("#{labelNo}", labelNo);
                    }
                    // The marker becomes empty only when printRebates contains #i#. With "#3#7#",
                    // label 7 turns "A#{###}B" into "AB", while label 8 cuts from the last marker
                    // on and prints "A".
                    if (printTextReal.contains("#{###}")) {
                        if (printRebates != null && printRebates.contains("#" + i + "#")) {
                            printTextReal = printTextReal.replace("#{###}", "");
                        } else {
                            printTextReal = printTextReal.substring(0, printTextReal.lastIndexOf("#{###}"));
                        }
                    }
                    // Runs after the #{###} step, so a #{backSheetNo} placed after that marker has
                    // already been cut away by truncation.
                    if (printTextReal.contains("#{backSheetNo}")) {
                        printTextReal = printTextReal.replace("#{backSheetNo}", backSheetNo);
                    }
                    gpTscCommand.addText(gpPrintText.getX(), gpPrintText.getY(),
                            GpTscCommand.FONTTYPE.valueOf(gpPrintText.getF()),
                            GpTscCommand.ROTATION.valueOf(gpPrintText.getR()),
                            GpTscCommand.FONTMUL.valueOf(gpPrintText.getXs()),
                            GpTscCommand.FONTMUL.valueOf(gpPrintText.getYs()),
                            printTextReal);
                }
            }

            if (gpPrintBarList != null && gpPrintBarList.size() > 0) {
                for (GpPrintBar gpPrintBar : gpPrintBarList) {
                    // An x1 of -1 means the bar is given as x, y, width and height. Otherwise it
                    // spans (x0, y0) to (x1, y1), thickened by w: x0 10, x1 110, y0 = y1 = 50 and
                    // w 3 give a 103 by 3 bar at (10, 50).
                    if (gpPrintBar.getX1() == -1) {
                        gpTscCommand.addBar(gpPrintBar.getX(), gpPrintBar.getY(), gpPrintBar.getW(), gpPrintBar.getH());
                    } else {
                        gpTscCommand.addBar(gpPrintBar.getX0(), gpPrintBar.getY0(),
                                Math.abs(gpPrintBar.getX0() - gpPrintBar.getX1()) + gpPrintBar.getW(),
                                Math.abs(gpPrintBar.getY0() - gpPrintBar.getY1()) + gpPrintBar.getW());
                    }
                }
            }

            if (gpPrintBarcodeList != null && gpPrintBarcodeList.size() > 0) {
                for (GpPrintBarcode gpPrintBarcode : gpPrintBarcodeList) {
                    // Barcodes and QR codes fill only #{labelNo} and #{backSheetNo}; the other
                    // text placeholders pass through unchanged.
                    String printBarcodeReal = gpPrintBarcode.getD();
                    if (printBarcodeReal.contains("#{labelNo}")) {
                        printBarcodeReal = printBarcodeReal.replace("#{labelNo}", labelNo);
                    }
                    if (printBarcodeReal.contains("#{backSheetNo}")) {
                        printBarcodeReal = printBarcodeReal.replace("#{backSheetNo}", backSheetNo);
                    }
                    // Always Code 128 with the readable line disabled; only position, height,
                    // rotation and data come from the template.
                    gpTscCommand.add1DBarcode(gpPrintBarcode.getX(), gpPrintBarcode.getY(),
                            GpTscCommand.BARCODETYPE.CODE128,
                            gpPrintBarcode.getH(),
                            GpTscCommand.READABEL.DISABLE,
                            GpTscCommand.ROTATION.valueOf(gpPrintBarcode.getR()),
                            printBarcodeReal);
                }
            }

            if (gpPrintQRcodeList != null && gpPrintQRcodeList.size() > 0) {
                for (GpPrintQRcode gpPrintQRcode : gpPrintQRcodeList) {
                    String printQRCodeReal = gpPrintQRcode.getD();
                    if (printQRCodeReal.contains("#{labelNo}")) {
                        printQRCodeReal = printQRCodeReal.replace("#{labelNo}", labelNo);
                    }
                    if (printQRCodeReal.contains("#{backSheetNo}")) {
                        printQRCodeReal = printQRCodeReal.replace("#{backSheetNo}", backSheetNo);
                    }
                    gpTscCommand.addQRCode(gpPrintQRcode.getX(), gpPrintQRcode.getY(),
                            GpTscCommand.EEC.valueOf(gpPrintQRcode.getL()),
                            gpPrintQRcode.getU(),
                            GpTscCommand.ROTATION.valueOf(gpPrintQRcode.getR()),
                            printQRCodeReal);
                }
            }
            gpTscCommand.addPrint(gpPrintPage.getP());
            gpTscCommand.addCls();

            Vector<Byte> dataVector = gpTscCommand.getCommand();
            // The Byte vector is copied into a primitive array for the Bluetooth writers.
            Byte[] dataByte = dataVector.toArray(new Byte[dataVector.size()]);
            byte[] bytes = ByteUtils.toPrimitive(dataByte);
            // An empty command shows a long toast and breaks the loop, so the later labels in the
            // range are not sent either.
            if (bytes == null || bytes.length == 0) {
                Toast.makeText(ApplicationExt.getInstance().getApplicationContext(), "打印数据不正确！", Toast.LENGTH_LONG).show();
                break;
            }

            // Mode 1 writes through CommBluetooth.SPPWrite, and every other value uses the
            // application's shared chat service.
            if (mode == 1) {
                CommBluetooth.SPPWrite(bytes);
            } else {
                ApplicationExt.getInstance().getMBlueChatService().write(bytes);
            }
        }
    }

}
