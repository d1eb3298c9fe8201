/*
 * Covers the older room list, guild card, red-packet share and the Agora rooms as user 1001.
 * Wire.install replaces the app worker thread's RtcEngine with a Wire that records data-stream
 * messages. A test can then replay a recorded JSON message into a second screen after userIs
 * switches the current user, so one device's send becomes another's receive. The helpers enter a
 * room from a GamePlayRoom, fire engine events on the worker's handler, pick rows and menu items
 * in the 25-person user list, confirm dialogs, and find a uid's video tile. The commander and kick
 * tests also show that a member ignores the same message when it comes from a user who is not the
 * owner.
 */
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

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import io.agora.openvcall.ui.BigTeamActivity;
import io.agora.openvcall.ui.SmallTeamActivity;
import io.agora.openvcall.ui.VideoFrameLayout;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.activity.RedPacketActivity;
import com.elnovik.ptm.bean.gamePlayRoom.GamePlayRoom;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older room list, 25-person and small rooms with the room messages their users send, the create-room sheet, the guild card with its game, and the red-packet share. */
public class RoomsTest extends LeftoversTest {

    @Test
    public void roomListOpensBigRoomsAndSmallOnes() throws Exception {
        loggedIn();
        CheyicheActivity rooms = open(CheyicheActivity.class);
        // Opening makes two requests; the list query asks for page 1.
        awaitRequests(2);
        assertTrue(server.last("GET", "/gamePlayRoom/queryGamePlayRoomList").query.contains("pageIndex=1"));
        ListView list = (ListView) rooms.findViewById(R.id.activity_cheyiche_lv);
        layout(list);
        // The rows mix owner names, a short id and a current/places count such as 3/25.
        assertTrue(texts(list).toString(), texts(list).containsAll(java.util.Arrays.asList("阿珂", "100025", "3/25", "小乔")));
        list.getChildAt(1).findViewById(R.id.adapter_cheyiche_ll).performClick();
        // Row 1 opens the big room, keyed by its short id under CHANNEL_NAME.
        assertEquals("100025", next(rooms, BigTeamActivity.class).getStringExtra("CHANNEL_NAME"));
        list.getChildAt(2).findViewById(R.id.adapter_cheyiche_ll).performClick();
        // Row 2 opens the chat screen, keyed by its short id under ROOM_SHORT_ID instead.
        assertEquals("100005", next(rooms, N_AgoraChatActivity.class).getStringExtra("ROOM_SHORT_ID"));
        // The next page holds one more room. Loading more must append it, so the names from page 1
        // are still expected after relayout.
        server.answer("GET /pig-server-service/restful/gamePlayRoom/queryGamePlayRoomList", "{\"errorCode\":0,\"errorMessage\":\"\",\"result\":{\"gamePlayRoomDTOList\":["
                + "{\"id\":\"33\",\"shortId\":\"100006\",\"title\":\"双排\",\"currentUserNum\":1,\"userNum\":5,\"ownerId\":\"2004\",\"userInfo\":{\"userId\":\"2004\",\"nickName\":\"大乔\"}}]}}");
        rooms.onLoadMore();
        awaitRequests(1);
        // The page index moves from 1 to 2 for the load-more request.
        assertTrue(server.last("GET", "/gamePlayRoom/queryGamePlayRoomList").query.contains("pageIndex=2"));
        layout(list);
        assertTrue(texts(list).toString(), texts(list).containsAll(java.util.Arrays.asList("阿珂", "小乔", "大乔")));
        // Tapping the backdrop closes the list.
        click(rooms, R.id.activity_cheyiche_bg);
        assertTrue(rooms.isFinishing());
    }

