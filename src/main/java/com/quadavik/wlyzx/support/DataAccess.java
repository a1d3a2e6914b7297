/*
 * Stores string values under keys in one private SharedPreferences file shared by every caller;
 * each method opens the file from the given Context.
 */
package com.quadavik.wlyzx.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值数据，存放在同一个SharedPreferences文件中
 */
public class DataAccess {
    private static final String PREFS_NAME = "wlyzx_data";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        // commit writes synchronously on the calling thread; put does not pass its success flag
        // back, unlike remove.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static boolean remove(Context context, String key) {
        return getPreferences(context).edit().remove(key).commit();
    }

    /**
     * Returns null for a missing key; the three-argument form supplies another default.
     */
    public static String get(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static String get(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static boolean contains(Context context, String key) {
        return getPreferences(context).contains(key);
    }
}
