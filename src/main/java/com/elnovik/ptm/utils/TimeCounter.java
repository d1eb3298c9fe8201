/*
 * A countdown timer that forwards its onTick and onFinish callbacks to one attached Plug and drops
 * them while none is attached. Calling hook replaces any Plug attached before.
 */
package com.elnovik.ptm.utils;

import android.os.HandlerThread;

public class TimeCounter extends MyCountDownTimer {
    private Plug plug;

    public interface Plug {
        void onFinish();

        void onTick(long millisUntilFinished);
    }

    public TimeCounter(HandlerThread handlerThread, long millisInFuture, long countDownInterval) {
        super(handlerThread, millisInFuture, countDownInterval);
    }

    public void hook(Plug plug) {
        this.plug = plug;
    }

    /**
     * Clears the Plug whatever argument is passed, even one that is not the attached Plug.
     */
    public void unhook(Plug plug) {
        this.plug = null;
    }

    @Override
    public void onFinish() {
        if (plug != null) {
            plug.onFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (plug != null) {
            plug.onTick(millisUntilFinished);
        }
    }
}
