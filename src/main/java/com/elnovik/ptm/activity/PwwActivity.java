/*
 * Shows a horizontal row of games, two toggle filters and a pull-to-refresh list of users that is
 * fetched page by page from UserListResourceService. onCreate must build userInfoPageBean before
 * initView, because initView hands its data set to PwwAdapter. initEvent also needs the views that
 * initView finds, and initData then starts both network loads. Any game or filter change,
 * pull-down refresh or pull-up load goes through getUserListByPlay, whose callback fills the
 * shared PageBean and redraws the list through refreshView. The top-right button opens one of two
 * order screens depending on the server's answer, and tapping a user opens JingQueXiaDanActivity
 * once a user is logged in.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.bugtags.library.Bugtags;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.FilterAdapter;
import com.elnovik.ptm.adapter.GameAdapter;
import com.elnovik.ptm.adapter.PwwAdapter;
import com.elnovik.ptm.base.RequestPageConstant;
import com.elnovik.ptm.bean.Filter;
import com.elnovik.ptm.bean.game.Game;
import com.elnovik.ptm.bean.game.GameListResult;
import com.elnovik.ptm.bean.gameplayorderresource.GameRangeOrder;
import com.elnovik.ptm.bean.gameplayorderresource.GameRangeOrderListResult;
import com.elnovik.ptm.bean.userlistresource.UserInfoListResult;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.service.GamePlayOrderResourceService;
import com.elnovik.ptm.service.GameService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.UserListResourceService;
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
 * 陪我玩
 */
