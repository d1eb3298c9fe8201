/*
 * Shows a horizontal game picker above a pull-to-refresh list of range orders, and lets a
 * logged-in user apply to join one. onCreate builds the PageBean that holds the orders, and
 * onCreateView wires both lists and starts the game request and the first-page order request. Game
 * changes, pull-to-refresh and load-more all call queryGameRangeOrderList. Its callback rewrites
 * the PageBean, records whether another page exists and redraws through refreshView. A WeakHandler
 * stops the refresh or load-more indicator 2000 ms after each gesture, whenever the request itself
 * returns.
 */
package com.elnovik.ptm.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.badoo.mobile.util.WeakHandler;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.LoginActivity;
import com.elnovik.ptm.adapter.GameAdapter;
import com.elnovik.ptm.adapter.PnwAdapter;
import com.elnovik.ptm.base.RequestPageConstant;
import com.elnovik.ptm.bean.game.Game;
import com.elnovik.ptm.bean.game.GameListResult;
import com.elnovik.ptm.bean.gameplayorderresource.GameRangeOrder;
import com.elnovik.ptm.bean.gameplayorderresource.GameRangeOrderListResult;
import com.elnovik.ptm.service.GamePlayOrderResourceService;
import com.elnovik.ptm.service.GameService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.utils.IPageBeanHelper;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.PageBean;
import com.elnovik.ptm.views.HorizontalSpaceItemDecorator;
import com.elnovik.ptm.views.wdl.WaterDropListView;

import java.util.ArrayList;
import java.util.List;

import net.lorleto.dialog.DialogUtil;

/**
 * 该Fragment实现游戏筛选，刷新，上拉加载
 */
public class PnwFragment extends BaseFragment implements View.OnClickListener, GameAdapter.GameChangeListener, WaterDropListView.IWaterDropListViewListener, PnwAdapter.PnwListener {

    private View rootView;
    private WaterDropListView candidateLv;
    private PnwAdapter pnwAdapter;

    private RecyclerView gameList;
    private GameAdapter gameAdapter;
    private List<Game> games;
    /**
     * Holds the loaded orders and the paging state; it is created in onCreate so it exists before
     * onCreateView hands its data set to PnwAdapter.
     */
    private PageBean<GameRangeOrder> orderPageBean;

    /**
     * Delay in milliseconds before the list's refresh or load-more indicator is stopped; the stop
     * is timed, not tied to the request finishing.
     */
    private final int ANIMATION_TIME = 2000;
    private final int STOP_REFRESH = 0;
    private final int STOP_LOAD_MORE = 1;
    /**
     * Messages with what STOP_REFRESH or STOP_LOAD_MORE call the matching stop method on
     * candidateLv; other what-values do nothing.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_REFRESH:
                    candidateLv.stopRefresh();
                    break;
                case STOP_LOAD_MORE:
                    candidateLv.stopLoadMore();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper finds an order's index by id. It returns the first position whose id equals
        // the given one and skips null entries or null ids. It returns -1 when the list, the order
        // or its id is null, or when nothing matches. For ids [a, null, b] and target b it returns
        // 2.
        orderPageBean = new PageBean<GameRangeOrder>(RequestPageConstant.PAGE_SIZE, new IPageBeanHelper<GameRangeOrder>() {
            @Override
            public int getPosition(List<GameRangeOrder> list, GameRangeOrder object) {

                int result = -1;

                if (list == null || object == null || object.getId() == null) {
                    return result;
                }

                for (int i = 0; i < list.size(); i++) {
                    GameRangeOrder ui = list.get(i);

                    if (ui == null || ui.getId() == null) {
                        continue;
                    }

                    if (ui.getId().equals(object.getId())) {
                        result = i;
                        break;
                    }

                }
                return result;
            }
        });
    }

    /**
     * The two requests are not chained, so the first order query uses whatever selection
     * GameAdapter has at the moment it is called.
     */
    private void initData() {
        getGameList();
        queryGameRangeOrderList(true);
    }

    private void initEvent() {
        candidateLv.setWaterDropListViewListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_pnw, null);
        gameList = (RecyclerView) rootView.findViewById(R.id.activity_place_order_gamelist);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        gameList.setLayoutManager(layoutManager);
        // GameAdapter is given this empty list, and getGameList later clears and refills the same
        // object in place before notifying the adapter.
        games = new ArrayList<>();
        gameAdapter = new GameAdapter(getActivity(), games, this);
        gameList.setAdapter(gameAdapter);
        gameList.addItemDecoration(new HorizontalSpaceItemDecorator(AndroidUtil.dp2px(getActivity(), 9)));

