/*
 * Builds CPCL printer commands for a range of label pages from a JSON template and sends them as
 * one write. TemplatePrint parses the template with Gson into page setup, text, line, box,
 * barcode, QR code and setting sections. Then, for each page number from startPAGE to endPAGE, it
 * appends page setup, every element with placeholders filled from that page number, an optional
 * form feed and a print command, all to one CpclCommand. Only after the loop are the accumulated
 * bytes sent: through CommBluetooth.SPPWrite when printType is 1, otherwise through the
 * application's getMBlueChatService() writer.
 */
package com.quadavik.wlyzx.printers;

import android.widget.Toast;

import com.google.gson.Gson;
import com.quadavik.wlyzx.base.ApplicationExt;
import com.quadavik.wlyzx.dto.CpclCommandPrintBean;
import com.quadavik.wlyzx.dto.CpclCommandPrintBean.ContentBean;
import com.quadavik.wlyzx.print.CommBluetooth;
import com.quadavik.wlyzx.print.CpclCommand;
import com.quadavik.wlyzx.print.PrintConst;
import com.quadavik.wlyzx.util.ByteUtils;
import com.raltevio.sdk.utils.StringUtil;

import java.util.List;
import java.util.Vector;

/**
 * Base for IPrinter implementations that print from a CPCL JSON template; it keeps no fields, so
 * each TemplatePrint call builds its own command buffer.
 */
public abstract class AbsCpclCommandPrinter implements IPrinter {

