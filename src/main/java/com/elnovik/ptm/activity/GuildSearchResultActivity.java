/*
 * Lists the guilds for the game id passed in the GAME_ID extra, page by page, and lets the user
 * open or join them. onCreate takes a snapshot of the user's current guilds, builds a PageBean
 * that finds guilds by id, sets up the views and fetches page 1. Each reply is checked against
 * that snapshot to flag joined guilds, then handed to the PageBean, after a clear on refresh. The
 * PageBean's next-page flag is then set and the list is redrawn through refreshView. Tapping a
 * joined guild opens its details; the cell action, after a login check, joins the guild through
 * GuildHelper and marks it joined on success.
 */
package com.elnovik.ptm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.bugtags.library.Bugtags;
import com.hyphenate.EMCallBack;
import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.GuildSearchResultAdapter;
import com.elnovik.ptm.base.RequestPageConstant;
import com.elnovik.ptm.bean.guild.Guild;
import com.elnovik.ptm.bean.guild.GuildSearchResult;
import com.elnovik.ptm.event.GroupJoinEvent;
import com.elnovik.ptm.helpers.GuildHelper;
import com.elnovik.ptm.service.GameGroupService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.utils.IPageBeanHelper;
import com.elnovik.ptm.utils.PageBean;
import com.elnovik.ptm.views.wdl.WaterDropListView;

import java.util.List;

import net.lorleto.dialog.DialogUtil;

/**
 * 公会搜索结果
 */
public class GuildSearchResultActivity extends BaseActivity implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener, GuildSearchResultAdapter.ClickListener {
    /**
     * 动画播放时间
     */
    private static final int ANIMATION_TIME = 2000;
    private final int STOP_REFRESH = 0;

