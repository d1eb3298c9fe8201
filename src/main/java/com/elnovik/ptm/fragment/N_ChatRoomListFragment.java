/*
 * Shows the rooms the user has joined in a pull-to-refresh list, with a search row above it.
 * onCreateView builds the views, wires the listeners and loads the data, in that order. Rooms from
 * UserListResourceService go into a PageBean, and the adapter reads the PageBean's data set. Every
 * load clears and refills the PageBean, then tells the adapter the data changed. Tapping a room,
 * or successfully creating one, opens the Agora chat screen with that room's short id. On a failed
 * request, code 1001 sends the user to login and any other code shows the server's message as a
 * toast.
 */
package com.elnovik.ptm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.badoo.mobile.util.WeakHandler;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.LoginActivity;
import com.elnovik.ptm.activity.N_SearchAgoraChatRoomActivity;
import com.elnovik.ptm.adapter.N_ChatRoomListAdapter;
import com.elnovik.ptm.base.RequestPageConstant;
import com.elnovik.ptm.bean.gamePlayRoom.N_GamePlayRoom;
import com.elnovik.ptm.bean.userlistresource.N_GamePlayRoomDSiDTOResult;
import com.elnovik.ptm.service.GamePlayRoomService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.UserListResourceService;
import com.elnovik.ptm.utils.IPageBeanHelper;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.PageBean;
import com.elnovik.ptm.views.wdl.WaterDropListView;

import io.agora.openvcall.ui.N_AgoraChatActivity;

import java.util.ArrayList;
import java.util.List;

import net.lorleto.dialog.DialogUtil;

public class N_ChatRoomListFragment extends BaseFragment implements View.OnClickListener, N_ChatRoomListAdapter.N_CheyicheListener, WaterDropListView.IWaterDropListViewListener {

    /**
     * Delay in milliseconds before the refresh indicator is stopped. 2000 means the indicator
     * closes two seconds after the pull, whether or not the room request has answered by then.
     */
    private final int ANIMATION_TIME = 2000;
    private WaterDropListView n_fragment_chat_room_list_lv;
    private N_ChatRoomListAdapter mN_ChatRoomListAdapter;
    private PageBean<N_GamePlayRoom> n_GamePlayRoomPageBean;
    private View rootView;

