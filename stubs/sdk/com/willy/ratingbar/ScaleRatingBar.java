// Stand-in for SimpleRatingBar (com.willy.ratingbar, not served): a row of stars that the user taps or drags to rate.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * NUM_STARS stars in a row, rating 0 until touched. Touching or dragging over the row sets the
 * rating to the number of the star under the finger; the chosen stars are drawn filled and
 * briefly scale up.
 */
public class ScaleRatingBar extends LinearLayout {

    private static final int NUM_STARS = 5;
    private static final String FILLED = "\u2605";
    private static final String EMPTY = "\u2606";

    private float rating;

    public ScaleRatingBar(Context context) {
        this(context, null);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        // XML attributes reach only LinearLayout here, so star count, rating and step size cannot
        // be set from a layout, unlike SimpleRatingBar, which reads its own attributes for these.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < NUM_STARS; i++) {
            TextView star = new TextView(context);
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            star.setTextColor(Color.parseColor("#ffaa00"));
            star.setGravity(Gravity.CENTER);
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        showRating(false);
    }

    public float getRating() {
        return rating;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int width = getWidth() - getPaddingLeft() - getPaddingRight();
                if (width > 0) {
                    float x = event.getX() - getPaddingLeft();
                    int stars = (int) Math.ceil(x * NUM_STARS / width);
                    stars = Math.max(1, Math.min(NUM_STARS, stars));
                    if (stars != rating) {
                        rating = stars;
                        showRating(true);
                    }
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void showRating(boolean animate) {
        for (int i = 0; i < NUM_STARS; i++) {
            TextView star = (TextView) getChildAt(i);
            boolean filled = i < rating;
            // Stars are text glyphs in this stub, while SimpleRatingBar draws filled and empty
            // star drawables.
            star.setText(filled ? FILLED : EMPTY);
            if (animate && filled) {
                star.setScaleX(1.3f);
                star.setScaleY(1.3f);
                star.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
            }
        }
    }
}
