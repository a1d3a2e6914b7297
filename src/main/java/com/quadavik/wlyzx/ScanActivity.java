package com.quadavik.wlyzx;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.quadavik.wlyzx.base.BaseActivity;

/**
 * 扫描二维码，结果以广播 com.quadavik.wlyzx.qr（extra value）发出，由 QRReceiver 转成页面的 getQR 事件
 */
public class ScanActivity extends BaseActivity {
    private static final String ACTION_QR = "com.quadavik.wlyzx.qr";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setPrompt("请将二维码放入框内扫描");
        integrator.initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (result.getContents() == null) {
            //取消扫描
            makeWarningText("已取消扫描");
        } else {
            Intent intent = new Intent(ACTION_QR);
            intent.putExtra("value", result.getContents());
            sendBroadcast(intent);
        }
        finish();
    }
}
