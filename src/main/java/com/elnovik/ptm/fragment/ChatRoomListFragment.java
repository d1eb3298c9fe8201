/*
 * Shows the room list returned by getGetRoomListByJoin in a pull-to-refresh list with a search bar
 * as its header, and opens a room when a row is chosen. onCreate registers with the EventBus and
 * builds the page bean, and onCreateView wires the views and starts the first load. Each load
 * replaces the page bean's contents and notifies the adapter; pull-to-refresh and
 * RefreshMainActivityFragmentEvent both rerun it. The list view and adapter are static so the
 * static hide() can reach them, and onDestroy nulls them again.
 */
package com.elnovik.ptm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.badoo.mobile.util.WeakHandler;
import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.LoginActivity;
import com.elnovik.ptm.activity.SearchAgoraChatRoomActivity;
import com.elnovik.ptm.adapter.ChatRoomListAdapter;
import com.elnovik.ptm.base.RequestPageConstant;
import com.elnovik.ptm.bean.gamePlayRoom.GamePlayRoom;
import com.elnovik.ptm.bean.userlistresource.N_GamePlayRoomDSiDTOResult;
import com.elnovik.ptm.event.RefreshMainActivityFragmentEvent;
import com.elnovik.ptm.helpers.UMHelper;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v1.GeneratedUserListResourceService;
import com.elnovik.ptm.utils.IPageBeanHelper;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.PageBean;
import com.elnovik.ptm.views.WaterSwipeListView;
import com.elnovik.ptm.views.wdl.WaterDropListView;

import io.agora.openvcall.ui.N_AgoraChatActivity;

import java.util.List;

import net.lorleto.dialog.DialogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 房间列表Fragment
 *
 */
