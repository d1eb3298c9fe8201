// Stand-in for the Umeng social share/login SDK (not served): the screen WeChat calls back into after a login or share.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * WeChat starts this screen with its answer. No WeChat runs on this device, so whatever starts it
 * carries no answer to hand over: the screen closes at once.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
