/*
 * Base for screens with a WaterDropListView, where subclasses supply the refresh and load-more
 * work and assign wdl. onRefresh and onLoadMore start that work, then post a message that stops
 * the matching list animation after ANIMATION_TIME. The stop happens on that timer and not when
 * the data arrives.
 */
package com.elnovik.ptm.activity.base;

import android.os.Handler;
import android.os.Message;

import com.badoo.mobile.util.WeakHandler;
import com.elnovik.ptm.views.wdl.WaterDropListView;

public abstract class BaseWDLActivity extends BaseActivity {
    /**
     * Delay in milliseconds before the refresh or load-more animation is stopped.
     */
    protected static final int ANIMATION_TIME = 2000;
    /**
     * Set by the subclass; the handler checks it for null before each stop.
     */
    protected WaterDropListView wdl;

    protected final int STOP_REFRESH = 0;
    protected final int STOP_LOAD_MORE = 1;

    protected abstract void refreshData();

    protected abstract void loadMoreData();

    /**
     * Message 0 stops the refresh and message 1 stops the load-more; any other message is ignored.
     */
    protected final WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_REFRESH:
                    if (wdl != null) {
                        wdl.stopRefresh();
                    }
                    break;

                case STOP_LOAD_MORE:
                    if (wdl != null)
                        wdl.stopLoadMore();
                    break;

                default:
                    break;
            }
            // Returning false leaves the message unhandled, so the handler's own handling can
            // still run.
            return false;
        }
    });

    public void onRefresh() {
        refreshData();
        handler.sendEmptyMessageDelayed(STOP_REFRESH, ANIMATION_TIME);
    }

    public void onLoadMore() {
        loadMoreData();
        handler.sendEmptyMessageDelayed(STOP_LOAD_MORE, ANIMATION_TIME);
    }

}
