/*
 * Lists rooms read from HistoryRoomHelper and opens a room screen when one is tapped. The fragment
 * owns one ArrayList and passes it to HistoryRoomAdapter, so refilling that list and calling
 * notifyDataSetChanged is how the rows change. Data loads once per onCreateView, and there is no
 * pull-to-refresh. Lifecycle callbacks are forwarded to VdsAgent after super.
 */
package com.elnovik.ptm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.HistoryRoomAdapter;
import com.elnovik.ptm.helpers.HistoryRoomHelper;
import com.elnovik.ptm.utils.LogUtil;

import io.agora.openvcall.ui.BigTeamActivity;
import io.agora.openvcall.ui.SmallTeamActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史车袋
 */
@Instrumented
public class HistoryRoomFragment extends Fragment implements HistoryRoomAdapter.HistoryRoomListener {
    private View rootView;
    private ListView lv;

    // 非常玩的，历史历史所有房间
    private List<HistoryRoom> mData = new ArrayList<>();
    private HistoryRoomAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history_room, null);
        initView();
        initEvent();
        initData();
        return rootView;
    }

    private void initView() {
        lv = (ListView) rootView.findViewById(R.id.fragment_history_room_lv);
        // The adapter gets this exact mData reference, so getHistoryRoom must change mData in
        // place rather than assign a new list.
        mAdapter = new HistoryRoomAdapter(getActivity(), mData, this);
        lv.setAdapter(mAdapter);
    }

    private void initEvent() {

    }

    private void initData() {
        getHistoryRoom();
    }

    private void getHistoryRoom() {
        // Replaces mData with the saved rooms; each onCreateView call runs this again.
        mData.clear();
        mData.addAll(HistoryRoomHelper.getHistoryRooms());
        // Must come after addAll so the adapter redraws from the refilled list.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Public fields with no logic; userNum is a boxed Integer and may be null.
     */
    public static class HistoryRoom {
        // 房间名称
        public String shortId;
        // 房间id（主键）
        public String id;
        // 车主id
        public String ownerId;
        // 开放人数
        public Integer userNum;
        // 当前人数
        public Integer currentNum;
        // 车主头像
        public String avatar;
        // 车主昵称
        public String nickname;
    }

    @Override
    public void onChoose(int position) {
        try {
            HistoryRoom historyRoom = mData.get(position);
            // userNum is unboxed here: 25 opens BigTeamActivity and any other number opens
            // SmallTeamActivity. A null userNum or an out-of-range position throws, is caught and
            // logged, and nothing opens.
            if (historyRoom.userNum == 25) {
                Intent intent = new Intent(getActivity(), BigTeamActivity.class);
                intent.putExtra("CHANNEL_NAME", historyRoom.shortId);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), SmallTeamActivity.class);
                intent.putExtra("CHANNEL_NAME", historyRoom.shortId);
                startActivity(intent);
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwarded after super, as in the other lifecycle overrides.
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