    private final int STOP_LOAD_MORE = 1;
    private GuildSearchResultAdapter mAdapter;
    /**
     * Holds the loaded guilds, the page index, the page size and the has-next flag that drives
     * load-more.
     */
    private PageBean<Guild> pageBean;
    private WaterDropListView candidateLv;
    // 记录当前所有我所在的群
    private List<Guild> allMyGroup;
    /**
     * Intent extra key for the game id; GuildSearchActivity fills it and getGuildSearchResult
     * reads it back as a string.
     */
    public static final String GAME_ID = "GAME_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken once, before the first fetch, because filterAllJoined iterates it for every reply;
        // guilds joined later on this screen are not added to it.
        allMyGroup = GuildHelper.getAllGuilds();
        // pageBean must exist before initView, which hands its data set to the adapter.
        pageBean = new PageBean<>(RequestPageConstant.PAGE_SIZE, new IPageBeanHelper<Guild>() {

            @Override
            public int getPosition(List<Guild> dataSet, Guild data) {
                int position = -1;
                if (dataSet == null || data == null || data.getId() == null) {
                    return position;
                }
                for (int i = 0; i < dataSet.size(); i++) {
                    Guild guild = dataSet.get(i);
                    if (guild != null && guild.getId() != null && guild.getId().equals(data.getId())) {
                        position = i;
                        break;
                    }
                }
                return position;
            }
        });
        initView();
        initEvent();
        getGuildSearchResult(true);
    }

    /**
     * Pull-to-load is switched on only while pageBean reports another page; then the adapter is
     * told to redraw.
     */
    private void refreshView() {
        if (pageBean.isHasNextPage()) {
            candidateLv.setPullLoadEnable(true);
        } else {
            candidateLv.setPullLoadEnable(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        setContentView(R.layout.activity_guild_search_result);

        // 导航栏
        TextView title = (TextView) findViewById(R.id.layout_daohanglan_title);
        title.setText("搜索结果");

        candidateLv = (WaterDropListView) findViewById(R.id.activity_guild_search_result_lv);
        candidateLv.setPullLoadEnable(false);
        // The adapter is handed pageBean's data set once here; later changes are shown only
        // through notifyDataSetChanged in refreshView.
        mAdapter = new GuildSearchResultAdapter(this, pageBean.getDataSet(), this);
        candidateLv.setAdapter(mAdapter);
    }

    private void initEvent() {

        // 导航栏
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        candidateLv.setWaterDropListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 导航栏
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;

            default:
                break;
        }
    }

    private WeakHandler handler = new WeakHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_REFRESH:
                    candidateLv.stopRefresh();
                    break;

                case STOP_LOAD_MORE:
                    candidateLv.stopLoadMore();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onRefresh() {
        getGuildSearchResult(true);
        handler.sendEmptyMessageDelayed(STOP_REFRESH, ANIMATION_TIME);
    }

    @Override
    public void onLoadMore() {
        getGuildSearchResult(false);
        // Load-more asks for the page after the current index; like refresh, its animation stops
        // on the fixed ANIMATION_TIME timer.
        handler.sendEmptyMessageDelayed(STOP_LOAD_MORE, ANIMATION_TIME);
    }

    /**
     * Marks as joined each guild in gameGroupList whose id equals the id of any guild in
     * allMyGroup, comparing every pair, so cost grows with both sizes. A null list is ignored.
     */
    private void filterAllJoined(List<Guild> gameGroupList) {
        if (gameGroupList == null) {
            return;
        }
        for (Guild gb : allMyGroup) {
            for (Guild gf : gameGroupList) {
                if (gb.getId().equals(gf.getId())) {
                    gf.setJoined(true);
                }
            }
        }
    }

    private void getGuildSearchResult(boolean isRefresh) {
        // Shown on every fetch, including pull refresh and load-more, and closed first in both
        // callbacks.
        showProgressDialog(this, "努力加载中...", false, false);

        GameGroupService gameService = new GameGroupService();
        // A refresh asks for page "1"; load-more asks for the page after getPageIndex(), e.g. index
        // 1 requests page "2". Both values are sent as strings, with getPageSize() rows.
        gameService.getSearchGameGroup(null, getIntent().getStringExtra(GAME_ID), String.valueOf(isRefresh ? 1 : pageBean.getPageIndex() + 1), String.valueOf(pageBean.getPageSize()),
                new SimpleServiceCallBack<GuildSearchResult>() {

                    @Override
                    public void onSuccess(GuildSearchResult guildSearchResult) {
                        closeProgressDialog();
                        // A refresh drops the loaded rows before the new page is passed to
                        // refreshAll; load-more skips the clear.
                        if (isRefresh) {
                            pageBean.clear();
                        }
                        // Joined flags are set before the rows reach pageBean, so the adapter
                        // draws them already marked.
                        filterAllJoined(guildSearchResult.getGameGroupList());
                        pageBean.refreshAll(guildSearchResult.getGameGroupList());

                        // A page shorter than getPageSize() means the last page was reached. A full
                        // page turns load-more on, even if the next request then returns nothing.
                        if (guildSearchResult.getGameGroupList() != null && guildSearchResult.getGameGroupList().size() != pageBean.getPageSize()) {
                            pageBean.setHasNextPage(false);
                        } else {
                            // A null list also lands in this branch, so load-more stays enabled.
                            pageBean.setHasNextPage(true);
                        }
                        refreshView();
                    }

                    @Override
                    public void onFailed(int resultCode, String message, String advise) {
                        closeProgressDialog();
                        // Code 1001 opens LoginActivity without finishing this screen; any other
                        // code toasts the server message.
                        switch (resultCode) {
                            // 未登录
                            case 1001:
                                Intent intent = new Intent();
                                intent.setClass(GuildSearchResultActivity.this, LoginActivity.class);
                                startActivity(intent);
                                break;
                            default:
                                DialogUtil.showToast(GuildSearchResultActivity.this, message);
                                break;
                        }
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClickCell(int position) {
        // Only guilds already flagged joined open GuildDetailActivity; a null or false flag makes
        // the tap do nothing.
        if (mAdapter.getItem(position).getJoined() != null && mAdapter.getItem(position).getJoined()) {
            Intent intent = new Intent(this, GuildDetailActivity.class);
            // The detail screen receives the guild id under the literal key GUILD_ID.
            intent.putExtra("GUILD_ID", mAdapter.getItem(position).getId());

            startActivity(intent);
        }
    }

    @Override
    public void onClickAction(final int position) {
        // Without a current user, only a dialog offering LoginActivity is shown and no join is
        // attempted.
        if (UserHolder.getInstance().getCurrentUserInfo() == null) {
            DialogUtil.showDialogTheme3(GuildSearchResultActivity.this, "您还没有进行登录哦~", "立即登录", "取消", new DialogUtil.DialogCallback() {

                @Override
                public void onOk(DialogInterface dialog) {
                    Intent loginIntent = new Intent(GuildSearchResultActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                }
            });
        } else {
            final Guild guild = mAdapter.getItem(position);
            // The join callbacks go through runOnUiThread before they show toasts or redraw the
            // list.
            GuildHelper.joinEaseGroup(guild.getId(), new EMCallBack() {

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String error) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The error text from the join is shown as it arrives.
                            DialogUtil.showToast(GuildSearchResultActivity.this, error);
                        }
                    });
                }

                @Override
                public void onSuccess() {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The guild was taken when the join started, so it marks that
                            // guild even if the list changed meanwhile.
                            guild.setJoined(true);
                            mAdapter.notifyDataSetChanged();
                            DialogUtil.showToast(GuildSearchResultActivity.this, "操作成功");
                        }
                    });

                    // Tells subscribers on the application event bus that a group was joined; it
                    // is posted outside the runOnUiThread block, from the callback itself.
                    MyApplication.getInstance().getEventBus().post(new GroupJoinEvent());
                }
            });
        }

    }

}
