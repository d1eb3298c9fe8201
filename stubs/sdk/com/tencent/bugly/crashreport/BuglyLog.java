// Stand-in for the Tencent Bugly crash-report SDK (served builds are empty or native): writes its log lines to the Android log.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {

    public static void e(String tag, String message) {
        Log.e(tag, message == null ? "null" : message);
    }
}
