/*
 * Resolves the app's storage locations and handles photo files. getBasicFilePath and
 * getPicBaseFile build folders on shared external storage, and getDataPath returns the private
 * files directory of the ApplicationExt instance. getPhotoStr reads a whole file into memory and
 * returns it as Base64 text.
 */
package com.quadavik.wlyzx.util;

import android.os.Environment;

import com.quadavik.wlyzx.base.ApplicationExt;
import com.quadavik.wlyzx.support.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHelper {
    private static final String BASE_DIR = "wlyzx";
    private static final String PIC_DIR = "photo";

    /**
     * 外部存储上的应用目录，存放下载文件和照片(以file:// Uri交给安装器和相机)
     */
    public static String getBasicFilePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + BASE_DIR;
    }

    /**
     * 应用私有数据目录
     */
    public static String getDataPath() {
        return ApplicationExt.getInstance().getFilesDir().getAbsolutePath();
    }

    /**
     * 照片目录，不存在则创建
     */
    public static File getPicBaseFile() {
        File picDir = new File(getBasicFilePath(), PIC_DIR);
        // mkdirs also creates the wlyzx parent folder when it is missing.
        if (!picDir.exists()) {
            picDir.mkdirs();
        }
        return picDir;
    }

    /**
     * 读取照片文件，返回Base64字符串，读取失败返回null
     */
    public static String getPhotoStr(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // Reads in 8192-byte chunks until read returns -1, so the whole file is in memory
            // before encoding; a 3 MB photo yields about 4 MB of Base64 text.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return Base64.encode(out.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // in stays null if the FileInputStream constructor fails, so close is attempted only
            // on a stream that was opened.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除文件
     */
    public static void deleteOriFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
