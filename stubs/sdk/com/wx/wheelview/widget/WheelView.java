// Stand-in for the wheelview library (com.wx.wheelview, not served): a list that scrolls like a wheel and snaps an item to its middle.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * Shows WHEEL_SIZE rows; the item in the middle row is the current one. When a scroll settles the
 * nearest item is snapped into the middle, and tapping an item scrolls it there.
 */
public class WheelView<T> extends ListView {

    public enum Skin {
        None
    }

    public static class WheelViewStyle {
        public int backgroundColor = Color.TRANSPARENT;
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        /** Text sizes in sp. */
        public int textSize = 16;
        public int selectedTextSize = 16;
    }

    private static final int WHEEL_SIZE = 3;
    private static final int ITEM_HEIGHT_DP = 40;

    private ArrayWheelAdapter<T> wheelAdapter;
    private List<T> wheelData;
    private WheelViewStyle style = new WheelViewStyle();
    private int currentPosition;
    private final int itemHeight;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        setDividerHeight(0);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    snapToNearest();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateCurrentPosition();
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - WHEEL_SIZE / 2;
                if (wheelData != null && index >= 0 && index < wheelData.size()) {
                    setSelection(index);
                }
            }
        });
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        wheelAdapter = adapter;
        setAdapter(adapter);
        refresh();
    }

    /** Skin.None, the only skin, draws no frame around the middle row: the rows alone show it. */
    public void setSkin(Skin skin) {
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style == null ? new WheelViewStyle() : style;
        setBackgroundColor(this.style.backgroundColor);
        refresh();
    }

    public void setWheelData(List<T> data) {
        wheelData = data;
        currentPosition = 0;
        refresh();
        setSelection(0);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /** Puts the item at this data position in the middle row. */
    @Override
    public void setSelection(int position) {
        currentPosition = clamp(position);
        markSelected();
        setSelectionFromTop(currentPosition, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * WHEEL_SIZE, MeasureSpec.EXACTLY));
    }

    private void refresh() {
        if (wheelAdapter != null) {
            wheelAdapter.setSelectedPosition(currentPosition);
            wheelAdapter.setup(wheelData, WHEEL_SIZE / 2, itemHeight, style);
        }
    }

    private int clamp(int position) {
        int count = wheelData == null ? 0 : wheelData.size();
        return count == 0 ? 0 : Math.max(0, Math.min(position, count - 1));
    }

    /** The top row's data index, moved on by one when that row is more than half scrolled away. */
    private int middlePosition() {
        View first = getChildAt(0);
        if (first == null) {
            return currentPosition;
        }
        int position = getFirstVisiblePosition();
        if (-first.getTop() > first.getHeight() / 2) {
            position++;
        }
        return clamp(position);
    }

    private void updateCurrentPosition() {
        if (getChildCount() == 0) {
            return;
        }
        int middle = middlePosition();
        if (middle != currentPosition) {
            currentPosition = middle;
            markSelected();
        }
    }

    /** Restyles the rows on screen in place, so the middle one shows the selected style. */
    private void markSelected() {
        if (wheelAdapter == null) {
            return;
        }
        wheelAdapter.setSelectedPosition(currentPosition);
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            wheelAdapter.getView(first + i, getChildAt(i), this);
        }
    }

    private void snapToNearest() {
        if (getChildCount() == 0) {
            return;
        }
        int target = middlePosition();
        currentPosition = target;
        View first = getChildAt(0);
        int topIndex = getFirstVisiblePosition();
        int distance = (target - topIndex) * itemHeight + first.getTop();
        if (distance != 0) {
            smoothScrollBy(distance, 200);
        }
        markSelected();
    }
}
