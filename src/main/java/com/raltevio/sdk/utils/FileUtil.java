/*
 * Static file helpers: creating directories, writing and reading a whole file as UTF-8 text, and
 * turning a Uri into a file system path through MediaStore. getBigPath handles media document Uris
 * and otherwise falls back to getSmallPath, and both end in the private getDataColumn query. Each
 * method logs a failure and reports it through its return value (false, "" or null) instead of
 * throwing.
 */
package com.raltevio.sdk.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtil {
    private static final String TAG = "FileUtil";
    private static final String CHARSET = "UTF-8";

    private FileUtil() {
    }

    /**
     * 创建文件夹（含上级文件夹）
     *
     * @param path 文件夹路径
     * @return 文件夹已存在或创建成功时为 true
     */
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // Checking isDirectory first makes an existing directory count as success, since mkdirs
        // returns false when it creates nothing.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 以 UTF-8 写入文本，覆盖原有内容
     *
     * @param path    文件路径
     * @param content 文本
     * @return 写入成功时为 true
     */
    public static boolean setFileContent(String path, String content) {
        OutputStream out = null;
        try {
            // The false append flag truncates the file; null content is written as an empty file
            // through safeString.
            out = new FileOutputStream(path, false);
            out.write(StringUtil.safeString(content).getBytes(CHARSET));
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "setFileContent: e=" + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    // Runs on both the success and the failure path; a close failure is only
                    // logged and leaves the returned value as it was.
                    out.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "setFileContent: close e=" + e.getMessage());
                }
            }
        }
        return false;
    }

    /**
     * 以 UTF-8 读取文本
     *
     * @param path 文件路径
     * @return 文件内容，读取失败时为空字符串
     */
    public static String getFileContent(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // The whole file is collected before decoding, so a multi-byte UTF-8 character split
            // across two 1024-byte reads still decodes correctly, at the cost of holding the file
            // in memory.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString(CHARSET);
        } catch (IOException e) {
            LogUtil.e(TAG, "getFileContent: e=" + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "getFileContent: close e=" + e.getMessage());
                }
            }
        }
        // Reached for a missing file as well, since FileNotFoundException is an IOException.
        return "";
    }

    /**
     * Uri 转文件路径（4.4 以下）：file:// 取其路径，content:// 查询 MediaStore 的 DATA 列
     *
     * @return 文件路径，查不到时为 null
     */
    public static String getSmallPath(Context context, Uri uri) {
        // A file Uri already carries its path; any scheme other than file or content gives null.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Uri 转文件路径（4.4 及以上）：文档 Uri（如 content://com.android.providers.media.documents/
     * document/image:12）按其媒体 id 查询 MediaStore，其余同 getSmallPath
     *
     * @return 文件路径，查不到时为 null
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getBigPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // 文档 id 形如 "image:12"
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            Uri contentUri;
            // The prefix before the colon picks the MediaStore table: video and audio have their
            // own, and every other prefix, including image, is looked up among images.
            if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            // For "image:12" this queries the images table with "_id=?" bound to "12", so the id
            // is passed as an argument, not joined into the SQL.
            return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
        }
        return getSmallPath(context, uri);
    }

    /**
     * 查询 MediaStore 的 DATA 列
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getDataColumn: e=" + e.getMessage());
        } finally {
            // Closes the cursor even when the first row's value is being returned.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
