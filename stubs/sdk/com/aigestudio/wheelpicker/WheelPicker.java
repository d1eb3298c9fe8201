// Stand-in for the WheelPicker library (com.aigestudio.wheelpicker, not served): a drawn wheel of text items that is dragged or flung and settles on one item.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * VISIBLE_ITEMS rows are shown; the row in the middle is the current item. After a drag or fling
 * the wheel settles with an item exactly in the middle. With atmospheric on, rows fade the
 * further they are from the middle.
 */
public class WheelPicker extends View {

    private static final int VISIBLE_ITEMS = 5;
    private static final int ITEM_HEIGHT_DP = 40;
    private static final int TEXT_SIZE_SP = 18;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private final int itemHeight;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;

    private List<?> data = new ArrayList<>();
    private boolean atmospheric;
    /** Distance in px the wheel has turned: item i is in the middle at offset i * itemHeight. */
    private int offset;
    private float lastY;
    private float downY;
    private boolean dragging;

    public WheelPicker(Context context) {
        this(context, null);
    }

    /**
     * The attributes only reach View here: none of the library's wheel_ layout attributes (visible
     * item count, text size and colors, cyclic, curved and the like) are read, and this stub has
     * no setters for them either.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = (int) (ITEM_HEIGHT_DP * density + 0.5f);
        textPaint.setTextSize(TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setData(List data) {
        // A null list counts as empty here; the library's setData reads the list's size first, so
        // null throws there.
        this.data = data == null ? new ArrayList<>() : data;
        scroller.forceFinished(true);
        offset = clampIndex(offset / Math.max(1, itemHeight)) * itemHeight;
        requestLayout();
        invalidate();
    }

    public void setAtmospheric(boolean atmospheric) {
        this.atmospheric = atmospheric;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return clampIndex(Math.round(offset / (float) itemHeight));
    }

    public void setSelectedItemPosition(int position) {
        scroller.forceFinished(true);
        offset = clampIndex(position) * itemHeight;
        invalidate();
    }

    private int clampIndex(int index) {
        return data.isEmpty() ? 0 : Math.max(0, Math.min(index, data.size() - 1));
    }

    private int maxOffset() {
        return Math.max(0, data.size() - 1) * itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (Object item : data) {
            widest = Math.max(widest, textPaint.measureText(String.valueOf(item)));
        }
        int width = (int) widest + getPaddingLeft() + getPaddingRight() + itemHeight;
        int height = VISIBLE_ITEMS * itemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2f;
        int middle = offset / itemHeight;
        int half = VISIBLE_ITEMS / 2 + 1;
        int current = getCurrentItemPosition();
        for (int i = middle - half; i <= middle + half; i++) {
            if (i < 0 || i >= data.size()) {
                continue;
            }
            float y = centerY + i * itemHeight - offset;
            float distance = Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2f));
            int alpha = 255;
            if (atmospheric) {
                alpha = (int) (255 * Math.max(0f, 1f - 0.8f * distance));
            }
            textPaint.setColor(i == current ? Color.BLACK : Color.GRAY);
            textPaint.setAlpha(alpha);
            canvas.drawText(String.valueOf(data.get(i)), centerX, y - textOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downY = lastY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    offset = Math.max(0, Math.min(maxOffset(), offset - (int) (event.getY() - lastY)));
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        scroller.fling(0, offset, 0, -velocity, 0, 0, 0, maxOffset());
                        invalidate();
                    } else {
                        settle();
                    }
                } else {
                    // A tap on a row above or below the middle turns that row into the middle.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    scrollToIndex(getCurrentItemPosition() + rows);
                    performClick();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle();
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void settle() {
        scrollToIndex(getCurrentItemPosition());
    }

    private void scrollToIndex(int index) {
        int target = clampIndex(index) * itemHeight;
        if (target != offset) {
            scroller.startScroll(0, offset, 0, target - offset, 250);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            if (scroller.isFinished()) {
                // The wheel stops without telling anyone: this stub has no OnItemSelectedListener,
                // which the library calls with the item and its position once scrolling ends.
                settle();
            }
            invalidate();
        }
    }
}
