/*
 * Draws a dark translucent layer over its whole area with a rounded rectangular hole cut out near
 * the top centre. init prepares a fill paint, a CLEAR-mode paint and the hole rectangle from the
 * display metrics, and onMeasure records the background bounds. The first onDraw renders both into
 * an offscreen bitmap, which every later draw copies unchanged.
 */
package com.elnovik.ptm.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.elnovik.ptm.utils.AndroidUtil;

public class TransparentCertainAreaView extends View {

    private int bgColor;
    private PorterDuffXfermode porterDuffXfermode;
    private RectF rectF,bgRectF;
    private Paint paint, transparentPaint;
    private Bitmap bitmap;

    public TransparentCertainAreaView(Context context) {
        super(context);
        init();
    }

    public TransparentCertainAreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TransparentCertainAreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TransparentCertainAreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measurement is kept; a later size change leaves bgRectF at the old size.
        if(bgRectF == null){
            bgRectF = new RectF(0,0,getMeasuredWidth(),getMeasuredHeight());
        }
    }

    private void init(){
        // Alpha 0x66 is 102 of 255, so the layer is black at about 40% opacity.
        bgColor = Color.parseColor("#66000000");
        // CLEAR mode makes the pixels under a drawn shape fully transparent, so transparentPaint
        // erases instead of painting.
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(bgColor);
        transparentPaint = new Paint();
        transparentPaint.setAntiAlias(true);
        transparentPaint.setColor(Color.TRANSPARENT);
        transparentPaint.setXfermode(porterDuffXfermode);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // The hole is 130dp wide, centred on the screen width, and runs from 155dp to 205dp down,
        // so it is 50dp tall; with 3 px per dp on a 1080px wide screen it spans x 345 to 735 and y
        // 465 to 615.
        rectF = new RectF(dm.widthPixels/2- AndroidUtil.dp2px(getContext(),65), AndroidUtil.dp2px(getContext(),155), dm.widthPixels/2+ AndroidUtil.dp2px(getContext(),65), AndroidUtil.dp2px(getContext(),205));
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Built on the first draw, when getWidth and getHeight are known, and never rebuilt
        // afterwards.
        if(bitmap == null){
            createWindowFrame();
        }
        canvas.drawBitmap(bitmap,0,0,null);
    }

    protected void createWindowFrame(){
        // An offscreen ARGB_8888 bitmap keeps an alpha channel, so the CLEAR hole empties only
        // this bitmap's pixels and whatever lies behind the view shows through.
        bitmap = Bitmap.createBitmap(getWidth(),getHeight(),Bitmap.Config.ARGB_8888);
        Canvas osCanvas = new Canvas(bitmap);
        osCanvas.drawRect(bgRectF,paint);
        // Drawn after the background, so it cuts into the dark layer that is already in place.
        osCanvas.drawRoundRect(rectF, AndroidUtil.dp2px(getContext(),30),AndroidUtil.dp2px(getContext(),30),transparentPaint);
    }
}
