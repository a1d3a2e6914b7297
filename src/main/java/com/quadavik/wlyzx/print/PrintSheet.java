/*
 * Sends a print job to a printer chosen by model name and reports the outcome as a RunResult. Each
 * entry point gets the printer from PrinterFactory and calls print once per page range. When
 * printType is 1, it then blocks for about 1.1 seconds per page and closes the shared
 * CommBluetooth connection. One overload takes a single template with a page range; the other
 * takes a JSON array of jobs whose templates are Base64 encoded.
 */
package com.quadavik.wlyzx.print;

import android.os.SystemClock;
import android.util.Log;

import com.quadavik.wlyzx.printers.IPrinter;
import com.quadavik.wlyzx.printers.PrinterFactory;
import com.quadavik.wlyzx.support.Base64;
import com.quadavik.wlyzx.support.HttpStatus;
import com.quadavik.wlyzx.support.RunResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrintSheet {
    public RunResult requestCommands(String BDAddress, String type, int startPage, int endPage, int printType,
                                     String template) {
        RunResult runResult = RunResult.ok("开始打印...");
        try {
            IPrinter printer = getCurrentPrinter(type);
            // The return inside try still runs the finally block, so with printType 1 the
            // connection is closed even for an unknown model.
            if (printer == null) {
                runResult = RunResult.fail(HttpStatus.NOT_FOUND, "暂不支持的打印机机型");
                return runResult;
            }

            printer.print(startPage, endPage, printType, template);
            waitPrint(printType, startPage, endPage);

        } catch (Exception e) {
            // Only the Bluetooth address goes into this message; the exception itself is dropped.
            runResult = RunResult.fail(HttpStatus.INTERNAL_SERVER_ERROR, "打印机蓝牙：" + BDAddress + ",抛出异常");

        } finally {
            if (printType == 1) {
                CommBluetooth.close();
            }
        }

        return runResult;

    }

    private IPrinter getCurrentPrinter(String type) {
        return PrinterFactory.getInstance().getPrinter(type);
    }

    /**
     * Sleeps 1100 ms for each page in the inclusive range, so pages 3 to 5 wait 3300 ms. Any other
     * printType returns at once.
     */
    private void waitPrint(int printType, int startPage, int endPage) {
        if (printType == 1) {
            long time = (endPage - startPage + 1) * 1100;
            SystemClock.sleep(time);
            Log.e("等待打印机完成:", String.valueOf(time));
        }
    }

    private void waitPrint(int printType, int count) {
        if (printType == 1) {
            long time = count * 1100;
            SystemClock.sleep(time);
            Log.e("等待打印机完成:", String.valueOf(time));
        }
    }

    /**
     * Each element needs start, end and html. A missing key or bad Base64 jumps to the catch, and
     * the remaining jobs are skipped.
     */
    public RunResult requestCommands(String BDAddress, String type, int printType, JSONArray list) {
        RunResult runResult = RunResult.ok("开始打印...");
        IPrinter printer = this.getCurrentPrinter(type);
        // Unlike the other overload, an unknown model returns without touching the connection.
        if (printer == null) {
            runResult = RunResult.fail(HttpStatus.NOT_FOUND, "暂不支持的打印机机型");
        } else {
            int count = 0;
            try {
                for (int j = 0; j < list.length(); j++) {
                    JSONObject json = list.getJSONObject(j);
                    int start = json.getInt("start");
                    int end = json.getInt("end");
                    // The decoded bytes are turned into text using the platform default charset.
                    String template = new String(Base64.decode(json.getString("html")));
                    count += (end - start + 1);
                    printer.print(start, end, printType, template);

                }
                // A single wait covers the pages of all jobs: ranges 1-2 and 4-4 give 3 pages, or
                // 3300 ms.
                waitPrint(printType, count);

            } catch (Exception e) {
                runResult = RunResult.fail(HttpStatus.INTERNAL_SERVER_ERROR,
                        "打印机蓝牙：" + BDAddress + ",抛出异常:" + e.toString());

            } finally {
                if (printType == 1) {
                    Log.e("蓝牙返回信息", CommBluetooth.ErrorMessage);
                    CommBluetooth.close();
                }
            }
        }

        return runResult;
    }
}
