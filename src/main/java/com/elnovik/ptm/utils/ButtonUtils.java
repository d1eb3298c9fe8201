/*
 * Rejects a click that comes within MIN_INTERVAL ms of the last accepted one.
 */
package com.elnovik.ptm.utils;

/**
 * 防止按钮连续点击：两次点击间隔小于 MIN_INTERVAL 毫秒时，第二次算作连击。
 */
public class ButtonUtils {

    private static final long MIN_INTERVAL = 1000;

    /**
     * One shared timestamp for every button.
     */
    private static long lastClickTime = 0;

    private ButtonUtils() {
    }

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        long interval = now - lastClickTime;
        // A negative interval, such as after a clock change, counts as a new click.
        if (interval >= 0 && interval < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
