/*
 * Draws a completion mark made of an arc inside the view's edge and a check mark. Both grow
 * together as one Rebound spring runs from 0.1 to 1 after start() is called. Each spring update
 * sets the arc sweep in proportion to the value and moves the check's tip along the first stroke,
 * then along the second once it passes the corner, and then invalidates. The check points are laid
 * out on an 88 dp grid and scaled to the measured size in onMeasure, so onDraw draws nothing
 * before the first measure. The spring is destroyed on detach.
 */
package com.elnovik.ptm.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;

/**
 * 完成动画:圆弧加对勾
 */

public class FinishView extends View {
    private Paint paint;
    private RectF rectF;
    /**
     * Set once the hook passes the corner point. Cleared again by start().
     */
    private boolean pastCorner = false;
    /**
     * Check mark points in pixels: start, corner (mid), end, and the moving tip (hook). midX and
     * midY stay -1 until onMeasure sets them.
     */
    private float startX, startY, midX = -1, midY = -1, endX, endY, hookX, hookY;
    /**
     * Arc angles in degrees. At spring value 1 the arc spans from angleB to angleA.
     */
    private int angleA, angleB;
    private float currentSweepAngle;
    private Spring spring;

    public FinishView(Context context) {
        super(context);
        init();
    }

    public FinishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FinishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FinishView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Rounds to the nearest pixel; 7 dp at density 2 gives 14 px.
     */
    public static int dp2px(Context context, int dp) {
        Resources r = context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    private void init() {
        //初始化画笔
        paint = new Paint();
        paint.setColor(Color.parseColor("#ff7f00"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(dp2px(getContext(), 7));
        //求圆弧起始角度
        angleA = (int) Math.toDegrees(Math.tanh((double) 14 / 22)) + 270;
        // atan(5/22) is about 12.8 degrees, truncated to 12, so angleB is -12. That is slightly
        // counter-clockwise of the 3 o'clock direction where canvas angles start.
        angleB = -(int) Math.toDegrees(Math.atan((double) 5 / 22));
        SpringSystem springSystem = SpringSystem.create();
        spring = springSystem.createSpring();
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float value = (float) spring.getCurrentValue();
                //绘制圆弧的角度,随value增大而增大
                currentSweepAngle = (angleA - angleB) * value;
                // The tip moves linearly in x. For a 176 px view at density 2, startX = 44 and
                // endX = 158. At value 0.1 hookX is 55.4, and at 0.5 it is 101, which is past midX
                // = 84.
                hookX = startX + (endX - startX) * value;
                if (hookX < midX) {
                    //已知两点坐标, x，求y
                    hookY = equationLeft(hookX);
                } else {
                    //大于分割点坐标，
                    pastCorner = true;
                    hookY = equationRight(hookX);
                }
                invalidate();
            }
        });
    }

    /**
     * 两点式求函数
     */
    private float equationLeft(float x) {
        // Line through start and corner, evaluated at x. With startY 92 and midY 132, the slope is
        // 40 / 40 = 1, so x = 55.4 gives y = 103.4.
        return (midY - startY) / (midX - startX) * (x - startX) + startY;
    }

    /**
     * 两点式求函数
     */
    private float equationRight(float x) {
        // Line from the corner to the end. With endY 38, the slope is (38 - 132) / (158 - 84),
        // about -1.27, so this stroke rises toward the upper right.
        return midY + (endY - midY) / (endX - midX) * (x - midX);
    }

    public void start() {
        /**
         * 从0.1开始动画到1
         */
        pastCorner = false;
        // pastCorner is cleared before the spring moves, so the first updates draw a single
        // stroke. setEndValue sets the spring running and triggers onSpringUpdate on each frame.
        spring.setCurrentValue(0.1);
        spring.setEndValue(1);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The geometry is computed only once; later size changes do not recompute it. The arc
        // rectangle is inset by the 7 dp stroke width on each side.
        if (rectF == null) {
            //7是strokeWidth
            rectF = new RectF(dp2px(getContext(), 7), dp2px(getContext(), 7), getMeasuredWidth() - dp2px(getContext(), 7), getMeasuredHeight() - dp2px(getContext(), 7));
            //对勾的起点、终点及转折点
            startX = hookX = dp2px(getContext(), 22) * getMeasuredWidth() / dp2px(getContext(), 88);
            startY = hookY = dp2px(getContext(), 46) * getMeasuredHeight() / dp2px(getContext(), 88);
            endX = dp2px(getContext(), 79) * getMeasuredWidth() / dp2px(getContext(), 88);
            endY = dp2px(getContext(), 19) * getMeasuredHeight() / dp2px(getContext(), 88);
            midX = startX + dp2px(getContext(), 20) * getMeasuredWidth() / dp2px(getContext(), 88);
            midY = startY + dp2px(getContext(), 20) * getMeasuredHeight() / dp2px(getContext(), 88);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (rectF != null) {
            int count = canvas.save();
            //绘制圆弧  startAngle为圆弧起始角度  sweepAngle为圆弧角度
            canvas.drawArc(rectF, angleA - currentSweepAngle, currentSweepAngle, false, paint);
            canvas.restoreToCount(count);
            //绘制直线
            if (!pastCorner) {
                canvas.drawLine(startX, startY, hookX, hookY, paint);
            } else {
                canvas.drawLine(startX, startY, midX, midY, paint);
                canvas.drawLine(midX, midY, hookX, hookY, paint);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        spring.destroy();
    }
}
