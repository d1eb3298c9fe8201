package com.elnovik.init;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 等待某个包的应用初始化完成。
 * Android creates a package's Application (and runs its onCreate) before any of its activities, so
 * for the caller's own package the initialization is done by the time an activity asks; the
 * callback is posted to the main thread so it runs after the caller's current lifecycle method.
 * Another package counts as initialized when it is installed.
 */
public class InitializationHelper {

    private static final String TAG = "InitializationHelper";

    private InitializationHelper() {
    }

    public static void waitForInitialization(Context context, String packageName, final InitializationCallback callback) {
        if (callback == null) {
            return;
        }
        boolean ready = context.getPackageName().equals(packageName)
                && context.getApplicationContext() != null;
        if (!ready) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                ready = true;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "package not installed: " + packageName);
            }
        }
        if (ready) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onInitializationComplete();
                }
            });
        }
    }
}
