// Stand-in for the handheld's barcode scanner service (iData ScannerInerface, a device): NOT the
// real device API. It keeps the state the app sets; scan results reach the app as broadcasts.
package com.android.barcodescandemo;

import android.content.Context;

public class ScannerInerface {
    private final Context context;
    private boolean opened = false;
    private int outputMode = 0;

    public ScannerInerface(Context context) {
        this.context = context;
    }

    public void open() {
        opened = true;
    }

    /**
     * 输出模式：0 模拟键盘输入，1 广播输出
     */
    public void setOutputMode(int mode) {
        outputMode = mode;
    }
}
