// Stand-in for the MagicWindow deep-link SDK, old com.zxinsight names (not served): the same router as cn.veltelio.MLinkAPI.
package com.zxinsight;

import android.content.Context;
import android.net.Uri;

import cn.veltelio.MLinkAPI;
import cn.veltelio.MLinkAPIFactory;

/** Old entry point: delegates to the application's single MLinkAPI. */
public class MLink {

    private static MLink instance;

    private final MLinkAPI api;

    private MLink(MLinkAPI api) {
        this.api = api;
    }

    public static synchronized MLink getInstance(Context context) {
        if (instance == null) {
            instance = new MLink(MLinkAPIFactory.createAPI(context));
        }
        return instance;
    }

    /** No callback is given, so a missing app-store link has no one to tell. */
    public void checkYYB() {
        api.checkYYB(null);
    }

    public void router(Uri uri) {
        api.router(uri);
    }
}
