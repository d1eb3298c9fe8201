// Stand-in for the Bugtags bug-reporting SDK (not served): keeps track of the resumed activity, reports nothing.
package com.bugtags.library;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * The real SDK shows a floating report button over the resumed activity and records its touches.
 * Here it only remembers which activity is in front; touches pass through untouched.
 */
public class Bugtags {

    private static volatile Activity resumed;

    public static void onResume(Activity activity) {
        resumed = activity;
    }

    public static void onPause(Activity activity) {
        if (resumed == activity) {
            resumed = null;
        }
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
        // Touches are not recorded: nothing is reported from this device.
    }
}
