// Stand-in for the JPush push SDK (not served): no push server here; keeps the push switch and alias of this process.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Push delivery state of this process: whether push is stopped, and the alias the app
 * registered. Nothing is sent anywhere; the state is what the app reads back.
 */
public class JPushInterface {

    private static final String TAG = "JPushInterface";

    /** Bundle key of a notification's alert text. */
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    /** Bundle key of a notification's custom extras (a JSON string). */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static volatile boolean stopped;
    private static volatile String alias;

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void stopPush(Context context) {
        stopped = true;
        Log.i(TAG, "push stopped");
    }

    public static void resumePush(Context context) {
        stopped = false;
        Log.i(TAG, "push resumed");
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    /**
     * Records the alias and reports the result (0, the alias, no tags) to the callback on the main
     * thread, as the service does once it has stored it.
     */
    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        alias = newAlias;
        Log.i(TAG, "alias=" + newAlias);
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, newAlias, null);
            }
        });
    }

    public static String getAlias() {
        return alias;
    }
}
