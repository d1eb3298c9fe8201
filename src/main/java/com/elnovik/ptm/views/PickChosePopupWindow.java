/*
 * Full-screen popup offering two text choices and a cancel view, whose bottom panel slides up when
 * shown and slides down before the window closes. Callers construct it with a Context, set the two
 * labels with setChoiceText, set a ChoseListener, then call showPopWin with an Activity. A tap on
 * either choice first notifies the listener, then starts the slide-out through dismissPopWin, and
 * dismiss runs when that animation ends. The dismissing flag is shared by both choice handlers,
 * showPopWin and dismissPopWin, so taps during the slide-out are ignored and a repeated close
 * request does not restart the animation.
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
import android.widget.TextView;

public class PickChosePopupWindow extends PopupWindow {
    private Context context;

    public interface ChoseListener {
        public void onPickFirstChoice();

        public void onPickSecondChoice();
    }

    private ChoseListener choseListener;

    private View contentView;
    private View cancel;
    private View bottom;
    private TextView first_choice;
    private TextView second_choice;
    /**
     * True from the start of a slide-out until the next showPopWin resets it.
     */
    private boolean dismissing;

    public PickChosePopupWindow(Context context) {
        this.context = context;
        initView();
    }

    /**
     * Needs at least two strings: the first labels the first choice and the second labels the
     * second; fewer throws ArrayIndexOutOfBoundsException, and any extra strings are ignored.
     */
    public void setChoiceText(String... strings) {
        first_choice.setText(strings[0]);
        second_choice.setText(strings[1]);
    }

    private void initView() {
        this.setOutsideTouchable(true);
        this.contentView = View.inflate(this.context, com.elnovik.ptm.R.layout.popupwindow_pick, null);
        bottom = this.contentView
                .findViewById(com.elnovik.ptm.R.id.popupwindow_pick_bottom);
        first_choice = (TextView) this.contentView
                .findViewById(com.elnovik.ptm.R.id.popupwindow_pick_first_choice);
        second_choice = (TextView) this.contentView
                .findViewById(com.elnovik.ptm.R.id.popupwindow_pick_second_choice);
        cancel = this.contentView
                .findViewById(com.elnovik.ptm.R.id.popupwindow_pick_cancel);
        first_choice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Drops taps made while the panel is already sliding out, so the listener is
                // called at most once per showing.
                if (dismissing) {
                    return;
                }
                if (choseListener != null) {
                    choseListener.onPickFirstChoice();
                }
                dismissPopWin();
            }
        });
        second_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dismissing) {
                    return;
                }
                if (choseListener != null) {
                    choseListener.onPickSecondChoice();
                }
                dismissPopWin();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes at once, without the slide-out animation, and leaves dismissing
                // unchanged.
                dismiss();
            }
        });
        // 设置弹出窗体可点击
        this.setTouchable(true);
        this.setFocusable(true);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Match-parent in both directions makes the window cover the whole screen; the animations
        // move only the bottom panel inside it.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setChoseListener(ChoseListener choseListener) {
        this.choseListener = choseListener;
    }

    // 显示窗口
    public void showPopWin(Activity activity) {
        if (null != activity) {
            dismissing = false;
            // Y offsets are fractions of the panel's own height: it starts one full panel height
            // below its resting place and moves up to it over 400 ms.
            TranslateAnimation trans = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF,
                    0);
            this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0,
                    0); // 设置layout在PopupWindow中显示的位置
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            bottom.startAnimation(trans);
        }
    }

    // 关闭窗口
    public void dismissPopWin() {
        // A call made while a slide-out is running returns here, so dismiss is requested only
        // once.
        if (dismissing) {
            return;
        }
        dismissing = true;
        // The reverse move, from the resting place down by one panel height; the window itself
        // stays open until onAnimationEnd.
        TranslateAnimation trans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);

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
                dismiss();
            }
        });
        bottom.startAnimation(trans);

    }

}
