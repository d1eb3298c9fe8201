/*
 * Horizontal picker that shows seven consecutive entries of a string list in seven text views,
 * with the selected entry in tv4. Dragging scrolls the layout. When the offset passes one step (40
 * dp), the selected index shifts by one, the texts are refilled and the offset restarts at zero.
 * On release the nearest step is chosen, then a fling with the release velocity runs through
 * Scroller, and computeScroll settles the result onto a step. onScrollChanged rescales text size
 * and alpha from the offset, and the listener is told each time the index changes.
 */
package com.elnovik.ptm.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class HoursView extends FrameLayout {
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;
    private TextView tv7;
    /**
     * Raw screen X of the previous event; each move is measured against it.
     */
    private float mLastX = -1;
    private int lengthAStep;
    private List<String> mDatas = new ArrayList<>();
    /**
     * Must be a valid index of mDatas whenever a listener is set, because the listener receives
     * mDatas.get(mMiddleIndex).
     */
    private int mMiddleIndex = 0; // 中间选中项的索引

    public static int DEFAULT_TEXT_SIZE = 16;
    public static int DEFAULT_ALPHA = 255;// (0-255)
    public static int DEFAULT_STEP_LENGTH = 40; //每一步滑动的长度(dp)
    /**
     * Slot n away from the centre uses SCALE^(n+1). The centre is 0.6, then 0.36, 0.216 and 0.1296
     * of the base size, and alpha goes 153, 91.8, 55.1, 33.0 out of 255 (before scale).
     */
    public static float SCALE_SIZE = 0.6f;  //缩放每一级文字的尺寸
    public static float SCALE_ALPHA = 0.6f;  //缩放每一级文字的alpha
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private OnSelectedStateChangeListener mOnSelectedStateChangeListener;

    public HoursView(Context context) {
        super(context);
        initView();
    }

    public HoursView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HoursView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_hours, this);
        tv1 = ((TextView) findViewById(R.id.layout_hours_tv1));
        tv2 = ((TextView) findViewById(R.id.layout_hours_tv2));
        tv3 = ((TextView) findViewById(R.id.layout_hours_tv3));
        tv4 = ((TextView) findViewById(R.id.layout_hours_tv4));
        tv5 = ((TextView) findViewById(R.id.layout_hours_tv5));
        tv6 = ((TextView) findViewById(R.id.layout_hours_tv6));
        tv7 = ((TextView) findViewById(R.id.layout_hours_tv7));
        tv1.setTextSize(AndroidUtil.dp2px(getContext(), DEFAULT_TEXT_SIZE));
        tv2.setTextSize(AndroidUtil.dp2px(getContext(), DEFAULT_TEXT_SIZE));
        tv3.setTextSize(AndroidUtil.dp2px(getContext(), DEFAULT_TEXT_SIZE));
        tv4.setTextSize(AndroidUtil.dp2px(getContext(), DEFAULT_TEXT_SIZE));
        tv5.setTextSize(AndroidUtil.dp2px(getContext(), DEFAULT_TEXT_SIZE));
        tv6.setTextSize(AndroidUtil.dp2px(getContext(), DEFAULT_TEXT_SIZE));
        tv7.setTextSize(AndroidUtil.dp2px(getContext(), DEFAULT_TEXT_SIZE));
        lengthAStep = AndroidUtil.dp2px(getContext(), DEFAULT_STEP_LENGTH);
        mScroller = new Scroller(getContext());
        changeScaleByScrollX(0);
    }

    /**
     * 设置数据源，并根据当前的位置初始化
     */
    public void setDatasAndPosition(List<String> datas, int middlePosition) {
        // Entries are copied into this view's own list, so later changes to the caller's list are
        // not seen. An empty list or an out-of-range position throws in onSelectedStateChange when
        // a listener is set.
        mDatas.clear();
        mDatas.addAll(datas);
        mMiddleIndex = middlePosition;
        refreshChildView();
        onSelectedStateChange();
    }

    private boolean canMoveLeft() {
        // Moving left brings the next entry to the centre, so the index may grow only up to the
        // last entry.
        return mMiddleIndex < mDatas.size() - 1;
    }

    private boolean canMoveRight() {
        return mMiddleIndex > 0;
    }

    private void moveLeft() {
        Log.e("lorleto", "moveLeft");
        mMiddleIndex++;
        refreshChildView();
        onSelectedStateChange();
    }

    private void moveRight() {
        Log.e("lorleto", "moveLeft");
        mMiddleIndex--;
        refreshChildView();
        onSelectedStateChange();
    }

    private void onSelectedStateChange() {
        if (mOnSelectedStateChangeListener != null) {
            mOnSelectedStateChangeListener.onSelectedChanged(mMiddleIndex, mDatas.get(mMiddleIndex));
        }
    }

    private void refreshChildView() {
        // Slots show offsets -3 to +3 around the centre. With index 1, tv1 and tv2 ask for
        // positions -2 and -1 and stay blank, and tv3 shows entry 0.
        tv1.setText(getStringAtPosition(mMiddleIndex - 3));
        tv2.setText(getStringAtPosition(mMiddleIndex - 2));
        tv3.setText(getStringAtPosition(mMiddleIndex - 1));
        tv4.setText(getStringAtPosition(mMiddleIndex));
        tv5.setText(getStringAtPosition(mMiddleIndex + 1));
        tv6.setText(getStringAtPosition(mMiddleIndex + 2));
        tv7.setText(getStringAtPosition(mMiddleIndex + 3));
    }

    private String getStringAtPosition(int position) {
        String result = "";
        // Out-of-range positions throw IndexOutOfBoundsException, which is caught and leaves the
        // slot blank.
        try {
            result = mDatas.get(position);
        } catch (Exception e) {
        }
        return result;
    }

    private void changeScaleByScrollX(int scrollX) {
        Log.w("lorleto", "changeScaleByScrollX,scrollX:" + scrollX);
        // The factor is 0.9 at offset 0 and approaches 1.0 just before a full step, the same in
        // both directions. With an 80 px step and scrollX -20, 20 % 80 / 80 = 0.25 gives 0.925.
        float scale = ((float) (Math.abs(scrollX) % AndroidUtil.dp2px(getContext(), DEFAULT_STEP_LENGTH)) / (float) AndroidUtil.dp2px(getContext(), DEFAULT_STEP_LENGTH)) * 0.1f + 0.9f;
        tv4.setTextSize((AndroidUtil.dp2px(getContext(), DEFAULT_TEXT_SIZE)) * SCALE_SIZE * scale);
        tv4.setAlpha(DEFAULT_ALPHA * SCALE_ALPHA * scale);
        tv3.setTextSize((AndroidUtil.dp2px(getContext(), DEFAULT_TEXT_SIZE)) * (float) Math.pow(SCALE_SIZE, 2) * scale);
        tv3.setAlpha(DEFAULT_ALPHA * (float) Math.pow(SCALE_ALPHA, 2) * scale);
        tv5.setTextSize((AndroidUtil.dp2px(getContext(), DEFAULT_TEXT_SIZE)) * (float) Math.pow(SCALE_SIZE, 2) * scale);
        tv5.setAlpha(DEFAULT_ALPHA * (float) Math.pow(SCALE_ALPHA, 2) * scale);
        tv2.setTextSize((AndroidUtil.dp2px(getContext(), DEFAULT_TEXT_SIZE)) * (float) Math.pow(SCALE_SIZE, 3) * scale);
        tv2.setAlpha(DEFAULT_ALPHA * (float) Math.pow(SCALE_ALPHA, 3) * scale);
        tv6.setTextSize((AndroidUtil.dp2px(getContext(), DEFAULT_TEXT_SIZE)) * (float) Math.pow(SCALE_SIZE, 3) * scale);
        tv6.setAlpha(DEFAULT_ALPHA * (float) Math.pow(SCALE_ALPHA, 3) * scale);
        tv1.setTextSize((AndroidUtil.dp2px(getContext(), DEFAULT_TEXT_SIZE)) * (float) Math.pow(SCALE_SIZE, 4) * scale);
        tv1.setAlpha(DEFAULT_ALPHA * (float) Math.pow(SCALE_ALPHA, 4) * scale);
        tv7.setTextSize((AndroidUtil.dp2px(getContext(), DEFAULT_TEXT_SIZE)) * (float) Math.pow(SCALE_SIZE, 4) * scale);
        tv7.setAlpha(DEFAULT_ALPHA * (float) Math.pow(SCALE_ALPHA, 4) * scale);
    }

    /**
     * 获取当前居中的数据
     */
    public String getCurrentData() {
        String result = "";
        try {
            // An empty list or a bad index logs the exception and returns an empty string.
            result = mDatas.get(mMiddleIndex);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return result;
    }

    /**
     * True from down through moves; any other action clears it. computeScroll snaps only while it
     * is false.
     */
    boolean isTouching = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.w("lorleto", "getScrollX():" + getScrollX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                addVelocityTracker(event);
                mLastX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                isTouching = true;
                addVelocityTracker(event);
                // xOffset is positive when the finger moves right. Subtracting it makes the
                // content follow the finger.
                float xOffset = event.getRawX() - mLastX;
                mLastX = event.getRawX();
                float toScrollX = getScrollX() - xOffset;
                // Example with an 80 px step: at scrollX 70, a 15 px move left gives 85. If a next
                // entry exists, the index grows and the offset restarts at 0, dropping the extra 5
                // px. Otherwise the offset is held at 80.
                if (toScrollX > lengthAStep) {
                    if (canMoveLeft()) {
                        toScrollX = 0;
                        moveLeft();
                    } else {
                        toScrollX = lengthAStep;
                    }
                } else if (toScrollX < -lengthAStep) {
                    if (canMoveRight()) {
                        toScrollX = 0;
                        moveRight();
                    } else {
                        toScrollX = -lengthAStep;
                    }
                }
                scrollTo((int) toScrollX, 0);
                break;
            // Covers UP, CANCEL and every other action. An offset past half a step (40 px) commits
            // one more move before the offset resets.
            default:
                isTouching = false;
                if (getScrollX() > lengthAStep / 2 && canMoveLeft()) {
                    moveLeft();
                } else if (getScrollX() < -lengthAStep / 2 && canMoveRight()) {
                    moveRight();
                }
                scrollTo(0, 0);
                int xVelocity = getXScrollVelocity();
                mScroller.forceFinished(true);
                // The fling starts at 0, because the scroll was just reset, using half the
                // opposite of the finger velocity. It is limited to ±800 px in x, and the y range
                // does not matter because y stays 0.
                mScroller.fling(
                        getScrollX(),
                        0,
                        (int) (-xVelocity * 0.5),
                        0,
                        -800,
                        800,
                        -800,
                        800);
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // While the fling runs, the view follows it; postInvalidate schedules the next
        // computeScroll.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            Log.w("lorleto", "mScroller.getCurrX():" + mScroller.getCurrX());
            postInvalidate();
        } else {
            // When the fling has ended and no finger is down, the index moves at most once: a
            // fling stopping at 300 px with an 80 px step gives one moveLeft, then the offset
            // returns to 0.
            if (!isTouching) {
                if (getScrollX() != 0) {
                    if (getScrollX() > lengthAStep / 2 && canMoveLeft()) {
                        moveLeft();
                    } else if (getScrollX() < -lengthAStep / 2 && canMoveRight()) {
                        moveRight();
                    }
                    scrollTo(0, 0);
                }
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Every scroll change, whether from dragging, flinging or snapping, rescales the texts.
        changeScaleByScrollX(l);
    }

    private void addVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private int getXScrollVelocity() {
        if (mVelocityTracker == null) {
            // Without a tracker, for example on a release with no earlier down, the velocity is
            // zero and the fling does not move.
            return 0;
        }
        // Units of 1000 make getXVelocity return pixels per second.
        mVelocityTracker.computeCurrentVelocity(1000);
        return (int) mVelocityTracker.getXVelocity();
    }

    public void setOnSelectedStateChangeListener(OnSelectedStateChangeListener onSelectedStateChangeListener) {
        mOnSelectedStateChangeListener = onSelectedStateChangeListener;
    }

    public interface OnSelectedStateChangeListener {
        void onSelectedChanged(int position, String data);
    }

}
