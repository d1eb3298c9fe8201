/*
 * Shows the game list fetched from GameService in a pull-to-refresh list and opens
 * GuildSearchResultActivity for the tapped game. onCreate builds the views, wires the listeners,
 * then requests the list. A successful non-empty reply replaces the contents of the games list the
 * adapter reads, then notifies the adapter. A pull refresh re-runs the same request and posts a
 * delayed message so the handler stops the refresh animation after ANIMATION_TIME, whenever the
 * request returns. Load-more stays disabled and onLoadMore does nothing.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.badoo.mobile.util.WeakHandler;
import com.bugtags.library.Bugtags;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.GuildSearchAdapter;
import com.elnovik.ptm.bean.game.Game;
import com.elnovik.ptm.bean.game.GameListResult;
import com.elnovik.ptm.service.GameService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.wdl.WaterDropListView;

import java.util.ArrayList;
import java.util.List;

import net.lorleto.dialog.DialogUtil;

/**
 * 公会搜索列表
 */
public class GuildSearchActivity extends BaseActivity implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener, AdapterView.OnItemClickListener {
    /**
     * 动画播放时间
     */
    private static final int ANIMATION_TIME = 2000;
    /**
     * Message codes read by handler to decide which list animation to stop.
     */
    private final int STOP_REFRESH = 0;

    private final int STOP_LOAD_MORE = 1;
    private GuildSearchAdapter guildSearchAdapter;

    private WaterDropListView candidateLv;
    /**
     * Shared with guildSearchAdapter and only changed in place with clear and addAll, so the
     * adapter keeps reading this same instance.
     */
    private List<Game> games = new ArrayList<Game>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        getGameList();
    }

    private void initView() {
        setContentView(R.layout.activity_guild_search);

        // 导航栏
        TextView title = (TextView) findViewById(R.id.layout_daohanglan_title);
        title.setText("搜索");

        candidateLv = (WaterDropListView) findViewById(R.id.activity_guild_search_game_lv);
        // Only pull-to-refresh is offered here; the game list is not paged.
        candidateLv.setPullLoadEnable(false);
        guildSearchAdapter = new GuildSearchAdapter(this, games);
        candidateLv.setAdapter(guildSearchAdapter);
    }

    private void initEvent() {
        // 导航栏
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);

        candidateLv.setWaterDropListViewListener(this);
        candidateLv.setOnItemClickListener(this);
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

    private void getGameList() {
        // The dialog is closed first thing in both the success and the failure callback.
        showProgressDialog(this, "努力加载中...", false, false);

        GameService gameService = new GameService();
        gameService.getGameList(new SimpleServiceCallBack<GameListResult>() {

            @Override
            public void onSuccess(GameListResult gameListResult) {
                closeProgressDialog();
                // A null reply, a null list or an empty list leaves the games already shown
                // untouched instead of clearing them.
                if (gameListResult != null && gameListResult.getGameList() != null && gameListResult.getGameList().size() > 0) {
                    games.clear();
                    games.addAll(gameListResult.getGameList());
                    guildSearchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int resultCode, String message, String advise) {
                closeProgressDialog();
                // Code 1001 opens LoginActivity without finishing this screen; every other code
                // shows the server message as a toast.
                switch (resultCode) {
                    // 未登录
                    case 1001:
                        Intent intent = new Intent();
                        intent.setClass(GuildSearchActivity.this, LoginActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        DialogUtil.showToast(GuildSearchActivity.this, message);
                        break;
                }
            }
        });

    }

    /**
     * Receives the delayed stop message posted by onRefresh and ends the matching list animation.
     */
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
        getGameList();
        // The refresh animation stops on a fixed 2000 ms timer, not when the reply arrives, so a
        // slow reply can land after the spinner is gone.
        handler.sendEmptyMessageDelayed(STOP_REFRESH, ANIMATION_TIME);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Intent intent = new Intent(this, GuildSearchResultActivity.class);
            // The list position is shifted down by one before indexing games, e.g. position 1
            // opens games.get(0); position 0 or one past the end throws, and the catch only logs
            // it.
            intent.putExtra(GuildSearchResultActivity.GAME_ID, games.get(position - 1).getId());
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bugtags is told of resume, pause and every dispatched touch on this screen.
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
}
