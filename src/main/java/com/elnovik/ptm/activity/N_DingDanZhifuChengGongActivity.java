/*
 * Shows a waiting screen with an animated hourglass and a two-minute countdown. The activity
 * registers on the application EventBus in onCreate, unregisters in onDestroy, and receives
 * PTMMessageWrapper events on the main thread. The timer starts on the first resume. On every
 * resume the activity is hooked to the timer and the Glide target is started, and on every pause
 * both are undone. When the countdown finishes, a toast is shown and the screen backs out.
 */
package com.elnovik.ptm.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.socket.bean.PTMMessageWrapper;
import com.elnovik.ptm.utils.TimeCounter;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 等待接单
 */
public class N_DingDanZhifuChengGongActivity extends BaseActivity implements View.OnClickListener, TimeCounter.Plug {

    private ImageView gifView;
    private TextView tv;

    private TimeCounter timer;
    private GlideDrawableImageViewTarget glideDrawableImageViewTarget;
    private boolean timerHasNotStarted = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getEventBus().register(this);
        initView();
        initEvent();
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
    }

    private void initView() {
        setContentView(R.layout.activity_n_dingdanzhifuchengong);
        TextView title = (TextView) findViewById(R.id.layout_daohanglan_title);
        title.setText("等待接单");

        gifView = (ImageView) findViewById(R.id.activity_n_dingdanzhifuchenggong_gif);
        tv = (TextView) findViewById(R.id.activity_n_dingdanzhifuchenggong_gif_tv);
        // The arguments give 120000 ms in total (2 * 60 * 1000) with a 1000 ms interval.
        timer = new TimeCounter(MyApplication.getInstance().getCountDownThread(),
                2 * 60 * 1000L, 1000L);
        glideDrawableImageViewTarget = new GlideDrawableImageViewTarget(gifView);
        // The raw resource id is boxed with Integer.valueOf so Glide loads it as a resource into
        // the target that wraps gifView.
        Glide.with(this).load(Integer.valueOf(R.raw.hourglass)).into(glideDrawableImageViewTarget);
    }

    @Override
    public void onResume() {
        super.onResume();
        //umeng
        MobclickAgent.onResume(this);
        // The target is started and stopped with the activity's resume and pause, so the animation
        // runs only while the screen is in front.
        glideDrawableImageViewTarget.onStart();
        // The flag keeps the countdown from restarting when the activity returns from the
        // background.
        if (timerHasNotStarted) {
            timer.start();
            timerHasNotStarted = false;
        }
        if (timer != null) {
            timer.hook(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //umeng
        MobclickAgent.onPause(this);
        glideDrawableImageViewTarget.onStop();
        if (timer != null) {
            timer.unhook(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onDestroy() {
        MyApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onFinish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(N_DingDanZhifuChengGongActivity.this, "无人接单", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast((Toast) toast);
                }
                // Leaves through onBackPressed, the same path the back arrow uses.
                onBackPressed();
            }
        });
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        runOnUiThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                // Integer division drops the fraction: 119500 ms left shows 119 followed by the
                // suffix text.
                tv.setText(millisUntilFinished / 1000 + "秒后无人接单将自动取消");
            }
        });
    }

    /**
     * 不管订单是被拒绝还是被接受，都结束倒计时
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PTMMessageWrapper event) {
        // Ids other than 3 and 5 are ignored. Both branches cancel the timer and leave the screen
        // open; only the toast text differs.
        if (event.id == 3) {
            if (timer != null) {
                timer.cancel();
            }
            Toast toast = Toast.makeText(this, "订单被拒绝", Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast((Toast) toast);
            }
        }
        if (event.id == 5) {
            if (timer != null) {
                timer.cancel();
            }
            Toast toast = Toast.makeText(this, "订单被接受", Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast((Toast) toast);
            }
        }

    }
}
