// Stand-in for the Agora demo headset helpers (not served): turns the system headset broadcast into listener calls.
package io.agora.propeller.headset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for Intent.ACTION_HEADSET_PLUG; "state" 1 means plugged. The headset's "name" and
 * "microphone" extras go along as extra data.
 */
public class HeadsetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            return;
        }
        boolean plugged = intent.getIntExtra("state", 0) == 1;
        HeadsetPlugManager.getInstance().notifyHeadsetPlugged(plugged,
                intent.getStringExtra("name"), intent.getIntExtra("microphone", 0));
    }
}
