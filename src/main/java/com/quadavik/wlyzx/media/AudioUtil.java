package com.quadavik.wlyzx.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;

/**
 * 提示音：用ToneGenerator发出三种不同的短音，不用声音文件
 */
public class AudioUtil {
    private static final int VOLUME = 100;

    /**
     * 扫描/读取成功：一声短促的提示音
     */
    public static void playReadSound(Context context) {
        playTone(context, ToneGenerator.TONE_PROP_BEEP, 150);
    }

    /**
     * 操作失败：低沉的否定音
     */
    public static void playOperateFailure(Context context) {
        playTone(context, ToneGenerator.TONE_PROP_NACK, 400);
    }

    /**
     * 扫描错误：三段式错误音
     */
    public static void playScanError(Context context) {
        playTone(context, ToneGenerator.TONE_SUP_ERROR, 600);
    }

    private static void playTone(Context context, int toneType, int durationMs) {
        final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, VOLUME);
        toneGenerator.startTone(toneType, durationMs);
        // 音播完后释放
        new Handler(context.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toneGenerator.release();
            }
        }, durationMs + 100);
    }
}
