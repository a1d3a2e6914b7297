package com.quadavik.wlyzx.media;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * 震动
 */
public class VibratorUtil {
    // 默认震动时长(毫秒)
    private static final long DEFAULT_MILLISECONDS = 200;

    public static void Vibrate(Activity activity) {
        Vibrate(activity, DEFAULT_MILLISECONDS);
    }

    public static void Vibrate(Activity activity, long milliseconds) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}
