// Stand-in for the VelteLio (MagicWindow) deep-link SDK (not served): tracks the foreground screen locally.
package cn.veltelio;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

/**
 * Page-session tracking: remembers which screen is in front and logs how long it stayed there.
 * Nothing is uploaded.
 */
public class Session {

    private static String current;
    private static long resumedAt;

    public static synchronized void onResume(Context context) {
        current = context.getClass().getName();
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static synchronized void onPause(Context context) {
        String name = context.getClass().getName();
        if (name.equals(current)) {
            Log.d("Session", name + " shown " + (SystemClock.elapsedRealtime() - resumedAt) + " ms");
            current = null;
        }
    }
}
