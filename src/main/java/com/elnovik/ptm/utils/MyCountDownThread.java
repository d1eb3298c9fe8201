/*
 * A HandlerThread subclass that adds nothing beyond passing the name through.
 */
package com.elnovik.ptm.utils;

import android.os.HandlerThread;

public class MyCountDownThread extends HandlerThread {
    public MyCountDownThread(String name) {
        super(name);
    }
}
