/*
 * Draws a slide-to-confirm control and moves its knob with the finger. Three layers are painted in
 * order: a full-width hint image, a fill bitmap cropped by src and stretched into bgRectF, and the
 * knob bitmap in the square fgRectF, whose side is the view height. onMeasure builds the rects,
 * while calculateRectBaseOnStatus and the touch handler move their edges; onDraw only paints them.
 * Dragging the knob to within half its width of the right edge sets hasReachTheEnd and calls
 * Listener.onLocked. Releasing earlier animates the knob back to the start.
 */
package com.elnovik.ptm.views;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elnovik.ptm.R;
import com.elnovik.ptm.utils.AndroidUtil;

public class SeekView extends View {
    private Bitmap bg;//背景拖动颜色
    private Bitmap fg;//按钮
    private Paint paint;
    private RectF bgRectF;
    private RectF tishiRectF;
    private RectF fgRectF;
    /**
     * Once true, moves no longer move the knob and onDraw paints the end bitmap. Only
     * setHasReachTheEnd sets it back to false.
     */
    private boolean hasReachTheEnd;
    /**
     * Source crop of the fill bitmap. Its right edge keeps the same fraction of the bitmap width
     * that bgRectF.right is of the view width, so the fill is cut off rather than squeezed.
     */
    private Rect src;
    private ValueAnimator valueAnimator;
    private float measuredWidth;
    private float measuredHeight;
    private Listener listener;
    private Bitmap end;//拖动完成后的颜色
    private int mActivePointerId = 0xFF;
    /**
     * Index of the tracked pointer, looked up at the press and reused for every later move.
     */
    private int pointerIndex;
    private float padding;
    private Bitmap tishi;//最下面一层的背景提示
  

    public SeekView(Context context) {
        super(context);
        init();
    }

