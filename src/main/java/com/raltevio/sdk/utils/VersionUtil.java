/*
 * Reads the app's own versionCode from PackageManager and the raw ANDROID_ID, returning 0 or ""
 * instead of failing.
 */
package com.raltevio.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * 版本及设备标识工具
 */
public class VersionUtil {
    private static final String TAG = "VersionUtil";

    private VersionUtil() {
    }

    /**
     * @return 应用的 versionCode，取不到时为 0
     */
    public static int getAppVersionCode(Context context) {
        try {
            // The lookup uses the app's own package name, so the 0 result comes only through
            // NameNotFoundException.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "getAppVersionCode: e=" + e.getMessage());
        }
        return 0;
    }

    /**
     * @return 设备的 ANDROID_ID，取不到时为空字符串
     */
    public static String getDeviceID(Context context) {
        // Unlike StringUtil.getUUID this returns ANDROID_ID unhashed, and null from Settings
        // becomes "".
        return StringUtil.safeString(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
