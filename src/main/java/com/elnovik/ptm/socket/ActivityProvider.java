/*
 * Single-method source of an Activity, which message handlers null-check before use.
 */
package com.elnovik.ptm.socket;

import android.app.Activity;

public interface ActivityProvider {
    Activity acquire();
}
