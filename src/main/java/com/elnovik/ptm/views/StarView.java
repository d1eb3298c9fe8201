/*
 * Draws five grey stars and paints a gold fill over each, clipped to the share of the rating that
 * star covers. setStars stores a clamped value and asks for a redraw; onDraw sizes each star to
 * its cell and rebuilds one shared path for it before drawing.
 */
package com.elnovik.ptm.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of five stars, the first {@link #setStars(float)} of them filled (halves allowed).
 */
public class StarView extends View {

    private static final int COUNT = 5;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float stars = 0;

    public StarView(Context context) {
        super(context);
        init();
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        fillPaint.setColor(Color.rgb(0xFF, 0xB4, 0x00));
        emptyPaint.setColor(Color.LTGRAY);
    }

    public void setStars(float stars) {
        // Clamps to 0..5: 7 becomes 5 and -1 becomes 0.
        this.stars = Math.max(0, Math.min(COUNT, stars));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 14 dp per star and 14 dp of height, which the parent's measure specs may
        // override.
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * COUNT, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getWidth() / (float) COUNT;
        // Half the smaller side of a cell, so each star fits its cell both ways.
        float r = Math.min(cell, getHeight()) / 2f;
        for (int i = 0; i < COUNT; i++) {
            float cx = cell * i + cell / 2f;
            float cy = getHeight() / 2f;
            buildStar(cx, cy, r);
            canvas.drawPath(path, emptyPaint);
            // Share of star i to fill: with 3.5 stars, star 3 gets 0.5 and star 4 gets 0.
            float part = Math.max(0, Math.min(1, stars - i));
            if (part > 0) {
                canvas.save();
                // Clips to the left part of the star's bounding square; save and restore keep this
                // clip from reaching the next star.
                canvas.clipRect(cx - r, cy - r, cx - r + 2 * r * part, cy + r);
                canvas.drawPath(path, fillPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float cx, float cy, float r) {
        path.reset();
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 2 + k * Math.PI / 5;
            // Ten points alternate between the outer radius and 0.45 of it, 36 degrees apart from
            // the top point; y is subtracted because screen y grows downward.
            float radius = (k % 2 == 0) ? r : r * 0.45f;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy - (float) (radius * Math.sin(angle));
            if (k == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
