package com.elnovik.ptm.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

abstract class BaseCountUpTimer {
    /**
     * boolean representing if the timer was cancelled
     */
    private boolean mCancelled = false;

    private static final int MSG = 1;

    private volatile long millisAlreadyPassed;

    /**
     * Handler running on the Looper of the given HandlerThread.
     */
    private Handler mHandler;

    public BaseCountUpTimer(HandlerThread handlerThread) {
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override public void handleMessage(Message msg) {

                synchronized (BaseCountUpTimer.this) {
                    if (mCancelled) {
                        return;
                    }

                    // Incremented before onTick, so the first tick, sent without delay by start(),
                    // reports 1000. The count grows by 1000 per message, not by measured time.
                    millisAlreadyPassed += 1000;
                    onTick(millisAlreadyPassed);
                    mHandler.sendEmptyMessageDelayed(MSG, 1000);
                }
            }
        };
    }

    /**
     * Cancel the timer.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * Start the timer.
     */
    public synchronized final BaseCountUpTimer start() {
        mCancelled = false;
        // Each start() counts from zero again.
        millisAlreadyPassed = 0;
        mHandler.removeMessages(MSG);
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisAlreadyPassed The amount of time already passed.
     */
    public abstract void onTick(long millisAlreadyPassed);

}
