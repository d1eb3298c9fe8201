/*
 * Shows a horizontal strip of games above a paged, pull-to-refresh list of range orders, and lets
 * a signed-in user apply to join one of those orders. onCreate builds the order PageBean first,
 * because initView hands its data set to the list adapter, and initView must run before initEvent,
 * which uses the list view that initView finds. Every order query reads the game the game adapter
 * currently has selected, so picking a game reloads the orders from the first page. Refresh and
 * load-more start a query, and a delayed handler message stops the list animation after a fixed
 * time, whether or not the reply has arrived.
 */
package com.elnovik.ptm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.bugtags.library.Bugtags;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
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

public class PnwActivity extends BaseActivity implements View.OnClickListener, GameAdapter.GameChangeListener, WaterDropListView.IWaterDropListViewListener, PnwAdapter.PnwListener {

    /**
     * Holds the loaded orders, the current page index and the more-pages flag; its data set is the
     * same list the order adapter draws.
     */
    private PageBean<GameRangeOrder> orderPageBean;
    private WaterDropListView candidateLv;

    private RecyclerView gameList;
    private List<Game> games;
    private GameAdapter gameAdapter;

    private PnwAdapter pnwAdapter;

    /**
     * Delay in milliseconds, since it is passed to sendEmptyMessageDelayed, before the refresh or
     * load-more indicator is stopped.
     */
    private final int ANIMATION_TIME = 2000;
    /**
     * Message codes the handler uses to choose which list animation to stop.
     */
    private final int STOP_REFRESH = 0;
    private final int STOP_LOAD_MORE = 1;

