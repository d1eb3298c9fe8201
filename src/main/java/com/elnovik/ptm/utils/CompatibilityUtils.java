/*
 * Says whether the device runs API 19 or later.
 */
package com.elnovik.ptm.utils;

import android.os.Build;

/**
 * 系统版本判断。
 */
public class CompatibilityUtils {

    private CompatibilityUtils() {
    }

    /**
     * Android 4.4 (API 19) 及以上。
     */
    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
