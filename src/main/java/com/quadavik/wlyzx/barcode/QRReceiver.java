/*
 * Forwards QR scan broadcasts to the current web page. On the "com.quadavik.wlyzx.qr" action, the
 * "value" extra is dispatched to the page as a "getQR" DOM CustomEvent with the code in
 * detail.code.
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
public class QRReceiver extends BroadcastReceiver {
    private static final String ACTION = "com.quadavik.wlyzx.qr";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION.equals(action)) {
            String code = intent.getStringExtra("value");
            XWalkView mXWalkWebView = ApplicationExt.getInstance().getCurrentWeb();
            // With no current web view the scan is dropped. JSONObject.quote turns the code into a
            // JavaScript string literal, and String.valueOf sends a missing extra as the text
            // "null".
            if (mXWalkWebView != null)
                mXWalkWebView.evaluateJavascript("document.dispatchEvent(new CustomEvent(\"getQR\", {'detail': {\n" +
                        "                code: " + JSONObject.quote(String.valueOf(code)) + "\n" +
                        "            }}));", null);
        }
    }
}
