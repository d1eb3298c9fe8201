/*
 * Full-screen share popup over a tinted background, whose bottom panel slides up to offer two
 * share platforms and a cancel button. Only the Context constructor works; the others throw
 * UnsupportedOperationException. The caller sets an id with setId, then calls showPopWin. A tap on
 * either platform starts the slide-out and then passes a fixed title, a fixed description, the app
 * logo and the link built by setId to ShareUtil. Cancel and taps outside the panel only run
 * dismissPopWin, whose animation end calls dismiss; isClose keeps repeated close requests from
 * restarting the slide-out.
 */
package com.elnovik.ptm.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.ShareUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.bean.SHARE_MEDIA;

import net.lorleto.dialog.DialogUtil;

/**
 * 红包分享popupwindow
 */

public class RedSharePopupWindow extends PopupWindow {
    /**
     * Also cast to Activity when sharing, so the popup has to be built with an Activity for a
     * share to go through.
     */
    private Context context;


    private View contentView;
    private TextView cancel;
    private LinearLayout wx;
    private LinearLayout bottom;
    private LinearLayout qq;
    /**
     * Stays null until setId is called; each call replaces it.
     */
    private String shareUrl;

    private ClickOutsideToCloseLinearLayout root;

    /**
     * False while shown; set to true when a slide-out starts and back to false by showPopWin.
     */
    private Boolean isClose = false;

    /**
     * Reused on every show: moves the bottom panel from one of its own heights below its resting
     * place up to it.
     */
    private TranslateAnimation showTrans = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
            0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF,
            0); //显示动画
    /**
     * Reused on every hide: moves the panel from its resting place down by one own height.
     */
    private TranslateAnimation hideTrans = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1); //隐藏动画

    public RedSharePopupWindow() {
        throw new UnsupportedOperationException();
    }

    public RedSharePopupWindow(int width, int height) {
        super(width, height);
        throw new UnsupportedOperationException();
    }

    public RedSharePopupWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RedSharePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        throw new UnsupportedOperationException();
    }

    public RedSharePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        throw new UnsupportedOperationException();
    }

    public RedSharePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        throw new UnsupportedOperationException();
    }

    public RedSharePopupWindow(View contentView) {
        super(contentView);
        throw new UnsupportedOperationException();
    }

    public RedSharePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        throw new UnsupportedOperationException();
    }

    public RedSharePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        throw new UnsupportedOperationException();
    }

    private void initView() {
        this.setOutsideTouchable(true);
        this.contentView = View.inflate(this.context, com.elnovik.ptm.R.layout.pop_share_red, null);
        root = (ClickOutsideToCloseLinearLayout) contentView.findViewById(com.elnovik.ptm.R.id.root);
        // Registers the bottom panel as root's child view; root's outside-of-child callback below
        // then runs the animated close.
        root.setChildView(com.elnovik.ptm.R.id.bottom);

        root.setClickListener(new ClickOutsideToCloseLinearLayout.ClickListener() {
            @Override
            public void onClickOutsideOfChildView() {
                dismissPopWin();
            }
        });
        cancel = (TextView) contentView.findViewById(com.elnovik.ptm.R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopWin();
            }
        });

        bottom = (LinearLayout) this.contentView.findViewById(com.elnovik.ptm.R.id.bottom);
        wx = (LinearLayout) this.contentView.findViewById(com.elnovik.ptm.R.id.wx);
        qq = (LinearLayout) this.contentView.findViewById(com.elnovik.ptm.R.id.qq);

        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWxClick();
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQqClick();
            }
        });
        // 设置弹出窗体可点击
        this.setTouchable(true);
        this.setFocusable(true);
        this.setContentView(contentView);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void onWxClick() {
        // The slide-out starts first and runs while the share call is made; the window goes away
        // when the 400 ms animation ends.
        dismissPopWin();
        share(SHARE_MEDIA.WEIXIN);
    }

    private void onQqClick() {
        dismissPopWin();
        share(SHARE_MEDIA.QQ);
    }

    /**
     * Places id, unchanged, between a fixed prefix and suffix to form the link handed to
     * ShareUtil.
     */
    public void setId(String id) {
        shareUrl = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=http%3a%2f%2fapi.example%2fdist%2f%23%2fshare&response_type=code&scope=snsapi_userinfo&state="
                + id + "#wechat_redirect";
    }

    /**
     * 分享到第三方
     */
    private void share(SHARE_MEDIA platform) {
        // The Activity cast is inside the try, so a non-Activity context ends in the catch just as
        // a failure inside ShareUtil does: the user sees a failure toast, the error goes to the
        // crash reporter and it is logged.
        try {
            ShareUtil.shareToPlatform((Activity) context, platform, "猪队友送您王者上分红包，快来领取吧", "手快有，手慢无", com.elnovik.ptm.R.drawable.app_logo,
                    shareUrl, null);
        } catch (Exception e) {
            DialogUtil.showToast(context, com.elnovik.ptm.R.string.operation_failure);
            CrashReport.postCatchedException(new Throwable("Red share failure : " + e.toString()));
            LogUtil.e("", e);
        }
    }


    // 显示窗口
    public void showPopWin(Activity activity) {
        if (null != activity) {
            // Anchors the window to the bottom of the activity's decor view before the slide-in; a
            // null activity leaves the popup hidden and isClose unchanged.
            this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0,
                    0); // 设置layout在PopupWindow中显示的位置
            showTrans.setDuration(400);
            showTrans.setInterpolator(new AccelerateDecelerateInterpolator());
            bottom.startAnimation(showTrans);
            isClose = false;
        }
    }


    // 关闭窗口
    public void dismissPopWin() {
        // Skipped while already closing; the listener is set again on each run so that dismiss
        // follows the 400 ms slide-out.
        if (!isClose) {
            hideTrans.setDuration(400);
            hideTrans.setInterpolator(new AccelerateInterpolator());
            hideTrans.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismiss();
                }
            });
            bottom.startAnimation(hideTrans);
            isClose = true;
        }
    }

}