    private View searchView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page size comes from RequestPageConstant. The helper finds a room in a list by id
        // and returns -1 when there is no match. For example, with list ids [5, 9] and a target id
        // of 9, the loop stops at i = 1 and returns 1.
        n_GamePlayRoomPageBean = new PageBean<N_GamePlayRoom>(RequestPageConstant.PAGE_SIZE, new IPageBeanHelper<N_GamePlayRoom>() {
            @Override
            public int getPosition(List<N_GamePlayRoom> list, N_GamePlayRoom n_gamePlayRoom) {
                int position = -1;
                try {
                    for (int i = 0; i < list.size(); i++) {
                        N_GamePlayRoom myN_GamePlayRoom = list.get(i);
                        // A null id on either side never matches, so a room without an id can't be
                        // located and the result stays -1. An exception, such as from a null list
                        // element, is logged and also yields -1.
                        if (myN_GamePlayRoom.getId() != null && n_gamePlayRoom.getId() != null
                                && myN_GamePlayRoom.getId().equals(n_gamePlayRoom.getId())) {
                            position = i;
                            break;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
                return position;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against the
        // container.
        rootView = inflater.inflate(R.layout.n_fragment_chat_room_list, null);
        // The search row is a separate layout, added to the list as a header in initView.
        searchView = inflater.inflate(R.layout.layout_room_search, null);
        // The order matters: initView creates the list and the adapter, which initEvent needs to
        // attach listeners and initData's callback needs in order to notify.
        initView();
        initEvent();
        initData();
        return rootView;
    }

    private void initView() {
        n_fragment_chat_room_list_lv = (WaterDropListView) rootView.findViewById(R.id.n_fragment_chat_room_list_lv);
        // The fragment passes itself as the adapter's listener, so taps on a room row arrive in
        // onChoose.
        mN_ChatRoomListAdapter = new N_ChatRoomListAdapter(getActivity(), n_GamePlayRoomPageBean.getDataSet(), this);
        n_fragment_chat_room_list_lv.setAdapter(mN_ChatRoomListAdapter);
        // Load-more is turned off, and onLoadMore does nothing, so only pull-to-refresh reloads
        // the list.
        n_fragment_chat_room_list_lv.setPullLoadEnable(false);
        n_fragment_chat_room_list_lv.addHeaderView(searchView);
    }

    private void initEvent() {
        searchView.findViewById(R.id.n_fragment_chat_room_list_search).setOnClickListener(this);
        n_fragment_chat_room_list_lv.setWaterDropListViewListener(this);
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        // Passes the click to the VdsAgent tracker before handling it. Only the search row id
        // leads anywhere.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.n_fragment_chat_room_list_search:
                startActivity(new Intent(getActivity(), N_SearchAgoraChatRoomActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to create a room while a waiting dialog is shown. On success it opens the
     * chat screen for the room the server returned.
     */
    private void createRoom() {
        showProgressDialog(getActivity(), "请稍等...", false, true);
        new GamePlayRoomService().getCreateGameRoom(new SimpleServiceCallBack<N_GamePlayRoom>() {
            @Override
            public void onSuccess(N_GamePlayRoom n_gamePlayRoom) {
                // The dialog is closed first on both paths, so it never stays on screen after the
                // request ends.
                closeProgressDialog(getActivity());
                Intent intent = new Intent(getActivity(), N_AgoraChatActivity.class);
                intent.putExtra("ROOM_SHORT_ID", n_gamePlayRoom.getShortId());
                getActivity().startActivity(intent);
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog(getActivity());
                switch (responseCode) {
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

    @Override
    public void onChoose(int position) {
        try {
            // The position from the adapter indexes the PageBean directly, with no header offset.
            // Any exception, such as an out-of-range position, is logged and the tap does nothing.
            N_GamePlayRoom n_gamePlayRoom = n_GamePlayRoomPageBean.get(position);
            Intent intent = new Intent(getActivity(), N_AgoraChatActivity.class);
            intent.putExtra("ROOM_SHORT_ID", n_gamePlayRoom.getShortId());
            getActivity().startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * Message codes for the handler below. Each matches one stop call on the list.
     */
    private final int STOP_REFRESH = 0;

    private final int STOP_LOAD_MORE = 1;

    /**
     * The WeakHandler callback turns a delayed message into a stop call on the list. Returning
     * false leaves the message unclaimed, so it can still be handled further.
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
                default:
                    break;
            }
            return false;
        }
    });


    @Override
    public void onRefresh() {
        // Sends a new request, then schedules STOP_REFRESH. With ANIMATION_TIME at 2000, the
        // indicator stops two seconds later, even if the rooms arrive earlier or later.
        initData();
        handler.sendEmptyMessageDelayed(STOP_REFRESH, ANIMATION_TIME);
    }

    @Override
    public void onLoadMore() {

    }

    private void initData() {
        // Fetches the joined rooms. A null room list leaves the rooms already shown in place.
        // Otherwise the list is replaced wholesale, so a room that has gone away disappears.
        new UserListResourceService().getGetRoomListByJoin(new SimpleServiceCallBack<N_GamePlayRoomDSiDTOResult>() {
            @Override
            public void onSuccess(N_GamePlayRoomDSiDTOResult n_gamePlayRoomDSiDTOResult) {
                try {
                    // If the result itself is null, the exception is caught and logged, and the
                    // list is left unchanged.
                    if (n_gamePlayRoomDSiDTOResult.getGamePlayRoomDSiDTOs() != null) {
                        n_GamePlayRoomPageBean.clear();
                        // The rooms are copied into a new ArrayList before being added to the
                        // PageBean.
                        n_GamePlayRoomPageBean.addAll(new ArrayList<N_GamePlayRoom>(n_gamePlayRoomDSiDTOResult.getGamePlayRoomDSiDTOs()));
                        mN_ChatRoomListAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // Code 1001 goes to the login screen. Any other code shows the server's
                // showMessage as a toast.
                switch (responseCode) {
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


}
