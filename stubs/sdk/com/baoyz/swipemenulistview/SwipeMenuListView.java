// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview, not served): a ListView whose rows open a menu built by its SwipeMenuCreator.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * Each row of the adapter is wrapped in a SwipeMenuLayout carrying the menu that the creator
 * builds. A row opens when swiped left past half the menu's width, or through smoothOpenMenu;
 * tapping a menu button calls the OnMenuItemClickListener with the row's adapter position, the
 * row's menu and the button's index, and closes the row unless the listener returns true.
 * Taps on the rows themselves still reach the ListView's item click listener.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /** Adapter position of the open row, or -1. */
    private int openPosition = -1;

    private final int touchSlop;
    private float downX;
    private float downY;
    private float startOffset;
    private SwipeMenuLayout touchRow;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = -1;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Opens the menu of the row at this adapter position, closing any other open row. */
    public void smoothOpenMenu(int position) {
        if (openPosition != -1 && openPosition != position) {
            smoothCloseMenu();
        }
        // The position is kept even when the row is off screen, and the row opens once getView
        // binds it; the library's smoothOpenMenu does nothing for a position outside the visible
        // rows.
        openPosition = position;
        SwipeMenuLayout row = findRow(position);
        if (row != null) {
            row.setOpen(true, true);
        }
    }

    public void smoothCloseMenu() {
        if (openPosition == -1) {
            return;
        }
        SwipeMenuLayout row = findRow(openPosition);
        openPosition = -1;
        if (row != null) {
            row.setOpen(false, true);
        }
    }

    void onMenuItemClicked(SwipeMenuLayout row, int index) {
        boolean keepOpen = false;
        if (onMenuItemClickListener != null) {
            keepOpen = onMenuItemClickListener.onMenuItemClick(row.getPosition(), row.getMenu(), index);
        }
        if (!keepOpen && row.isOpen()) {
            if (openPosition == row.getPosition()) {
                openPosition = -1;
            }
            row.setOpen(false, true);
        }
    }

    private SwipeMenuLayout findRow(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).getPosition() == position) {
                return (SwipeMenuLayout) child;
            }
        }
        return null;
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int listPosition = pointToPosition((int) x, (int) y);
        if (listPosition == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(listPosition - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            swiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && isHorizontalSwipe(ev)) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    touchRow.dragTo(startOffset + ev.getX() - downX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Only the distance dragged decides here; the library also opens or closes a
                    // row on a fast horizontal fling shorter than half the menu.
                    boolean open = touchRow.getOffset() < -touchRow.getMenuWidth() / 2f;
                    if (open) {
                        smoothOpenMenu(touchRow.getPosition());
                    } else {
                        if (openPosition == touchRow.getPosition()) {
                            openPosition = -1;
                        }
                        touchRow.setOpen(false, true);
                    }
                    touchRow = null;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        touchRow = rowAt(downX, downY);
        startOffset = touchRow == null ? 0 : touchRow.getOffset();
        // Touching any other row closes the open one.
        if (openPosition != -1 && (touchRow == null || touchRow.getPosition() != openPosition)) {
            smoothCloseMenu();
        }
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        if (touchRow == null || touchRow.getMenuWidth() == 0) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
    }

    /** Wraps each row of the app's adapter in a SwipeMenuLayout; everything else passes through. */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row;
            View content;
            if (convertView instanceof SwipeMenuLayout) {
                row = (SwipeMenuLayout) convertView;
                content = adapter.getView(position, row.getContentView(), parent);
            } else {
                // Here the creator gets a menu with no view type; the library sets the row's item
                // view type on the menu first, so a creator can build a different menu for each
                // type.
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new SwipeMenuLayout(SwipeMenuListView.this, menu);
                content = adapter.getView(position, null, parent);
            }
            row.setContentView(content);
            row.setPosition(position);
            row.setOpen(position == openPosition, false);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
