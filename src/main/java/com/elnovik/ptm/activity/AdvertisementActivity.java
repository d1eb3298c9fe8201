/*
 * Shows an advertisement image for three seconds, then moves on to the main or login screen. Both
 * a delayed handler message and a tap on the image lead onward; the tap removes the pending
 * message first, so navigation happens once. Back is disabled, so those two are the only ways out.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.badoo.mobile.util.WeakHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.helpers.PreferenceHelper;

public class AdvertisementActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.activity_advertisement_iv)
    public ImageView activity_advertisement_iv;

    /**
     * The callback ignores the message contents; any message delivered to it leads to
     * enterMainActivity.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            enterMainActivity();
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Message what 0 is the one onClick removes, so a tap within the 3000 ms cancels the timed
        // exit.
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    private void initView() {
        setContentView(R.layout.activity_advertisement);

        ButterKnife.bind(this);

        RequestOptions options = new RequestOptions().dontAnimate();
        // The image URL comes from preferences; dontAnimate skips Glide's fade-in.
        Glide.with(this).load(PreferenceHelper.getAdvertisementImgUrl(this)).apply(options).into(activity_advertisement_iv);
    }

    @Override
    @OnClick(R.id.activity_advertisement_iv)
    public void onClick(View view) {
        handler.removeMessages(0);
        // A stored link URL opens the web view screen instead; an empty or null link falls back to
        // the usual next screen.
        if (!TextUtils.isEmpty(PreferenceHelper.getAdvertisementLinkUrl(this))) {
            Intent intent = new Intent(this, AdvertisementWebViewActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            finish();
        } else {
            enterMainActivity();
        }
    }

    private void enterMainActivity() {
        if (UserHolder.getInstance().hasLoginBefore()) {
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK drops every activity in the task, so back from MainActivity
            // cannot return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        } else {
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            LoginActivity.goToLoginActivity(this, false);
        }
        // Finished in both branches, so this screen leaves the back stack.
        finish();
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }
}