    /**
     * Runs on the main thread after the delay. Returning false tells the framework the message was
     * not fully handled.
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
                default:
                    break;

            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must exist before initView, which passes getDataSet() to the order adapter.
        orderPageBean = new PageBean<>(RequestPageConstant.PAGE_SIZE, new IPageBeanHelper<GameRangeOrder>() {

            @Override
            public int getPosition(List<GameRangeOrder> list, GameRangeOrder info) {
                if (list == null || info == null || info.getId() == null) {
                    return -1;
                }
                for (int i = 0; i < list.size(); i++) {
                    GameRangeOrder ui = list.get(i);
                    if (ui == null || ui.getId() == null) {
                        continue;
                    }
                    if (ui.getId().equals(info.getId())) {
                        return i;
                    }
                }
                return -1;
            }
        });

        initView();
        initEvent();
        initData();
    }

    private void initData() {
        getGameList();
        // true starts from the first page and replaces any orders already held.
        queryGameRangeOrderList(true);

    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        candidateLv.setWaterDropListViewListener(this);
    }


    private void initView() {
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_pnw);

        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("陪你玩");

        gameList = (RecyclerView) findViewById(R.id.activity_place_order_gamelist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        gameList.setLayoutManager(layoutManager);

        games = new ArrayList<>();
        gameAdapter = new GameAdapter(this, games, this);
        gameList.setAdapter(gameAdapter);
        // Adds 9 dp of spacing between game items, converted to pixels for the screen density.
        RecyclerView.ItemDecoration dividerItemDecoration = new HorizontalSpaceItemDecorator(AndroidUtil.dp2px(this, 9.0F));
        gameList.addItemDecoration(dividerItemDecoration);

        candidateLv = (WaterDropListView) findViewById(R.id.activity_pnw_candidate_lv);
        pnwAdapter = new PnwAdapter(this, orderPageBean.getDataSet(), this);
        candidateLv.setAdapter(pnwAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;

            default:
                break;
        }

    }


    private void getGameList() {
        GameService gameService = new GameService();

        gameService.getGameList(new SimpleServiceCallBack<GameListResult>() {
            @Override
            public void onSuccess(GameListResult gameListResult) {
                // A null or empty reply returns early and keeps the games already shown.
                if (gameListResult == null || gameListResult.getGameList() == null || gameListResult.getGameList().size() <= 0) {
                    return;
                }
                // The list is changed in place because the adapter holds this same list object.
                games.clear();
                games.addAll(gameListResult.getGameList());
                gameAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                switch (responseCode) {
                    // invalid token: send the user to log in again
                    case 1001:
                        Intent intent = new Intent();
                        intent.setClass(PnwActivity.this, LoginActivity.class);
                        startActivity(intent);
                        break;

                    default:
                        Toast.makeText(PnwActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    private void refreshView() {
        // Load-more is offered only while the last reply filled a whole page.
        if (orderPageBean.isHasNextPage()) {
            candidateLv.setPullLoadEnable(true);
        } else {
            candidateLv.setPullLoadEnable(false);
        }
        pnwAdapter.notifyDataSetChanged();
    }


    private void queryGameRangeOrderList(final boolean isRefresh) {
        // Not cancelable, and it stays up until one of the callbacks closes it.
        showProgressDialog(PnwActivity.this, "操作中...", false, false);

        // A null or empty id means no game is selected.
        String gameId = gameAdapter.getSelectedId();

        int pageIndex;
        // A refresh asks for the first page, and load-more asks for the page after the one last
        // recorded.
        if (isRefresh) {
            pageIndex = RequestPageConstant.PAGE_FIRST;
        } else {
            pageIndex = orderPageBean.getPageIndex() + 1;
        }

        // order type 0 without a selected game, 2 when a game is selected
        String userOrderType = String.valueOf(0);
        if (!TextUtils.isEmpty(gameId)) {
            userOrderType = String.valueOf(2);
        }

        GamePlayOrderResourceService gamePlayOrderResourceService = new GamePlayOrderResourceService();
        gamePlayOrderResourceService.getGameRangeOrderList(gameId, String.valueOf(pageIndex),
                String.valueOf(orderPageBean.getPageSize()),
                userOrderType, new SimpleServiceCallBack<GameRangeOrderListResult>() {
                    @Override
                    public void onSuccess(GameRangeOrderListResult gameRangeOrderListResult) {
                        closeProgressDialog();
                        // A null result or a null order list is treated as an empty page. Any
                        // other exception is only logged and the list is not redrawn. The
                        // progress dialog is already closed above.
                        try {
                            // A null reply or null list becomes an empty list, so the code below
                            // still runs.
                            List<GameRangeOrder> rangeOrders = gameRangeOrderListResult == null || gameRangeOrderListResult.getRangeOrders() == null
                                    ? new ArrayList<GameRangeOrder>() : gameRangeOrderListResult.getRangeOrders();

                            // A refresh clears the held orders before adding the new ones, and
                            // load-more passes the reply to refreshAll instead.
                            if (isRefresh) {
                                orderPageBean.clear();
                                orderPageBean.addAll(rangeOrders);
                            } else {
                                orderPageBean.refreshAll(rangeOrders);
                            }

                            // A short page ends paging. With a page size of 10, a reply of 7 rows
                            // sets the flag to false, while 10 rows set it to true. If that full
                            // page was the last one, the next load-more returns 0 rows and turns
                            // paging off.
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
                        // On failure the held orders and the paging flag stay as they were. Code
                        // 1001 opens the login screen the same way the game list does.
                        closeProgressDialog();
                        switch (responseCode) {
                            case 1001:
                                Intent intent = new Intent();
                                intent.setClass(PnwActivity.this, LoginActivity.class);
                                startActivity(intent);
                                break;

                            default:
                                Toast.makeText(PnwActivity.this, showMessage, Toast.LENGTH_SHORT).show();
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
        handler.sendEmptyMessageDelayed(STOP_REFRESH, ANIMATION_TIME);
    }

    @Override
    public void onLoadMore() {
        queryGameRangeOrderList(false);
        handler.sendEmptyMessageDelayed(STOP_LOAD_MORE, ANIMATION_TIME);
    }

    @Override
    public void onPnw(int position) {
        // Without a current user, a dialog offers the login screen and no request is sent. Cancel
        // only dismisses the dialog.
        if(UserHolder.getInstance().getCurrentUserInfo() == null){
            DialogUtil.showDialogTheme3(PnwActivity.this, "您还没有进行登录哦~", "立即登录",
                    "取消", new DialogUtil.DialogCallback() {
                        @Override
                        public void onOk(DialogInterface dialog) {
                            Intent intent = new Intent(PnwActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
            return;
        }

        showProgressDialog(PnwActivity.this, "操作中...", false, false);
        GamePlayOrderResourceService gamePlayOrderResourceService =new GamePlayOrderResourceService();
        // position indexes the PageBean, which is the list the adapter shows, so the clicked row
        // maps to its order id.
        gamePlayOrderResourceService.putplayerJoinRangeOrder(orderPageBean.get(position).getId(),
            new SimpleServiceCallBack<Object>() {

                @Override
                public void onSuccess(Object o) {
                    closeProgressDialog();
                    // Success only shows a toast; the order list is not reloaded.
                    DialogUtil.showToast(PnwActivity.this, "申请成功，等待老板选择");
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    // The dialog is closed on both success and failure so it never stays open
                    // after the request ends.
                    closeProgressDialog();
                    switch (responseCode) {
                        case 1001:
                            Intent intent = new Intent();
                            intent.setClass(PnwActivity.this, LoginActivity.class);
                            startActivity(intent);
                            break;

                        default:
                            Toast.makeText(PnwActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Bugtags SDK is told when the screen resumes, and onPause below tells it when the
        // screen pauses.
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch event is passed to Bugtags first, then dispatched as usual so the views still
        // receive it.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }


}
