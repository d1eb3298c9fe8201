/*
 * Count-up timer that forwards each base-class tick to one optional plug; ticks come once a second
 * on the given thread's looper, carrying the running total from 1000.
 */
package com.elnovik.ptm.utils;

import android.os.HandlerThread;

public class CountUpTimer extends BaseCountUpTimer {

    private Plug plug;

    public CountUpTimer(HandlerThread handlerThread) {
        super(handlerThread);
    }

    public void hook(Plug plug) {
        this.plug = plug;
    }

    /**
     * Clears whatever plug is set; the argument is not checked.
     */
    public void unhook(Plug plug) {
        this.plug = null;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisAlreadyPassed The amount of time already passed.
     */
    @Override
    public void onTick(long millisAlreadyPassed) {
        if (plug != null) {
            plug.onTick(millisAlreadyPassed);
        }
    }


    public interface Plug {
        void onTick(long millisAlreadyPassed);
    }
}