        candidateLv = (WaterDropListView) rootView.findViewById(R.id.activity_pnw_candidate_lv);
        // The order list is built over orderPageBean's data set, and refreshView only notifies the
        // adapter, so every change to the orders goes through orderPageBean.
        pnwAdapter = new PnwAdapter(getActivity(), orderPageBean.getDataSet(), this);
        candidateLv.setAdapter(pnwAdapter);
        // Listeners and data loading come last, after both adapters exist, because the request
        // path reads gameAdapter.getSelectedId and its callback touches candidateLv and
        // pnwAdapter.
        initEvent();
        initData();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void getGameList() {
        GameService gameService = new GameService();
        gameService.getGameList(new SimpleServiceCallBack<GameListResult>() {
            @Override
            public void onSuccess(GameListResult gameListResult) {
                // A null or empty game list leaves the games already shown untouched instead of
                // clearing them.
                if (gameListResult != null && gameListResult.getGameList() != null && gameListResult.getGameList().size() > 0) {
                    games.clear();
                    games.addAll(gameListResult.getGameList());
                    gameAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // Response code 1001 opens LoginActivity; any other code shows showMessage as a
                // toast. Every request callback in this class uses the same mapping.
                switch (responseCode) {
                    case 1001:
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        DialogUtil.showToast(getActivity(), showMessage);
                        break;
                }

            }
        });
    }

    /**
     * Pull-up loading is enabled only while orderPageBean reports another page; the order list is
     * then redrawn.
     */
    private void refreshView() {
        if (orderPageBean.isHasNextPage()) {
            candidateLv.setPullLoadEnable(true);
        } else {
            candidateLv.setPullLoadEnable(false);
        }
        pnwAdapter.notifyDataSetChanged();
    }

    //查询订单列表 isRefresh表示是从头开始请求数据
    private void queryGameRangeOrderList(final boolean isRefresh) {
        // The progress dialog is closed in both onSuccess and onFailed of the request below.
        showProgressDialog(getActivity(), "操作中...", false, false);

        String gameId = gameAdapter.getSelectedId();
        //默认从第一页开始请求
        int pageIndex = isRefresh ? RequestPageConstant.PAGE_FIRST : (orderPageBean.getPageIndex() + 1);
        // userOrderType is sent as "0" when no game is selected and as "2" once GameAdapter
        // returns a non-empty id; gameId is passed unchanged in both cases.
        String userOrderType = String.valueOf(0);

        if (!TextUtils.isEmpty(gameId)) {
            userOrderType = String.valueOf(2);
        }
        GamePlayOrderResourceService gamePlayOrderResourceService = new GamePlayOrderResourceService();
        gamePlayOrderResourceService.getGameRangeOrderList(gameId,
                String.valueOf(pageIndex),
                String.valueOf(orderPageBean.getPageSize()),
                userOrderType,
                new SimpleServiceCallBack<GameRangeOrderListResult>() {
                    @Override
                    public void onSuccess(GameRangeOrderListResult gameRangeOrderListResult) {
                        closeProgressDialog(getActivity());
                        try {
                            List<GameRangeOrder> rangeOrders = gameRangeOrderListResult.getRangeOrders();
                            if (rangeOrders == null) {
                                // A null order list is treated as an empty page, so a refresh
                                // clears the list and load-more is turned off.
                                rangeOrders = new ArrayList<>();
                            }
                            // A refresh replaces the whole list, while a load-more passes the page
                            // to refreshAll on the existing PageBean.
                            if (isRefresh) {
                                orderPageBean.clear();
                                orderPageBean.addAll(rangeOrders);
                            } else {
                                orderPageBean.refreshAll(rangeOrders);
                            }
                            // Only a full page keeps load-more on. With a page size of 10,
                            // receiving 10 orders sets hasNextPage to true, and receiving 7 or 0
                            // sets it to false.
                            if (rangeOrders.size() != orderPageBean.getPageSize()) {
                                orderPageBean.setHasNextPage(false);
                            } else {
                                orderPageBean.setHasNextPage(true);
                            }
                            refreshView();
                        } catch (Exception e) {
                            LogUtil.e("", e);
                        }
                    }

                    @Override
                    public void onFailed(int responseCode, String showMessage, String detailMessage) {
                        closeProgressDialog(getActivity());
                        switch (responseCode) {
                            case 1001:
                                Intent intent = new Intent();
                                intent.setClass(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                break;
                            default:
                                DialogUtil.showToast(getActivity(), showMessage);
                                break;
                        }
                    }
                });
    }

    @Override
    public void onGameChanged() {
        queryGameRangeOrderList(true);
    }

    @Override
    public void onRefresh() {
        queryGameRangeOrderList(true);
        // The stop message is queued whatever the request's outcome, so the indicator hides after
        // ANIMATION_TIME even if the response comes later.
        handler.sendEmptyMessageDelayed(STOP_REFRESH, ANIMATION_TIME);
    }

    @Override
    public void onLoadMore() {
        // Requests the next page; the load-more indicator is stopped on the same fixed timer as
        // refresh.
        queryGameRangeOrderList(false);
        handler.sendEmptyMessageDelayed(STOP_LOAD_MORE, ANIMATION_TIME);
    }

    //陪你玩
    @Override
    public void onPnw(int position) {
        // With no current user, only a login prompt appears and no request is sent; its OK button
        // opens LoginActivity.
        if (UserHolder.getInstance().getCurrentUserInfo() == null) {
            DialogUtil.showDialogTheme3(getActivity(), "您还没有进行登录哦~", "立即登录", "取消", new DialogUtil.DialogCallback() {
                @Override
                public void onOk(DialogInterface dialog) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            //申请陪玩
            showProgressDialog(getActivity(), "操作中...", false, false);
            GamePlayOrderResourceService gamePlayOrderResourceService = new GamePlayOrderResourceService();
            // The order is looked up in orderPageBean by the position the adapter reports, and its
            // id goes to the join request. Success only shows a toast and does not reload the
            // list.
            gamePlayOrderResourceService.putplayerJoinRangeOrder(orderPageBean.get(position).getId(), new SimpleServiceCallBack<Object>() {
                @Override
                public void onSuccess(Object o) {
                    closeProgressDialog(getActivity());
                    DialogUtil.showToast(getActivity(), "申请成功，等待老板选择");
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    closeProgressDialog(getActivity());
                    switch (responseCode) {
                        case 1001:
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            DialogUtil.showToast(getActivity(), showMessage);
                            break;
                    }
                }
            });
        }
    }
}
