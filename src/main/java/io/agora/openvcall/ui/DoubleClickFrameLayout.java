/*
 * Detects double taps: an ACTION_DOWN within 400 ms of the last recorded down notifies the
 * listener and clears the record, and any other down records its time. Every event is then passed
 * to FrameLayout's own handling, so ordinary click listeners on this view keep working.
 */
package io.agora.openvcall.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class DoubleClickFrameLayout extends FrameLayout {
    IOnDoubleClickListener onDoubleClickListener;
    public DoubleClickFrameLayout(Context context) {
        super(context);
    }

    public DoubleClickFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleClickFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private long lastClickTime;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(Math.abs(lastClickTime-System.currentTimeMillis())<400){
                    if (onDoubleClickListener != null) {
                        onDoubleClickListener.onDoubleClick(this);
                    }
                    // Clearing the time makes a third quick tap start a new pair instead of firing
                    // again. For example, downs at 0, 300 and 500 ms fire once, at 300, and 500 is
                    // recorded as a fresh first tap.
                    lastClickTime = 0;
                } else {
                    lastClickTime = System.currentTimeMillis();
                }
                break;
            default:break;
        }
        // The double-tap check never consumes the event. The return value comes from FrameLayout
        // alone.
        return super.onTouchEvent(event);
    }

    public IOnDoubleClickListener getOnDoubleClickListener() {
        return onDoubleClickListener;
    }

    public void setOnDoubleClickListener(IOnDoubleClickListener onDoubleClickListener) {
        this.onDoubleClickListener = onDoubleClickListener;
    }

    /**
     * Receives the layout that saw the double tap. With no listener set, double taps are only
     * timed.
     */
    public interface IOnDoubleClickListener{
        void onDoubleClick(DoubleClickFrameLayout doubleClickFrameLayout);
    }
}
