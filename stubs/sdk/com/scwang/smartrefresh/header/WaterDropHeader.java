// Stand-in for the SmartRefreshHeader pack (com.scwang.smartrefresh.header, not served): a water drop that stretches with the pull and spins while refreshing.
package com.scwang.smartrefresh.header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class WaterDropHeader extends View implements RefreshHeader {

    private static final int HEIGHT_DP = 60;

    private final Paint dropPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dropPath = new Path();
    private final RectF arcRect = new RectF();
    private final float density;
    private int offset;
    private int extent;
    private boolean refreshing;
    private float arcStart;
    private ValueAnimator spinAnimator;

    public WaterDropHeader(Context context) {
        this(context, null);
    }

    public WaterDropHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // The drop and the arc stay plain gray in this stub, unlike the library's header, whose
        // colours follow setPrimaryColors.
        dropPaint.setColor(Color.GRAY);
        dropPaint.setStyle(Paint.Style.FILL);
        arcPaint.setColor(Color.GRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (HEIGHT_DP * density + 0.5f), heightMeasureSpec));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Scale;
    }

    @Override
    public void onMoving(int offset, int extent) {
        this.offset = offset;
        this.extent = extent;
        invalidate();
    }

    @Override
    public void onStartAnimator() {
        refreshing = true;
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        spinAnimator = ValueAnimator.ofFloat(0, 360);
        spinAnimator.setDuration(1000);
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                arcStart = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        spinAnimator.start();
    }

    @Override
    public void onFinish() {
        refreshing = false;
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        onFinish();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (offset <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float radius = 12 * density;
        float top = 4 * density;
        if (refreshing) {
            float cy = Math.min(getHeight(), offset) / 2f;
            arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            canvas.drawArc(arcRect, arcStart, 270, false, arcPaint);
            return;
        }
        // The drop's head stays at the top; its tail stretches down with the pull and thins out
        // once the pull passes the refresh extent.
        float headY = top + radius;
        float stretch = Math.max(0, Math.min(getHeight(), offset) - 2 * radius - 2 * top);
        float progress = extent > 0 ? Math.min(1f, offset / (float) extent) : 1f;
        float tailRadius = radius * (1f - 0.6f * progress);
        float tailY = headY + stretch;
        dropPath.reset();
        dropPath.moveTo(cx - radius, headY);
        dropPath.quadTo(cx - tailRadius, (headY + tailY) / 2, cx - tailRadius, tailY);
        dropPath.lineTo(cx + tailRadius, tailY);
        dropPath.quadTo(cx + tailRadius, (headY + tailY) / 2, cx + radius, headY);
        dropPath.close();
        canvas.drawPath(dropPath, dropPaint);
        canvas.drawCircle(cx, headY, radius, dropPaint);
        canvas.drawCircle(cx, tailY, tailRadius, dropPaint);
    }
}
