/*
 * Keeps one process-wide copy of an incoming deep-link Intent so it can be read later. holdIntent
 * stores a clone only when the intent has data and the scheme "ptm". Any other intent, including
 * null, leaves the earlier one in place. getIntent returns the held copy or null, and clearIntent
 * drops it so it is not handled twice.
 */
package com.elnovik.ptm.helpers;

import android.content.Intent;

import com.elnovik.ptm.utils.LogUtil;

public class VelteLioHelper {

    private static VelteLioHelper instance = null;

    private Intent intent = null;

    private VelteLioHelper() {

    }

    /**
     * Creates the single instance lazily, checking again inside the class lock.
     */
    public static VelteLioHelper getInstance() {
        if (instance == null) {
            synchronized (VelteLioHelper.class) {
                if (instance == null) {
                    instance = new VelteLioHelper();
                }
            }
        }
        return instance;
    }

    public void holdIntent(Intent intent) {
        if (intent == null) {

        } else {
            if (intent.getData() == null) {

            } else {
                if (intent.getScheme() == null) {

                } else {
                    if (intent.getScheme().equals("ptm")) {
                        LogUtil.d(intent.toString());
                        LogUtil.d(intent.getStringExtra("roomShortId"));
                        this.intent = (Intent) intent.clone();
                    }
                }
            }
        }
    }

    public Intent getIntent() {
        if (this.intent != null) {
            LogUtil.d(this.intent.toString());
        }
        return this.intent;
    }

    public void clearIntent() {
        this.intent = null;
    }

}
