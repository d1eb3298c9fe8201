// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served): three balls that pulse while more is loading.
package com.scwang.smartrefresh.layout.footer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class BallPulseFooter extends View implements RefreshFooter {

    private static final int HEIGHT_DP = 60;

    private final Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;
    private boolean loading;
    private float phase;
    private ValueAnimator pulseAnimator;

    public BallPulseFooter(Context context) {
        this(context, null);
    }

    public BallPulseFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        ballPaint.setColor(Color.GRAY);
        ballPaint.setStyle(Paint.Style.FILL);
    }

    public BallPulseFooter setSpinnerStyle(SpinnerStyle spinnerStyle) {
        this.spinnerStyle = spinnerStyle;
        return this;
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
        return spinnerStyle;
    }

    @Override
    public void onMoving(int offset, int extent) {
        invalidate();
    }

    @Override
    public void onStartAnimator() {
        loading = true;
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        pulseAnimator = ValueAnimator.ofFloat(0, 1);
        pulseAnimator.setDuration(750);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setInterpolator(new LinearInterpolator());
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        pulseAnimator.start();
    }

    @Override
    public void onFinish() {
        loading = false;
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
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
        float radius = 4 * density;
        float gap = 6 * density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < 3; i++) {
            float scale = 1f;
            if (loading) {
                // Each ball shrinks and grows once per cycle, a third of a cycle after its left
                // neighbour.
                float t = (phase + i / 3f) % 1f;
                scale = 0.4f + 0.6f * Math.abs(1f - 2f * t);
            }
            float x = cx + (i - 1) * (2 * radius + gap);
            canvas.drawCircle(x, cy, radius * scale, ballPaint);
        }
    }
}
