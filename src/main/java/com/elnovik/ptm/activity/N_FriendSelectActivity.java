/*
 * Shows the user's friends in a pull-to-refresh list and sends room invitations to the friends
 * picked. onCreate reads the room id and photo from the intent and builds a PageBean that matches
 * entries by user id. initView gives the adapter the PageBean's data set, initEvent wires the
 * buttons and list listener, and initData fetches the friends. Pressing confirm hands the chosen
 * user ids, room id and photo to RoomInvitationHelper and closes the screen.
 */
package com.elnovik.ptm.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.bugtags.library.Bugtags;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.N_FriendCandidateAdapter;
import com.elnovik.ptm.bean.userFriendResource.UserFriendListResult;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.helpers.RoomInvitationHelper;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.UserFriendResourceService;
import com.elnovik.ptm.utils.IPageBeanHelper;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.PageBean;
import com.elnovik.ptm.views.wdl.WaterDropListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.lorleto.dialog.DialogUtil;

/**
 * 选择朋友（邀请进房间）
 */
public class N_FriendSelectActivity extends BaseActivity implements View.OnClickListener,
        WaterDropListView.IWaterDropListViewListener {
    public static final String ROOM_PHOTO = "ROOM_PHOTO";
    public static final String ROOM_ID = "ROOM_ID";
    private static final int ANIMATION_TIME = 2000;
    private static final int PAGE_SIZE = 20;


    private N_FriendCandidateAdapter mAdapter;
    private WaterDropListView wdl_lv;
    private PageBean<UserInfo> mPageBean;

    private String roomId;
    private String roomPhoto;
    private TextView confirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getIntent().getStringExtra(ROOM_ID);
        roomPhoto = getIntent().getStringExtra(ROOM_PHOTO);
        // Matching is by user id only. It returns -1 when the list, the object or its id is null,
        // or when nothing matches. For example, a list with ids "7" and "9" searched with id "9"
        // gives 1.
        mPageBean = new PageBean<>(PAGE_SIZE, new IPageBeanHelper<UserInfo>() {
            @Override
            public int getPosition(List<UserInfo> list, UserInfo objectId) {
                int result = -1;
                if (list == null || objectId == null || objectId.getUserId() == null) {
                    return result;
                }
                for (int i = 0; i < list.size(); i++) {
                    UserInfo orderVO = list.get(i);
                    if (orderVO != null && orderVO.getUserId() != null && orderVO.getUserId().equals(objectId.getUserId())) {
                        result = i;
                        break;
                    }
                }
                return result;
            }
        });
        // The order matters. mPageBean must exist before initView hands its data set to the
        // adapter, and initView must assign confirm before initEvent attaches a listener to it, or
        // a NullPointerException follows.
        this.initView();
        this.initEvent();
        this.initData();
    }

    private void initView() {
        setContentView(R.layout.activity_contact_select);

        {//导航栏
            ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("选择好友");
            confirm = (TextView) findViewById(R.id.layout_daohanglan_right);
            confirm.setText("确定");
        }

        wdl_lv = (WaterDropListView) findViewById(R.id.activity_contact_select_lv);
        mAdapter = new N_FriendCandidateAdapter(this, mPageBean.getDataSet());
        wdl_lv.setAdapter(mAdapter);
        // Pull-up loading stays off because initData fetches the whole friend list in one request
        // and marks that there is no next page.
        wdl_lv.setPullLoadEnable(false);//是否启用上拉加载
    }


    private void initEvent() {
        {//导航栏
            findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
            confirm.setOnClickListener(this);
        }
        wdl_lv.setWaterDropListViewListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {

            //导航栏
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.layout_daohanglan_right:
                save();
                break;
        }
    }

    public void initData() {
        // On success the page contents are cleared and replaced, then the adapter is notified. Any
        // exception is logged and swallowed, so the screen stays open. On failure, code 1001 sends
        // the user to login; any other code shows the server's message as a toast.
        new UserFriendResourceService().getFriendList(new SimpleServiceCallBack<UserFriendListResult>() {
            @Override
            public void onSuccess(UserFriendListResult userFriendListResult) {
                try {
                    mPageBean.clear();
                    mPageBean.addAll(userFriendListResult.getUserInfoResults());
                    mPageBean.setHasNextPage(false);
                    refreshView();
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                switch (responseCode) {
                    case 1001:
                        LoginActivity.goToLoginActivity(N_FriendSelectActivity.this);
                        break;
                    default:
                        DialogUtil.showToast(N_FriendSelectActivity.this, showMessage);
                        break;
                }
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        this.initData();
        // The refresh animation stops after 2000 ms whether or not the request has finished.
        handler.sendEmptyMessageDelayed(STOP_REFRESH, ANIMATION_TIME);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // No further data is loaded here; this only stops the load-more indicator after the same
        // 2000 ms.
        handler.sendEmptyMessageDelayed(STOP_LOAD_MORE, ANIMATION_TIME);
    }

    /**
     * 刷新全部
     */
    private void refreshView() {
        mAdapter.notifyDataSetChanged();
    }

    private void save() {
        try {
            // If nothing is selected, a toast asks for at least one friend and the screen stays
            // open. Otherwise the selected users' ids are copied in order, so two picks with ids
            // "7" and "9" give ["7", "9"]. Exceptions are logged, which leaves the screen open
            // without inviting anyone.
            final List<UserInfo> friendIds = mAdapter.getSelectedFriendIds();
            if (friendIds.size() == 0) {
                DialogUtil.showToast(N_FriendSelectActivity.this, "至少选择一个");
            } else {
                String[] ads = new String[friendIds.size()];
                for (int i = 0; i < friendIds.size(); i++) {
                    ads[i] = friendIds.get(i).getUserId();
                }
                RoomInvitationHelper.invite(ads, roomId,roomPhoto);
                finish();
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }


    /**
     * These codes are the message types that onRefresh and onLoadMore post to the handler below.
     */
    private final int STOP_REFRESH = 0;
    private final int STOP_LOAD_MORE = 1;
    /**
     * Runs on the main thread and stops whichever list animation the message code names; any other
     * code is ignored.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                /**
                 *　停止下拉刷新
                 */
                case STOP_REFRESH:
                    wdl_lv.stopRefresh();
                    break;
                /**
                 *　停止上拉加载
                 */
                case STOP_LOAD_MORE:
                    wdl_lv.stopLoadMore();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics and bug-report sessions are resumed here and paused in onPause, so each
        // visit to the screen is counted.
        MobclickAgent.onResume(this);
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Bugtags.onPause(this);
    }

    /**
     * 将触摸事件交给Bugtags记录
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is reported to Bugtags before normal dispatch, and the result of normal
        // dispatch is returned unchanged.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
