/*
 * Lists players for a chosen game, with two toggle filters, pull-to-refresh and paged load-more,
 * and opens the ordering screen for a tapped player. onCreateView wires a horizontal game strip, a
 * horizontal filter strip over FILER and the player list. It then requests the games and the first
 * page of players. Game changes, filter toggles, refresh and load-more all call getUserListByPlay,
 * which derives the gender parameter from the filters, queries the service and rewrites
 * userInfoPageBean. Tapping a row requires a logged-in user and passes that row's UserInfo to
 * JingQueXiaDanActivity.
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
import android.widget.AdapterView;

import com.badoo.mobile.util.WeakHandler;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.JingQueXiaDanActivity;
import com.elnovik.ptm.activity.LoginActivity;
import com.elnovik.ptm.adapter.FilterAdapter;
import com.elnovik.ptm.adapter.GameAdapter;
import com.elnovik.ptm.adapter.PwwAdapter;
import com.elnovik.ptm.base.RequestPageConstant;
import com.elnovik.ptm.bean.Filter;
import com.elnovik.ptm.bean.game.Game;
import com.elnovik.ptm.bean.game.GameListResult;
import com.elnovik.ptm.bean.userlistresource.UserInfoListResult;
import com.elnovik.ptm.bean.userresource.UserInfo;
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
 * 该Fragment，选择游戏，多选过滤，刷新，上拉加载
 */
public class PwwFragment extends BaseFragment implements FilterAdapter.FilterChangeListener, GameAdapter.GameChangeListener, WaterDropListView.IWaterDropListViewListener, AdapterView.OnItemClickListener {
    private View rootView;
    private WaterDropListView candidateLv;
    private PwwAdapter pwwAdapter;

    private RecyclerView gameList;
    private GameAdapter gameAdapter;
    private List<Game> games;

    private RecyclerView filterList;
    private FilterAdapter filterAdapter;
    /**
     * Filter entries shown by FilterAdapter. getUserListByPlay reads the selected flags at index 0
     * and index 1, so both entries must exist in that order.
     */
    public final List<Filter> FILER = new ArrayList<>();

    /**
     * Holds the loaded players and the paging state; it is created in onCreate so onCreateView can
     * hand its data set to PwwAdapter.
     */
    private PageBean<UserInfo> userInfoPageBean;

    /**
     * Milliseconds after a refresh or load-more gesture before a queued message stops the
     * indicator.
     */
    private final int ANIMATION_TIME = 2000;
    private final int STOP_REFRESH = 0;
    private final int STOP_LOAD_MORE = 1;

    /**
     * STOP_REFRESH and STOP_LOAD_MORE messages call the matching stop method on candidateLv; other
     * what-values do nothing.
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

    {
        // The instance initializer runs during construction, so FILER is filled before
        // onCreateView builds FilterAdapter over it.
        FILER.add(new Filter("妹", 1));
        FILER.add(new Filter("神", 2));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locates a player by userId: the first entry with an equal, non-null userId gives its
        // index, and null entries are skipped. A null list, player or id, or no match at all,
        // gives -1.
        userInfoPageBean = new PageBean<UserInfo>(RequestPageConstant.PAGE_SIZE, new IPageBeanHelper<UserInfo>() {
            @Override
            public int getPosition(List<UserInfo> list, UserInfo object) {

                int result = -1;

                if (list == null || object == null || object.getUserId() == null) {
                    return result;
                }

                for (int i = 0; i < list.size(); i++) {
                    UserInfo ui = list.get(i);

                    if (ui == null || ui.getUserId() == null) {
                        continue;
                    }

                    if (ui.getUserId().equals(object.getUserId())) {
                        result = i;
                        break;
                    }

                }
                return result;
            }
        });
    }

    private void initData() {
        // The game and player requests are not chained, so the first player query uses the
        // selection GameAdapter has when it is called.
        getGameList();
        //GET 陪玩列表
        getUserListByPlay(true);
    }

    private void initEvent() {
        candidateLv.setWaterDropListViewListener(this);
        // Row taps go to onItemClick, which shifts the position down by one before reading the
        // adapter.
        candidateLv.setOnItemClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_pww, null);

        gameList = (RecyclerView) rootView.findViewById(R.id.activity_place_order_gamelist);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        gameList.setLayoutManager(layoutManager);
        // GameAdapter is handed this list object, and getGameList clears and refills it in place.
        games = new ArrayList<>();
        gameAdapter = new GameAdapter(getActivity(), games, this);
        gameList.setAdapter(gameAdapter);
        gameList.addItemDecoration(new HorizontalSpaceItemDecorator(AndroidUtil.dp2px(getActivity(), 9)));

        filterList = (RecyclerView) rootView.findViewById(R.id.activity_pww_filterlist);
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        filterList.setLayoutManager(layoutManager1);
        // FilterAdapter reports toggles through onFilterChanged, which reloads from the first
        // page.
        filterAdapter = new FilterAdapter(getActivity(), FILER, this);
        filterList.setAdapter(filterAdapter);
        filterList.addItemDecoration(new HorizontalSpaceItemDecorator(AndroidUtil.dp2px(getActivity(), 6)));

        candidateLv = (WaterDropListView) rootView.findViewById(R.id.activity_pww_candidate_lv);
        // PwwAdapter is built over userInfoPageBean's data set, so refreshView only has to notify
        // it after each PageBean update.
        pwwAdapter = new PwwAdapter(getActivity(), userInfoPageBean.getDataSet());
        candidateLv.setAdapter(pwwAdapter);
        // Listeners and loading come after all adapters exist, because getUserListByPlay reads
        // gameAdapter and its callback updates candidateLv and pwwAdapter.
        initEvent();
        initData();
        return rootView;
    }

    private void getGameList() {
        GameService gameService = new GameService();
        gameService.getGameList(new SimpleServiceCallBack<GameListResult>() {
            @Override
            public void onSuccess(GameListResult gameListResult) {
                // A null or empty game list keeps whatever games are already shown.
                if (gameListResult != null && gameListResult.getGameList() != null && gameListResult.getGameList().size() > 0) {
                    games.clear();
                    games.addAll(gameListResult.getGameList());
                    gameAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // Response code 1001 opens LoginActivity; other codes show showMessage in a toast.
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
     * Pull-up loading is enabled only while userInfoPageBean says another page exists; the player
     * list is then redrawn.
     */
    private void refreshView() {
        if (userInfoPageBean.isHasNextPage()) {
            candidateLv.setPullLoadEnable(true);
        } else {
            candidateLv.setPullLoadEnable(false);
        }
        pwwAdapter.notifyDataSetChanged();
    }

