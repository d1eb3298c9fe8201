// Stand-in for the Tencent Bugly crash-report SDK (served builds are empty or native): records crashes locally.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Keeps the crash reporter's settings in this process and writes every reported exception to the
 * Android log (tag "CrashReport") instead of uploading it.
 */
public class CrashReport {

    private static final String TAG = "CrashReport";

    private static volatile String appId;
    private static volatile boolean debug;
    private static volatile boolean developmentDevice;
    private static volatile boolean uploadProcess = true;
    private static volatile String userId;

    public static class UserStrategy {

        private final Context context;
        private boolean uploadProcess = true;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public UserStrategy setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
            return this;
        }

        public boolean isUploadProcess() {
            return uploadProcess;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        CrashReport.appId = appId;
        CrashReport.debug = isDebug;
        CrashReport.uploadProcess = strategy == null || strategy.isUploadProcess();
        Log.i(TAG, "init appId=" + appId + " debug=" + isDebug + " reportingProcess=" + uploadProcess);
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    public static void setUserId(String id) {
        userId = id;
        Log.i(TAG, "userId=" + id);
    }

    public static void postCatchedException(Throwable throwable) {
        if (!uploadProcess) {
            return;
        }
        Log.e(TAG, "caught exception (user " + userId + ")", throwable);
    }
}