    @Test
    public void bigRoomFromAChannelNameReportsTheVisitAndShares() throws Exception {
        loggedIn();
        BigTeamActivity room = open(BigTeamActivity.class, new Intent(app, BigTeamActivity.class).putExtra("CHANNEL_NAME", "100025"));
        awaitRequests(1);
        // Opening a room reports the visit with userId 1001 and opt 1.
        String body = server.last("POST", "/deviceInfo/saveOptUserdata").body;
        assertTrue(body, body.contains("userId=1001") && body.contains("opt=1"));
        // The owner's title bar offers the settings action as text.
        assertEquals("设置", text(room, R.id.layout_daohanglan_right));
        click(room, R.id.layout_daohanglan_right);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // The menu's second button closes the menu and opens a share chooser whose first entry is
        // WeChat.
        menu.findViewById(R.id.activity_small_team_popwindow_btn2).performClick();
        assertTrue(!menu.isShowing());
        assertEquals("WeChat", ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));
        // Built without CHANNEL_NAME, the room shows a toast and finishes during create.
        Activity none = org.robolectric.Robolectric.buildActivity(BigTeamActivity.class, new Intent(app, BigTeamActivity.class)).create().get();
        assertEquals("房间信息错误", toast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void createRoomSheetTogglesItsOptionsAndClosesOnTheBackdrop() throws Exception {
        // No login is needed, since the sheet makes no request in this test.
        CreateRoomActivity sheet = open(CreateRoomActivity.class);
        TextView big = (TextView) sheet.findViewById(R.id.activity_create_room_big_team);
        click(sheet, R.id.activity_create_room_big_team);
        // The picked option turns white, and the other stays black.
        assertEquals(Color.WHITE, big.getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) sheet.findViewById(R.id.activity_create_room_small_team)).getCurrentTextColor());
        click(sheet, R.id.activity_create_room_open);
        // The open option leaves the sheet up; only the touch below closes it.
        assertTrue(!sheet.isFinishing());
        long now = SystemClock.uptimeMillis();
        View root = sheet.findViewById(R.id.activity_create_room_root);
        // A single down event at (10, 10) on the root is enough to finish the sheet.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(sheet.isFinishing());
    }

    static String guild(String owner, String... members) throws Exception {
        // The chat client logs out and back in as owner before the group is built, so that user
        // owns the group; the returned id is what the card is opened with.
        EMClient.getInstance().logout(true);
        EMClient.getInstance().login(owner, "key", null);
        return com.elnovik.ptm.rooms.GuildTest.group(
                "{\"gameId\":\"1\",\"gameName\":\"王者荣耀\",\"groupOwnerName\":\"小猪\",\"groupDeclaration\":\"周末上分\",\"createTime\":\"1525176000000\"}", members);
    }

    @Test
    public void guildCardShowsTheGuildAndItsOwnerRebindsTheGame() throws Exception {
        loggedIn();
        // Owner 1001 plus member 3001 gives the member count of 2 in the header.
        String id = guild("1001", "3001");
        GuildDetailActivity card = open(GuildDetailActivity.class, new Intent(app, GuildDetailActivity.class).putExtra(GuildDetailActivity.GUILD_ID, id));
        // The card reads the group from the chat client, not over HTTP, so it gets idle time
        // instead of a request wait.
        idle(200);
        assertEquals("公会名片", text(card, R.id.layout_daohanglan_title));
        assertEquals("猪队友公会", text(card, R.id.activity_guild_detail_name));
        assertEquals("周末上分", text(card, R.id.activity_guild_detail_announcement));
        assertEquals("王者荣耀", text(card, R.id.activity_guild_detail_bindedgame_tv));
        assertEquals("公会成员(2)", text(card, R.id.activity_guild_detail_renshu_header));
        // As owner, the bottom action offers to dissolve the guild and leave.
        assertEquals("解散并退出", text(card, R.id.activity_guild_detail_bottom_tv));
        click(card, R.id.activity_guild_detail_set_binded_game);
        // Editing the game is started for a result, so the card can take the new name back.
        Intent edit = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(EditGuildGameActivity.class.getName(), edit.getComponent().getClassName());

        EditGuildGameActivity games = open(EditGuildGameActivity.class, edit);
        awaitRequests(1);
        assertEquals("选择游戏", text(games, R.id.layout_daohanglan_title));
        RecyclerView list = (RecyclerView) games.findViewById(R.id.activity_place_order_gamelist);
        layout(list);
        // Row 1 is the second game, whose id 2 is expected in the update together with the guild
        // id.
        list.getChildAt(1).findViewById(R.id.adapter_game_list_icon).performClick();
        click(games, R.id.layout_daohanglan_right);
        awaitRequests(1);
        String body = server.last("PUT", "/gameGroup/updateGameGroup").body;
        assertTrue(body, body.contains("gameId=2") && body.contains("id=" + id));
        Intent result = shadowOf(games).getResultIntent();
        assertEquals("英雄联盟", result.getStringExtra(EditGuildGameActivity.NEW_VALUE_GUILD_GAME_NAME));
        // The result goes back to the card with an icon extra added.
        shadowOf(card).receiveResult(edit, Activity.RESULT_OK, result.putExtra(EditGuildGameActivity.NEW_VALUE_GUILD_GAME_ICON, "http://cdn.example/lol.png"));
        assertEquals("英雄联盟", text(card, R.id.activity_guild_detail_bindedgame_tv));
        // The new game name is also stored in the guild that GuildHelper keeps.
        assertEquals("英雄联盟", GuildHelper.getGuildById(id).getGameName());

        // Deleting the group by its id succeeds, so the bottom action ends with a success toast
        // and closes the card.
        server.answer("DELETE /pig-server-service/restful/gameGroup/" + id, "{\"errorCode\":0,\"errorMessage\":\"\",\"result\":null}");
        click(card, R.id.activity_guild_detail_bottom_tv);
        awaitRequests(1);
        assertEquals("操作成功", toast());
        assertTrue(card.isFinishing());
    }

    @Test
    public void aMemberMayNotEditTheGuildButMayLeaveIt() throws Exception {
        // The guild is made by 3001, and then the chat client logs in as 1001, so the card sees a
        // plain member.
        String id = guild("3001", "1001");
        EMClient.getInstance().logout(true);
        EMClient.getInstance().login("1001", "key-1001", null);
        loggedIn();
        GuildDetailActivity card = open(GuildDetailActivity.class, new Intent(app, GuildDetailActivity.class).putExtra(GuildDetailActivity.GUILD_ID, id));
        idle(200);
        // A member sees only the leave action.
        assertEquals("退出", text(card, R.id.activity_guild_detail_bottom_tv));
        click(card, R.id.activity_guild_detail_set_binded_game);
        // The game cannot be edited by a member; a toast says only the leader may.
        assertEquals("只有会长才能进行该操作", toast());
        click(card, R.id.activity_guild_detail_bottom_tv);
        idle(200);
        assertEquals("操作成功", toast());
        // Leaving moves on to the user's guild list.
        next(card, MyGuildActivity.class);
        // After leaving, 1001 is gone from the chat group's members.
        assertTrue(!EMClient.getInstance().groupManager().getGroup(id).getMembers().contains("1001"));
    }

    @Test
    public void finishedOrderSharesARedPacket() throws Exception {
        loggedIn();
        OrderListWebViewActivity page = open(OrderListWebViewActivity.class,
                new Intent().putExtra("URL", "http://127.0.0.1/orders").putExtra(OrderListWebViewActivity.TITLE, "我的订单"));
        // A 500 answer makes the first attempt fail with a toast; after the reset, the second
        // attempt posts the packet id and opens the share sheet.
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
        // The WeChat button is expected to close the sheet within the following idle time.
        share.getContentView().findViewById(R.id.wx).performClick();
        idle(600);
        assertTrue(!share.isShowing());
    }

    // The older rooms (BigTeamActivity, SmallTeamActivity) and the room messages their users send each other.

    /**
     * The room engine with data streams of its own: what a screen sends is kept in sent, as the room's other
     * devices would get it (the stand-in engine connects no one). Everything else goes to the stand-in.
     */
    static final class Wire extends RtcEngine {
        /**
         * The engine taken from the worker thread; every call not overridden for streams is
         * forwarded to it.
         */
        final RtcEngine engine;
        /**
         * Each message sent on a data stream, decoded as UTF-8 and kept in send order.
         */
        final List<String> sent = new ArrayList<>();
        /**
         * Counts the stream ids handed out, so the first is 1.
         */
        private int streams;

        private Wire(RtcEngine engine) {
            this.engine = engine;
        }

        /** Starts the app's engine thread and puts a wire in place of its engine. */
        static Wire install() throws Exception {
            // The worker thread is created first so that its engine field exists to be swapped.
            MyApplication.getInstance().initWorkerThread();
            Object worker = MyApplication.getInstance().getWorkerThread();
            // The private mRtcEngine field is read and replaced through reflection, so from here
            // on the worker's engine calls reach the wire.
            java.lang.reflect.Field field = worker.getClass().getDeclaredField("mRtcEngine");
            field.setAccessible(true);
            Wire wire = new Wire((RtcEngine) field.get(worker));
            field.set(worker, wire);
            return wire;
        }

        String last() {
            // Null when nothing has been sent, which assertSent treats as a failure.
            return sent.isEmpty() ? null : sent.get(sent.size() - 1);
        }

        /**
         * Stream ids 1, 2, 3 and so on are handed out without the engine.
         */
        @Override public int createDataStream(boolean reliable, boolean ordered) { return ++streams; }
        /**
         * The bytes are kept as text and success is returned; they are not passed to the engine.
         */
        @Override public int sendStreamMessage(int streamId, byte[] message) { sent.add(new String(message, StandardCharsets.UTF_8)); return ERR_OK; }
        @Override public int enableVideo() { return engine.enableVideo(); }
        @Override public int disableVideo() { return engine.disableVideo(); }
        @Override public int joinChannel(String key, String channelName, String optionalInfo, int optionalUid) { return engine.joinChannel(key, channelName, optionalInfo, optionalUid); }
        @Override public int leaveChannel() { return engine.leaveChannel(); }
        @Override public int setEncryptionSecret(String secret) { return engine.setEncryptionSecret(secret); }
        @Override public int setEncryptionMode(String mode) { return engine.setEncryptionMode(mode); }
        @Override public int setVideoProfile(int profile, boolean swap) { return engine.setVideoProfile(profile, swap); }
        @Override public int setupLocalVideo(VideoCanvas local) { return engine.setupLocalVideo(local); }
        @Override public int setupRemoteVideo(VideoCanvas remote) { return engine.setupRemoteVideo(remote); }
        @Override public int startPreview() { return engine.startPreview(); }
        @Override public int stopPreview() { return engine.stopPreview(); }
        @Override public int switchCamera() { return engine.switchCamera(); }
        @Override public int setEnableSpeakerphone(boolean enabled) { return engine.setEnableSpeakerphone(enabled); }
        @Override public int muteLocalAudioStream(boolean muted) { return engine.muteLocalAudioStream(muted); }
        @Override public int muteLocalVideoStream(boolean muted) { return engine.muteLocalVideoStream(muted); }
        @Override public int muteRemoteAudioStream(int uid, boolean muted) { return engine.muteRemoteAudioStream(uid, muted); }
        @Override public int muteAllRemoteAudioStreams(boolean muted) { return engine.muteAllRemoteAudioStreams(muted); }
        @Override public String getChannel() { return engine.getChannel(); }
        @Override public boolean isSpeakerphoneEnabled() { return engine.isSpeakerphoneEnabled(); }
        @Override public boolean isLocalAudioMuted() { return engine.isLocalAudioMuted(); }
        @Override public boolean isLocalVideoMuted() { return engine.isLocalVideoMuted(); }
        @Override public boolean isRemoteAudioMuted(int uid) { return engine.isRemoteAudioMuted(uid); }
        @Override public boolean isAllRemoteAudioMuted() { return engine.isAllRemoteAudioMuted(); }
    }

    /** Room shortId of ownerId with this many places, two users in it, sound and picture on. */
    static GamePlayRoom room(String shortId, String ownerId, int places) {
        GamePlayRoom room = new GamePlayRoom();
        // The id is "r" plus the short id, for example r100005, which is the form the small room's
        // DELETE path uses.
        room.setId("r" + shortId);
        room.setShortId(shortId);
        room.setOwnerId(ownerId);
        room.setUserNum(places);
        room.setCurrentUserNum(2);
        // Setting 1 turns sound and picture on; one test sets audio to 2 so that the room starts
        // with the mic off.
        room.setAudioSetting(1);
        room.setVideoSetting(1);
        return room;
    }

    <T extends Activity> T enter(Class<T> type, GamePlayRoom room) throws InterruptedException {
        // The room is passed both by short id and as a whole object, then the test idles 100
        // before returning the screen.
        T screen = open(type, new Intent(app, type).putExtra("CHANNEL_NAME", room.getShortId()).putExtra("ROOM_INFO", room));
        idle(100);
        return screen;
    }

    /** This device's user becomes id (another device in the same room). */
    static void userIs(String id, String name) {
        // The shared user object is changed in place, so screens opened after this act as the new
        // user.
        UserHolder.getInstance().getCurrentUserInfo().setUserId(id);
        UserHolder.getInstance().getCurrentUserInfo().setNickName(name);
    }

    /** The engine tells that uid joined the channel. */
    static void joins(int uid) throws InterruptedException {
        // Calls the worker's event handler as the engine would, with an elapsed time of 0, then
        // idles 50 so the screen can react.
        MyApplication.getInstance().getWorkerThread().eventHandler().onUserJoined(uid, 0);
        idle(50);
    }

    /** The engine hands on a room message that uid sent. */
    static void receive(int uid, String json) throws InterruptedException {
        // Passes stream id 1 and the UTF-8 bytes of json, then idles 50, so a message recorded by
        // the wire can be replayed unchanged.
        MyApplication.getInstance().getWorkerThread().eventHandler().onStreamMessage(uid, 1, json.getBytes(StandardCharsets.UTF_8));
        idle(50);
    }

    /** Taps a user's row in the 25-person room and picks this item of its menu. */
    static void menu(BigTeamActivity room, String user, String item) {
        // Tapping the row opens the dialog library's list menu, which is found through its
        // listview id.
        userRow(room, user).findViewById(R.id.activity_big_team_room_user_list_item_ll).performClick();
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(net.lorleto.dialog.R.id.listview);
        for (int j = 0; j < items.getAdapter().getCount(); j++) {
            // Matches menu items by exact text; the first equal item is clicked, with a null view.
            if (item.equals(items.getAdapter().getItem(j))) {
                items.performItemClick(null, j, j);
                return;
            }
        }
        // Fails when the menu has no such item, for example when the current user is not allowed
        // that action.
        throw new AssertionError("no " + item + " in the menu");
    }

    /** The row of the room's user list that shows user, laid out afresh. */
    static View userRow(BigTeamActivity room, String user) {
        ListView users = (ListView) room.findViewById(R.id.activity_big_team_user_list);
        // The list is laid out again each time so that rows added since the last pass exist.
        layout(users);
        for (int i = 0; i < users.getChildCount(); i++) {
            // Matches any visible text equal to user, such as the string "3001" that a row shows
            // for a uid.
            if (texts(users.getChildAt(i)).contains(user)) {
                return users.getChildAt(i);
            }
        }
        throw new AssertionError("no " + user + " in " + texts(users));
    }

    /** Checks the message of the latest confirm dialog and confirms. */
    static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks the exact message text before pressing the positive button.
        assertEquals(message, ((TextView) dialog.findViewById(net.lorleto.dialog.R.id.dialog_tv_message)).getText().toString());
        dialog.findViewById(net.lorleto.dialog.R.id.dilaog_positive_button).performClick();
    }

    /** The video tile that shows uid, or null. */
    static VideoFrameLayout tile(Activity room, int uid) {
        // Tries both big-room tiles and the six small-room ones; an id missing from the screen
        // gives null and is skipped.
        for (int id : new int[]{R.id.activity_big_team_fl1, R.id.activity_big_team_fl2, R.id.fl1, R.id.fl2, R.id.fl3, R.id.fl4, R.id.fl5, R.id.fl6}) {
            VideoFrameLayout tile = (VideoFrameLayout) room.findViewById(id);
            // Tiles with no user attached are skipped.
            if (tile != null && tile.getAgoraUser() != null && tile.getAgoraUser().getUid() == uid) {
                return tile;
            }
        }
        return null;
    }

    static void assertSent(String message, String... parts) {
        for (String part : parts) {
            // Also fails on a null message, so a wire that sent nothing fails the check.
            assertTrue(message, message != null && message.contains(part));
        }
    }

    @Test
    public void bigRoomOwnerNamesACommanderWhoseScreenFollows() throws Exception {
        loggedIn();
        Wire wire = Wire.install();
        // User 1001 owns this 25-place room.
        BigTeamActivity owner = enter(BigTeamActivity.class, room("100025", "1001", 25));
        joins(3001);
        menu(owner, "3001", "设为指挥");
        String set = wire.last();
        // The commander message, code 1005, carries the room and the chosen uid.
        assertSent(set, "\"code\":1005", "\"roomId\":\"100025\"", "\"assistantCommandId\":3001");
        VideoFrameLayout commander = tile(owner, 3001);
        // The commander takes the second big tile.
        assertEquals(owner.findViewById(R.id.activity_big_team_fl2), commander);
        commander.findViewById(R.id.video_frame_layout_surface_container_close).performClick();
        // Closing that tile asks whether to revoke; confirming sends code 1006 and empties the
        // tile.
        confirm("是否撤销副指挥？");
        String unset = wire.last();
        assertSent(unset, "\"code\":1006", "\"roomId\":\"100025\"", "\"assistantCommandId\":3001");
        assertNull(tile(owner, 3001));
        // The owner's screen is closed before the same room is entered as another user.
        owner.finish();

        // The recorded set message is now replayed on user 3001's device.
        userIs("3001", "阿珂");
        BigTeamActivity member = enter(BigTeamActivity.class, room("100025", "1001", 25));
        // Sent from 3002, who is not the owner, the message changes nothing.
        receive(3002, set);
        assertNull(tile(member, 3001));
        receive(1001, set);
        assertEquals(member.findViewById(R.id.activity_big_team_fl2), tile(member, 3001));
        // On the commander's own device, the tile shows the user themself and local video is
        // unmuted; the 1006 message empties the tile and mutes it again.
        assertTrue(tile(member, 3001).getAgoraUser().isMySelf());
        assertTrue(!wire.isLocalVideoMuted());
        receive(1001, unset);
        assertNull(tile(member, 3001));
        assertTrue(wire.isLocalVideoMuted());
    }

    @Test
    public void bigRoomOwnerKicksAUserWhoseScreenCloses() throws Exception {
        loggedIn();
        Wire wire = Wire.install();
        BigTeamActivity owner = enter(BigTeamActivity.class, room("100025", "1001", 25));
        joins(3001);
        menu(owner, "3001", "踢出");
        String kick = wire.last();
        // The kick message, code 1003, names the excluded uid.
        assertSent(kick, "\"code\":1003", "\"roomId\":\"100025\"", "\"excludedUserId\":3001");
        owner.finish();

        userIs("3001", "阿珂");
        BigTeamActivity member = enter(BigTeamActivity.class, room("100025", "1001", 25));
        // From a non-owner, the kick leaves the screen open.
        receive(3002, kick);
        assertTrue(!member.isFinishing());
        receive(1001, kick);
        // From the owner, the kick shows a toast and closes the screen.
        assertEquals("你被房主逐出房间", toast());
        assertTrue(member.isFinishing());
    }

    @Test
    public void bigRoomRedPacketIsToldToTheRoom() throws Exception {
        loggedIn();
        Wire wire = Wire.install();
        // The room is owned by 3001, so 1001 sends the red packet as a guest.
        BigTeamActivity room = enter(BigTeamActivity.class, room("100025", "3001", 25));
        joins(3001);
        menu(room, "3001", "发红包");
        Intent packet = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(RedPacketActivity.class.getName(), packet.getComponent().getClassName());
        // The red packet is started for a result with the chosen user's id.
        assertEquals("3001", packet.getStringExtra(RedPacketActivity.USER_ID));
        // RedPacketActivity pays and answers with the intent it was started with, the amount added.
        shadowOf(room).receiveResult(packet, Activity.RESULT_OK, new Intent(packet).putExtra(RedPacketActivity.AMOUNT, 5));
        // The amount goes out as a float, 5.0, though the result holds the int 5; fromId is the
        // sender, 1001.
        assertSent(wire.last(), "\"code\":1002", "\"roomId\":\"100025\"", "\"fromId\":1001", "\"toId\":3001", "\"amount\":5.0");
        receive(3001, "{\"code\":1002,\"roomId\":\"100025\",\"fromName\":\"阿珂\",\"toName\":\"小猪\",\"amount\":8}");
        ListView messages = (ListView) room.findViewById(R.id.activity_big_team_msg_list);
        layout(messages);
        // The local line is built from the sender's name and the recipient's uid and adds 元 after
        // the amount. The received line uses both names and, with the amount 8, does not add 元.
        assertTrue(texts(messages).toString(), texts(messages).containsAll(java.util.Arrays.asList("小猪送了5元钱给3001", "阿珂送了8钱给小猪")));
    }

    @Test
    public void bigRoomUserCanBeMutedAgainAfterUnmuting() throws Exception {
        loggedIn();
        Wire wire = Wire.install();
        BigTeamActivity owner = enter(BigTeamActivity.class, room("100025", "1001", 25));
        joins(3001);
        // Three taps on the voice icon toggle the remote mute on, off, then on, so the third tap
        // shows that a user can be muted again.
        for (boolean muted : new boolean[]{true, false, true}) {
            userRow(owner, "3001").findViewById(R.id.activity_big_team_room_user_list_item_voice).performClick();
            assertEquals(muted, wire.isRemoteAudioMuted(3001));
        }
    }

    @Test
    public void smallRoomOwnerKicksAPlayerThenClosesTheRoomForAll() throws Exception {
        loggedIn();
        Wire wire = Wire.install();
        SmallTeamActivity owner = enter(SmallTeamActivity.class, room("100005", "1001", 6));
        joins(3001);
        // In the small room, the tile's close button kicks the player after a confirm.
        tile(owner, 3001).findViewById(R.id.video_frame_layout_surface_container_close).performClick();
        confirm("确定踢他出房间吗？");
        assertSent(wire.last(), "\"code\":1003", "\"roomId\":\"100005\"", "\"excludedUserId\":3001");
        // After the kick, the player's tile is empty.
        assertNull(tile(owner, 3001));

        // The room delete is addressed by the room id r100005, not the short id.
        server.answer("DELETE /pig-server-service/restful/gamePlayRoom/r100005", "{\"errorCode\":0,\"errorMessage\":\"\",\"result\":null}");
        click(owner, R.id.activity_small_team_right);
        // The third button of the settings dialog leads to the close confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.activity_small_team_popwindow_btn3).performClick();
        confirm("关闭房间");
        // The screen's visit report may come in first, so wait for the answer to the delete itself.
        for (long end = System.currentTimeMillis() + 5000; !owner.isFinishing() && System.currentTimeMillis() < end; ) {
            idle(50);
        }
        // Both the delete request and the finish are checked once the loop ends or 5 seconds pass.
        assertTrue(server.last("DELETE", "/gamePlayRoom/r100005") != null);
        assertTrue(owner.isFinishing());
        String close = wire.last();
        // The close message, code 1004, names only the room.
        assertSent(close, "\"code\":1004", "\"roomId\":\"100005\"");

        userIs("3001", "阿珂");
        SmallTeamActivity member = enter(SmallTeamActivity.class, room("100005", "1001", 6));
        // The close from owner 1001 shows a toast and shuts the member's screen.
        receive(1001, close);
        assertEquals("房主删除了这个房间", toast());
        assertTrue(member.isFinishing());
    }

    @Test
    public void smallRoomWithTheMicOffStaysMutedOnceJoined() throws Exception {
        loggedIn();
        Wire wire = Wire.install();
        GamePlayRoom quiet = room("100005", "3001", 6);
        // Audio setting 2 is expected to leave the local mic muted once the room is joined.
        quiet.setAudioSetting(2);
        enter(SmallTeamActivity.class, quiet);
        idle(100);
        assertTrue(wire.isLocalAudioMuted());
    }

    @Test
    public void smallRoomChatShowsWhatIsSaidThere() throws Exception {
        loggedIn();
        Wire wire = Wire.install();
        SmallTeamActivity room = enter(SmallTeamActivity.class, room("100005", "3001", 6));
        // The spaces around the text are expected to be trimmed from the sent content.
        type(room, R.id.activity_small_team_input, " 上分吗 ");
        click(room, R.id.activity_small_team_input_submit);
        assertSent(wire.last(), "\"code\":1001", "\"roomId\":\"100005\"", "\"senderName\":\"小猪\"", "\"content\":\"上分吗\"");
        // The input is cleared after sending.
        assertEquals("", text(room, R.id.activity_small_team_input));
        receive(3001, "{\"code\":1001,\"roomId\":\"100005\",\"senderName\":\"阿珂\",\"content\":\"来了\"}");
        // A message naming room 100025 must be ignored inside room 100005.
        receive(3001, "{\"code\":1001,\"roomId\":\"100025\",\"senderName\":\"阿珂\",\"content\":\"别的房间\"}");
        // The two bubbles show the user's own message on the right and the received one on the
        // left.
        assertEquals(java.util.Arrays.asList("上分吗", "来了"), java.util.Arrays.asList(
                ((TextView) room.findViewById(R.id.activity_small_team_msg_msg1).findViewById(R.id.actiity_chat2_msg_item_right_layout_tv)).getText().toString(),
                ((TextView) room.findViewById(R.id.activity_small_team_msg_msg2).findViewById(R.id.actiity_chat2_msg_item_left_layout_tv)).getText().toString()));
        // The full message list is read after this tap, and it too must leave out the other room's
        // message.
        click(room, R.id.activity_small_team_input_show_msgs);
        ListView messages = (ListView) room.findViewById(R.id.activity_small_team_msg_list);
        layout(messages);
        assertTrue(texts(messages).toString(), texts(messages).containsAll(java.util.Arrays.asList("上分吗", "来了")));
        assertTrue(texts(messages).toString(), !texts(messages).contains("别的房间"));
    }
}
