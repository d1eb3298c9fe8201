// Stand-in for com.badoo.mobile:android-weak-handler (not served): a Handler wrapper whose queue holds the callback weakly.
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Messages and runnables go through an internal Handler on the creating thread's looper (the main
 * looper when that thread has none). The internal Handler reaches the callback only through a weak
 * reference, so a pending delayed message does not keep the callback's owner alive; this object
 * keeps the callback strongly for as long as the owner keeps this object.
 */
public class WeakHandler {

    private final Handler.Callback callback;
    private final Handler handler;

    public WeakHandler(Handler.Callback callback) {
        this.callback = callback;
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        this.handler = new ExecHandler(looper, new WeakReference<Handler.Callback>(callback));
    }

    public boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    private static class ExecHandler extends Handler {

        private final WeakReference<Handler.Callback> callbackRef;

        ExecHandler(Looper looper, WeakReference<Handler.Callback> callbackRef) {
            super(looper);
            this.callbackRef = callbackRef;
        }

        @Override
        public void handleMessage(Message msg) {
            Handler.Callback target = callbackRef.get();
            if (target != null) {
                target.handleMessage(msg);
            }
        }
    }
}
