/*
 * Full-screen popup with a wheel picker over a tinted background, used to pick one entry from a
 * list of strings. Only the Context constructor works; every other constructor throws
 * UnsupportedOperationException. setChoseListener must come before showing because it also loads
 * the wheel with the listener's texts; setChosedPosition can then preselect an entry, and
 * showPopWin slides the bottom panel up. Confirm reports the wheel's current index to the
 * listener. Confirm, cancel and taps outside the panel all go through dismissPopWin, which slides
 * the panel down and calls dismiss when the animation ends; isClose keeps repeated close requests
 * from restarting it.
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
import android.widget.PopupWindow;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.List;

/**
 * 通用的选取popupwindow
 */

public class PickPopupWindow extends PopupWindow {
    private Context context;

    private WheelPicker wheelPicker;

    /**
     * onConfirm gets an index into the list that getTexts returned; getTexts is read once, when
     * the listener is set.
     */
    public interface ChoseListener<V> {
        public void onConfirm(int currentPsition);

        public List<String> getTexts();
    }

    private View contentView;
    private View cancel;
    private View bottom;
    private View confirm;

    private ChoseListener choseListener;
    private ClickOutsideToCloseLinearLayout root;

    /**
     * False while shown; set to true when a slide-out starts and back to false by showPopWin.
     */
    private Boolean isClose = false;

    /**
     * One instance reused on every show: moves the bottom panel from one of its own heights below
     * its resting place up to it.
     */
    TranslateAnimation showTrans = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
            0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF,
            0); //显示动画
    /**
     * One instance reused on every hide: moves the panel from its resting place down by one own
     * height.
     */
    private TranslateAnimation hideTrans = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1); //隐藏动画

    public PickPopupWindow() {
        throw new UnsupportedOperationException();
    }

    public PickPopupWindow(int width, int height) {
        super(width, height);
        throw new UnsupportedOperationException();
    }

    public PickPopupWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PickPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        throw new UnsupportedOperationException();
    }

    public PickPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        throw new UnsupportedOperationException();
    }

    public PickPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        throw new UnsupportedOperationException();
    }

    public PickPopupWindow(View contentView) {
        super(contentView);
        throw new UnsupportedOperationException();
    }

    public PickPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        throw new UnsupportedOperationException();
    }

    public PickPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        throw new UnsupportedOperationException();
    }

    private void initView() {
        this.setOutsideTouchable(true);
        this.contentView = View.inflate(this.context, com.elnovik.ptm.R.layout.popupwindow_picktime, null);
        root = (ClickOutsideToCloseLinearLayout) contentView.findViewById(com.elnovik.ptm.R.id.popupwindow_picktime_root);
        // Registers the bottom panel as root's child view; root's outside-of-child callback below
        // then runs the animated close.
        root.setChildView(com.elnovik.ptm.R.id.popupwindow_picktime_bottom);

        root.setClickListener(new ClickOutsideToCloseLinearLayout.ClickListener() {
            @Override
            public void onClickOutsideOfChildView() {
                dismissPopWin();
            }
        });

        bottom = this.contentView
                .findViewById(com.elnovik.ptm.R.id.popupwindow_picktime_bottom);
        cancel = this.contentView
                .findViewById(com.elnovik.ptm.R.id.popupwindow_picktime_cancel);
        confirm = this.contentView
                .findViewById(com.elnovik.ptm.R.id.popupwindow_picktime_confirm);

        wheelPicker = (WheelPicker) this.contentView.findViewById(com.elnovik.ptm.R.id.popupwindow_picktime_wp);
        wheelPicker.setAtmospheric(true);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (choseListener != null) {
                    // Reads the wheel's position at the moment of the tap, before the slide-out
                    // starts; with no listener the tap only closes the popup.
                    choseListener.onConfirm(wheelPicker.getCurrentItemPosition());
                }
                dismissPopWin();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopWin();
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

    public void setChoseListener(ChoseListener choseListener) {
        this.choseListener = choseListener;
        // Calls getTexts on the new listener right away, so a null listener throws
        // NullPointerException here; the returned list replaces the wheel's entries.
        wheelPicker.setData(choseListener.getTexts());

    }

    // 显示窗口
    public void showPopWin(Activity activity) {
        if (null != activity) {
            // Anchors the window to the bottom of the activity's decor view before the slide-in
            // starts; a null activity leaves the popup hidden and isClose unchanged.
            this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0,
                    0); // 设置layout在PopupWindow中显示的位置
            showTrans.setDuration(200);
            showTrans.setInterpolator(new AccelerateDecelerateInterpolator());
            bottom.startAnimation(showTrans);
            isClose = false;
        }
    }

    public void setChosedPosition(int position) {
        // The index refers to the list from getTexts.
        if (wheelPicker != null) {
            wheelPicker.setSelectedItemPosition(position);
        }
    }

    // 关闭窗口
    public void dismissPopWin() {
        // Skipped while already closing; the listener is set again on each run so that dismiss
        // follows the 200 ms slide-out.
        if (!isClose) {
            hideTrans.setDuration(200);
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
