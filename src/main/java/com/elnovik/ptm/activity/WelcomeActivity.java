/*
 * Splash screen: shows the splash layout, asks InitializationHelper to wait for initialization of
 * the app package, and closes itself once the callback reports completion. Leaving the screen uses
 * a fade-in and fade-out transition set in onPause.
 */
package com.elnovik.ptm.activity;

import android.os.Bundle;

import com.elnovik.init.InitializationCallback;
import com.elnovik.init.InitializationHelper;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.utils.LogUtil;

public class WelcomeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        InitializationHelper.waitForInitialization(this, "com.elnovik.ptm", new InitializationCallback() {
            @Override
            public void onInitializationComplete() { 
                LogUtil.i("onInitializationComplete");
                WelcomeActivity.this.finish();
            }
        });
    }

    @Override
    public void onPause() {
        // Set as the screen goes to the background, so the switch away from the splash fades.
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.onPause();
    }
}
