// Stand-in for the JPush push SDK (not served): base receiver of the push service's broadcasts.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * The push service is absent here, so this receiver only gets what is broadcast to it on this
 * device; it logs the action and leaves the handling to subclasses.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("JPushMessageReceiver", "received " + (intent == null ? null : intent.getAction()));
    }
}
