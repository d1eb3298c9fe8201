/*
 * Shows a paged list of game play rooms loaded through GamePlayRoomService into a PageBean. The
 * list view supports pull-to-refresh and load-more. The adapter is built over the PageBean's data
 * set, so each response only edits the PageBean and refreshView calls notifyDataSetChanged.
 * Tapping a row opens one of two room activities, chosen by the room's user count, and tapping the
 * background closes this screen. Lifecycle and touch events are also reported to MobclickAgent and
 * Bugtags.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.badoo.mobile.util.WeakHandler;
import com.bugtags.library.Bugtags;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.CheyicheAdapter;
import com.elnovik.ptm.base.RequestPageConstant;
import com.elnovik.ptm.bean.gamePlayRoom.GamePlayRoom;
import com.elnovik.ptm.bean.gamePlayRoom.GamePlayRoomListResult;
import com.elnovik.ptm.service.GamePlayRoomService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.utils.IPageBeanHelper;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.PageBean;
import com.elnovik.ptm.views.wdl.WaterDropListView;
import com.umeng.analytics.MobclickAgent;

import io.agora.openvcall.ui.BigTeamActivity;
import io.agora.openvcall.ui.N_AgoraChatActivity;

import java.util.List;

import net.lorleto.dialog.DialogUtil;

public class CheyicheActivity extends BaseActivity implements CheyicheAdapter.CheyicheListener, WaterDropListView.IWaterDropListViewListener {

    private WaterDropListView activity_cheyiche_lv;

    private CheyicheAdapter mCheyicheAdapter;

    private PageBean<GamePlayRoom> gamePlayRoomPageBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper finds a room's index by matching non-null ids. It returns -1 when nothing
        // matches, when either id is null, or when an exception is logged.
        gamePlayRoomPageBean = new PageBean<>(RequestPageConstant.PAGE_SIZE, new IPageBeanHelper<GamePlayRoom>() {
            @Override
            public int getPosition(List<GamePlayRoom> data, GamePlayRoom obj) {
                int result = -1;
                try {
                    for (int i = 0; i < data.size(); i++) {
                        GamePlayRoom gpr = data.get(i);
                        if (gpr.getId() != null && obj.getId() != null && gpr.getId().equals(obj.getId()))
                        {
                            result = i;
                            break;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
                return result;
            }
        });
        // The PageBean must exist before initView, because the adapter is constructed over its
        // data set.
        initView();
        initEvent();
        getData(true);
    }

    private void initView() {
        setContentView(R.layout.activity_cheyiche);
        activity_cheyiche_lv = (WaterDropListView) this.findViewById(R.id.activity_cheyiche_lv);
        mCheyicheAdapter = new CheyicheAdapter(this,gamePlayRoomPageBean.getDataSet(), this);
        activity_cheyiche_lv.setAdapter(mCheyicheAdapter);
        // Load-more stays off until a response fills a whole page.
        activity_cheyiche_lv.setPullLoadEnable(false);
    }

    private void initEvent() {
        findViewById(R.id.activity_cheyiche_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheyicheActivity.this.finish();
            }
        });

        activity_cheyiche_lv.setWaterDropListViewListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reloads the first page whenever the activity becomes visible again, for example after
        // returning from a room, so the list is replaced with fresh data.
        getData(true);
    }

    /**
     * Asks for page "1" on a refresh, or otherwise for the PageBean's current page index plus one.
     * For example, index 2 requests "3". Both values are sent as strings.
     */
    private void getData(final boolean firstPage) {

        String pageIndex = "1";
        if (!firstPage) {
            pageIndex = String.valueOf(gamePlayRoomPageBean.getPageIndex() + 1);
        }
        String pageSize = String.valueOf(gamePlayRoomPageBean.getPageSize());

        GamePlayRoomService service = new GamePlayRoomService();
        service.getQueryGamePlayRoomList(pageIndex,pageSize,new SimpleServiceCallBack<GamePlayRoomListResult>() {
            @Override
            public void onStart() {
                showProgressDialog(CheyicheActivity.this, "请稍等...", false, false);
            }

            @Override
            public void onSuccess(GamePlayRoomListResult gamePlayRoomListResult) {
                closeProgressDialog();
                try {
                    // A null list leaves the data and view untouched. For the first page the old
                    // rows are cleared first, so a refresh replaces the list rather than appending
                    // to it.
                    if (gamePlayRoomListResult.getGamePlayRoomDTOList() != null ) {
                        if (firstPage) {
                            gamePlayRoomPageBean.clear();
                        }
                        gamePlayRoomPageBean.addAll(gamePlayRoomListResult.getGamePlayRoomDTOList());

                        // A full page is taken to mean more may follow. With a page size of 10, 10
                        // rows enable load-more and 7 disable it. An exactly full last page keeps
                        // load-more on until a later request returns fewer rows.
                        if (gamePlayRoomListResult.getGamePlayRoomDTOList()
                                .size() == gamePlayRoomPageBean
                                .getPageSize()) {
                            gamePlayRoomPageBean.setHasNextPage(true);
                        } else {
                            gamePlayRoomPageBean.setHasNextPage(false);
                        }
                        refreshView();
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage,
                                 String detailMessage) {
                closeProgressDialog();
                // Code 1001 sends the user to the login screen. Any other code shows the server's
                // showMessage as a toast.
                switch (responseCode) {
                    case 1001:
                        LoginActivity.goToLoginActivity(CheyicheActivity.this);
                        break;
                    default:
                        DialogUtil.showToast(CheyicheActivity.this, showMessage);
                        break;
                }
            }
        });
    }

    private void refreshView() {
        if (gamePlayRoomPageBean.isHasNextPage()) {
            activity_cheyiche_lv.setPullLoadEnable(true); //有无更多
        }else {
            activity_cheyiche_lv.setPullLoadEnable(false);
        }
        mCheyicheAdapter.notifyDataSetChanged();
    }
    /****************************
     * WaterDropListViewListener
     ****************************/
    private final int ANIMATION_TIME = 2000;
    /**
     * Message codes for the handler, which stops the list's refresh or load-more indicator
     * ANIMATION_TIME milliseconds (2000) after the request is started. WeakHandler keeps delayed
     * messages from holding the activity strongly.
     */
    private final int STOP_REFRESH = 0x00;
    private final int STOP_LOAD_MORE = 0x01;
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_REFRESH:
                    activity_cheyiche_lv.stopRefresh();
                    break;
                case STOP_LOAD_MORE:
                    activity_cheyiche_lv.stopLoadMore();
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onRefresh() {
        // 刷新
        getData(true);
        // The indicator stops after the fixed delay, whether or not the response has arrived.
        handler.sendEmptyMessageDelayed(STOP_REFRESH, ANIMATION_TIME);
    }

    @Override
    public void onLoadMore() {
        // 加载更多
        getData(false);
        handler.sendEmptyMessageDelayed(STOP_LOAD_MORE, ANIMATION_TIME);
    }

    @Override
    public void onChoose(int position) {
        try {
            GamePlayRoom gamePlayRoom = gamePlayRoomPageBean.get(position);
            // A room with exactly 25 users opens BigTeamActivity with its shortId as
            // "CHANNEL_NAME". Any other count opens N_AgoraChatActivity with the shortId as
            // "ROOM_SHORT_ID". Exceptions, such as a bad position, are logged and nothing opens.
            if (gamePlayRoom.getUserNum() == 25 )
            {
                Intent intent = new Intent(CheyicheActivity.this, BigTeamActivity.class);
                // 25人大房间
                intent.putExtra("CHANNEL_NAME", gamePlayRoom.getShortId());
                CheyicheActivity.this.startActivity(intent);
            }
            else
            {
                Intent intent = new Intent(CheyicheActivity.this, N_AgoraChatActivity.class);
                intent.putExtra("ROOM_SHORT_ID", gamePlayRoom.getShortId());
                startActivity(intent);
            }
        }
        catch (Exception e)
        {
            LogUtil.e("",e);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Analytics resume and pause calls are paired with onPause below.
        MobclickAgent.onResume(this);

        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch event is passed to Bugtags first, then dispatched normally, and the normal
        // result is returned.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }
}
