/*
 * Builds and sends LpkExtendCommand page commands for an LPK130 printer, one page per label
 * number, from a JSON template. The template is parsed once. Each number in the inclusive range
 * then gets a cleared buffer, wake and reset commands, and a page sized to the template. It also
 * gets text with its placeholders filled, line segments, Code 128 barcodes, QR codes and an output
 * command. Its bytes are then written over Bluetooth by the route that mode selects.
 */
package com.quadavik.wlyzx.printers;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quadavik.wlyzx.base.ApplicationExt;
import com.quadavik.wlyzx.dto.LpkPrintBarcode;
import com.quadavik.wlyzx.dto.LpkPrintPage;
import com.quadavik.wlyzx.dto.LpkPrintQRcode;
import com.quadavik.wlyzx.dto.LpkPrintSegment;
import com.quadavik.wlyzx.dto.LpkPrintText;
import com.quadavik.wlyzx.print.CommBluetooth;
import com.quadavik.wlyzx.print.LpkExtendCommand;
import com.quadavik.wlyzx.print.PrintConst;
import com.quadavik.wlyzx.util.ByteUtils;
import com.quadavik.wlyzx.util.StringUtil;

import java.util.List;
import java.util.Vector;

public class LPK130Printer implements IPrinter {

    @Override
    public void print(int printNumBegin,int printNumEnd,int mode, String template) throws Exception {
        LPK130TemplatePrint(printNumBegin,printNumEnd,mode,template);
    }

