/*
 * Named HandlerThread that supplies the looper the timers post ticks to.
 */
package com.elnovik.ptm.utils;

import android.os.HandlerThread;

/**
 * 自定义线程，给Timer提供外部Looper
 */
public class CountDownThread extends HandlerThread {
    public CountDownThread(String name) {
        super(name);
    }
}
