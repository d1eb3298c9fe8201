/*
 * Extends ListView with a zero-height header row that grows under a downward drag and a footer
 * shown only while load-more is enabled. The refreshing and loadingMore flags keep a pull from
 * starting during a refresh and block load-more during either state. The list listens to its own
 * scrolling to spot the last row and forwards every scroll callback to any listener set through
 * setOnScrollListener.
 */
package com.elnovik.ptm.views.wdl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnovik.ptm.R;

/**
 * Pull-to-refresh list. Pulling the top down past the threshold and letting go shows the header
 * spinner and calls onRefresh; with load-more enabled, reaching the last row (or tapping the
 * footer) shows the footer spinner and calls onLoadMore. The caller ends either state with
 * stopRefresh / stopLoadMore.
 */
public class WaterDropListView extends ListView implements AbsListView.OnScrollListener {

    public interface IWaterDropListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Pull distance (px, after the 1/2 drag damping) that starts a refresh on release.
     */
    private static final int REFRESH_DISTANCE_DP = 60;

    private IWaterDropListViewListener listener;

    private LinearLayout headerContainer;
    private View headerContent;
    private View headerArrow;
    private ProgressBar headerProgressBar;

    private View footerView;
    private ProgressBar footerProgressBar;
    private TextView footerHint;

    private boolean pullLoadEnable = false;
    private boolean refreshing = false;
    private boolean loadingMore = false;

    /**
     * -1 means no gesture is being tracked.
     */
    private float lastY = -1;
    /**
     * Current header height in px, kept equal to the header content's layout height by
     * setHeaderHeight.
     */
    private int pulledHeight = 0;
    private int refreshDistance;
    private int refreshingHeight;

    private OnScrollListener outerScrollListener;

    public WaterDropListView(Context context) {
        super(context);
        init(context);
    }

    public WaterDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WaterDropListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Both scale with screen density: at density 3 a refresh needs a 180 px header, that is
        // 360 px of finger travel after damping, and a running refresh holds the header at 144 px.
        refreshDistance = (int) (REFRESH_DISTANCE_DP * density);
        refreshingHeight = (int) (48 * density);

        // The header row stays in the list at height 0 and grows while pulled.
        headerContainer = new LinearLayout(context);
        headerContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerContent = View.inflate(context, R.layout.waterdroplistview_header, null);
        // The inner content starts at height 0, and setHeaderHeight only ever changes this
        // content's height.
        headerContainer.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerArrow = headerContent.findViewById(R.id.waterdroplist_waterdrop);
        headerProgressBar = (ProgressBar) headerContent.findViewById(R.id.waterdroplist_header_progressbar);
        // Added with isSelectable false, so the header row, like the footer row below, is not a
        // clickable list item.
        addHeaderView(headerContainer, null, false);

        footerView = View.inflate(context, R.layout.waterdroplistview_footer, null);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.waterdroplistview_footer_progressbar);
        footerHint = (TextView) footerView.findViewById(R.id.waterdroplistview_footer_hint_textview);
        footerView.findViewById(R.id.waterdroplistview_footer_content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer stays in the list but hidden until setPullLoadEnable(true).
        footerView.setVisibility(View.GONE);
        addFooterView(footerView, null, false);

        // Goes to super because setOnScrollListener is overridden below to only store the outer
        // listener; this makes the list itself the real scroll listener.
        super.setOnScrollListener(this);
    }

    public void setWaterDropListViewListener(IWaterDropListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Shows or hides the load-more footer; false also ends a running load-more.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (enable) {
            footerView.setVisibility(View.VISIBLE);
            footerHint.setText(R.string.listfooterview_normal);
        } else {
            // Clears the loading flag without calling the listener, so a later enable starts
            // clean.
            loadingMore = false;
            footerProgressBar.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the refreshing header without calling the listener: the caller loads the data itself.
     */
    public void startRefresh() {
        refreshing = true;
        headerArrow.setVisibility(View.GONE);
        headerProgressBar.setVisibility(View.VISIBLE);
        setHeaderHeight(refreshingHeight);
    }

    public void stopRefresh() {
        refreshing = false;
        headerProgressBar.setVisibility(View.GONE);
        headerArrow.setVisibility(View.VISIBLE);
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerProgressBar.setVisibility(View.GONE);
        footerHint.setText(R.string.listfooterview_normal);
    }

    private void startLoadMore() {
        // Blocks a second request while one is running, and any load-more during a refresh;
        // onScroll can call this on every scroll frame.
        if (!pullLoadEnable || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerProgressBar.setVisibility(View.VISIBLE);
        footerHint.setText(R.string.listfooterview_ready);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        // Negative heights clamp to 0, so dragging back up past the start just collapses the
        // header.
        pulledHeight = Math.max(0, height);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        lp.height = pulledHeight;
        headerContent.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Takes the first event seen as the start when no ACTION_DOWN has set lastY.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Acts only while not refreshing and with the header row on screen; an upward drag
                // counts only while the header is open, so it shrinks the header before the list
                // scrolls.
                if (!refreshing && getFirstVisiblePosition() == 0 && (pulledHeight > 0 || deltaY > 0)) {
                    // Half the finger travel: a 40 px move grows the header by 20 px.
                    setHeaderHeight(pulledHeight + (int) (deltaY / 2));
                    if (pulledHeight > 0) {
                        // Consumes the move so the list does not scroll while the header is
                        // changing.
                        return true;
                    }
                }
                break;
            default:
                // UP, CANCEL and every other action end the gesture.
                lastY = -1;
                if (!refreshing && pulledHeight > 0) {
                    // At or past the threshold the header snaps to the refreshing height and the
                    // listener is called; short of it the header collapses.
                    if (pulledHeight >= refreshDistance) {
                        startRefresh();
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stored only; the list stays its own scroll listener and forwards every call to this one.
        outerScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only header and footer: nothing to page yet.
        if (pullLoadEnable && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Example: first 5, 10 visible and 15 in total reaches the last row and asks for a
            // load; startLoadMore drops the repeats while one is running.
            startLoadMore();
        }
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
