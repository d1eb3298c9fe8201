package com.elnovik.ptm.utils;

import android.os.HandlerThread;

public class MyCountDownTimer extends BaseCountDownTimer {

    private Plug plug;

    /**
     * The plug is set at construction, so ticks reach it without a hook() call.
     */
    public MyCountDownTimer(HandlerThread handlerThread, long millisInFuture, long countDownInterval, Plug plug) {
        super(handlerThread, millisInFuture, countDownInterval);
        this.plug = plug;
    }

    /**
     * Starts with no plug; ticks are dropped until hook() sets one (subclasses may override
     * onTick/onFinish instead).
     */
    public MyCountDownTimer(HandlerThread handlerThread, long millisInFuture, long countDownInterval) {
        this(handlerThread, millisInFuture, countDownInterval, null);
    }

    public void hook(Plug plug) {
        this.plug = plug;
    }

    /**
     * Clears the plug; later ticks and finish are dropped.
     */
    public void unhook() {
        this.plug = null;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // Runs on the timer's handler thread.
        if (plug != null) {
            plug.onTick(millisUntilFinished);
        }
    }

    /**
     * Callback fired when the time is up.
     */
    @Override
    public void onFinish() {
        // With millisInFuture <= 0, start() calls this on the caller's thread.
        if (plug != null) {
            plug.onFinish();
        }
    }

    public interface Plug {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

}
