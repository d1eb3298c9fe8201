package com.elnovik.ptm.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

public abstract class BaseCountDownTimer {
    /**
     * The interval in millis that the user receives callbacks
     */
    private final long mCountdownInterval;

    /**
     * Length of time from {@see start} until the finishing.
     */
    private volatile long mMillisInFuture;

    /**
     * The end time in elapsedRealtime
     */
    private long mStopTimeInFuture;

    /**
     * boolean representing if the timer was cancelled
     */
    private boolean mCancelled = false;

    private static final int MSG = 1;

    /**
     * Handler running on the Looper of the given HandlerThread.
     */
    private Handler mHandler;

    public BaseCountDownTimer(HandlerThread handlerThread, long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // Holds the same lock as cancel() and start(), so a cancel from another thread
                // cannot land between the check and the reschedule.
                synchronized (BaseCountDownTimer.this) {
                    if (mCancelled) {
                        return;
                    }

                    // elapsedRealtime is monotonic, so wall-clock changes do not shift the
                    // countdown.
                    final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                    if (millisLeft <= 0) {
                        onFinish();
                    } else if (millisLeft < mCountdownInterval) {
                        // no tick, just delay until done
                        sendMessageDelayed(obtainMessage(MSG), millisLeft);
                    } else {
                        // Measures onTick's own run time so the next tick stays on the interval
                        // grid.
                        long lastTickStart = SystemClock.elapsedRealtime();
                        onTick(millisLeft);

                        // take into account user's onTick taking time to execute
                        long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        while (delay < 0) delay += mCountdownInterval;

                        // Example: interval 1000, onTick took 2300, giving delay -1300, then -300,
                        // then 700. Missed ticks are skipped, not replayed.
                        sendMessageDelayed(obtainMessage(MSG), delay);
                    }
                }
            }
        };
    }

    public synchronized void setMillisInFuture(long millisInFuture) {
        mMillisInFuture = millisInFuture;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public synchronized final BaseCountDownTimer start() {
        // Cleared so a cancelled timer can be started again.
        mCancelled = false;

        // onFinish then runs right away on the calling thread, not the handler thread.
        if (mMillisInFuture <= 0) {
            // Handle the degenerate cases of 0 - no countdown, no callbacks, immediate finish
            onFinish();
        } else {
            // The end time is fixed here, so setMillisInFuture only affects the next start().
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
            mHandler.removeMessages(MSG);
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }

        return this;
    }


    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();
}
