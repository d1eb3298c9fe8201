/*
 * Full-screen, focusable popup whose layout holds three buttons over a dimmed backdrop. Each
 * button and the backdrop dismiss the popup first; the left and right buttons then call the
 * matching method of the listener given at construction, if there is one. showPopWin pins the
 * popup to the bottom of the activity's window.
 */
package com.elnovik.ptm.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elnovik.ptm.R;

/**
 * Bottom sheet of a profile's "more" button: left choice 私聊 (private chat), right choice 分享
 * (share), and cancel.
 */
public class MorePopup extends PopupWindow {

    public interface Listener {
        void onClickLeft();

        void onClickRight();
    }

    private final Listener listener;

    public MorePopup(Activity activity, Listener listener) {
        // MATCH_PARENT in both directions makes the content cover the whole window, which is how
        // the backdrop can catch taps above the sheet.
        super(View.inflate(activity, R.layout.popup_more, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.listener = listener;
        setOutsideTouchable(true);
        // Semi-transparent black fills the window behind the sheet and gives the dimming.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        View contentView = getContentView();
        contentView.findViewById(R.id.popup_more_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the sheet is already gone when the listener
                // acts.
                dismiss();
                if (MorePopup.this.listener != null) {
                    MorePopup.this.listener.onClickLeft();
                }
            }
        });
        contentView.findViewById(R.id.popup_more_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (MorePopup.this.listener != null) {
                    MorePopup.this.listener.onClickRight();
                }
            }
        });
        contentView.findViewById(R.id.popup_more_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A tap on the dimmed area above the sheet closes it.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showPopWin(Activity activity) {
        // A finishing activity's window can no longer take a popup, and the isShowing check stops
        // a second show of the same popup.
        if (activity != null && !activity.isFinishing() && !isShowing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }
}