public class ChatRoomListFragment extends BaseFragment implements View.OnClickListener,
    ChatRoomListAdapter.N_CheyicheListener, WaterDropListView.IWaterDropListViewListener {

    /**
     * Static and shared with hide(); set in initView and set back to null in onDestroy, so hide()
     * may only run while a view exists.
     */
    public static ChatRoomListAdapter m_ChatRoomListAdapter;
    public static WaterSwipeListView n_fragment_chat_room_list_lv;
    private View rootView;
    private View searchView;
    private PageBean<GamePlayRoom> n_GamePlayRoomPageBean;

    /**
     * Milliseconds between starting a pull-to-refresh reload and stopping the refresh indicator.
     */
    private final int ANIMATION_TIME = 2000;
    private final int STOP_REFRESH = 0;
    private final int STOP_LOAD_MORE = 1;

    /**
     * Turns a delayed STOP_REFRESH or STOP_LOAD_MORE message into stopping the list's matching
     * indicator; returning false also lets the handler's own handleMessage see the message.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_REFRESH:
                    n_fragment_chat_room_list_lv.stopRefresh();
                    break;
                case STOP_LOAD_MORE:
                    n_fragment_chat_room_list_lv.stopLoadMore();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getEventBus().register(this);
        // Page size comes from RequestPageConstant.PAGE_SIZE; the helper tells the page bean where
        // a room with the same id sits in a list.
        n_GamePlayRoomPageBean = new PageBean<>
                (RequestPageConstant.PAGE_SIZE,
                        new IPageBeanHelper<GamePlayRoom>() {
                            @Override
                            public int getPosition(List<GamePlayRoom> gamePlayRoomList,
                                                   GamePlayRoom gamePlayRoom) {
                                // Linear scan for the first room whose non-null id equals the
                                // given room's id; e.g. ids [7, 9, 12] searched with id 9 give 1,
                                // a null id on either side never matches, and any exception, such
                                // as from a null list, is logged with -1 returned.
                                int result = -1;
                                try {
                                for (int i = 0; i < gamePlayRoomList.size(); i++) {
                                    GamePlayRoom gpr = gamePlayRoomList.get(i);
                                    if (gpr.getId() != null && gamePlayRoom.getId() != null &&
                                            gpr.getId().equals(gamePlayRoom.getId())) {
                                        result = i;
                                        break;
                                    }
                                }
                                return result;
                                } catch (Exception e) {
                                    LogUtil.e("", e);
                                }
                                return result;
                            }
                        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.n_fragment_chat_room_list, null);
        searchView = inflater.inflate(R.layout.layout_room_search, null);
        // initView must run first, since initEvent and initData both use the views and adapter it
        // creates.
        initView();
        initEvent();
        initData();
        return rootView;
    }

    private void initView() {
        n_fragment_chat_room_list_lv = (WaterSwipeListView)rootView.findViewById(R.id.n_fragment_chat_room_list_lv);
        m_ChatRoomListAdapter = new ChatRoomListAdapter(getActivity(), n_GamePlayRoomPageBean.getDataSet(),
                this);
        n_fragment_chat_room_list_lv.setAdapter(m_ChatRoomListAdapter);
        // Load-more is switched off, matching the empty onLoadMore.
        n_fragment_chat_room_list_lv.setPullLoadEnable(false);
        n_fragment_chat_room_list_lv.addHeaderView(searchView);
    }

    private void initEvent() {
        searchView.findViewById(R.id.n_fragment_chat_room_list_search).setOnClickListener(this);
        n_fragment_chat_room_list_lv.setWaterDropListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.n_fragment_chat_room_list_search:
                // Collapses any opened swipe views and redraws the rows before leaving for the
                // search screen.
                hide();
                m_ChatRoomListAdapter.notifyDataSetChanged();
                startActivity(new Intent(getActivity(), SearchAgoraChatRoomActivity.class));
                break;
        }
    }
    /**
     * Reloads the rooms on the main thread whenever a RefreshMainActivityFragmentEvent is posted
     * to the application's EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshMainActivityFragmentEvent event) {
        initData();
    }

    @Override
    public void onChoose(int position) {
        try {
            // Entry is refused while the order header reports being in a room activity; the toast
            // says an order is in progress and other rooms cannot be entered.
            if (MyApplication.getInstance().getStickyHeaderViewForOrder().isInRoomActivity()) {
                DialogUtil.showToast(getContext(), "订单进行中，禁止进入其他房间");
            } else {
                hide();
                // position indexes the page bean directly; any exception from here on is caught
                // and logged below.
                GamePlayRoom gamePlayRoom = n_GamePlayRoomPageBean.get(position);

                UMHelper.getInstance().put("shortId", gamePlayRoom.getShortId()).post("enterRoomByList");

                Intent intent = new Intent(getActivity(), N_AgoraChatActivity.class);
                // CLEAR_TOP reuses a chat activity already in the task and finishes the activities
                // above it instead of stacking a second one; the room is passed by its short id.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ROOM_SHORT_ID", gamePlayRoom.getShortId());
                getActivity().startActivity(intent);
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    @Override
    public void onLongClick(int position) {
        // Long clicks are only logged.
        LogUtil.d(position + "");
    }

    /**
     * Returns TRUE when the permission is not granted to this fragment's context.
     */
    private Boolean noPermission(String permission) {
        if (PermissionChecker.checkSelfPermission(getContext(), permission) !=
                PermissionChecker.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRefresh() {
        initData();
        // The indicator stops after a fixed 2000 ms whether or not the request has finished.
        this.handler.sendEmptyMessageDelayed(STOP_REFRESH, ANIMATION_TIME);
    }

    @Override
    public void onLoadMore() {
    }

    private void initData() {
        showProgressDialog(getActivity(), "加载中...", false, false);
        new GeneratedUserListResourceService().getGetRoomListByJoin(getActivity(), new SimpleServiceCallBack<N_GamePlayRoomDSiDTOResult>() {
            @Override
            public void onSuccess(N_GamePlayRoomDSiDTOResult n_gamePlayRoomDSiDTOResult) {
                closeProgressDialog(getActivity());
                try{
                    // A null room list keeps the current rows; otherwise the page bean's contents
                    // are replaced rather than appended to.
                    if (n_gamePlayRoomDSiDTOResult.getGamePlayRoomDSiDTOs() != null) {

                        n_GamePlayRoomPageBean.clear();
                        n_GamePlayRoomPageBean.addAll(n_gamePlayRoomDSiDTOResult.getGamePlayRoomDSiDTOs());
                        m_ChatRoomListAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog(getActivity());
                // The dialog is closed first, then a detached fragment stops here, since the cases
                // below need the activity.
                if (getActivity() == null) {
                    return;
                }
                switch (responseCode) {
                    // 403 and 1001 are handled alike, finishing the host activity and opening the
                    // login screen; any other code shows a failed-to-load toast.
                    case 403:
                        getActivity().finish();
                        LoginActivity.goToLoginActivity(getActivity());
                        break;
                    case 1001: {
                        // 请重新登录
                        getActivity().finish();
                        LoginActivity.goToLoginActivity(getActivity());
                    }
                    break;
                    default:
                        DialogUtil.showToast(getActivity(),"获取失败");
                        break;
                }
            }
        });
    }

    /**
     * Hides each revealed swipe view, touchLin then touchIv, and clears its reference so a second
     * call skips it; the list view must be non-null.
     */
    public static void hide() {
        if (n_fragment_chat_room_list_lv.touchLin != null) {
            n_fragment_chat_room_list_lv.hideView(n_fragment_chat_room_list_lv.touchLin);
            n_fragment_chat_room_list_lv.touchLin = null;
        }
        if (n_fragment_chat_room_list_lv.touchIv != null) {
            n_fragment_chat_room_list_lv.hideView(n_fragment_chat_room_list_lv.touchIv);
            n_fragment_chat_room_list_lv.touchIv = null;
        }
    }

    @Override
    public void onDestroy() {
        // Pending STOP_REFRESH messages are dropped first; left in the queue they would reach
        // handleMessage after the list view has been set to null.
        handler.removeCallbacksAndMessages(null);
        n_fragment_chat_room_list_lv = null;
        m_ChatRoomListAdapter = null;
        MyApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }
}
