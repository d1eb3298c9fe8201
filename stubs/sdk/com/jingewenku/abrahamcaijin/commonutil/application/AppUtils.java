// Stand-in for CommonUtilLibrary (com.jingewenku.abrahamcaijin.commonutil, not served): keeps the application context for the library's helpers.
package com.jingewenku.abrahamcaijin.commonutil.application;

import android.content.Context;

public class AppUtils {

    private static Context context;

    public static void init(Context context) {
        AppUtils.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
