// Stand-in for the VelteLio (MagicWindow) deep-link SDK (not served): keeps the configuration the app starts it with.
package cn.veltelio;

import android.util.Log;

public class VelteLioSDK {

    private static volatile MWConfiguration configuration;

    public static void initSDK(MWConfiguration config) {
        configuration = config;
        if (config != null && config.isLogEnable()) {
            Log.i("VelteLioSDK", "initSDK sharePlatform=" + config.getSharePlatform());
        }
    }

    public static MWConfiguration getConfiguration() {
        return configuration;
    }
}
