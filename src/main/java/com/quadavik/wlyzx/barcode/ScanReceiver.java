/*
 * Relays barcodes from two scanner broadcast actions to the current web view as a "getScan" DOM
 * CustomEvent with the code in detail.sheetLabelNo. Each action carries the code in a different
 * extra, and broadcasts with any other action are ignored.
 */
package com.quadavik.wlyzx.barcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadavik.wlyzx.base.ApplicationExt;

import org.json.JSONObject;
import org.xwalk.core.XWalkView;

/**
 * 处理扫描信息广播
 */
public class ScanReceiver extends BroadcastReceiver {
    private static final String SCAN_ACTION_UROVO = "urovo.rcv.message";
    private static final String SCAN_ACTION_ZKC = "com.zkc.scancode";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (SCAN_ACTION_UROVO.equals(action)) {
            byte[] barocode = intent.getByteArrayExtra("barocode");
            // Only the first length bytes are decoded, using the platform default charset; a
            // missing length extra defaults to 0, which gives an empty string.
            int barocodelen = intent.getIntExtra("length", 0);
            String barcode = new String(barocode, 0, barocodelen);
            XWalkView mXWalkWebView = ApplicationExt.getInstance().getCurrentWeb();
            // If no web view is current, the scan is dropped. JSONObject.quote makes the barcode a
            // JavaScript string literal.
            if (mXWalkWebView != null)
                mXWalkWebView.evaluateJavascript("document.dispatchEvent(new CustomEvent(\"getScan\", {'detail': {\n" +
                        "                sheetLabelNo: " + JSONObject.quote(barcode) + "\n" +
                        "            }}));", null);
        } else if (SCAN_ACTION_ZKC.equals(action)) {
            // This action carries the code as a String in the "code" extra rather than as raw
            // bytes.
            String barcode = intent.getExtras().getString("code");
            XWalkView mXWalkWebView = ApplicationExt.getInstance().getCurrentWeb();
            if (mXWalkWebView != null)
                mXWalkWebView.evaluateJavascript("document.dispatchEvent(new CustomEvent(\"getScan\", {'detail': {\n" +
                        "                sheetLabelNo: " + JSONObject.quote(String.valueOf(barcode)) + "\n" +
                        "            }}));", null);
        }
    }
}
