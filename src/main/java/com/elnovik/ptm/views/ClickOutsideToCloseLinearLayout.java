/*
 * Reports to a listener the touches that land above or below one chosen child, without consuming
 * them. The child is resolved at the first intercepted event: by id if setChildView was called
 * before then, otherwise the first child. It is then held weakly. Each event that reaches
 * onInterceptTouchEvent is checked, not only the down event, and the superclass result is always
 * returned, so touches still reach the children.
 */
package com.elnovik.ptm.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

/**
 * Show View, enable click outside View to hiden
 */

public class ClickOutsideToCloseLinearLayout extends LinearLayout {
    /**
     * Resolved once and then reused. If the view is collected, get() returns null and no check
     * runs. The reference itself stays non-null, so the view is not looked up again.
     */
    private WeakReference<View> childView;
    /**
     * -1 means no id was set, so the first child is used.
     */
    private int childViewResId = -1;
    /**
     * While false, outside touches are never reported.
     */
    private boolean outsideClickEnable = true;
    private ClickListener clickListener;

    public ClickOutsideToCloseLinearLayout(Context context) {
        super(context);
    }

    public ClickOutsideToCloseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickOutsideToCloseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ClickOutsideToCloseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setChildView(int resId) {
        this.childViewResId = resId;
    }

    public void setOutsideClickEnable(boolean value) {
        outsideClickEnable = value;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Resolution waits until there is at least one child. If the id lookup finds nothing,
        // childView stays null and the lookup repeats on the next event.
        if (childView == null && getChildCount() > 0) {
            if (childViewResId == -1) {
                childView = new WeakReference<>(getChildAt(0));
            } else {
                final View temp = findViewById(childViewResId);
                if (temp != null) {
                    childView = new WeakReference<>(temp);
                }
            }
        }
        if (outsideClickEnable && (childView != null) && (childView.get() != null)
                && isOutsideOfChildView(childView.get(), event)) {
            if (clickListener != null) {
                clickListener.onClickOutsideOfChildView();
            }

        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Check if the touch event is triggered outside the container view's vertical bounds
     * @return true for outside click event or null container, otherwise false
     */
    public boolean isOutsideOfChildView(View container, MotionEvent motionEvent) {
        // Only the vertical bounds are compared; a touch beside the child but within its height
        // counts as inside. With a child spanning y 400 to 900, raw Y 350 is outside, while 900 is
        // inside because the bounds are inclusive.
        boolean isOutside = true;
        if (container != null) {
            final Rect rect = new Rect();
            container.getGlobalVisibleRect(rect);
            isOutside = motionEvent.getRawY() < rect.top || motionEvent.getRawY() > rect.bottom;
        }
        return isOutside;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onClickOutsideOfChildView();
    }

}
