/*
 * Shows the user's friend list from getFriendList in a sticky-header list topped by a fixed "找队友"
 * row. The fragment registers with the EventBus in onCreate and unregisters in onDestroy. It
 * reloads the list whenever a RefreshMainActivityFragmentEvent or ContactListChangeEvent arrives
 * on the main thread. Tapping a friend opens OtherUserInfoActivity with that user, while tapping
 * the header posts an analytics event and opens ContactSelectActivity. It extends Fragment
 * directly, so loads show no progress dialog.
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

import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.ContactSelectActivity;
import com.elnovik.ptm.activity.LoginActivity;
import com.elnovik.ptm.activity.OtherUserInfoActivity;
import com.elnovik.ptm.bean.userFriendResource.UserFriendListResult;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.event.ContactListChangeEvent;
import com.elnovik.ptm.event.RefreshMainActivityFragmentEvent;
import com.elnovik.ptm.helpers.UMHelper;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v1.GeneratedUserListResourceService;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.sticky.StickyAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

import net.lorleto.dialog.DialogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 联系人Fragment
 *
 */
public class ContactListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{

    private View rootView;
    private StickyListHeadersListView stickyListView;
    private View header;
    private StickyAdapter stickyAdapter;
    /**
     * Last list received from the server; replaced on each successful load.
     */
    private List<UserInfo> userInfoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact_list, null);
        // initView creates the header and adapter that initEvent and initData use, so this order
        // matters.
        initView();
        initEvent();
        initData();
        return rootView;
    }

    private void initView() {
        stickyListView = (StickyListHeadersListView)rootView.findViewById(R.id.fragment_contact_list_sticker_lv);
        // The header row is built from its own layout with a fixed logo, background and label
        // instead of coming from the adapter.
        header = View.inflate(getActivity(), R.layout.layout_duiyou_header, null);
        RoundedImageView roundedImageView = (RoundedImageView)header.findViewById(R.id.layout_duiyou_item_img);
        roundedImageView.setBackgroundResource(R.drawable.bg_solid_ff7f00_r5);
        roundedImageView.setImageResource(R.drawable.duiyou_logo);
        TextView textView = (TextView)header.findViewById(R.id.layout_duiyou_item_txt);
        textView.setText("找队友");
        // As a list header it takes position 0, which shifts every friend row down by one.
        stickyListView.addHeaderView(header);
        stickyAdapter = new StickyAdapter(getActivity());
        stickyListView.setAdapter(stickyAdapter);
    }

    private void initEvent() {
        header.setOnClickListener(this);
        stickyListView.setOnItemClickListener(this);
    }

    private void initData() {
        new GeneratedUserListResourceService().getFriendList(getActivity(), new SimpleServiceCallBack<UserFriendListResult>() {
            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // A detached fragment ignores the failure; 403 and 1001 both finish the host
                // activity and open the login screen, and any other code shows a failed-to-load
                // toast.
                if (getActivity() == null) {
                    return;
                }
                switch (responseCode) {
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
            @Override
            public void onSuccess(UserFriendListResult userFriendListResult) {
                // A null result leaves the list as it was; otherwise the adapter's contents are
                // cleared and refilled rather than appended to.
                if (userFriendListResult != null) {
                    userInfoList = userFriendListResult.getUserInfoResults();
                    stickyAdapter.clear();
                    stickyAdapter.addAll(userInfoList);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // position - 1 skips the header row; e.g. the first friend row is position 1 and
            // adapter item 0. Any RuntimeException from the lookup is logged instead of crashing
            // the click.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshMainActivityFragmentEvent event) {
        initData();
    }

    @Override
    public void onClick(View v) {
        // Only the header row has this listener, so every click here is the find-teammates entry.
        UMHelper.getInstance().post("zhaoduiyou");
        Intent intent = new Intent(getActivity(), ContactSelectActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        MyApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Same reload as for RefreshMainActivityFragmentEvent.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(ContactListChangeEvent event) {
        initData();
    }

}
