package com.elnovik.ptm.utils;

import android.os.HandlerThread;

public class CountDownTimer extends BaseCountDownTimer {

    private Plug plug;

    public CountDownTimer(HandlerThread handlerThread, long millisInFuture, long countDownInterval) {
        super(handlerThread, millisInFuture, countDownInterval);

    }

    public void hook(Plug plug) {
        this.plug = plug;
    }

    /**
     * The argument is ignored; whatever plug is hooked gets cleared.
     */
    public void unhook(Plug plug) {
        this.plug = null;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // Runs on the timer's handler thread. With no plug hooked, ticks are dropped.
        if (plug != null) {
            plug.onTick(millisUntilFinished);
        }
    }

    /**
     * Callback fired when the time is up.
     */
    @Override
    public void onFinish() {
        // start() with millisInFuture <= 0 calls this on the thread that called start().
        if (plug != null) {
            plug.onFinish();
        }
    }

    public interface Plug {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
