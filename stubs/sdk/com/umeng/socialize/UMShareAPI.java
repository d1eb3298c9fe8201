// Stand-in for the Umeng social share/login SDK (not served): third-party login, answered as on a phone without the platform's app.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Login goes through the platform's own app (WeChat, QQ, Weibo), and none is installed on this
 * device: every authorisation ends in the listener's onError, on the main thread.
 */
public class UMShareAPI {

    /** The action number reported for an authorisation. */
    public static final int ACTION_AUTHORIZE = 0;

    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, ACTION_AUTHORIZE,
                        new Throwable(ShareAction.appNotInstalled(platform)));
            }
        });
    }

    /**
     * Results of the platform's app come back here; as no such app is started, no authorisation
     * is ever waiting for one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
