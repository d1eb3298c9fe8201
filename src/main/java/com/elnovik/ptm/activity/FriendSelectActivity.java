/*
 * Lets the user pick friends to invite to a room whose id and photo arrive as intent extras. One
 * request fetches the whole friend list into a PageBean whose data set FriendCandidateAdapter also
 * uses. Loading more is switched off, and loadMoreData does nothing. Confirm copies the selected
 * users' ids and passes them with the room id and photo to RoomInvitationHelper.invite. It then
 * closes the page.
 */
package com.elnovik.ptm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseWDLActivity;
import com.elnovik.ptm.adapter.FriendCandidateAdapter;
import com.elnovik.ptm.bean.userFriendResource.UserFriendListResult;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.helpers.RoomInvitationHelper;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v1.GeneratedUserListResourceService;
import com.elnovik.ptm.utils.IPageBeanHelper;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.PageBean;
import com.elnovik.ptm.views.wdl.WaterDropListView;

import java.util.List;

import net.lorleto.dialog.DialogUtil;

public class FriendSelectActivity extends BaseWDLActivity implements View.OnClickListener,
        WaterDropListView.IWaterDropListViewListener {

    /**
     * Intent extra keys a caller sets to name the target room.
     */
    public static final String ROOM_ID = "ROOM_ID";
    public static final String ROOM_PHOTO = "ROOM_PHOTO";
    /**
     * Page size given to PageBean, although the full list arrives in one response here.
     */
    private static final int PAGE_SIZE = 20;

    private TextView confirm;
    private FriendCandidateAdapter mAdapter;

    private PageBean<UserInfo> mPageBean;

    private String roomId;
    private String roomPhoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        roomId = getIntent().getStringExtra(ROOM_ID);
        roomPhoto = getIntent().getStringExtra(ROOM_PHOTO);
        // Without a room id there is nothing to invite to, so the page closes before any view is
        // built. roomPhoto may still be null.
        if (TextUtils.isEmpty(roomId)) {
            finish();
            return;
        }

        // getPosition matches entries by user id. It returns -1 for a null list, a null user, a
        // null id or no match. For example, a list whose third entry has the same id gives 2.
        mPageBean = new PageBean<>(PAGE_SIZE, new IPageBeanHelper<UserInfo>() {
            @Override
            public int getPosition(List<UserInfo> list, UserInfo userInfo) {
                if (null == list || null == userInfo || null == userInfo.getUserId()) return -1;
                for (int i = 0; i < list.size(); i++) {
                    UserInfo candidate = list.get(i);
                    if (null != candidate && null != candidate.getUserId()
                            && candidate.getUserId().equals(userInfo.getUserId())) {
                        return i;
                    }
                }
                return -1;
            }
        });

        initView();
        initEvent();

        refreshData();
    }

    private void initView() {
        setContentView(R.layout.activity_contact_select);
        // 头部titlebar
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("选择好友");
        confirm = (TextView) findViewById(R.id.layout_daohanglan_right);
        confirm.setText("确定");
        wdl = (WaterDropListView) findViewById(R.id.activity_contact_select_lv);
        // The adapter shares the PageBean's data set, so clear and addAll show up after
        // notifyDataSetChanged.
        mAdapter = new FriendCandidateAdapter(this, mPageBean.getDataSet());
        wdl.setAdapter(mAdapter);
        // Bottom loading is turned off, since every friend comes in one request.
        wdl.setPullLoadEnable(false);
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        confirm.setOnClickListener(this);
        wdl.setWaterDropListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.layout_daohanglan_right:
                save();
                break;
        }
    }

    @Override
    public void refreshData() {
        new GeneratedUserListResourceService().getFriendList(this, new SimpleServiceCallBack<UserFriendListResult>() {
            @Override
            public void onSuccess(UserFriendListResult userFriendListResult) {
                // A null result or a null friend list lands in the catch. It is logged, and the
                // list is shown empty.
                try {
                    mPageBean.clear();
                    // Replaces the list entirely. The next-page flag is cleared because there is
                    // no further page.
                    mPageBean.addAll(userFriendListResult.getUserInfoResults());
                    mPageBean.setHasNextPage(false);
                    refreshView();
                } catch (Exception e) {
                    LogUtil.e("", e);
                    refreshView();
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // Both 1001 and 403 close the page and open login; other codes show the server's
                // message.
                switch (responseCode) {
                    case 1001:
                        finish();
                        LoginActivity.goToLoginActivity(FriendSelectActivity.this);
                        break;
                    case 403:
                        finish();
                        LoginActivity.goToLoginActivity(FriendSelectActivity.this);
                        break;
                    default:
                        DialogUtil.showToast(FriendSelectActivity.this, showMessage);
                }
            }
        });
    }

    @Override
    protected void loadMoreData() {
    }

    private void refreshView() {
        mAdapter.notifyDataSetChanged();
    }

    private void save() {
        try {
            // Returns the selected UserInfo entries; their user ids are copied into names below in
            // the same order.
            List<UserInfo> list = mAdapter.getSelectedFriendIds();
            // With nothing picked, a toast appears and the page stays open.
            if (list.size() == 0) {
                DialogUtil.showToast(this, "至少选择一个");
            } else {
                String[] names = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    names[i] = list.get(i).getUserId();
                }
                RoomInvitationHelper.invite(names, roomId,roomPhoto);
                DialogUtil.showToast(context, "邀请成功");
                finish();
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }
}
