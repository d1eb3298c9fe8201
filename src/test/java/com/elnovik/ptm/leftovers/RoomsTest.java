package com.elnovik.ptm.leftovers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.CheyicheActivity;
import com.elnovik.ptm.activity.CreateRoomActivity;
import com.elnovik.ptm.activity.EditGuildGameActivity;
import com.elnovik.ptm.activity.GuildDetailActivity;
import com.elnovik.ptm.activity.MyGuildActivity;
import io.agora.openvcall.ui.N_AgoraChatActivity;
import com.elnovik.ptm.activity.OrderListWebViewActivity;
import com.elnovik.ptm.helpers.GuildHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import io.agora.openvcall.ui.BigTeamActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 91–92 (older room list, 25-person room, create-room sheet), 82 (guild card, its game) and 67's red-packet share. */
public class RoomsTest extends LeftoversTest {

    @Test
    public void roomListOpensBigRoomsAndSmallOnes() throws Exception {
        loggedIn();
        CheyicheActivity rooms = open(CheyicheActivity.class);
        awaitRequests(2);
        assertTrue(server.last("GET", "/gamePlayRoom/queryGamePlayRoomList").query.contains("pageIndex=1"));
        ListView list = (ListView) rooms.findViewById(R.id.activity_cheyiche_lv);
        layout(list);
        assertTrue(texts(list).toString(), texts(list).containsAll(java.util.Arrays.asList("阿珂", "100025", "3/25", "小乔")));
        list.getChildAt(1).findViewById(R.id.adapter_cheyiche_ll).performClick();
        assertEquals("100025", next(rooms, BigTeamActivity.class).getStringExtra("CHANNEL_NAME"));
        list.getChildAt(2).findViewById(R.id.adapter_cheyiche_ll).performClick();
        assertEquals("100005", next(rooms, N_AgoraChatActivity.class).getStringExtra("ROOM_SHORT_ID"));
        click(rooms, R.id.activity_cheyiche_bg);
        assertTrue(rooms.isFinishing());
    }

