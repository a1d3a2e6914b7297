/*
 * Shrinks and rotates a photo before saving it as JPEG. It reads only the image bounds, picks a
 * power-of-two sample size, decodes at that size, applies the EXIF orientation from
 * readPictureDegree, and writes the result into FileHelper's photo folder. The source file is left
 * untouched.
 */
package com.quadavik.wlyzx.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHelper {
    // 压缩后图片的最大边长
    private static final int MAX_SIZE = 1280;

    /**
     * 压缩图片：按采样率缩小到最大边长以内，按拍摄方向(EXIF)转正，
     * 以给定质量保存为JPEG到照片目录下的name文件
     *
     * @param srcPath     原图路径
     * @param name        输出文件名
     * @param addressName 当前地址名(未使用)
     * @param quality     JPEG质量 0-100
     * @return 压缩后的文件，原图无法解码或写入失败时返回null
     */
    public static File compressImage(String srcPath, String name, String addressName, int quality) {
        // 先只读尺寸，算出采样率
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sampleSize = 1;
        // Doubles the sample size until both sides fit within MAX_SIZE: for 4000 by 3000, 4000/2
        // is 2000, still too large, then 4000/4 is 1000 and 3000/4 is 750, so sampleSize is 4. If
        // the bounds could not be read, the sizes are not above MAX_SIZE and the loop stops at 1.
        while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // The decoder treats inSampleSize as a power of two, which is why the loop doubles rather
        // than counting up by one.
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }

        // 相机照片按EXIF方向旋转
        int degree = readPictureDegree(srcPath);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the same object when nothing changes; recycling only a
            // distinct original keeps the bitmap that is about to be saved alive.
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }

        File outFile = new File(FileHelper.getPicBaseFile(), name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs after compress on success and failure alike, so the bitmap is always freed;
            // only the File is returned.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return outFile;
    }

    private static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing orientation tag counts as normal, and flipped or transposed orientations
            // also map to 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
