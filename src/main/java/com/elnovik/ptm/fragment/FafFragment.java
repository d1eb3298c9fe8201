/*
 * Shows either the following or the followed user list from the friend service, chosen by an int
 * argument. The list supports pull-to-refresh, and its header holds a search box and an entry that
 * opens ContactSelectActivity. initData fetches the chosen list, drops incomplete entries, and
 * fills both the adapter and the userInfos cache that search filters locally. A row's friend
 * button adds or deletes the friendship on the server. Success posts ContactListChangeEvent, which
 * this fragment also receives and answers by reloading. Arguments must exist before onCreate, and
 * onCreateView must run before any reload, because the callbacks use wdl and fafAdapter.
 */
package com.elnovik.ptm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.ContactSelectActivity;
import com.elnovik.ptm.activity.LoginActivity;
import com.elnovik.ptm.activity.OtherUserInfoActivity;
import com.elnovik.ptm.activity.base.BaseFragmentActivity;
import com.elnovik.ptm.adapter.FafAdapter;
import com.elnovik.ptm.bean.userFriendResource.UserFriendListResult;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.event.ContactListChangeEvent;
import com.elnovik.ptm.helpers.UMHelper;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v1.GeneratedUserFriendResourceService;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.views.ClickOutsideToCloseLinearLayout;
import com.elnovik.ptm.views.wdl.WaterDropListView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import net.lorleto.dialog.DialogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FafFragment extends Fragment implements WaterDropListView.IWaterDropListViewListener, FafAdapter.FriendActionListener {

    /**
     * Values of type: FOLLOWING loads getFollowing, and any other value, FOLLOWED included, loads
     * getFollowed.
     */
    public static final int FOLLOWING = 0;
    public static final int FOLLOWED = 1;
    /**
     * Also the argument key under which the type is read.
     */
    public static final String TAG = FafFragment.class.getSimpleName();

    protected FafAdapter fafAdapter;
    private WaterDropListView wdl;
    private int type;
    /**
     * Copy of the last successfully loaded, filtered list. search reads it, so typing never calls
     * the server. It is replaced on each successful load.
     */
    private List<UserInfo> userInfos;
    private View header;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing arguments bundle is fatal. A bundle without the TAG key still passes, and
        // getInt then returns 0, which is FOLLOWING.
        if (getArguments() == null) {
            throw new RuntimeException("must specify the type");
        }
        // Registration comes after the arguments check, so a thrown exception leaves nothing
        // registered for onDestroy to undo.
        MyApplication.getInstance().getEventBus().register(this);
        type = getArguments().getInt(TAG);
        userInfos = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        MyApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_follow, null);

        ClickOutsideToCloseLinearLayout cotcLL = (ClickOutsideToCloseLinearLayout) rootView.findViewById(R.id.root);
        // Taps outside searchLayout reach the listener set below, which hides the keyboard for the
        // search box.
        cotcLL.setChildView(R.id.searchLayout);
        cotcLL.setOutsideClickEnable(true);

        header = View.inflate(getActivity(), R.layout.layout_duiyou_header_with_search, null);

        final EditText editText = (EditText) header.findViewById(R.id.edit);
        RoundedImageView imageView = (RoundedImageView) header.findViewById(R.id.layout_duiyou_item_img);
        imageView.setBackgroundResource(R.drawable.bg_solid_ff7f00_r5);
        imageView.setImageResource(R.drawable.duiyou_logo);
        TextView textView = (TextView) header.findViewById(R.id.layout_duiyou_item_txt);
        textView.setText("找队友");

        cotcLL.setClickListener(new ClickOutsideToCloseLinearLayout.ClickListener() {
            @Override
            public void onClickOutsideOfChildView() {
                AndroidUtil.hideSoftInput(getActivity(), editText);
            }
        });
        header.findViewById(R.id.searchLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtil.showSoftInput(getActivity(), editText);
            }
        });
        header.findViewById(R.id.layout_duiyou_header_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports "zhaoduiyou" through UMHelper before opening ContactSelectActivity.
                UMHelper.getInstance().post("zhaoduiyou");
                Intent intent = new Intent(getActivity(), ContactSelectActivity.class);
                startActivity(intent);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the box restores the full list by reloading from the server rather than
                // from userInfos.
                if (editable.length() == 0) {
                    initData();
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the send action runs a search, and returning true consumes it. Other
                // actions are left to the system.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String key = textView.getText().toString();
                    search(key);
                    handled = true;
                }
                return handled;
            }
        });

        wdl = (WaterDropListView) rootView.findViewById(R.id.fragment_follow_lv);
        wdl.setWaterDropListViewListener(this);
        // Load-more is off, which is why onLoadMore is empty; only pull-to-refresh, through
        // onRefresh, reloads.
        wdl.setPullLoadEnable(false);

        fafAdapter = new FafAdapter(getActivity(), this);
        wdl.setAdapter(fafAdapter);
        wdl.addHeaderView(header);
        initData();
        return rootView;
    }


    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onLoadMore() {
    }

    private void search(String key) {
        List<UserInfo> result = new ArrayList<>();
        for (UserInfo userInfo : userInfos) {
            // Case-sensitive substring match on the nickname: key "an" matches "Dani" but not
            // "ANNA", and an empty key matches everyone. getNickName is non-empty here because
            // filtering dropped all other entries.
            if (userInfo.getNickName().contains(key)) {
                result.add(userInfo);
            }
        }
        // With no match the rows are emptied and a toast is shown, rather than keeping the old
        // rows.
        if (result.size() == 0) {
            DialogUtil.showToast(getActivity(), "没有您想要的数据");
            fafAdapter.clear();
        } else {
            fafAdapter.clear();
            fafAdapter.addAll(result);
        }

    }

    private void addFriend(String userId) {
        // Captured before the request so onSuccess uses this activity when it runs later. The cast
        // requires the host to be a BaseFragmentActivity.
        final BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        ((BaseFragmentActivity) getActivity()).showProgressDialog(getActivity(), "操作中...", false, false);
        GeneratedUserFriendResourceService generatedUserFriendResourceService = new GeneratedUserFriendResourceService();
        generatedUserFriendResourceService.postFriend(getActivity(), userId, new SimpleServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                activity.closeProgressDialog();
                // This event also reaches this fragment's own onEvent, which reloads the list so
                // the shown friend state matches the server.
                MyApplication.getInstance().getEventBus().post(new ContactListChangeEvent());
                DialogUtil.showToast(activity, R.string.operation_success);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage, String detailMessage) {
                ((BaseFragmentActivity) getActivity()).closeProgressDialog();
                // Codes 403 and 1001 both finish the host activity and open login. Any other code
                // only shows a toast.
                switch (errorCode) {
                    case 403:
                        getActivity().finish();
                        LoginActivity.goToLoginActivity(getActivity());
                        break;
                    case 1001:
                        getActivity().finish();
                        LoginActivity.goToLoginActivity(getActivity());
                        break;
                    default:
                        DialogUtil.showToast(getActivity(), "加载失败");
                        break;
                }
            }
        });
    }

    private void deleteFriend(String userId) {
        final BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
        ((BaseFragmentActivity) getActivity()).showProgressDialog(getActivity(), "操作中...", false, false);
        GeneratedUserFriendResourceService generatedUserFriendResourceService = new GeneratedUserFriendResourceService();
        generatedUserFriendResourceService.deleteFriend(getActivity(), userId, new SimpleServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                activity.closeProgressDialog();
                MyApplication.getInstance().getEventBus().post(new ContactListChangeEvent());
                DialogUtil.showToast(activity, R.string.operation_success);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage, String detailMessage) {
                ((BaseFragmentActivity) getActivity()).closeProgressDialog();
                // Unlike addFriend, these codes open login without finishing the host activity.
                switch (errorCode) {
                    case 403:
                        LoginActivity.goToLoginActivity(getActivity());
                        break;
                    case 1001:
                        LoginActivity.goToLoginActivity(getActivity());
                        break;
                    default:
                        DialogUtil.showToast(getActivity(), "加载失败");
                        break;
                }
            }
        });
    }

    public void initData() {
        // Both branches are identical apart from the service call. Each stops the refresh
        // animation on success and on failure. A null result or null user list leaves the current
        // rows and cache untouched.
        if (type == FOLLOWING) {
            GeneratedUserFriendResourceService generatedUserFriendResourceService = new GeneratedUserFriendResourceService();
            generatedUserFriendResourceService.getFollowing(getActivity(), new SimpleServiceCallBack<UserFriendListResult>() {
                @Override
                public void onSuccess(UserFriendListResult data) {
                    wdl.stopRefresh();
                    if (data != null && data.getUserInfoResults() != null) {
                        List<UserInfo> userInfosFiltered = filtering(data.getUserInfoResults());
                        // Adapter and cache are filled from the same filtered list, so search
                        // works on exactly what was loaded.
                        fafAdapter.clear();
                        fafAdapter.addAll(userInfosFiltered);
                        userInfos.clear();
                        userInfos.addAll(userInfosFiltered);
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMessage, String detailMessage) {
                    wdl.stopRefresh();
                }
            });
        } else {
            GeneratedUserFriendResourceService generatedUserFriendResourceService = new GeneratedUserFriendResourceService();
            generatedUserFriendResourceService.getFollowed(getActivity(), new SimpleServiceCallBack<UserFriendListResult>() {
                @Override
                public void onSuccess(UserFriendListResult data) {
                    wdl.stopRefresh();
                    if (data != null && data.getUserInfoResults() != null) {
                        List<UserInfo> userInfosFiltered = filtering(data.getUserInfoResults());
                        fafAdapter.clear();
                        fafAdapter.addAll(userInfosFiltered);
                        userInfos.clear();
                        userInfos.addAll(userInfosFiltered);
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMessage, String detailMessage) {
                    wdl.stopRefresh();
                }
            });
        }
    }

    /**
     * Drops null users and users with an empty nickname or id, keeping the rest in order. For
     * example, [A, null, B with an empty nickname] gives [A].
     */
    private List<UserInfo> filtering(List<UserInfo> userInfos) {
        List<UserInfo> result = new ArrayList<>();
        for (UserInfo userInfo : userInfos) {
            if (userInfo == null || TextUtils.isEmpty(userInfo.getNickName()) || TextUtils.isEmpty(userInfo.getUserId())) {

            } else {
                result.add(userInfo);
            }
        }
        return result;
    }

    /**
     * isFriend of 1 or 2 makes the tap delete the friendship; null or any other value makes it add
     * one. Each call swallows RuntimeException, so a failed cast of the host activity just does
     * nothing.
     */
    @Override
    public void onClickFriend(int position) {
        // 已关注
        if (fafAdapter.getItem(position) != null && fafAdapter.getItem(position).getIsFriend() != null
                && (fafAdapter.getItem(position).getIsFriend() == 1 || fafAdapter.getItem(position).getIsFriend() == 2)) {
            try {
                deleteFriend(fafAdapter.getItem(position).getUserId());
            } catch (RuntimeException e) {

            }
        } else {
            try {
                addFriend(fafAdapter.getItem(position).getUserId());
            } catch (RuntimeException e) {

            }
        }
    }

    /**
     * Opens OtherUserInfoActivity with the tapped UserInfo under the extra key "USER_INFO".
     * Runtime errors are swallowed.
     */
    @Override
    public void onClickAvatar(int position) {
        try {
            Intent intent = new Intent(getActivity(), OtherUserInfoActivity.class);
            intent.putExtra("USER_INFO", fafAdapter.getItem(position));
            getActivity().startActivity(intent);
        } catch (RuntimeException e) {

        }
    }

    /**
     * Any contact-list change, including those posted by addFriend and deleteFriend, reloads the
     * chosen list on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactListChangeEvent event) {
        initData();
    }
}
