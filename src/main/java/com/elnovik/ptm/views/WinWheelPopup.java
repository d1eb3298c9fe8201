/*
 * Full-screen popup with a dimmed background and a bottom panel holding a wheel picker of the
 * numbers 0 through num. showPopWin shows it over an activity and slides the panel up. Confirm
 * passes the wheel's current position to the listener. Confirm, cancel and taps on the other view
 * all go through dismissPopWin, which slides the panel down and dismisses the popup only when that
 * animation ends. isClose keeps a second hide animation from starting while one runs.
 */
package com.elnovik.ptm.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 中奖弹出滚轮
 */

public class WinWheelPopup extends PopupWindow {

    private View contentView = null;
    private Context context = null;
    private int num = 0;
    private View bottom = null;
    /**
     * False after showPopWin and true once dismissPopWin starts; repeated taps during the
     * slide-down therefore do nothing.
     */
    private Boolean isClose = false;
    private WheelView wheelView = null;
    private TextView cancelTv = null;
    private TextView defineTv = null;
    private View other = null;
    private OnDefineListener listener = null;

    public WinWheelPopup(@NonNull Context context, int num, OnDefineListener listener) {
        super(context);
        this.context = context;
        this.num = num;
        this.listener = listener;
        initView();
    }

    private void initView() {
        contentView = View.inflate(context, R.layout.dialog_win, null);

        bottom = contentView.findViewById(R.id.bottom);
        cancelTv = ((TextView) contentView.findViewById(R.id.cancel));
        defineTv = ((TextView) contentView.findViewById(R.id.define));
        other = contentView.findViewById(R.id.other);

        initWheel();
        initListener();

        setTouchable(true);
        // Focusable gives the popup key focus, so the back key dismisses it through PopupWindow
        // directly, without the slide-down animation.
        setFocusable(true);
        setContentView(contentView);
        // With width and height MATCH_PARENT this background dims the whole screen at about 40%
        // black.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
    }

    private void initListener() {
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopWin();
            }
        });

        defineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position equals the chosen number, because item i holds the string of i;
                // with num 3 the items are 0, 1, 2, 3, and choosing 2 passes 2.
                listener.onDefine(wheelView.getCurrentPosition());
                dismissPopWin();
            }
        });

        // Taps here close the popup like cancel and do not notify the listener.
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopWin();
            }
        });
    }

    private void initWheel() {
        wheelView = (WheelView) contentView.findViewById(R.id.wheelView);
        List<String> data = new ArrayList<>();

        // The inclusive bound gives num + 1 entries: num 0 yields only "0", and a negative num
        // yields an empty wheel.
        for (int i = 0; i <= num; i++) {
            data.add(i + "");
        }

        wheelView.setWheelAdapter(new ArrayWheelAdapter(context)); // 文本数据源
        wheelView.setSkin(WheelView.Skin.None); // 无皮肤
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        // The selected item is drawn larger than the others, 20 against 16, and in orange on
        // white.
        style.selectedTextSize = 20;
        style.textSize = 16;
        style.selectedTextColor = Color.parseColor("#ffaa00");
        style.backgroundColor = Color.parseColor("#ffffff");
        wheelView.setStyle(style);

        wheelView.setWheelData(data);
    }

    // 动画
    private TranslateAnimation showTrans = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f);
    /**
     * Both animations are created once and reused; showTrans moves the panel up from one own
     * height below its place, and hideTrans moves it back down by the same amount.
     */
    private TranslateAnimation hideTrans = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f);

    public void showPopWin(Activity activity) {
        // A null activity makes this call do nothing.
        if (null != activity) {
            // The decor view only supplies the window token and the frame for Gravity.BOTTOM, so
            // the activity's window must already be attached.
            showAtLocation(activity.getWindow().getDecorView(),
                    Gravity.BOTTOM, 0, 0);
            showTrans.setDuration(200);
            showTrans.setInterpolator(new AccelerateDecelerateInterpolator());
            bottom.startAnimation(showTrans);
            // Reset so dismissPopWin works again after the popup is shown a second time.
            isClose = false;
        }
    }

    public void dismissPopWin() {
        if (!isClose) {
            isClose = true;
            hideTrans.setDuration(200);
            hideTrans.setInterpolator(new AccelerateInterpolator());
            // The listener is set again on every dismiss; dismiss runs only after the 200 ms
            // slide, so the panel is seen leaving before the window goes.
            hideTrans.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    dismiss();
                }
            });
            bottom.startAnimation(hideTrans);
        }

    }

    public interface OnDefineListener {
        void onDefine(int position);
    }
}