    /**
     * The page range is inclusive, so startPAGE 1 and endPAGE 3 yield three pages. If startPAGE
     * exceeds endPAGE, no page commands are added. Gson parse failures propagate to the caller,
     * and a template without content fails at getContent().
     */
    protected void TemplatePrint(int startPAGE, int endPAGE,
                                 int printType, String cpclTemplate) throws Exception {

        Gson gsonNew = new Gson();
        CpclCommandPrintBean cpclCommand = gsonNew.fromJson(cpclTemplate, CpclCommandPrintBean.class);
        ContentBean cpclContent = cpclCommand.getContent();
        ContentBean.PageBean cpclCommandPrintPage = cpclContent.getPage();
        List<ContentBean.TextBean> cpclCommandPrintTextList = cpclContent.getText();//text
        List<ContentBean.LineBean> cpclCommandPrintLineList = cpclContent.getLine();//line
        List<ContentBean.BarcodeBean> cpclCommandPrintBarcodeList = cpclContent.getBarcode();//barCode
        List<ContentBean.QRCodeBean> cpclCommandPrintQRcodeList = cpclContent.getQRCode();//QRCode
        List<ContentBean.BoxBean> cpclCommandPrintBoxList = cpclContent.getBox();//Box
        ContentBean.Setting cpclCommandPrintSettingList = cpclContent.getSetting();//Setting
        String printRebates = null;

        if (cpclCommandPrintSettingList != null) {
            // printRebates lists page numbers, each wrapped in '#', and is tested below with "#" +
            // i + "#". For example "#2#5#" selects pages 2 and 5 for keeping #{###} text.
            printRebates = cpclCommandPrintSettingList.getPrintRebates(); //#{###}
        }
        // One command object collects every page, so the whole range reaches the printer in a
        // single write after the loop.
        CpclCommand cpclCmd = new CpclCommand();

        // 循环逐张打印
        for (int i = startPAGE; i <= endPAGE; i++) {

            // 打印页面设置
            cpclCmd.SimplePrintAreaSize(cpclCommandPrintPage.getH());//设定打印纸高度
            // Page setup is re-emitted for every page, not once per job.
            cpclCmd.PageWidth(cpclCommandPrintPage.getW());// 页面宽度
            cpclCmd.GapSense();//检测间隔纸，贴纸，联纸
            cpclCmd.Speed(cpclCommandPrintPage.getS());// 打印速度
            cpclCmd.Contrast(cpclCommandPrintPage.getC());//  打印浓度

            // For i = 7 this gives index "7", labelNo "0007" and backSheetNo "07". For i = 123,
            // backSheetNo stays "123" because %02d only pads and never truncates.
            String index = String.valueOf(i);
            String labelNo = String.format("%04d", i);
            String backSheetNo = String.format("%02d", i);

            // Text
            if (cpclCommandPrintTextList != null && cpclCommandPrintTextList.size() > 0) {

                for (ContentBean.TextBean cpclCommandPrintText : cpclCommandPrintTextList) {

                    // Each text entry needs non-null data, since contains is called on it
                    // directly.
                    String printTextReal = cpclCommandPrintText.getD();
                    // #{index}
                    if (printTextReal.contains("#{index}")) {

                        printTextReal = printTextReal.replace("#{index}", index);
                    }

                    // #{indexName}
                    if (printTextReal.contains("#{indexName}")) {
                        // defaultUnionMap needs an entry for every page number in the range,
                        // because String.replace throws on a null replacement.
                        printTextReal = printTextReal.replace("#{indexName}", PrintConst.defaultUnionMap.get(i));
                    }

                    //#{labelNo}
                    if (printTextReal.contains("#{labelNo}")) {
                        printTextReal = printTextReal.replace("#{labelNo}", labelNo);
                    }

                    //#{###}
                    if (printTextReal.contains("#{###}")) {

                        // On listed pages only the marker is removed, while other pages drop
                        // everything from the last #{###} onward. For example, "Total#{###} kg"
                        // prints "Total kg" on page 3 with "#3#" and "Total" on page 4. Because
                        // backSheetNo is filled afterwards, a #{backSheetNo} after the marker is
                        // also cut on unlisted pages.
                        if (printRebates != null && printRebates.contains("#" + i + "#")) {

                            printTextReal = printTextReal.replace("#{###}", "");

                        } else {

                            printTextReal = printTextReal.substring(0, printTextReal.lastIndexOf("#{###}"));
                        }
                    }

                    //#{backSheetNo}
                    if (printTextReal.contains("#{backSheetNo}")) {

                        printTextReal = printTextReal.replace("#{backSheetNo}", backSheetNo);
                    }

                    cpclCmd.Text(cpclCommandPrintText.getR(), cpclCommandPrintText.getF(), cpclCommandPrintText.getS(),
                            cpclCommandPrintText.getX(), cpclCommandPrintText.getY(), printTextReal,
                            cpclCommandPrintText.getXs(), cpclCommandPrintText.getYs());
                }
            }

            // Line
            if (cpclCommandPrintLineList != null && cpclCommandPrintLineList.size() > 0) {
                for (ContentBean.LineBean cpclCommandPrintLine : cpclCommandPrintLineList) {
                    cpclCmd.Line2(cpclCommandPrintLine.getX(), cpclCommandPrintLine.getY(),
                            cpclCommandPrintLine.getW(), cpclCommandPrintLine.getH());
                }
            }

            // Box
            if (cpclCommandPrintBoxList != null && cpclCommandPrintBoxList.size() > 0) {
                for (ContentBean.BoxBean cpclCommandPrintBox : cpclCommandPrintBoxList) {
                    cpclCmd.Box(cpclCommandPrintBox.getX0(), cpclCommandPrintBox.getY0(),
                            cpclCommandPrintBox.getX1(), cpclCommandPrintBox.getY1(), cpclCommandPrintBox.getW());
                }
            }

            // BarCode
            if (cpclCommandPrintBarcodeList != null && cpclCommandPrintBarcodeList.size() > 0) {

                // Barcodes and QR codes substitute only #{labelNo} and #{backSheetNo}, not
                // #{index}, #{indexName} or #{###}.
                for (ContentBean.BarcodeBean cpclCommandPrintBarcode : cpclCommandPrintBarcodeList) {

                    String printBarcodeReal = cpclCommandPrintBarcode.getD();

                    //#{labelNo}
                    if (printBarcodeReal.contains("#{labelNo}")) {
                        printBarcodeReal = printBarcodeReal.replace("#{labelNo}", labelNo);
                    }

                    //#{backSheetNo}
                    if (printBarcodeReal.contains("#{backSheetNo}")) {

                        printBarcodeReal = printBarcodeReal.replace("#{backSheetNo}", backSheetNo);
                    }

                    // The symbology is fixed to code128 whatever the template contains.
                    cpclCmd.Barcode(cpclCommandPrintBarcode.getC(), CpclCommand.BARCODETYPE.code128.getValue(),
                            cpclCommandPrintBarcode.getW(), cpclCommandPrintBarcode.getR(), cpclCommandPrintBarcode.getH(),
                            cpclCommandPrintBarcode.getX(), cpclCommandPrintBarcode.getY(), printBarcodeReal);
                }
            }

            // QRCode
            if (cpclCommandPrintQRcodeList != null && cpclCommandPrintQRcodeList.size() > 0) {

                for (ContentBean.QRCodeBean cpclCommandPrintQRcode : cpclCommandPrintQRcodeList) {

                    String printQRCodeReal = cpclCommandPrintQRcode.getD();

                    //#{labelNo}
                    if (printQRCodeReal.contains("#{labelNo}")) {
                        printQRCodeReal = printQRCodeReal.replace("#{labelNo}", labelNo);
                    }

                    //#{backSheetNo}
                    if (printQRCodeReal.contains("#{backSheetNo}")) {
                        printQRCodeReal = printQRCodeReal.replace("#{backSheetNo}", backSheetNo);
                    }

                    cpclCmd.PrintQR(cpclCommandPrintQRcode.getC(), cpclCommandPrintQRcode.getX(),
                            cpclCommandPrintQRcode.getY(), cpclCommandPrintQRcode.getM(),
                            cpclCommandPrintQRcode.getU(), printQRCodeReal);
                }
            }

            // When the template's from value equals "1", the per-page Form command is skipped.
            String from = StringUtil.safeString(cpclContent.getFrom());

            // 打印完成后进纸
            if (!"1".equals(from)) {
                cpclCmd.Form();
            }

            // Print closes each page's command block before the next page's setup begins.
            cpclCmd.Print();
        }

        Vector<Byte> datas = cpclCmd.getCommand();
        // The command is held as boxed Bytes, so it is copied to an array and then unboxed for the
        // write calls.
        Byte[] tl = datas.toArray(new Byte[datas.size()]);
        byte[] sendData = ByteUtils.toPrimitive(tl);

        // An empty result shows a long toast and returns without contacting either output path.
        if (sendData == null || sendData.length == 0) {
            Toast.makeText(ApplicationExt.getInstance().getApplicationContext(), "打印数据不正确！", Toast.LENGTH_LONG).show();
            return;
        }

        // Any printType other than 1 goes to the application's chat service writer.
        if (printType == 1) {

            CommBluetooth.SPPWrite(sendData);

        } else {

            ApplicationExt.getInstance().getMBlueChatService().write(sendData);
        }
    }
}
