/*
 * String helpers: null-or-empty checks, and a lookup of a bundled asset file name by prefix and
 * suffix.
 */
package com.quadavik.wlyzx.util;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 在assets根目录中查找以prefix开头、以suffix结尾的文件(如 www_1.4.6)，返回其文件名
     *
     * @throws IOException 读不了assets，或没有这样的文件
     */
    public static String getZipFileName(Context context, String prefix, String suffix) throws IOException {
        String[] names = context.getAssets().list("");
        if (names != null) {
            for (String name : names) {
                // Returns the first match in the order AssetManager.list gives, so if several
                // files match, that order decides which one is returned.
                if (name.startsWith(prefix) && name.endsWith(suffix)) {
                    return name;
                }
            }
        }
        throw new FileNotFoundException("assets中没有 " + prefix + "*" + suffix + " 文件");
    }
}
