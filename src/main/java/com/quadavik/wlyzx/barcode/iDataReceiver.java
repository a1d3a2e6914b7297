/*
 * Forwards results of the "android.intent.action.SCANRESULT" broadcast to the current web view.
 * The "value" extra is sent as a "getScan" CustomEvent with the code in detail.sheetLabelNo, the
 * same event ScanReceiver dispatches.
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
public class iDataReceiver extends BroadcastReceiver {
    private static final String SCAN_ACTION_IDATA = "android.intent.action.SCANRESULT";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (SCAN_ACTION_IDATA.equals(action)) {
            String sScanResult = intent.getStringExtra("value");
            XWalkView mXWalkWebView = ApplicationExt.getInstance().getCurrentWeb();
            // If no web view is current, the result is dropped. A missing extra is quoted as the
            // text "null".
            if (mXWalkWebView != null)
                mXWalkWebView.evaluateJavascript("document.dispatchEvent(new CustomEvent(\"getScan\", {'detail': {\n" +
                        "                sheetLabelNo: " + JSONObject.quote(String.valueOf(sScanResult)) + "\n" +
                        "            }}));", null);
        }
    }
}
