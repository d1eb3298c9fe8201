/*
 * Custom view that draws five copies of one drawable in a row and lets the user set a rating from
 * 0 to 5 by touching or dragging across them. onMeasure sizes the view from the drawable's
 * intrinsic size, onSizeChanged derives the width of each item and the center of each item, and
 * onDraw paints every item at its center, then covers the part of the view past the current rating
 * with a white rectangle. Touch positions are rounded up into currentRate, while setCurrentRate
 * sets it from code. Touches are ignored until setEnabled(true) is called.
 */
package com.elnovik.ptm.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elnovik.ptm.utils.AndroidUtil;

/**
 * 评分控件
 */

public class RatingView extends View {
    /**
     * 最大评级
     */
    private static final int MAX_RATE = 5;
    /**
     * Rating value meaning no rating
     */
    private static final int NO_RATING = 0;
    /**
     * Width of one rating item
     */
    private float itemWidth;
    /**
     * The center coordinate of each rating item
     */
    private PointF[] points;
    /**
     * Judgment can slide
     */
    private boolean isEnabled;
    /**
     * The current score
     */
    private float currentRate = NO_RATING;
    /**
     * Touch position in item units, 0 to 5, and 0 left of the padding. The rate is its ceiling,
     * and setCurrentRate keeps it just under the rate.
     */
    private float slidingPosition;
    /**
     * Is sliding judgment
     */
    private boolean isSliding;
    private Drawable background;
    private Drawable foreground;
    private int horizontalSpace;
    private int drawableWidth;
    private int drawableHeight;
    private Paint paint;
    private int width;
    private int height;

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RatingView(Context context) {
        super(context);
        init();
    }

    public RatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public RatingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        isSliding = true;
        foreground = ResourcesCompat.getDrawable(getResources(), com.elnovik.ptm.R.drawable.gerenziliao_bangbangtang, null);
        drawableWidth = foreground.getIntrinsicWidth();
        drawableHeight = foreground.getIntrinsicHeight();
        horizontalSpace = AndroidUtil.dp2px(getContext(), 6);

        points = new PointF[MAX_RATE];
        for (int i = 0; i < MAX_RATE; i++) {
            points[i] = new PointF();
        }
        // Starts disabled and with no rating.
        isEnabled = false;
        setCurrentRate(NO_RATING);
    }

    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Kept in a separate field that the overridden isEnabled returns and onTouchEvent checks.
        isEnabled = enabled;
        super.setEnabled(enabled);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // While enabled, every event is consumed and redraws the view; when disabled, the method
        // returns false and leaves the event unhandled.
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                    isSliding = false;
                    break;
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    isSliding = true;
                    slidingPosition = getRelativePosition(event.getX());
                    // Rounds up, so a touch anywhere inside an item selects it: with left padding
                    // 10 and itemWidth 40, x = 95 gives (95 - 10) / 40 = 2.125 and a rate of 3; a
                    // touch left of the padding gives 0.
                    currentRate = (int) Math.ceil(slidingPosition);
                    break;

                case MotionEvent.ACTION_UP:
                    // Uses the position stored by the last down or move; the release point itself
                    // is not read.
                    currentRate = (int) Math.ceil(slidingPosition);
                    break;
                default:
                    break;
            }
            invalidate();
            handled = true;
        }
        return handled;
    }

    /**
     * @param x touch x coordinate
     * @return position in rating items, and 0 left of the padding
     */
    private float getRelativePosition(float x) {
        // Clamped to 0..5, so a drag past the right edge still gives 5.
        return (x < getPaddingLeft()) ? 0f : Math.min(Math.max(
                (x - getPaddingLeft()) / itemWidth, 0), MAX_RATE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Splits the width between the paddings into five equal parts, which getRelativePosition
        // divides touch offsets by.
        itemWidth = (float) (w - getPaddingLeft() - getPaddingRight()) / MAX_RATE;
        updateByPosition();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs: with 20 px drawables and a 12 px gap, the width is 5
        // × 20 + 4 × 12 = 148 plus the left and right padding.
        width = drawableWidth * MAX_RATE + horizontalSpace * (MAX_RATE - 1)
                + getPaddingLeft() + getPaddingRight();
        height = drawableHeight + getPaddingTop()
                + getPaddingBottom();

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            for (int i = 0; i < MAX_RATE; i++) {
                PointF pos = points[i];
                canvas.save();
                canvas.translate(pos.x, pos.y);
                drawByPosition(canvas, i);
                canvas.restore();
            }
            canvas.save();
            // cover the part beyond the current rate
            float rate = currentRate / (float)MAX_RATE;
            canvas.drawRect(rate * width, 0, width, height, paint);
            canvas.restore();
        }
    }

    /**
     * The drawing point
     *
     * @param canvas
     * @param position index of the item
     */
    private void drawByPosition(Canvas canvas, int position) {
        if (background != null) {
            draw(canvas, background);
        }
        if (foreground != null) {
            draw(canvas, foreground);
        }

    }

    private void draw(Canvas canvas, Drawable drawable) {
        canvas.save();
        // Shifts back by half the drawable so it is centered on the point from updateByPosition;
        // the halves use integer division.
        canvas.translate(-drawableWidth / 2,
                -drawableHeight / 2);
        drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Update the spatial position of Rate
     */
    private void updateByPosition() {
        float left = 0;
        for (int i = 0; i < MAX_RATE; i++) {
            float posY = getHeight() / 2;// centering
            // Each center sits half a drawable past the running left edge; the first item also
            // adds the left padding and later items add one gap. With padding 0, width 20 and gap
            // 12, the centers are 10, 42, 74, 106 and 138.
            float posX = left + drawableWidth / 2;
            left = left + drawableWidth;
            if (i > 0) {
                posX = posX + horizontalSpace;
                left = left + horizontalSpace;
            } else {
                posX = posX + getPaddingLeft();
                left = left + getPaddingLeft();
            }
            points[i].set(posX, posY);
        }
    }

    public float getCurrentRate() {
        return currentRate;
    }

    /**
     * The rating the user chose; same as getCurrentRate().
     */
    public float getRating() {
        return currentRate;
    }

    public void setCurrentRate(float currentRate) {
        // Accepts any value from 0 to 5 inclusive, fractional ones too; any other value throws
        // IndexOutOfBoundsException.
        if (currentRate < 0 || currentRate > MAX_RATE) {
            throw new IndexOutOfBoundsException("Rating must be between 0 and " + MAX_RATE);
        }
        this.currentRate = currentRate;
        this.slidingPosition = (float) (currentRate - 0.1);
        isSliding = true;
        invalidate();
    }
}
