/*
 * Debug helper that logs a touch event's action name with its x and y through LogUtil.i, prefixed
 * by the caller's tag.
 */
package com.elnovik.ptm.utils;

import android.view.MotionEvent;

/**
 * 用于处理动作监听事件，调试打印
 */

public final class MotionEventUtil {

    public static final void print(String tag, MotionEvent event) {
        // Matches the raw getAction value, so only these four actions are logged; any other value,
        // such as a second finger going down, logs nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.i(tag + " -- MotionEvent.ACTION_DOWN -- " + event.getX() + " -- " + event.getY());
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.i(tag + " -- MotionEvent.ACTION_UP -- " + event.getX() + " -- " + event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.i(tag + " -- MotionEvent.ACTION_MOVE -- " + event.getX() + " -- " + event.getY());
                break;
            case MotionEvent.ACTION_CANCEL:
                LogUtil.i(tag + " -- MotionEvent.ACTION_CANCEL -- " + event.getX() + " -- " + event.getY());
                break;
        }

    }

}
