// Stand-in for the VelteLio (MagicWindow) deep-link SDK (not served): logs the configuration the app starts it with.
package cn.veltelio;

import android.util.Log;

public class VelteLioSDK {

    public static void initSDK(MWConfiguration config) {
        if (config != null && config.isLogEnable()) {
            Log.i("VelteLioSDK", "initSDK sharePlatform=" + config.getSharePlatform());
        }
    }
}
