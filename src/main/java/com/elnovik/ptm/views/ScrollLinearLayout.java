/*
 * Detects horizontal swipes across the layout while still passing touches to its children.
 * dispatchTouchEvent remembers the X of each press and compares it with the X at release. When the
 * travel exceeds threshHold, the registered ScrollListener is told the direction. The children
 * then get a cancel instead of the release, so a swipe does not end as a click on a child.
 */
package com.elnovik.ptm.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ScrollLinearLayout extends LinearLayout {
    float start;
    float end;
    /**
     * Minimum horizontal travel in pixels, compared with the raw difference of the two event X
     * coordinates.
     */
    float threshHold = 200;
    private ScrollListener listener;
    private List<MotionEvent> tmp = new ArrayList();

    public interface ScrollListener{
        void onScrollToLeft();
        void onScrollToRight();
    }

    public ScrollLinearLayout(Context context) {
        super(context);
    }

    public ScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScrollLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tmp.add(ev);
        // A press falls through into the release check. There end equals start, so the difference
        // is 0 and the press reaches the default dispatch. Moves and any other action value go
        // straight to the default branch.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:{
                start = ev.getX();

                tmp.clear();
                tmp.add(ev);
            }
            case MotionEvent.ACTION_UP:{
                end = ev.getX();

                // Example: press at x=100 and release at x=350 gives 250 > 200 with a positive
                // sign, so onScrollToRight. Release at x=250 gives 150 and is dispatched as a
                // normal release.
                if(Math.abs(end - start) > threshHold){
                    if(end - start > 0){
                        if(listener != null)
                            listener.onScrollToRight();
                    }else{
                        if(listener != null)
                            listener.onScrollToLeft();
                    }

                    // The copy is turned into ACTION_CANCEL so children drop their pressed state
                    // instead of seeing a finished tap. The copy comes from obtain, so it is
                    // recycled once the dispatch returns.
                    MotionEvent motionEvent = MotionEvent.obtain(ev);

                    motionEvent.setAction(MotionEvent.ACTION_CANCEL);

                    boolean handled = super.dispatchTouchEvent(motionEvent);
                    motionEvent.recycle();
                    return handled;
                }
            }
            default:{
                return super.dispatchTouchEvent(ev);
            }
        }
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }
}
