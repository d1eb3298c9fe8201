/*
 * Shows the user's friends in a list with sticky section headers, under a fixed "找队友" row that
 * opens contact selection. The fragment registers on the app EventBus in onCreate and unregisters
 * in onDestroy. While registered, each ContactListChangeEvent reloads the friend list on the main
 * thread. A load replaces the adapter's contents with the server's friend list. Tapping a friend
 * opens their profile with the UserInfo attached. Lifecycle and visibility callbacks are also
 * reported to the VdsAgent tracker.
 */
package com.elnovik.ptm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.ContactSelectActivity;
import com.elnovik.ptm.activity.LoginActivity;
import com.elnovik.ptm.activity.OtherUserInfoActivity;
import com.elnovik.ptm.bean.userFriendResource.UserFriendListResult;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.event.ContactListChangeEvent;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.UserFriendResourceService;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.sticky.StickyAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import net.lorleto.dialog.DialogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 通讯录主界面
 */
@Instrumented
public class N_ContactListFragment extends Fragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private View rootView;
    private StickyListHeadersListView stickyListView;
    private View header;
    private StickyAdapter stickyAdapter;
    /**
     * The friend list from the last successful load. It is only set in onSuccess.
     */
    private List<UserInfo> userInfoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, and not when the view is created, keeps events arriving for the
        // fragment's whole lifetime, until onDestroy.
        MyApplication.getInstance().getEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_contact_list, null);
        initView();
        initEvent();
        initData();
        return rootView;
    }

    private void initView() {
        stickyListView = (StickyListHeadersListView) rootView.findViewById(R.id.fragment_contact_list_sticker_lv);
        // The header row is built in code, with a fixed icon, background and label, and is not
        // backed by friend data.
        header = View.inflate(getActivity(), R.layout.layout_duiyou_header, null);
        RoundedImageView roundedImageView = (RoundedImageView) header.findViewById(R.id.layout_duiyou_item_img);
        roundedImageView.setBackgroundResource(R.drawable.bg_solid_ff7f00_r5);
        roundedImageView.setImageResource(R.drawable.duiyou_logo);
        ((TextView) header.findViewById(R.id.layout_duiyou_item_txt)).setText("找队友");
        // The header is added before setAdapter, the order ListView needed on older platform
        // versions for headers to show.
        stickyListView.addHeaderView(header);
        stickyAdapter = new StickyAdapter(getActivity());
        stickyListView.setAdapter(stickyAdapter);
    }

    private void initEvent() {
        // Only the header uses this click listener, and onClick checks no id.
        header.setOnClickListener(this);
        stickyListView.setOnItemClickListener(this);
    }

    private void initData() {
        new UserFriendResourceService().getFriendList(new SimpleServiceCallBack<UserFriendListResult>() {
            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                switch (responseCode) {
                    case 1001:
                        LoginActivity.goToLoginActivity(getActivity());
                        break;
                    default:
                        DialogUtil.showToast(getActivity(), showMessage);
                        break;
                }
            }

            @Override
            public void onSuccess(UserFriendListResult userFriendListResult) {
                // A null result is ignored and the current list stays. Otherwise the adapter is
                // cleared and refilled from the new list.
                if (userFriendListResult != null) {
                    userInfoList = userFriendListResult.getUserInfoResults();
                    stickyAdapter.clear();
                    stickyAdapter.addAll(userInfoList);
                }
            }
        });
    }

    @Instrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        try {
            // The header takes position 0, so the adapter index is position - 1. For example, a
            // tap at position 1 reads friend 0. Any RuntimeException from the lookup is logged,
            // and nothing opens.
            UserInfo userInfo = stickyAdapter.getItem(position - 1).getUserInfo();
            if (userInfo != null) {
                Intent intent = new Intent(getActivity(), OtherUserInfoActivity.class);
                intent.putExtra("USER_INFO", userInfo);
                getActivity().startActivity(intent);
            }
        } catch (RuntimeException e) {
            LogUtil.e(e.toString());
        }
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Every click that reaches here comes from the header, so it always opens contact
        // selection.
        Intent intent = new Intent(getActivity(), ContactSelectActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the register call in onCreate, so events stop reaching a
        // fragment that has been destroyed.
        MyApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactListChangeEvent contactListChangeEvent) {
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports the visibility change to VdsAgent after the normal fragment handling.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the pause to VdsAgent after super.onPause.
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the resume to VdsAgent after super.onResume.
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports the user-visible hint to VdsAgent after the fragment stores it.
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