    public SeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SeekView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);

        paint.setAntiAlias(true);
        valueAnimator = new ValueAnimator();
        // Inset applied around the hint image and the fill, so both sit inside the knob's outer
        // edge.
        padding = AndroidUtil.dp2px(getContext(), 5);

        bg = BitmapFactory.decodeResource(getResources(), R.drawable.dingdanxinxi_ding);
        fg = BitmapFactory.decodeResource(getResources(), R.drawable.dingdanxinxi_anniu);
        end = BitmapFactory.decodeResource(getResources(), R.drawable.dingdanxinxi_jinxingzhong);
        tishi = BitmapFactory.decodeResource(getResources(), R.drawable.dingdanxinxi_ditujiazi);  //最下面一层带有提示的背景图


        setBackgroundResource(R.drawable.dingdanxinxi_dituyi);//设置整个背景图

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The rects are built on the first measure and rebuilt whenever the measured size changes.
        if (tishiRectF == null || measuredWidth != getMeasuredWidth() || measuredHeight != getMeasuredHeight()) {
            measuredWidth = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();

            tishiRectF = new RectF(padding, padding, measuredWidth - padding, measuredHeight - padding );//最下面层
            // The fill starts as a square inset by padding at the left, matching the knob's
            // resting place. calculateRectBaseOnStatus then sets its right edge from the current
            // status.
            bgRectF = new RectF(padding, padding, measuredHeight - padding, measuredHeight - padding);

            // The knob is a square as tall as the view, so its width equals measuredHeight in all
            // the position math below.
            fgRectF = new RectF(0, 0, measuredHeight, measuredHeight);
            src = new Rect(0, 0, 0, bg.getHeight());

            calculateRectBaseOnStatus();
        }
    }

    private void calculateRectBaseOnStatus() {
        if (hasReachTheEnd) {
            bgRectF.right = measuredWidth - padding;

            fgRectF.left = measuredWidth - measuredHeight;
            fgRectF.right = measuredWidth;
        } else {
            bgRectF.right = measuredHeight - padding;

            fgRectF.left = 0;
            fgRectF.right = measuredHeight;
        }

        // Example: width 600, height 100, padding 10 and a 300-pixel-wide bg at rest give
        // bgRectF.right = 90, so src.right = 90 / 600 * 300 = 45.
        src.right = (int) (bgRectF.right / measuredWidth * bg.getWidth());
    }

    public void setHasReachTheEnd(boolean hasReachTheEnd) {
        this.hasReachTheEnd = hasReachTheEnd;
        // Before the first measure the rects are still null. onMeasure applies the stored flag
        // when it builds them.
        if (bgRectF != null) {
            calculateRectBaseOnStatus();
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        canvas.drawBitmap(tishi, null, tishiRectF, paint); //最下面一层带有提示的背景图
        
        if (hasReachTheEnd) {
            canvas.drawBitmap(end, src, bgRectF, paint);
        } else {                                                  //拖动没完成时候的颜色
            canvas.drawBitmap(bg, src, bgRectF, paint);
        }
        
        canvas.drawBitmap(fg, null, fgRectF, paint); //按钮
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Returning true from the press is what makes this view receive the move and
                // release events that follow.
                mActivePointerId = event.getPointerId(event.getPointerCount() - 1);
                pointerIndex = event.findPointerIndex(mActivePointerId);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_HOVER_MOVE: {
                // once at the end, moves are handled like a release
                if (!hasReachTheEnd) {
                    // Coming within half a knob width of the right edge locks the control; with
                    // width 600 and height 100 that is x >= 550. The knob snaps to the right end
                    // and the fill spans the full inset width.
                    if (event.getX(pointerIndex) >= measuredWidth - measuredHeight / 2.0f) {
                        hasReachTheEnd = true;
                        if (listener != null) {
                            listener.onLocked();
                        }
                        bgRectF.right = measuredWidth - padding;
                        fgRectF.left = measuredWidth - measuredHeight;
                        fgRectF.right = measuredWidth;


                    } else if (event.getX(pointerIndex) <= measuredHeight / 2.0f) {//不得低于按钮的一半宽度
                        // The fill stops at the resting knob's centre, so the knob cannot be
                        // dragged left of its start.
                        bgRectF.right = measuredHeight / 2f;
                        fgRectF.left = 0;
                        fgRectF.right = measuredHeight;

                    } else {
                        // Between the two limits the knob is centred on the finger, and the fill
                        // ends at that centre.
                        bgRectF.right = event.getX(pointerIndex);
                        fgRectF.left = event.getX(pointerIndex) - measuredHeight/2.0f;
                        fgRectF.right = event.getX(pointerIndex) + measuredHeight/2.0f;
                    }

                    src.right = (int) (bgRectF.right / measuredWidth * bg.getWidth());
                    invalidate();
                    return true;
                }
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // If released short of the right edge, the knob's right edge animates from where
                // it is back to measuredHeight, its resting value. Example: released at right =
                // 400 with height 100, it runs from 400 to 100 and ends with the fill at the knob
                // centre, 50. When locked, fgRectF.right equals measuredWidth and nothing moves.
                if (fgRectF.right < measuredWidth) {
                    valueAnimator.setFloatValues(fgRectF.right, measuredHeight);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            bgRectF.right = (float) animation.getAnimatedValue() - measuredHeight / 2.0f;
                            fgRectF.right = (float) animation.getAnimatedValue();
                            fgRectF.left = fgRectF.right - measuredHeight;

                            src.right = (int) (bgRectF.right / measuredWidth * bg.getWidth());
                            invalidate();
                        }
                    });
                    valueAnimator.start();
                }
            // Cancel and release also reach the superclass handling after the animation is
            // started.
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recycles bg, end and fg when the view leaves its window, to free their pixel memory.
        super.onDetachedFromWindow();
        if (bg != null) {
            bg.recycle();
        }

        if (end != null) {
            end.recycle();
        }

        if (fg != null) {
            fg.recycle();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onLocked();
    }
}
