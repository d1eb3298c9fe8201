// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served): a container that pulls its content to refresh or load more.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * The first child that is not the header or footer is the content. Pulling down while the content
 * is at its top moves it down with half the finger's travel; releasing past the header's height
 * holds the header open and calls OnRefreshListener until finishRefresh(). Pulling up while the
 * content is at its end does the same with the footer and OnLoadmoreListener, when load-more is
 * enabled. Releasing short of the height springs back without a call.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_PULL_UP = 3;
    private static final int STATE_LOADING = 4;

    private static final int DEFAULT_EXTENT_DP = 60;
    private static final int ANIMATION_MS = 250;

    private RefreshHeader refreshHeader;
    private RefreshFooter refreshFooter;
    private OnRefreshListener onRefreshListener;
    private OnLoadmoreListener onLoadmoreListener;
    private boolean enableLoadmore = true;

    private int state = STATE_NONE;
    /** Content offset in pixels: positive shows the header, negative shows the footer. */
    private int spinner;
    private ValueAnimator spinnerAnimator;

    private final int touchSlop;
    private float downY;
    private float dragStartY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the touch slop is read here: the library's XML attributes such as srlEnableLoadmore
        // or srlDragRate are not read from attrs in this stub, so load-more stays enabled until
        // setEnableLoadmore is called.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (refreshHeader != null) {
            removeView(refreshHeader.getView());
        }
        refreshHeader = header;
        if (header != null) {
            addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (refreshFooter != null) {
            removeView(refreshFooter.getView());
        }
        refreshFooter = footer;
        if (footer != null) {
            addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            footer.getView().setVisibility(enableLoadmore ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        onLoadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        if (refreshFooter != null) {
            refreshFooter.getView().setVisibility(enable ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == STATE_REFRESHING) {
            state = STATE_NONE;
            if (refreshHeader != null) {
                refreshHeader.onFinish();
            }
            animateSpinner(0, null);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        if (state == STATE_LOADING) {
            state = STATE_NONE;
            if (refreshFooter != null) {
                refreshFooter.onFinish();
            }
            animateSpinner(0, null);
        }
        return this;
    }

    private int defaultExtent() {
        return (int) (DEFAULT_EXTENT_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    private int headerExtent() {
        int height = refreshHeader == null ? 0 : refreshHeader.getView().getMeasuredHeight();
        return height > 0 ? height : defaultExtent();
    }

    private int footerExtent() {
        int height = refreshFooter == null ? 0 : refreshFooter.getView().getMeasuredHeight();
        return height > 0 ? height : defaultExtent();
    }

    /**
     * A header or footer placed as an XML child is taken as the content here, unlike the library,
     * which picks out children that implement RefreshHeader or RefreshFooter when inflated; in
     * this stub only setRefreshHeader and setRefreshFooter install them.
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((refreshHeader == null || child != refreshHeader.getView())
                    && (refreshFooter == null || child != refreshFooter.getView())) {
                return child;
            }
        }
        return null;
    }

    /**
     * With no header set, nothing is drawn above the content during the pull in this stub, whereas
     * the library supplies a default header.
     */
    private boolean canPullDown() {
        View content = getContentView();
        return onRefreshListener != null && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View content = getContentView();
        return enableLoadmore && onLoadmoreListener != null
                && (content == null || !content.canScrollVertically(1));
    }

    private void moveSpinner(int value) {
        spinner = value;
        if (refreshHeader != null) {
            refreshHeader.onMoving(Math.max(0, value), headerExtent());
        }
        if (refreshFooter != null) {
            refreshFooter.onMoving(Math.max(0, -value), footerExtent());
        }
        requestLayout();
    }

    private void animateSpinner(int to, final Runnable onEnd) {
        if (spinnerAnimator != null) {
            spinnerAnimator.cancel();
        }
        spinnerAnimator = ValueAnimator.ofInt(spinner, to);
        spinnerAnimator.setDuration(ANIMATION_MS);
        spinnerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue());
            }
        });
        spinnerAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && onEnd != null) {
                    onEnd.run();
                }
            }
        });
        spinnerAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev.getY())) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return state == STATE_NONE;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !startDrag(ev.getY())) {
                    return true;
                }
                // The content follows a straight half of the finger's travel, cut off at three
                // times the extent, where the library eases the pull off gradually as it grows.
                int offset = (int) ((ev.getY() - dragStartY) / 2);
                if (state == STATE_PULL_DOWN) {
                    moveSpinner(Math.max(0, Math.min(offset, headerExtent() * 3)));
                } else if (state == STATE_PULL_UP) {
                    moveSpinner(Math.min(0, Math.max(offset, -footerExtent() * 3)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean startDrag(float y) {
        if (dragging || state != STATE_NONE) {
            return dragging;
        }
        float dy = y - downY;
        if (dy > touchSlop && canPullDown()) {
            state = STATE_PULL_DOWN;
        } else if (dy < -touchSlop && canPullUp()) {
            state = STATE_PULL_UP;
        } else {
            return false;
        }
        if (spinnerAnimator != null) {
            spinnerAnimator.cancel();
        }
        dragging = true;
        dragStartY = y;
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    private void release() {
        if (state == STATE_PULL_DOWN) {
            if (spinner >= headerExtent()) {
                state = STATE_REFRESHING;
                animateSpinner(headerExtent(), null);
                if (refreshHeader != null) {
                    refreshHeader.onStartAnimator();
                }
                onRefreshListener.onRefresh(this);
            } else {
                state = STATE_NONE;
                animateSpinner(0, null);
            }
        } else if (state == STATE_PULL_UP) {
            if (-spinner >= footerExtent()) {
                state = STATE_LOADING;
                animateSpinner(-footerExtent(), null);
                if (refreshFooter != null) {
                    refreshFooter.onStartAnimator();
                }
                onLoadmoreListener.onLoadmore(this);
            } else {
                state = STATE_NONE;
                animateSpinner(0, null);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
            int childHeightSpec;
            if (child == getContentView()) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        View content = getContentView();
        if (content != null && content.getVisibility() != GONE) {
            content.layout(left, top + spinner, left + content.getMeasuredWidth(),
                    top + spinner + content.getMeasuredHeight());
        }
        if (refreshHeader != null) {
            View header = refreshHeader.getView();
            int shown = Math.max(0, spinner);
            if (refreshHeader.getSpinnerStyle() == SpinnerStyle.Scale) {
                header.layout(left, top, left + header.getMeasuredWidth(), top + shown);
            } else {
                header.layout(left, top + shown - header.getMeasuredHeight(),
                        left + header.getMeasuredWidth(), top + shown);
            }
        }
        if (refreshFooter != null && refreshFooter.getView().getVisibility() != GONE) {
            View footer = refreshFooter.getView();
            int shown = Math.max(0, -spinner);
            if (refreshFooter.getSpinnerStyle() == SpinnerStyle.Scale) {
                footer.layout(left, bottom - shown, left + footer.getMeasuredWidth(), bottom);
            } else {
                footer.layout(left, bottom - shown, left + footer.getMeasuredWidth(),
                        bottom - shown + footer.getMeasuredHeight());
            }
        }
    }
}
