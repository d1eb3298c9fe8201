package com.elnovik.ptm.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Glide 磁盘缓存的大小与清理。
 */
public class GlideCacheUtil {

    private static final GlideCacheUtil INSTANCE = new GlideCacheUtil();

    private GlideCacheUtil() {
    }

    public static GlideCacheUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Glide 磁盘缓存目录的总字节数。
     */
    public long getCacheLongSize(Context context) {
        File dir = Glide.getPhotoCacheDir(context.getApplicationContext());
        return FileUtil.getFileSize(dir);
    }

    /**
     * 清除磁盘缓存。Glide only clears its disk cache off the main thread, so on the main thread the
     * work goes to a new thread.
     */
    public void clearImageDiskCache(Context context) {
        final Context appContext = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(appContext).clearDiskCache();
                }
            }).start();
        } else {
            Glide.get(appContext).clearDiskCache();
        }
    }
}
