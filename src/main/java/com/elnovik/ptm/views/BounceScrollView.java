/*
 * Stretches the first child of the inner LinearLayout when the user keeps pulling down while
 * already at the top, then springs it back on release with a Rebound spring. onScrollChanged
 * records the vertical offset, and onTouchEvent uses it to decide when a downward drag becomes a
 * stretch. setT turns a negative amount into extra height on the top view while pinning the scroll
 * at zero. reset drives setT from the spring, going from the full stretch of the last pull toward
 * none. onMeasure must have run once before any touch, because it captures the top view and its
 * original height.
 */
package com.elnovik.ptm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

/**
 * 回弹ScrollView
 * <p>
 * 原理:<br/>
 * 滚动到最顶端后继续下拉时放大顶部View,松开后通过Spring复原
 */
public class BounceScrollView extends ScrollView {
    /**
     * 当前滚动到的位置相对于顶部的偏移值(ScrollView滚动到最顶端时该值为0)
     */
    private int currentOffset = 0;
    /** 开始放大时的y值 */
    private float startY = 0.0F;
    /** 手指移动的距离值 */
    private float distance = 0.0F;
    /** 是否在放大 */
    private boolean isAmplifying;
    /** 将View复原时使用 */
    private Spring spring = SpringSystem.create().createSpring();
    /**
     * Optional callback, told when a release starts the spring-back; when null nobody is told.
     */
    private ResetListener resetListener;
    /** 在滚动到最顶端后是否连续(手指是否未松开过) */
    private boolean isTouchContiguous;
    /** 是否已经开始测量过了 */
    private boolean hasBeenMeasured;
    /** ScrollView内的直系子View */
    private LinearLayout parentView;
    /** 需要进行放大的View */
    private ViewGroup mTopView;
    /** 需要进行放大的View的高度 */
    private int topViewHeight;

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        /** 去除显示边缘 */
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measure pass reads the top view, so topViewHeight keeps the layout height
        // from before any stretching. The casts require the direct child to be a LinearLayout and
        // its first child to be a ViewGroup, or they throw ClassCastException.
        if (!hasBeenMeasured) {
            /** 需要进行放大的子View必须是ScrollView的子View中的第一个View */
            parentView = (LinearLayout) getChildAt(0);
            mTopView = (ViewGroup) parentView.getChildAt(0);
            topViewHeight = mTopView.getLayoutParams().height;
            hasBeenMeasured = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: // 滑动事件
                // 在滚动到最顶端时,额外设置滚动事件
                if (currentOffset <= 0) {
                    if (!isTouchContiguous) { // 未连续,重置
                        // startY is taken at the first move after reaching the top, so distance
                        // counts only the pull beyond that point.
                        startY = ev.getY(); // scrollView已达最顶端时的Y值
                        isTouchContiguous = true; // 设置可连续
                    }
                    // The cast binds before the division in the next step. A drag of 203.7 px
                    // gives (int) -203.7 = -203, then -203 / 4 = -50, so the header grows by 50
                    // px.
                    distance = ev.getY() - startY;
                    if (distance > 0) { // 放大
                        isAmplifying = true;
                        // 开始放大
                        setT((int) -distance / 4);
                    }
                }
                break;
            case MotionEvent.ACTION_UP: // 手指抬起事件
                // 如果放大过,则需要复原
                if (isAmplifying) {
                    // reset reads the final distance, so it must run before a new pull changes it.
                    reset();
                    isAmplifying = false;
                }
                // Clearing this makes the next pull capture a fresh startY instead of continuing
                // from the old one.
                isTouchContiguous = false; // 设置不连续
                break;
        }
        // ScrollView still handles every event, so normal scrolling goes on; setT's scrollTo(0, 0)
        // holds the content at the top while stretching.
        return super.onTouchEvent(ev);
    }

    /**
     * 设置放大度
     *
     * @param t 放大度
     */
    public void setT(int t) {
        scrollTo(0, 0); // 回到最顶端
        // The height becomes topViewHeight minus t, so t = -50 on a 300 px header gives 350 px. A
        // t of zero or more only resets the scroll and leaves the height as it is.
        if (t < 0) { // 在放大状态
            mTopView.getLayoutParams().height = topViewHeight - t;
            mTopView.requestLayout();
        }
    }

    /**
     * 复原,将放大的原始值恢复为初始值
     */
    private void reset() {
        // 如果不在振动
        if (!spring.isOvershooting()) {
            // The reset is skipped while the spring sits past its end value from an earlier
            // release, so a quick second release does not restart it mid-bounce.
            if (resetListener != null) { // 通知复原
                resetListener.onReset();
            }
            // 复原View
            spring.removeAllListeners();
            spring.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    // On each update, setT receives the spring value times the stretch of the last pull.
                    setT((int) (spring.getCurrentValue() * -distance / 4));
                }
            });
            // Starting at 1 and ending at 0 makes the first update reproduce the full stretch,
            // with later updates shrinking it toward none.
            spring.setCurrentValue(1);
            spring.setEndValue(0);
        }
    }

    public void setResetListener(ResetListener resetListener) {
        this.resetListener = resetListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the vertical scroll position; onTouchEvent treats 0 or less as being at the top.
        currentOffset = t;
    }

    /**
     * 复原监听
     */
    public interface ResetListener {
        void onReset();
    }
}
