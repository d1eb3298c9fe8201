/*
 * Shows one type of game order as a paged, pull-to-refresh list backed by a PageBean. onCreate
 * reads the games list and the order type from the arguments, then onCreateView builds the
 * PageBean, binds an OrderAdapter to its data set and loads the first page. Pull-down and pull-up
 * both call getGameOrderList, in refresh mode or next-page mode, and a WeakHandler stops each
 * animation after a fixed delay whatever the response. The fragment stays on the event bus from
 * onCreate to onDestroy so an edited order can be updated in place.
 */
package com.elnovik.ptm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.badoo.mobile.util.WeakHandler;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.LoginActivity;
import com.elnovik.ptm.activity.OrderDetailActivity;
import com.elnovik.ptm.adapter.OrderAdapter;
import com.elnovik.ptm.base.RequestPageConstant;
import com.elnovik.ptm.bean.game.Game;
import com.elnovik.ptm.bean.gameplayorderresource.GameOrder;
import com.elnovik.ptm.bean.gameplayorderresource.GameOrderListResult;
import com.elnovik.ptm.event.GameOrderModifiedEvent;
import com.elnovik.ptm.service.GamePlayOrderResourceService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.utils.IPageBeanHelper;
import com.elnovik.ptm.utils.PageBean;
import com.elnovik.ptm.views.wdl.WaterDropListView;

import java.util.ArrayList;
import java.util.List;

import net.lorleto.dialog.DialogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Instrumented
public class OrderListFragment extends Fragment implements WaterDropListView.IWaterDropListViewListener, OrderAdapter.ItemClickListener{

    private View rootView;

    private WaterDropListView lv;
    private OrderAdapter mAdapter;

    /**
     * Delay in milliseconds before the refresh or load-more animation is stopped, counted from
     * when the request is sent, not from when it completes.
     */
    private static final int ANIMATION_TIME = 2000;

    /**
     * Message codes for the handler; each one names the list animation to stop.
     */
    private final int STOP_REFRESH = 0;
    private final int STOP_LOAD_MORE = 1;

    public static final String GAMES = "GAMES";
    public static final String TYPE = "TYPE";

    private List<Game> games;

    private String type;

    private PageBean<GameOrder> mPageBean;

    public OrderListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The helper finds an item by id. It returns the index of the first element whose non-null
        // id equals the item's id, or -1 when nothing matches or either argument is null; for ids
        // a, b, c and an item with id b, it returns 1.
        mPageBean = new PageBean<>(RequestPageConstant.PAGE_SIZE, new IPageBeanHelper<GameOrder>() {
            @Override
            public int getPosition(List<GameOrder> list, GameOrder item) {
                int result = -1;
                if ((item != null) & (list != null)) {
                    for (int i = 0; i < list.size(); i++) {
                        GameOrder listItem = list.get(i);
                        if (listItem != null && listItem.getId() != null && item.getId() != null && listItem.getId().equals(item.getId())) {
                            result = i;
                            break;
                        }
                    }
                }

                return result;
            }
        });

        rootView = inflater.inflate(R.layout.fragment_orderlist, null);


        initView();
        initEvent();
        initData();

        return rootView;
    }

    private void initView() {

        lv = (WaterDropListView) rootView.findViewById(R.id.fragment_orderlist_lv);
        // The adapter gets mPageBean.getDataSet() once, here; later updates go through mPageBean
        // and then notifyDataSetChanged. games is already set because onCreate runs before
        // onCreateView.
        mAdapter = new OrderAdapter(getActivity(), games, mPageBean.getDataSet(), this);
        lv.setAdapter(mAdapter);
    }

    private void initEvent() {
        lv.setWaterDropListViewListener(this);
    }

    private void initData() {
        getGameOrderList(true);
    }

    /**
     * A refresh requests the first page and a load-more requests the page after
     * mPageBean.getPageIndex(). Both use the same page size and the type taken from the arguments.
     */
    private void getGameOrderList(final boolean isRefresh) {

        int pageIndex;
        if (isRefresh) {
            pageIndex = RequestPageConstant.PAGE_FIRST;
        } else {
            pageIndex = mPageBean.getPageIndex() + 1;
        }

        new GamePlayOrderResourceService().getQueryOrderList(String.valueOf(pageIndex), String.valueOf(RequestPageConstant.PAGE_SIZE), type, new SimpleServiceCallBack<GameOrderListResult>() {
            @Override
            public void onSuccess(GameOrderListResult gameOrderListResult) {
                // A null result or a null list counts as an empty page, which empties the list on
                // refresh and ends paging.
                List<GameOrder> rangeOrders = gameOrderListResult == null || gameOrderListResult.getRangeOrders() == null
                        ? new ArrayList<GameOrder>() : gameOrderListResult.getRangeOrders();
                if (isRefresh) {
                    // Only a refresh clears the existing rows, so the first page replaces the
                    // list, while a load-more passes its page on top of what is already shown.
                    mPageBean.clear();
                }
                mPageBean.refreshAll(rangeOrders);

                // A page shorter than getPageSize() ends paging. For example, with 10 expected and
                // 7 returned, load-more is disabled. Exactly 10 keeps it enabled even when nothing
                // follows.
                if (rangeOrders.size() != mPageBean.getPageSize()) {
                    mPageBean.setHasNextPage(false);
                } else {
                    mPageBean.setHasNextPage(true);
                }

                refreshView();
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                switch (responseCode) {
                    // Code 1001 sends the user to the login screen; any other failure shows the
                    // server message as a toast. Paging state is left as it was.
                    case 1001:
                        LoginActivity.goToLoginActivity(getActivity());
                        break;
                    default:
                        DialogUtil.showToast(getActivity(), showMessage);
                        break;
                }
            }
        });
    }

    /**
     * Pull-up loading is enabled only while the last response left hasNextPage set.
     */
    private void refreshView() {
        if (mPageBean.isHasNextPage()) {
            lv.setPullLoadEnable(true);
        } else {
            lv.setPullLoadEnable(false);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * This and the other VdsAgent calls forward lifecycle and visibility changes to the GrowingIO
     * agent.
     */
    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getEventBus().register(this);
        // getArguments() must be non-null with GAMES and TYPE set; they are read here, before
        // onCreateView passes games to the adapter.
        games = getArguments().getParcelableArrayList(GAMES);
        type = getArguments().getString(TYPE);

    }

    @Override
    public void onDestroy() {
        MyApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Delayed messages from onRefresh and onLoadMore arrive here and end the matching list
     * animation.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case STOP_LOAD_MORE:
                    lv.stopLoadMore();
                    break;
                case STOP_REFRESH:
                    lv.stopRefresh();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onRefresh() {
        getGameOrderList(true);
        handler.sendEmptyMessageDelayed(STOP_REFRESH, ANIMATION_TIME);
    }

    @Override
    public void onLoadMore() {
        getGameOrderList(false);
        handler.sendEmptyMessageDelayed(STOP_LOAD_MORE, ANIMATION_TIME);
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        // games came from getParcelableArrayList, which returns an ArrayList, so the cast holds;
        // the clicked order is sent as GAME_ORDER.
        intent.putParcelableArrayListExtra(GAMES, (ArrayList<Game>) games);
        intent.putExtra("GAME_ORDER", mAdapter.getItem(position));
        startActivity(intent);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameOrderModifiedEvent orderModifiedEvent) {
        // Passes the modified order to mPageBean.refresh, whose helper matches rows by id, then
        // redraws the list.
        mPageBean.refresh(orderModifiedEvent.gameOrder);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