    @Test
    public void bigRoomFromAChannelNameReportsTheVisitAndShares() throws Exception {
        loggedIn();
        BigTeamActivity room = open(BigTeamActivity.class, new Intent(app, BigTeamActivity.class).putExtra("CHANNEL_NAME", "100025"));
        awaitRequests(1);
        String body = server.last("POST", "/deviceInfo/saveOptUserdata").body;
        assertTrue(body, body.contains("userId=1001") && body.contains("opt=1"));
        assertEquals("设置", text(room, R.id.layout_daohanglan_right));
        click(room, R.id.layout_daohanglan_right);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.findViewById(R.id.activity_small_team_popwindow_btn2).performClick();
        assertTrue(!menu.isShowing());
        assertEquals("WeChat", ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));
        Activity none = org.robolectric.Robolectric.buildActivity(BigTeamActivity.class, new Intent(app, BigTeamActivity.class)).create().get();
        assertEquals("房间信息错误", toast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void createRoomSheetTogglesItsOptionsAndClosesOnTheBackdrop() throws Exception {
        CreateRoomActivity sheet = open(CreateRoomActivity.class);
        TextView big = (TextView) sheet.findViewById(R.id.activity_create_room_big_team);
        click(sheet, R.id.activity_create_room_big_team);
        assertEquals(Color.WHITE, big.getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) sheet.findViewById(R.id.activity_create_room_small_team)).getCurrentTextColor());
        click(sheet, R.id.activity_create_room_open);
        assertTrue(!sheet.isFinishing());
        long now = SystemClock.uptimeMillis();
        View root = sheet.findViewById(R.id.activity_create_room_root);
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(sheet.isFinishing());
    }

    static String guild(String owner, String... members) throws Exception {
        EMClient.getInstance().logout(true);
        EMClient.getInstance().login(owner, "key", null);
        EMGroupManager.EMGroupOptions options = new EMGroupManager.EMGroupOptions();
        options.style = EMGroupManager.EMGroupStyle.EMGroupStylePublicOpenJoin;
        EMGroup g = EMClient.getInstance().groupManager().createGroup("猪队友公会",
                "{\"gameId\":\"1\",\"gameName\":\"王者荣耀\",\"groupOwnerName\":\"小猪\",\"groupDeclaration\":\"周末上分\",\"createTime\":\"1525176000000\"}", members, "", options);
        return g.getGroupId();
    }

    @Test
    public void guildCardShowsTheGuildAndItsOwnerRebindsTheGame() throws Exception {
        loggedIn();
        String id = guild("1001", "3001");
        GuildDetailActivity card = open(GuildDetailActivity.class, new Intent(app, GuildDetailActivity.class).putExtra(GuildDetailActivity.GUILD_ID, id));
        idle(200);
        assertEquals("公会名片", text(card, R.id.layout_daohanglan_title));
        assertEquals("猪队友公会", text(card, R.id.activity_guild_detail_name));
        assertEquals("周末上分", text(card, R.id.activity_guild_detail_announcement));
        assertEquals("王者荣耀", text(card, R.id.activity_guild_detail_bindedgame_tv));
        assertEquals("公会成员(2)", text(card, R.id.activity_guild_detail_renshu_header));
        assertEquals("解散并退出", text(card, R.id.activity_guild_detail_bottom_tv));
        click(card, R.id.activity_guild_detail_set_binded_game);
        Intent edit = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(EditGuildGameActivity.class.getName(), edit.getComponent().getClassName());

        EditGuildGameActivity games = open(EditGuildGameActivity.class, edit);
        awaitRequests(1);
        assertEquals("选择游戏", text(games, R.id.layout_daohanglan_title));
        RecyclerView list = (RecyclerView) games.findViewById(R.id.activity_place_order_gamelist);
        layout(list);
        list.getChildAt(1).findViewById(R.id.adapter_game_list_icon).performClick();
        click(games, R.id.layout_daohanglan_right);
        awaitRequests(1);
        String body = server.last("PUT", "/gameGroup/updateGameGroup").body;
        assertTrue(body, body.contains("gameId=2") && body.contains("id=" + id));
        Intent result = shadowOf(games).getResultIntent();
        assertEquals("英雄联盟", result.getStringExtra(EditGuildGameActivity.NEW_VALUE_GUILD_GAME_NAME));
        shadowOf(card).receiveResult(edit, Activity.RESULT_OK, result.putExtra(EditGuildGameActivity.NEW_VALUE_GUILD_GAME_ICON, "http://cdn.example/lol.png"));
        assertEquals("英雄联盟", text(card, R.id.activity_guild_detail_bindedgame_tv));
        assertEquals("英雄联盟", GuildHelper.getGuildById(id).getGameName());

        server.answer("DELETE /pig-server-service/restful/gameGroup/" + id, "{\"errorCode\":0,\"errorMessage\":\"\",\"result\":null}");
        click(card, R.id.activity_guild_detail_bottom_tv);
        awaitRequests(1);
        assertEquals("操作成功", toast());
        assertTrue(card.isFinishing());
    }

    @Test
    public void aMemberMayNotEditTheGuildButMayLeaveIt() throws Exception {
        String id = guild("3001", "1001");
        EMClient.getInstance().logout(true);
        EMClient.getInstance().login("1001", "key-1001", null);
        loggedIn();
        GuildDetailActivity card = open(GuildDetailActivity.class, new Intent(app, GuildDetailActivity.class).putExtra(GuildDetailActivity.GUILD_ID, id));
        idle(200);
        assertEquals("退出", text(card, R.id.activity_guild_detail_bottom_tv));
        click(card, R.id.activity_guild_detail_set_binded_game);
        assertEquals("只有会长才能进行该操作", toast());
        click(card, R.id.activity_guild_detail_bottom_tv);
        idle(200);
        assertEquals("操作成功", toast());
        next(card, MyGuildActivity.class);
        assertTrue(!EMClient.getInstance().groupManager().getGroup(id).getMembers().contains("1001"));
    }

    @Test
    public void finishedOrderSharesARedPacket() throws Exception {
        loggedIn();
        OrderListWebViewActivity page = open(OrderListWebViewActivity.class,
                new Intent().putExtra("URL", "http://127.0.0.1/orders").putExtra(OrderListWebViewActivity.TITLE, "我的订单"));
        server.answer("POST /acts/redBag/open", 500, "{}");
        page.RedPackage("5001");
        awaitRequests(1);
        assertEquals("生成失败,请重试", toast());
        server.reset();
        page.RedPackage("5001");
        awaitRequests(1);
        assertTrue(server.last("POST", "/acts/redBag/open").body.contains("5001"));
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        assertTrue(share.isShowing());
        assertTrue(texts(share.getContentView()).containsAll(java.util.Arrays.asList("微信", "QQ", "取消")));
        share.getContentView().findViewById(R.id.wx).performClick();
        idle(600);
        assertTrue(!share.isShowing());
    }
}
