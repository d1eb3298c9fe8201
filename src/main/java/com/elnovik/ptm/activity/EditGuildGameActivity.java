/*
 * Shows a horizontal list of games so that a guild's game can be changed, saves the choice to the
 * server and returns it to the caller. onCreate finishes at once without a non-empty GUILD_ID.
 * Otherwise initView binds a GameAdapter to the games list, and getGameList fetches games through
 * GameService, marks the one whose id matches ORIGINAL_VALUE_GUILD_GAME_ID as selected, and
 * refreshes the adapter. Tapping done reads the adapter's selected game and sends it through
 * GameGroupService. On success it returns the game's id, icon and name with RESULT_OK.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.GameAdapter;
import com.elnovik.ptm.bean.game.Game;
import com.elnovik.ptm.bean.game.GameListResult;
import com.elnovik.ptm.service.GameGroupService;
import com.elnovik.ptm.service.GameService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.views.HorizontalSpaceItemDecorator;

import java.util.ArrayList;
import java.util.List;

import net.lorleto.dialog.DialogUtil;

public class EditGuildGameActivity extends BaseActivity implements View.OnClickListener {
    public static final String GUILD_ID = "GUILD_ID";
    public static final String ORIGINAL_VALUE_GUILD_GAME_ID = "ORIGINAL_VALUE_GUILD_GAME_ID";
    public static final String NEW_VALUE_GUILD_GAME_ID = "NEW_VALUE_GUILD_GAME_ID";
    public static final String NEW_VALUE_GUILD_GAME_NAME = "NEW_VALUE_GUILD_GAME_NAME";
    public static final String NEW_VALUE_GUILD_GAME_ICON = "NEW_VALUE_GUILD_GAME_ICON";
    private TextView finish;
    private GameAdapter gameAdapter;
    private RecyclerView gameList;
    private String guildId;
    private String originalId;
    /**
     * Shared with gameAdapter: initView hands this same list instance to the adapter, so the load
     * callback refills it in place.
     */
    private List<Game> games = new ArrayList();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.guildId = getIntent().getStringExtra(GUILD_ID);
        this.originalId = getIntent().getStringExtra(ORIGINAL_VALUE_GUILD_GAME_ID);

        if(TextUtils.isEmpty(this.guildId)){
            finish();
        }else{
            initView();
            initEvent();
            getGameList();
        }
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        this.finish.setOnClickListener(this);
    }

    private void initView() {
        setContentView(R.layout.activity_edit_guild_game);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("选择游戏");
        this.finish = (TextView) findViewById(R.id.layout_daohanglan_right);
        this.finish.setText("完成");
        this.gameList = (RecyclerView) findViewById(R.id.activity_place_order_gamelist);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.gameList.setLayoutManager(layoutManager);
        // A new list is created here and given to the adapter. Later code must change this
        // instance rather than reassign the field, or the adapter keeps showing the old list.
        this.games = new ArrayList();
        this.gameAdapter = new GameAdapter(this, this.games, null, false);
        this.gameList.setAdapter(this.gameAdapter);
        // Items are spaced by 9dp, converted to pixels for the screen density.
        this.gameList.addItemDecoration(new HorizontalSpaceItemDecorator(AndroidUtil.dp2px(this, 9.0f)));
    }

    private void getGameList() {
        new GameService().getGameList(new SimpleServiceCallBack<GameListResult>() {
            public void onSuccess(GameListResult gameListResult) {
                // A null result, a null list or an empty list leaves the list untouched, so
                // nothing appears until a non-empty list arrives.
                if (gameListResult != null && gameListResult.getGameList() != null && gameListResult.getGameList().size() > 0) {
                    EditGuildGameActivity.this.games.clear();
                    EditGuildGameActivity.this.games.addAll(gameListResult.getGameList());
                    // The pre-selection comes from the original game id. If no game matches it,
                    // nothing is pre-selected.
                    for(Game game : gameListResult.getGameList()){
                        if(game.getId().equals(originalId)){
                            game.setSelected(true);
                        }
                    }

                    EditGuildGameActivity.this.gameAdapter.notifyDataSetChanged();
                }
            }

            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // Code 1001 opens LoginActivity, and any other failure shows the server message.
                // In both cases the list stays as it was.
                switch (responseCode) {
                    case 1001:
                        Intent intent = new Intent();
                        intent.setClass(EditGuildGameActivity.this, LoginActivity.class);
                        EditGuildGameActivity.this.startActivity(intent);
                        return;
                    default:
                        DialogUtil.showToast(EditGuildGameActivity.this, showMessage);
                        return;
                }
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                return;
            case R.id.layout_daohanglan_right:
                try {
                    // getSelectedGame declares IllegalAccessException. When it throws, the stack
                    // trace is printed and neither the progress dialog nor the request is started.
                    final Game newGame = gameAdapter.getSelectedGame();
                    showProgressDialog(this, "操作中...", false, false);
                    // Besides the guild id, only the game id and game name are sent; the second
                    // and third arguments are null.
                    new GameGroupService().putUpdateGameGroupInfo(guildId, null, null, newGame.getId(), newGame.getGameName(), new SimpleServiceCallBack<Object>() {
                                public void onSuccess(Object o) {
                                    closeProgressDialog();
                                    Intent intent = new Intent();
                                    // The icon is returned to the caller even though it was not
                                    // sent to the server. newGame is final so that this callback
                                    // can read it.
                                    intent.putExtra(NEW_VALUE_GUILD_GAME_ID, newGame.getId());
                                    intent.putExtra(NEW_VALUE_GUILD_GAME_ICON, newGame.getIcon());
                                    intent.putExtra(NEW_VALUE_GUILD_GAME_NAME, newGame.getGameName());
                                    EditGuildGameActivity.this.setResult(RESULT_OK, intent);
                                    finish();
                                }

                                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                                    closeProgressDialog();
                                    // On failure the screen stays open with the same selection, so
                                    // the user can tap done again.
                                    switch (responseCode) {
                                        case 1001 :
                                            Intent intent = new Intent();
                                            intent.setClass(EditGuildGameActivity.this, LoginActivity.class);
                                            EditGuildGameActivity.this.startActivity(intent);
                                            break;
                                        default:
                                            DialogUtil.showToast(EditGuildGameActivity.this, showMessage);
                                            break;
                                    }
                                }
                            });
                    return;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * This and the next two overrides only forward lifecycle and touch events to Bugtags,
     * alongside the base behaviour.
     */
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
