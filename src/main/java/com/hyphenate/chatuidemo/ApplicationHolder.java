/*
 * Lazily created singleton holding a weak reference to the Context given to init, so it never
 * keeps that context alive.
 */
package com.hyphenate.chatuidemo;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Application 持有者
 * 调用时需要 null check!
 */

public class ApplicationHolder {

    // 弱引用持有
    WeakReference<Context> contextWeakReference;

    static ApplicationHolder instance;
    private ApplicationHolder() {
    }

    public static ApplicationHolder getInstance() {
        if (instance == null) {
            synchronized (ApplicationHolder.class){
                // The second check inside the lock stops two racing threads from each creating an
                // instance.
                if (instance == null) instance = new ApplicationHolder();
            }
        }
        return instance;
    }

    public void init(Context context) {
        contextWeakReference = new WeakReference<Context>(context);
    }

    public Context getApplicationContext() {
        // Returns null once the context is collected, and throws NullPointerException if init was
        // never called.
        return contextWeakReference.get();
    }
}