    private void getUserListByPlay(final boolean isRefresh) {
        String gameId;
        String gender = String.valueOf(0);

        // The filters decide gender: index 0 selected gives "1", otherwise index 1 selected gives
        // "2", and neither gives "0". If index 1 is selected with no game, a toast appears and no
        // request is made. For example, both filters plus a chosen game send gender "1" with that
        // game's id.
        if (FILER.get(1).selected) {
            if (TextUtils.isEmpty(gameAdapter.getSelectedId())) {
                DialogUtil.showToast(getActivity(), "必须要指定一个游戏");
                // This return happens before the progress dialog opens, so there is nothing left
                // to close, and a pending refresh stop message still hides the indicator.
                return;
            } else {
                if (FILER.get(0).selected) {
                    gameId = gameAdapter.getSelectedId();
                    gender = String.valueOf(1);
                } else {
                    gameId = gameAdapter.getSelectedId();
                    gender = String.valueOf(2);
                }
            }
        } else {
            if (FILER.get(0).selected) {
                gameId = gameAdapter.getSelectedId();
                gender = String.valueOf(1);
            } else {
                gameId = gameAdapter.getSelectedId();
                gender = String.valueOf(0);
            }
        }
        //默认从第一页开始请求
        int pageIndex = isRefresh ? RequestPageConstant.PAGE_FIRST : (userInfoPageBean.getPageIndex() + 1);
        showProgressDialog(getActivity(), "操作中...", false, false);

        UserListResourceService usersService = new UserListResourceService();
        usersService.getUserListByPlay(gameId,
                String.valueOf(pageIndex),
                String.valueOf(userInfoPageBean.getPageSize()),
                gender,
                new SimpleServiceCallBack<UserInfoListResult>() {
                    @Override
                    public void onSuccess(UserInfoListResult userInfoListResult) {

                        try {
                            // The dialog is closed first inside the try, so it is dismissed even
                            // if reading the result throws.
                            closeProgressDialog(getActivity());
                            // A refresh empties the list before adding the page; a load-more hands
                            // the page to refreshAll instead.
                            if (isRefresh) {
                                userInfoPageBean.clear();
                                userInfoPageBean.addAll(userInfoListResult.getUserInfoResults());
                            } else {
                                userInfoPageBean.refreshAll(userInfoListResult.getUserInfoResults());
                            }
                            // A page shorter than the page size ends paging. With a page size of
                            // 10, 10 players keep load-more on and 9 turn it off.
                            if (userInfoListResult.getUserInfoResults().size() != userInfoPageBean.getPageSize()) {
                                userInfoPageBean.setHasNextPage(false);
                            } else {
                                userInfoPageBean.setHasNextPage(true);
                            }
                            refreshView();
                        } catch (Exception e) {
                            // A null player list reaches here at the latest through the size call
                            // above. Any failure while applying the result stops further paging,
                            // redraws the current list and shows a load-failure toast.
                            LogUtil.e("", e);
                            userInfoPageBean.setHasNextPage(false);
                            refreshView();
                            DialogUtil.showToast(getActivity(), "加载失败");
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
    public void onFilterChanged() {
        getUserListByPlay(true);
    }

    @Override
    public void onGameChanged() {
        getUserListByPlay(true);
    }

    @Override
    public void onRefresh() {
        getUserListByPlay(true);
        // The stop message is sent whether or not getUserListByPlay actually issued a request, so
        // the indicator always hides after ANIMATION_TIME.
        handler.sendEmptyMessageDelayed(STOP_REFRESH, ANIMATION_TIME);
    }

    @Override
    public void onLoadMore() {
        // Requests the next page; the load-more indicator is stopped on the same fixed timer.
        getUserListByPlay(false);
        handler.sendEmptyMessageDelayed(STOP_LOAD_MORE, ANIMATION_TIME);
    }

    //点击陪玩用户后进入下单页，列表首项为下拉头，故位置减一
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no current user, only the login prompt appears; its OK button opens LoginActivity.
        if (UserHolder.getInstance().getCurrentUserInfo() == null) {
            DialogUtil.showDialogTheme3(getActivity(), "您还没有进行登录哦~", "立即登录", "取消", new DialogUtil.DialogCallback() {
                @Override
                public void onOk(DialogInterface dialog) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            Intent intent = new Intent(getActivity(), JingQueXiaDanActivity.class);
            // The selected UserInfo goes to JingQueXiaDanActivity under the extra key "USER_INFO".
            intent.putExtra("USER_INFO", pwwAdapter.getItem(position - 1));
            startActivity(intent);
        }
    }
}