    private void LPK130TemplatePrint(int printNumBegin,int printNumEnd,int mode, String template) throws Exception {

        // Unlike the GP3120TL template, page, text, barcode, segment, QRCode and setting sit
        // directly on the top-level object rather than inside a content string.
        JSONObject templateInfo = JSON.parseObject(template);

        LpkPrintPage apiPrintPage = JSON.parseObject(templateInfo.getString("page"), LpkPrintPage.class);
        List<LpkPrintText> apiPrintTextList = JSON.parseArray(templateInfo.getString("text"), LpkPrintText.class);
        List<LpkPrintBarcode> apiPrintBarcodeList = JSON.parseArray(templateInfo.getString("barcode"), LpkPrintBarcode.class);
        List<LpkPrintSegment> apiPrintSegmentList = JSON.parseArray(templateInfo.getString("segment"), LpkPrintSegment.class);
        List<LpkPrintQRcode> apiPrintQRCodeList = JSON.parseArray(templateInfo.getString("QRCode"), LpkPrintQRcode.class);

        // Null unless setting is non-empty; while null, every #{###} marker truncates its text.
        String printRebates = null;
        if (StringUtil.isNotEmpty(templateInfo.getString("setting"))) {
            JSONObject settingJSONObj = JSON.parseObject(templateInfo.getString("setting"));
            printRebates = settingJSONObj.getString("printRebates");
        }

        // Shared across labels; clsCommand at the top of each pass empties it so that each write
        // holds only the current page.
        LpkExtendCommand lpkExtendCommand = new LpkExtendCommand();

        for (int i = printNumBegin; i <= printNumEnd; i++) {
            lpkExtendCommand.clsCommand();
            // Wake and reset are sent again before every page, not once per call.
            lpkExtendCommand.PrinterWake();
            lpkExtendCommand.PrinterReset();

            // Width and height are passed unscaled, unlike the divide-by-8 in the GP3120TL path.
            lpkExtendCommand.FSCreatePage(apiPrintPage.getW(), apiPrintPage.getH());

            // For i = 42, index is "42", labelNo "0042" and backSheetNo "42". %02d pads only below
            // 10, so i = 5 gives "05".
            String index = String.valueOf(i);
            String labelNo = String.format("%04d", i);
            String backSheetNo = String.format("%02d", i);

            if (apiPrintTextList != null && apiPrintTextList.size() > 0) {
                for (LpkPrintText apiPrintText : apiPrintTextList) {
                    String printTextReal = apiPrintText.getS();
                    if (printTextReal.contains("#{index}")) {
                        printTextReal = printTextReal.replace("#{index}", index);
                    }
                    if (printTextReal.contains("#{indexName}")) {
                        printTextReal = printTextReal.replace("#{indexName}", PrintConst.defaultUnionMap.get(i));
                    }
                    if (printTextReal.contains("#{labelNo}")) {
                        printTextReal = printTextReal.replace("#{labelNo}", labelNo);
                    }
                    // The marker becomes empty only if printRebates contains #i#, as "#2#5#" does
                    // for label 5. Otherwise the text is cut at the last marker, so "A#{###}B"
                    // prints "AB" or "A".
                    if (printTextReal.contains("#{###}")) {
                        if (printRebates != null && printRebates.contains("#" + i + "#")) {
                            printTextReal = printTextReal.replace("#{###}", "");
                        } else {
                            printTextReal = printTextReal.substring(0, printTextReal.lastIndexOf("#{###}"));
                        }
                    }
                    // Runs after truncation, so a #{backSheetNo} that followed a removed marker is
                    // already gone.
                    if (printTextReal.contains("#{backSheetNo}")) {
                        printTextReal = printTextReal.replace("#{backSheetNo}", backSheetNo);
                    }
                    if (printTextReal.contains("#{appVersionName}")) {
                        printTextReal = printTextReal.replace("#{appVersionName}", "2.0");
                    }
                    lpkExtendCommand.FSAddText(apiPrintText.getX(), apiPrintText.getY(),
                            apiPrintText.getN(), apiPrintText.getM(), printTextReal);
                }
            }
            if (apiPrintSegmentList != null && apiPrintSegmentList.size() > 0) {
                for (LpkPrintSegment apiPrintSegment : apiPrintSegmentList) {
                    // The line width is cast to byte, so only its low 8 bits reach the command;
                    // start and end points pass unchanged.
                    lpkExtendCommand.FSAddSegment((byte) apiPrintSegment.getW(), apiPrintSegment.getSx(), apiPrintSegment.getSy(),
                            apiPrintSegment.getEx(), apiPrintSegment.getEy());
                }
            }
            if (apiPrintBarcodeList != null && apiPrintBarcodeList.size() > 0) {
                for (LpkPrintBarcode apiPrintBarcode : apiPrintBarcodeList) {
                    // Barcodes and QR codes fill only #{labelNo} and #{backSheetNo}; the other
                    // text placeholders stay as written.
                    String printBarcodeReal = apiPrintBarcode.getS();
                    // Reads getS again instead of printBarcodeReal; the two are the same string
                    // here, because nothing has been replaced yet.
                    if (printBarcodeReal.contains("#{labelNo}")) {
                        printBarcodeReal = apiPrintBarcode.getS().replace("#{labelNo}", labelNo);
                    }
                    if (printBarcodeReal.contains("#{backSheetNo}")) {
                        printBarcodeReal = printBarcodeReal.replace("#{backSheetNo}", backSheetNo);
                    }
                    // Mode, rotation, width and height are each cast to byte, keeping only their
                    // low 8 bits.
                    lpkExtendCommand.FSDrawCode128(
                            apiPrintBarcode.getX(),
                            apiPrintBarcode.getY(),
                            (byte) apiPrintBarcode.getM(),
                            (byte) apiPrintBarcode.getR(),
                            (byte) apiPrintBarcode.getW(),
                            (byte) apiPrintBarcode.getH(),
                            printBarcodeReal);
                }
            }
            if (apiPrintQRCodeList != null && apiPrintQRCodeList.size() > 0) {
                for (LpkPrintQRcode apiPrintQRCode : apiPrintQRCodeList) {
                    String printQRCodeReal = apiPrintQRCode.getS();
                    if (printQRCodeReal.contains("#{labelNo}")) {
                        printQRCodeReal = apiPrintQRCode.getS().replace("#{labelNo}", labelNo);
                    }
                    if (printQRCodeReal.contains("#{backSheetNo}")) {
                        printQRCodeReal = printQRCodeReal.replace("#{backSheetNo}", backSheetNo);
                    }
                    lpkExtendCommand.FSQRCode(
                            apiPrintQRCode.getX(),
                            apiPrintQRCode.getY(),
                            (byte) apiPrintQRCode.getM(),
                            (byte) apiPrintQRCode.getR(),
                            (byte) apiPrintQRCode.getW(),
                            (byte) apiPrintQRCode.getD(),
                            printQRCodeReal);
                }
            }

            lpkExtendCommand.FSOutputPage((byte) 0);
            Vector<Byte> dataVector = lpkExtendCommand.getCommand();
            Byte[] dataByte = dataVector.toArray(new Byte[dataVector.size()]);
            byte[] bytes = ByteUtils.toPrimitive(dataByte);
            // An empty buffer shows a long toast and breaks the loop, so the rest of the range is
            // skipped.
            if (bytes == null || bytes.length == 0) {
                Toast.makeText(ApplicationExt.getInstance().getApplicationContext(), "打印数据不正确！", Toast.LENGTH_LONG).show();
                break;
            }

            // Mode 1 goes through CommBluetooth.SPPWrite, and any other value uses the
            // application's Bluetooth chat service.
            if (mode == 1) {
                CommBluetooth.SPPWrite(bytes);
            } else {
                ApplicationExt.getInstance().getMBlueChatService().write(bytes);
            }
        }
    }
}
