/*
 * Shows a full-screen popup whose bottom panel slides up over an activity and lets the user pick
 * an integer from 1 to 12 on a wheel. Confirm passes the picked value to the listener, then slides
 * the panel down and dismisses once the animation ends. Cancel dismisses at once with no
 * animation. The dismissing flag is shared by showPopWin, dismissPopWin and the confirm handler,
 * so a showing yields at most one confirm callback.
 */
package com.elnovik.ptm.views;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.aigestudio.wheelpicker.WheelPicker;
import com.elnovik.ptm.R;

import java.util.ArrayList;
import java.util.List;

public class PickTimePopupWindow extends PopupWindow {

    /**
     * Filled with 1..12 in the constructor before initView runs, because initView hands this same
     * list to the wheel.
     */
    private List<Integer> choices = new ArrayList<>();
    private ChoseListener choseListener;
    private Context context;

    private View contentView;
    private View bottom;
    private WheelPicker wheelPicker;
    private View cancel;
    private View confirm;
    /**
     * Set when the slide-out starts and cleared only by showPopWin, so taps during the 400 ms exit
     * animation are ignored.
     */
    private boolean dismissing;

    public PickTimePopupWindow(Context context) {
        // The bound is exclusive, giving twelve values, 1 through 12.
        for (int i = 1; i < 13; i++) {
            choices.add(i);
        }
        this.context = context;
        initView();
    }

    private void initView() {
        this.setOutsideTouchable(true);
        this.contentView = View
                .inflate(context, R.layout.popupwindow_picktime, null);

        bottom = contentView.findViewById(R.id.popupwindow_picktime_bottom);
        cancel = contentView.findViewById(R.id.popupwindow_picktime_cancel);
        confirm = contentView.findViewById(R.id.popupwindow_picktime_confirm);

        wheelPicker = (WheelPicker) contentView.findViewById(R.id.popupwindow_picktime_wp);
        wheelPicker.setData(choices);
        wheelPicker.setAtmospheric(true);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this guard a double tap during the exit animation would call onConfirm
                // twice.
                if (dismissing) {
                    return;
                }
                if (choseListener != null) {
                    // Maps the wheel's index to its value: position 0 gives 1 and position 11
                    // gives 12.
                    choseListener.onConfirm(choices.get(wheelPicker.getCurrentItemPosition()));
                }
                dismissPopWin();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the slide-out and leaves dismissing false, so a later showPopWin starts
                // from the same state.
                dismiss();
            }
        });

        // 设置PopupWindow的View
        setTouchable(true);
        // Lets the popup take focus, so it receives key events while shown.
        setFocusable(true);
        this.setContentView(contentView);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

    }

    public void setChoseListener(ChoseListener choseListener) {
        this.choseListener = choseListener;
    }

    /**
     * 显示popupWindow
     *
     * @param activity
     */
    public void showPopWin(Activity activity) {
        if (null != activity) {
            dismissing = false;
            // Y moves from one full panel height below its resting place up to 0, so the panel
            // rises from the bottom edge.
            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                    0f, Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f);

            // Anchored to the activity's decor view; the popup fills the screen because initView
            // set MATCH_PARENT for both sizes.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0,
                    0);
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            bottom.startAnimation(trans);
        }
    }

    public void dismissPopWin() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        // The reverse of the show animation: Y goes from 0 down to one panel height.
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        trans.setDuration(400);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissing only at the end keeps the window on screen long enough for the panel
                // to be seen leaving.
                dismiss();
            }
        });
        bottom.startAnimation(trans);

    }

    /**
     * Receives the picked value itself, not the wheel position.
     */
    public interface ChoseListener {
        void onConfirm(int choice);
    }
}
