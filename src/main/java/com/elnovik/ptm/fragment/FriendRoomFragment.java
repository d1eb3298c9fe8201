/*
 * Shows the friends' room list in a pull-to-refresh list and opens a room screen when a row is
 * chosen. onCreate builds the PageBean before onCreateView runs. initView then gives its data set
 * to CheyicheAdapter, and each successful fetch clears and refills that PageBean and notifies the
 * adapter. Refresh and load-more both fetch the whole list again. Each also schedules a
 * WeakHandler message that stops the list's animation two seconds later, whether or not the
 * request has finished. Lifecycle and visibility callbacks are forwarded to VdsAgent after super.
 */
package com.elnovik.ptm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.badoo.mobile.util.WeakHandler;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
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

import io.agora.openvcall.ui.BigTeamActivity;
import io.agora.openvcall.ui.SmallTeamActivity;

import java.util.List;

import net.lorleto.dialog.DialogUtil;

/**
 * 好友的房间列表
 */
@Instrumented
public class FriendRoomFragment extends Fragment implements CheyicheAdapter.CheyicheListener, WaterDropListView.IWaterDropListViewListener {
    private View rootView;
    private WaterDropListView fragment_friend_room_lv;
    /**
     * Delay in milliseconds for the stop messages: 2000 means the indicator stops two seconds
     * after the pull, however long the reply takes.
     */
    private final int ANIMATION_TIME = 2000;
    // 停止刷新
    private final static int STOP_REFRESH = 0;
    // 停止加载更多
    private final static int STOP_LOAD_MORE = 1;
    private CheyicheAdapter mAdapter;
    private PageBean<GamePlayRoom> mData;

    /**
     * Each what value maps to one stop call on the list, and any other value is ignored.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_REFRESH:
                    fragment_friend_room_lv.stopRefresh();
                    break;
                case STOP_LOAD_MORE:
                    fragment_friend_room_lv.stopLoadMore();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RequestPageConstant.PAGE_SIZE sets the page size, and the helper tells PageBean at which
        // index an incoming room already sits.
        mData = new PageBean<>(RequestPageConstant.PAGE_SIZE, new IPageBeanHelper<GamePlayRoom>() {
            @Override
            public int getPosition(List<GamePlayRoom> dataSet, GamePlayRoom newItem) {
                // Two rooms match only when both ids are non-null and equal, so rooms without an
                // id never match. The result is the first matching index, or -1 when none matches
                // or the scan throws.
                int result = -1;
                try {
                    for (int i = 0; i < dataSet.size(); i++) {
                        GamePlayRoom gpr = dataSet.get(i);
                        if (gpr.getId() != null && newItem.getId() != null && gpr.getId().equals(newItem.getId())) {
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout params of the layout's root element are not resolved
        // against a container.
        rootView = inflater.inflate(R.layout.fragment_friend_room, null);
        initView();
        initEvent();
        initData();
        return rootView;
    }

    private void initView() {
        fragment_friend_room_lv = (WaterDropListView) rootView.findViewById(R.id.fragment_friend_room_lv);
        // mData must already exist here, which holds because onCreate runs before onCreateView.
        mAdapter = new CheyicheAdapter(getActivity(), mData.getDataSet(), this);
        fragment_friend_room_lv.setAdapter(mAdapter);
        // Load-more starts off, and refreshView turns it on only when hasNextPage is true.
        fragment_friend_room_lv.setPullLoadEnable(false);
    }

    private void initEvent() {
        fragment_friend_room_lv.setWaterDropListViewListener(this);
    }

    private void initData() {
        getData(true);
    }

    /**
     * Whatever the flag, each call fetches the full friend room list and, on success, replaces the
     * current contents.
     */
    private void getData(boolean isFirstPage) {
        new GamePlayRoomService().getQueryFriendRoomList(new SimpleServiceCallBack<GamePlayRoomListResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(GamePlayRoomListResult result) {
                try {
                    // A null result or a null list leaves the current rows and the view unchanged.
                    if (null != result && null != result.getGamePlayRoomDTOList()) {
                        mData.clear();
                        mData.addAll(result.getGamePlayRoomDTOList());
                        // hasNextPage is forced to false, so refreshView turns pull-to-load off
                        // after every successful fetch.
                        mData.setHasNextPage(false);
                        refreshView();
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // Shows showMessage as a toast, and the current rows are kept.
                DialogUtil.showToast(getActivity(), showMessage);
            }
        });
    }

    private void refreshView() {
        if (mData.isHasNextPage()) {
            fragment_friend_room_lv.setPullLoadEnable(true);
        } else {
            fragment_friend_room_lv.setPullLoadEnable(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        getData(true);
        // The stop message is queued right after the request starts, so the refresh indicator ends
        // after ANIMATION_TIME even if the reply comes later or fails.
        handler.sendEmptyMessageDelayed(STOP_REFRESH, ANIMATION_TIME);
    }

    @Override
    public void onLoadMore() {
        // Reloads the same full list as onRefresh.
        getData(false);
        handler.sendEmptyMessageDelayed(STOP_LOAD_MORE, ANIMATION_TIME);
    }

    @Override
    public void onChoose(int position) {
        try {
            GamePlayRoom gamePlayRoom = mData.get(position);
            // A room size of exactly 25 opens BigTeamActivity and any other value opens
            // SmallTeamActivity. Both receive the room's shortId as CHANNEL_NAME.
            if (gamePlayRoom.getUserNum() == 25) {
                Intent intent = new Intent(getActivity(), BigTeamActivity.class);
                intent.putExtra("CHANNEL_NAME", gamePlayRoom.getShortId());
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), SmallTeamActivity.class);
                intent.putExtra("CHANNEL_NAME", gamePlayRoom.getShortId());
                startActivity(intent);
            }
        } catch (Exception e) {
            // A bad position or any failure while building the intent is logged, and nothing
            // opens.
            LogUtil.e("", e);
        }
    }

    /**
     * Public data-only holder with the same fields as HistoryRoomFragment.HistoryRoom and no
     * behavior of its own.
     */
    public static class HistoryRoom {
        // 通道号
        public String shortId;
        // 常玩车的id
        public String id;
        public String ownerId;
        // 成员数（可容纳的成员数）
        public Integer userNum;
        // 当前成员数（实际成员数）
        public Integer currentNum;
        // 车主头像
        public String avatar;
        // 车主昵称
        public String nickname;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each lifecycle override calls super first and then reports the same event to VdsAgent.
        VdsAgent.onFragmentHiddenChanged(this,hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this,isVisibleToUser);
    }


}
