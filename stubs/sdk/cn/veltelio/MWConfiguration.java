// Stand-in for the VelteLio (MagicWindow) deep-link SDK (not served): the SDK's settings and application context.
package cn.veltelio;

import android.content.Context;

public class MWConfiguration {

    private static Context appContext;

    private boolean logEnable;
    private int sharePlatform;

    public MWConfiguration(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public MWConfiguration setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
        return this;
    }

    public MWConfiguration setSharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
        return this;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public int getSharePlatform() {
        return sharePlatform;
    }

    public static Context getContext() {
        return appContext;
    }
}
