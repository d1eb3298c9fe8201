/*
 * Keeps a content view above the soft keyboard by padding its bottom by the height the visible
 * window frame has lost. enable switches the window to adjust-resize and registers a global layout
 * listener on the decor view. disable switches back to adjust-pan and removes the listener, so the
 * two calls should be paired on the same instance.
 */
package com.elnovik.ptm.helpers;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class KeyboardPatch {

    private Activity activity;
    private View decorView;
    private View contentView;

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            Rect r = new Rect();

            decorView.getWindowVisibleDisplayFrame(r);
            int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
            // Example: a screen height of 1920 and a visible bottom of 1200 give 720 px of bottom
            // padding. When the keyboard closes, diff returns to 0 and the padding is cleared.
            // Only bottom padding is kept; the other sides are always set to 0.
            int diff = screenHeight - r.bottom;
            if (diff != 0) {
                if (contentView.getPaddingBottom() != diff) {
                    contentView.setPadding(0, 0, 0, diff);
                }
            } else {
                if (contentView.getPaddingBottom() != 0){
                    contentView.setPadding(0,0,0,0);
                }
            }
        }
    };

    public KeyboardPatch(Activity act, int contentViewResID) {
        activity = act;
        decorView = act.getWindow().getDecorView();
        contentView = decorView.findViewById(contentViewResID);
    }

    public KeyboardPatch(Activity act, View _contentView) {
        activity = act;
        decorView = act.getWindow().getDecorView();
        contentView = _contentView;
    }

    public void enable() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The listener is attached only on API 19 and above; on older versions only the soft input
        // mode changes.
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    public void disable() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }
}
