/*
 * Lets the user choose people from a user's fans and followed users and add them to a guild's
 * group. USER_ID is required and GUILD_ID selects the group. Each load sends two
 * UserFansResourceService requests, one for fans and one for followed users, which share one
 * PageBean that also backs ContactAdapter. Each success posts a message to the WeakHandler, which
 * redraws the list and enables or disables paging once both flags are set. Refresh and load-more
 * post a delayed stop message 2000 ms later to end the list animation. The confirm button adds the
 * selected ids through GuildHelper and posts GroupMemberChanged on the application event bus.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.hyphenate.EMCallBack;
import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.ContactAdapter;
import com.elnovik.ptm.bean.userFansResource.UserListResultForFans;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.event.GroupMemberChanged;
import com.elnovik.ptm.helpers.GuildHelper;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.UserFansResourceService;
import com.elnovik.ptm.utils.IPageBeanHelper;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.PageBean;
import com.elnovik.ptm.views.wdl.WaterDropListView;

import java.util.List;

import net.lorleto.dialog.DialogUtil;

public class GuildAddMemberActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener, ContactAdapter.Listener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Intent extra keys this screen reads in onCreate.
     */
    public static final String GUILD_ID   = "GUILD_ID";
    public static final String USER_ID    = "USER_ID";
    /**
     * Page size handed to PageBean for both the fans and the followed-users requests.
     */
    private static final int   PAGE_SIZE  = 20;
    /**
     * Delay in milliseconds before the refresh or load-more animation is stopped, whether or not
     * the requests have finished.
     */
    private static final int   ANIMATION_TIME = 2000;
    /**
     * The next four values are the handler's message codes: two stop the list animations and two
     * mark a request as finished.
     */
    private final int STOP_REFRESH    = 0;
    private final int STOP_LOAD_MORE  = 1;
    private final int FAN_OVER        = 2;
    private final int FOLLOW_OVER     = 3;

    private String       guildId;
    private String       userId;
    /**
     * Shared by both requests and by ContactAdapter, which reads getDataSet(), so redrawing the
     * adapter shows what both services have added.
     */
    private PageBean<UserInfo> mPageBean;

    private WaterDropListView wdl_lv;
    private ContactAdapter mAdapter;

    /**
     * These are set by the handler and never cleared here, so once both are true every later
     * message, including the stop messages, calls refreshView again.
     */
    private boolean           isFanOver;
    private boolean           isFollowOver;

    private TextView    confirm;
    // The list is refreshed only once both the fans and the follow lists have loaded
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_REFRESH:
                    wdl_lv.stopRefresh();
                    break;
                case STOP_LOAD_MORE:
                    wdl_lv.stopLoadMore();
                    break;
                case FAN_OVER:
                    isFanOver = true;
                    break;
                case FOLLOW_OVER:
                    isFollowOver = true;
                    break;
            }
            // Waits for both lists; if only fans have arrived, FAN_OVER alone does not redraw.
            if (isFanOver && isFollowOver) {
                refreshView();
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guildId = getIntent().getStringExtra(GUILD_ID);
        userId = getIntent().getStringExtra(USER_ID);
        // Without a user id there is nothing to load, so the screen closes before any layout is
        // set.
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }
        // The helper locates an entry by user id. With entries whose ids are "7" and "9", a user
        // with id "9" gives 1; a null list, user or id, or no match, gives -1.
        mPageBean = new PageBean<>(PAGE_SIZE, new IPageBeanHelper<UserInfo>() {
            @Override
            public int getPosition(List<UserInfo> list, UserInfo userInfo) {
                int         result = -1;
                if (list == null || userInfo == null || userInfo.getUserId() ==
                        null) {
                    return result;
                }

                for (int i = 0; i < list.size(); i++) {
                    UserInfo ui = list.get(i);
                    if (ui != null && ui.getUserId() != null && ui.getUserId().equals(userInfo.getUserId())) {
                        result = i;
                        break;
                    }
                }
                return result;
            }
        });
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_guild_member_add);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("选择联系人");
        confirm = (TextView) findViewById(R.id.layout_daohanglan_right);
        confirm.setText("确定");
        // Half alpha marks the button as having no selection; onSelectMore switches it between 0.5
        // and 1.
        confirm.setAlpha(0.5f);
        wdl_lv = (WaterDropListView) findViewById(R.id.activity_guild_member_add_lv);

        // The members GuildHelper returns for guildId are given to the adapter along with the
        // shared data set.
        mAdapter = new ContactAdapter(this, mPageBean.getDataSet(), this, GuildHelper.getGuildMembers(guildId));
        wdl_lv.setAdapter(mAdapter);
        // Load-more stays off until refreshView finds another page.
        wdl_lv.setPullLoadEnable(false);
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        confirm.setOnClickListener(this);
        wdl_lv.setWaterDropListViewListener(this);
        wdl_lv.setOnItemClickListener(this);
    }

    public void initData() {
        // The two requests run independently and may return in either order; their callbacks
        // ignore the result object because the data reaches mPageBean through the service.
        wdl_lv.startRefresh();
        UserFansResourceService service = new UserFansResourceService();
        service.getUserFansListFirstPage(mPageBean, userId, new SimpleServiceCallBack<UserListResultForFans>() {
            @Override
            public void onSuccess(UserListResultForFans userListResultForFans) {
                handler.sendEmptyMessage(FAN_OVER);
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // On failure no FAN_OVER is posted, so until both flags have been set once the
                // list is not redrawn.
                switch (responseCode) {
                    case 1001:
                        Intent intent = new Intent();
                        intent.setClass(GuildAddMemberActivity.this, LoginActivity.class);
                        GuildAddMemberActivity.this.startActivity
                                (intent);
                        break;
                    default:
                        DialogUtil.showToast(GuildAddMemberActivity.this, showMessage);
                        break;
                }
            }
        });

        UserFansResourceService service2 = new UserFansResourceService();
        service2.getUserWatchListFirstPage(mPageBean, userId, new SimpleServiceCallBack<UserListResultForFans>() {
            @Override
            public void onSuccess(UserListResultForFans userListResultForFans) {
                handler.sendEmptyMessage(FOLLOW_OVER);
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                switch (responseCode) {
                    case 1001:
                        Intent intent = new Intent();
                        intent.setClass(GuildAddMemberActivity.this, LoginActivity.class);
                        GuildAddMemberActivity.this.startActivity
                                (intent);
                        break;
                    default:
                        DialogUtil.showToast(GuildAddMemberActivity.this, showMessage);
                        break;
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks the row up in the shared PageBean and opens that user's profile only if an entry
        // is found.
        UserInfo userInfo = mPageBean.get(position);
        if (userInfo != null) {
            Intent intent = new Intent(this, OtherUserInfoActivity.class);
            intent.putExtra("USER_ID", userInfo.getUserId());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // initData restarts both first-page requests; the animation is stopped after
        // ANIMATION_TIME, separately from when the data arrives.
        initData();
        handler.sendEmptyMessageDelayed(STOP_REFRESH, ANIMATION_TIME);
    }

    @Override
    public void onLoadMore() {
        // Next pages of both lists are requested into the same PageBean, and the handler redraws
        // as each one finishes.
        UserFansResourceService service1 = new UserFansResourceService();
        service1.getUserFansListNextPage(mPageBean, userId, new SimpleServiceCallBack<UserListResultForFans>() {
            @Override
            public void onSuccess(UserListResultForFans userListResultForFans) {
                handler.sendEmptyMessage(FAN_OVER);
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                switch (responseCode) {
                    case 1001:
                        Intent intent = new Intent();
                        intent.setClass(GuildAddMemberActivity.this, LoginActivity.class);
                        GuildAddMemberActivity.this.startActivity
                                (intent);
                        break;
                    default:
                        DialogUtil.showToast(GuildAddMemberActivity.this, showMessage);
                        break;
                }
            }
        });

        UserFansResourceService service2 = new UserFansResourceService();
        service2.getUserWatchListNextPage(mPageBean, userId, new SimpleServiceCallBack<UserListResultForFans>() {
            @Override
            public void onSuccess(UserListResultForFans userListResultForFans) {
                handler.sendEmptyMessage(FOLLOW_OVER);
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                switch (responseCode) {
                    case 1001:
                        Intent intent = new Intent();
                        intent.setClass(GuildAddMemberActivity.this, LoginActivity.class);
                        GuildAddMemberActivity.this.startActivity
                                (intent);
                        break;
                    default:
                        DialogUtil.showToast(GuildAddMemberActivity.this, showMessage);
                        break;
                }
            }
        });

        // The load-more animation stops after the fixed delay even if the requests are still
        // running.
        handler.sendEmptyMessageDelayed(STOP_LOAD_MORE, ANIMATION_TIME);
    }

    private void refreshView() {
        // Redraws from the shared data, then turns load-more on only while PageBean reports
        // another page.
        mAdapter.notifyDataSetChanged();
        if (mPageBean.isHasNextPage()) {
            wdl_lv.setPullLoadEnable(true);
        } else {
            wdl_lv.setPullLoadEnable(false);
        }
    }

    @Override
    public void onClickItem(int position) {
        // Rows whose user id is empty do not open a profile.
        if (!TextUtils.isEmpty(mAdapter.getItem(position).getUserId())) {
            Intent intent = new Intent(this, OtherUserInfoActivity.class);
            intent.putExtra("USER_ID", mAdapter.getItem(position).getUserId());
            startActivity(intent);
        }
    }

    @Override
    public void onSelectMore() {
        // Called by the adapter when the selection changes; full alpha whenever at least one
        // contact is selected.
        if (mAdapter.getSelectedContact().size() > 0) {
            confirm.setAlpha(1f);
        } else {
            confirm.setAlpha(0.5f);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.layout_daohanglan_right:
                // With a null or empty id array the tap does nothing, which is the same case the
                // dimmed button shows.
                String[] selected = mAdapter.getSelectedContactIds();
                if (selected != null && selected.length > 0) {
                    GuildHelper.addUsersToGroup(guildId, selected, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            // The toast and the event are run through runOnUiThread before
                            // touching the UI; the screen stays open after success.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.showToast(GuildAddMemberActivity.this, "操作成功");
                                    // Listeners for GroupMemberChanged on the application event
                                    // bus learn that this group's members have changed.
                                    MyApplication.getInstance().getEventBus().post(new GroupMemberChanged
                                            ());
                                }
                            });
                        }

                        @Override
                        public void onError(int code, String error) {
                            // The error code is logged and the user is told the operation failed.
                            LogUtil.e(GuildAddMemberActivity.class.getSimpleName(), new Throwable(String
                                    .valueOf(code)));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.showToast(GuildAddMemberActivity.this, "操作失败");
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }
                    });
                }
                break;
        }
    }
}
