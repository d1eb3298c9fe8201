// Stand-in for the VelteLio (MagicWindow) deep-link SDK (not served): routes the app's own links on this device.
package cn.veltelio;

import android.content.Context;

/**
 * One MLinkAPI per application: every createAPI call, whatever context it gets, returns the same
 * instance, so callbacks registered in one place are seen by router calls made elsewhere.
 */
public class MLinkAPIFactory {

    private static MLinkAPI api;
    private static Context application;

    public static synchronized MLinkAPI createAPI(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (api == null || application != app) {
            api = new MLinkAPI(app);
            application = app;
        }
        return api;
    }
}