public class PwwActivity extends BaseActivity implements View.OnClickListener,
        FilterAdapter.FilterChangeListener,
        GameAdapter.GameChangeListener,
        WaterDropListView.IWaterDropListViewListener,
        AdapterView.OnItemClickListener {


    /**
     * getUserListByPlay reads these filters by index: 0 is the "妹" filter with value 1, and 1 is
     * the "神" filter with value 2. Reordering or inserting entries changes which request
     * parameters are sent.
     */
    public final List<Filter> FILER = new ArrayList<>();

    private ImageView right;

    private RecyclerView gameList;
    private GameAdapter gameAdapter;
    private List<Game> games;

    private RecyclerView filterList;
    private FilterAdapter filterAdapter;

    private PwwAdapter pwwAdapter;
    private WaterDropListView candidateLv;


    /**
     * Holds the loaded users, the page size, the current page index and the has-next-page flag.
     * PwwAdapter receives getDataSet() once, and later loads only notify the adapter.
     */
    private PageBean<UserInfo> userInfoPageBean;

    {
        // The instance initializer runs before onCreate, so both filters exist when initView
        // passes FILER to FilterAdapter.
        FILER.add(new Filter("妹", 1));

        FILER.add(new Filter("神", 2));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper finds a user by userId and returns its index, or -1 for a null list, user or
        // id, or when nothing matches. For example, ids [a, b, c] and a user with id b give 1;
        // with duplicate ids the first match wins.
        userInfoPageBean = new PageBean<UserInfo>(RequestPageConstant.PAGE_SIZE, new IPageBeanHelper<UserInfo>() {
            @Override
            public int getPosition(List<UserInfo> list, UserInfo userInfo) {
                int res = -1;
                if (list != null && userInfo != null && userInfo.getUserId() != null) {
                    for (int i = 0; i < list.size(); i++) {
                        UserInfo ui = list.get(i);
                        if (ui != null && ui.getUserId() != null && ui.getUserId().equals(userInfo.getUserId())) {
                            res = i;
                            break;
                        }
                    }
                }
                return res;
            }
        });

        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // Both requests start at once and games arrive asynchronously. The first user query
        // therefore uses whatever game id gameAdapter reports before its list is filled.
        getGameList();
        getUserListByPlay(true);
    }


    private void initEvent() {

        right.setOnClickListener(this);
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);

        // The activity handles both pull gestures (onRefresh and onLoadMore) and row taps.
        candidateLv.setWaterDropListViewListener(this);
        candidateLv.setOnItemClickListener(this);
    }

    private void initView() {
        setContentView(R.layout.activity_pww);

        right = (ImageView) findViewById(R.id.layout_daohanglan_right);
        TextView title = (TextView) findViewById(R.id.layout_daohanglan_title);
        title.setText("陪我玩");

        gameList = (RecyclerView) findViewById(R.id.activity_place_order_gamelist);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        gameList.setLayoutManager(layoutManager);
        games = new ArrayList<>();
        gameAdapter = new GameAdapter(this, games, this);
        gameList.setAdapter(gameAdapter);
        // Converts 9dp to pixels for the gap between game items; the filter row below uses 6dp.
        gameList.addItemDecoration(new HorizontalSpaceItemDecorator(AndroidUtil.dp2px(this, 9)));

        filterList = (RecyclerView) findViewById(R.id.activity_pww_filterlist);
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterList.setLayoutManager(layoutManager1);
        filterAdapter = new FilterAdapter(this,FILER,this);
        filterList.setAdapter(filterAdapter);
        filterList.addItemDecoration(new HorizontalSpaceItemDecorator(AndroidUtil.dp2px(this, 6)));

        candidateLv = (WaterDropListView) findViewById(R.id.activity_pww_candidate_lv);
        pwwAdapter = new PwwAdapter(this, userInfoPageBean.getDataSet());
        candidateLv.setAdapter(pwwAdapter);
    }


    @Override
    public void onClick(View v) {
        // The back control finishes the activity, and the right image starts the order lookup.
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;

            case R.id.layout_daohanglan_right:

                gotoFanWeiXiaDanActivity();
                break;
        }
    }

    /**
     * Queries in-progress range orders with the fixed arguments "1" and "1". A null, missing or
     * empty order list opens FanWeiXiaDanActivity. Otherwise only the first order is passed as the
     * "ORDER" extra to FanWeiXiaDan2Activity.
     */
    private void gotoFanWeiXiaDanActivity() {
        GamePlayOrderResourceService gamePlayOrderResourceService = new GamePlayOrderResourceService();
        gamePlayOrderResourceService.getQueryDoingGameRangeOrderList("1", "1", new SimpleServiceCallBack<GameRangeOrderListResult>() {

            @Override
            public void onStart() {
                showProgressDialog(PwwActivity.this, "请稍后...", false, true);
            }

            @Override
            public void onSuccess(GameRangeOrderListResult gameRangeOrderListResult) {
                closeProgressDialog();
                // Any exception while reading the result or starting the screen is only logged, so
                // the user stays here with no message.
                try {
                    if (gameRangeOrderListResult == null
                            || gameRangeOrderListResult.getRangeOrders() == null
                            || gameRangeOrderListResult.getRangeOrders().size() == 0) {
                        Intent intent = new Intent(PwwActivity.this, FanWeiXiaDanActivity.class);
                        startActivity(intent);
                    } else {

                        GameRangeOrder gameRangeOrder = gameRangeOrderListResult.getRangeOrders().get(0);
                        Intent intent = new Intent(PwwActivity.this, FanWeiXiaDan2Activity.class);
                        intent.putExtra("ORDER", gameRangeOrder);
                        startActivity(intent);
                    }


                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {

                closeProgressDialog();
                // Response code 1001 sends the user to LoginActivity; every other code shows the
                // server's showMessage. The other two request callbacks use the same split.
                switch (responseCode) {
                    case 1001:
                        Intent intent = new Intent(PwwActivity.this, LoginActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        DialogUtil.showToast(PwwActivity.this, showMessage);
                        break;
                }
            }
        });
    }

    private void getGameList() {

        GameService gameService = new GameService();
        gameService.getGameList(new SimpleServiceCallBack<GameListResult>() {
            @Override
            public void onSuccess(GameListResult gameListResult) {
                // A null or empty game list keeps the games already shown instead of clearing
                // them.
                if (gameListResult != null && gameListResult.getGameList() != null &&
                        gameListResult.getGameList().size() > 0) {

                    games.clear();
                    games.addAll(gameListResult.getGameList());
                    gameAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                switch (responseCode) {
                    case 1001:
                        Intent intent = new Intent();
                        intent.setClass(PwwActivity.this, LoginActivity.class);
                        startActivity(intent);

                        break;
                    default:
                        Toast.makeText(PwwActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Pull-up loading stays enabled only while the PageBean says another page may exist, so
     * onLoadMore cannot fire past the last page.
     */
    private void refreshView(){

        if (userInfoPageBean.isHasNextPage()) {
            candidateLv.setPullLoadEnable(true);
        } else {
            candidateLv.setPullLoadEnable(false);
        }

        pwwAdapter.notifyDataSetChanged();
    }

    private void getUserListByPlay(final boolean isRefresh) {


        String gameId;
        String userOrderType;

        // When filter 1 is selected, a game must be chosen; otherwise the method toasts and
        // returns before showing a dialog or sending anything. userOrderType is "1" whenever
        // filter 0 is selected, "2" when only filter 1 is, and "0" when neither is. For example,
        // with only "神" selected and a game chosen, the type is "2". gameId is always
        // gameAdapter's selected id.
        if(FILER.get(1).selected){
            if(TextUtils.isEmpty(gameAdapter.getSelectedId())){
                Toast.makeText(PwwActivity.this, "必须要指定一个游戏", Toast.LENGTH_SHORT).show();
                return;
            }
            if(FILER.get(0).selected){
                gameId = gameAdapter.getSelectedId();
                userOrderType = String.valueOf(1);
            }else{
                gameId = gameAdapter.getSelectedId();
                userOrderType = String.valueOf(2);
            }

        }else{
            if(FILER.get(0).selected){
                gameId = gameAdapter.getSelectedId();
                userOrderType = String.valueOf(1);
            }else{
                gameId = gameAdapter.getSelectedId();
                userOrderType = String.valueOf(0);
            }
        }


        // A refresh asks for PAGE_FIRST, and a load-more asks for the next page. If the PageBean's
        // index is 2, page 3 is requested.
        final int pageIndex = isRefresh ? RequestPageConstant.PAGE_FIRST : userInfoPageBean.getPageIndex() + 1;

        // The dialog is closed in both onSuccess and onFailed, so each request path ends with it
        // dismissed.
        showProgressDialog(this, "操作中...", false, false);

        UserListResourceService userListResourceService = new UserListResourceService();
        userListResourceService.getUserListByPlay(gameId,
                String.valueOf(pageIndex),
                String.valueOf(userInfoPageBean.getPageSize()),
                userOrderType,
                new SimpleServiceCallBack<UserInfoListResult>() {
                    @Override
                    public void onSuccess(UserInfoListResult userInfoListResult) {
                        closeProgressDialog();

                        // A null result or null user list throws here. The list is then redrawn
                        // with paging off and a toast tells the user. The progress dialog is
                        // already closed above.
                        try {
                            // A refresh replaces the list, while a load-more passes the new page
                            // to refreshAll. That call uses the helper's userId matching through
                            // getPosition.
                            if (isRefresh) {
                                userInfoPageBean.clear();
                                userInfoPageBean.addAll(userInfoListResult.getUserInfoResults());
                            } else {
                                userInfoPageBean.refreshAll(userInfoListResult.getUserInfoResults());
                            }

                            // A full page means more may follow. With a page size of 10, a reply
                            // of 7 users turns paging off. A full last page leaves it on, and the
                            // next load returns fewer and turns it off.
                            if (!(userInfoListResult.getUserInfoResults().size() == userInfoPageBean.getPageSize())) {
                                userInfoPageBean.setHasNextPage(false);
                            } else {
                                userInfoPageBean.setHasNextPage(true);
                            }

                            refreshView();
                        } catch (Exception e) {
                            LogUtil.e("", e);
                            userInfoPageBean.setHasNextPage(false);
                            refreshView();
                            DialogUtil.showToast(PwwActivity.this, "加载失败");
                        }
                    }

                    @Override
                    public void onFailed(int responseCode, String showMessage, String detailMessage) {
                        closeProgressDialog();
                        switch (responseCode) {
                            case 1001:
                                Intent intent = new Intent();
                                intent.setClass(PwwActivity.this, LoginActivity.class);
                                startActivity(intent);

                                break;
                            default:
                                Toast.makeText(PwwActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
    }

    @Override
    public void onFilterChanged() {
        getUserListByPlay(true);
    }
    @Override
    public void onGameChanged(){
        getUserListByPlay(true);
    }

    /**
     * The pull animations stop after a fixed 2000 ms, whether or not the request has finished by
     * then.
     */
    private final int ANIMATION_TIME = 2 * 1000;
    private final int STOP_REFRESH = 0;
    private final int STOP_LOAD_MORE = 1;
    /**
     * WeakHandler delivers the delayed stop messages on the main thread; message.what picks which
     * pull animation to end.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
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
    public void onRefresh() {
        getUserListByPlay(true);
        // Queues the stop for the refresh header; the request itself runs independently.
        handler.sendEmptyMessageDelayed(STOP_REFRESH, ANIMATION_TIME);
    }

    @Override
    public void onLoadMore() {
        getUserListByPlay(false);
        // Queues the stop for the load-more footer in the same way.
        handler.sendEmptyMessageDelayed(STOP_LOAD_MORE, ANIMATION_TIME);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        // Without a logged-in user, tapping a row only offers a dialog that opens LoginActivity on
        // confirm.
        if (UserHolder.getInstance().getCurrentUserInfo() == null) {
            DialogUtil.showDialogTheme3(PwwActivity.this, "您还没有进行登录哦~", "立即登录", "取消",
                    new DialogUtil.DialogCallback() {
                        @Override
                        public void onOk(DialogInterface dialogInterface) {
                            Intent intent = new Intent(PwwActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
        }else{
            Intent intent = new Intent(this,JingQueXiaDanActivity.class);
            // The click position is offset by one, so list position 1 maps to adapter item 0. The
            // selected UserInfo is passed as the "USER_INFO" extra.
            intent.putExtra("USER_INFO", pwwAdapter.getItem(position - 1));
            startActivity(intent);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Bugtags is told about resume and pause together with the activity lifecycle.
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch event is passed to Bugtags first; whether the event is handled is decided
        // only by the normal dispatch.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }


}
