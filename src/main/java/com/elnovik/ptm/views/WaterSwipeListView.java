/*
 * Checks the first touch of each gesture in onInterceptTouchEvent before the list handles it. The
 * hit test compares a control's visible rectangle on screen with the touch's raw position.
 */
package com.elnovik.ptm.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnovik.ptm.views.wdl.WaterDropListView;

/**
 * WaterDropListView whose rows can reveal a delete control (set by the adapter into touchLin /
 * touchIv). A touch anywhere but on the revealed delete control hides it again.
 */
public class WaterSwipeListView extends WaterDropListView {

    public LinearLayout touchLin;
    public ImageView touchIv;

    public WaterSwipeListView(Context context) {
        super(context);
    }

    public WaterSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterSwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null is ignored; any running animation is cancelled before the view is hidden.
     */
    public void hideView(View view) {
        if (view != null) {
            view.clearAnimation();
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && (touchLin != null || touchIv != null)) {
            if (!isOnView(touchIv, ev) && !isOnView(touchLin, ev)) {
                hideView(touchLin);
                hideView(touchIv);
                // Dropping the references makes later touches skip the check until the adapter
                // records a new control.
                touchLin = null;
                touchIv = null;
            }
        }
        // Never intercepts on its own: the result is always the parent list's decision.
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isOnView(View view, MotionEvent ev) {
        // A null, hidden or wholly off-screen control counts as not touched.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}
