package com.elnovik.ptm.helpers;

import android.content.Context;

import com.elnovik.MyApplication;

import java.io.File;

/**
 * 本地缓存目录。The app's external cache dir (the camera app can write there), or the internal
 * cache dir when no external storage is mounted. Each call makes the directory again if it was
 * deleted (the settings page clears the cache by deleting it).
 */
public class PathHelper {

    private static final String BITMAP_DIR = "bitmap";

    private PathHelper() {
    }

    public static String getCachePath() {
        Context context = MyApplication.getInstance();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            com.elnovik.ptm.utils.LogUtil.w("could not make " + dir.getAbsolutePath());
        }
        return dir.getAbsolutePath();
    }

    /**
     * 拍照、裁剪图片用的目录：缓存目录下的 bitmap。
     */
    public static String getBitmapCachePath() {
        File dir = new File(getCachePath(), BITMAP_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            com.elnovik.ptm.utils.LogUtil.w("could not make " + dir.getAbsolutePath());
        }
        return dir.getAbsolutePath();
    }
}
