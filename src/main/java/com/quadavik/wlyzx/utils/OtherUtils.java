/*
 * Creates an empty JPEG in the picture directory returned by FileHelper, named from a timestamp
 * down to milliseconds so two captures in the same second get different files, for a camera intent
 * to write into; a creation failure is only printed and the File is still returned.
 */
package com.quadavik.wlyzx.utils;

import android.content.Context;

import com.quadavik.wlyzx.util.FileHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OtherUtils {

    /**
     * 在照片目录中新建一个以时间命名的空jpg文件，供相机(EXTRA_OUTPUT)写入原图
     */
    public static File createFile(Context context) {
        File dir = FileHelper.getPicBaseFile();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
        File file = new File(dir, "IMG_" + timeStamp + ".jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
