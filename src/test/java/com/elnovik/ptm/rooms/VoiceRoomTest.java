/*
 * Exercises the voice room screen, N_AgoraChatActivity, from entry through chat, the option menus,
 * the share panel, the audio icons, closing and backgrounding. Before every test, grant logs in
 * and grants audio and camera. enter then opens the room with a short id under a chosen extra key
 * and waits for one request. room replaces the inRoom answer when a test needs a given owner or zx
 * value. The RTC engine returned by engine() comes from MyApplication's worker thread, so its
 * channel and mute flags show what the room did. Chat checks read the EMClient conversation named
 * by the answer's chat id, g100086.
 */
package com.elnovik.ptm.rooms;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.account.AccountTest;
import com.elnovik.ptm.activity.FriendSelectActivity;
import com.elnovik.ptm.chatroom.ChatRoomTest;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chatuidemo.ui.AgoraMsgChatRow;
import com.hyphenate.chatuidemo.ui.ChatFragmentInAgora;
import com.hyphenate.chatuidemo.ui.InvitationMsgChatRow;
import com.hyphenate.easeui.widget.EaseChatMessageList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import io.agora.openvcall.ui.N_AgoraChatActivity;
import io.agora.rtc.RtcEngine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VoiceRoomTest extends AccountTest {

    /**
     * Answers are keyed by method and the full service path, while server.last is called with the
     * shorter /gamePlayRoom path.
     */
    static final String IN_ROOM = "POST /pig-server-service/restful/gamePlayRoom/inRoom";

    @Before
    public void grant() {
        loggedIn();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /**
     * The extra key is a parameter because entry is checked both with the literal "roomShortId"
     * and with the ROOM_SHORT_ID constant. The wait covers the inRoom request whose body the tests
     * then read.
     */
    N_AgoraChatActivity enter(String extra, String shortId) throws Exception {
        Intent intent = new Intent(app, N_AgoraChatActivity.class).putExtra(extra, shortId);
        N_AgoraChatActivity room = open(N_AgoraChatActivity.class, intent);
        awaitRequests(1);
        return room;
    }

    static RtcEngine engine() {
        return MyApplication.getInstance().getWorkerThread().getRtcEngine();
    }

    /**
     * The answer has errorCode 0 with fixed id r1, short id 100086 and chat id g100086. Only the
     * owner and zx vary: owner 1001 is used for the owner case and 2001 for the guest case.
     */
    void room(String ownerId, int zx) {
        server.answer(IN_ROOM, "{\"errorCode\":0,\"result\":{\"id\":\"r1\",\"shortId\":\"100086\",\"title\":\"王者开黑房\","
                + "\"ownerId\":\"" + ownerId + "\",\"chatId\":\"g100086\",\"zx\":" + zx + "}}");
    }

    /**
     * Opens the popup from the title bar's right button, presses one of its buttons and drains the
     * main looper, so that work posted by the button has run before the caller asserts.
     */
    void menu(N_AgoraChatActivity room, int button) {
        click(room, R.id.n_activity_agora_chat_right);
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void joinsTheRoomByShortIdAndChatsInIt() throws Exception {
        N_AgoraChatActivity room = enter("roomShortId", "100086");
        assertEquals("shortId=100086", server.last("POST", "/gamePlayRoom/inRoom").body);
        assertEquals("王者开黑房", text(room, R.id.n_activity_agora_chat_title));
        assertEquals("100086房间", text(room, R.id.n_activity_agora_chat_room_id));
        // Joining puts the engine in a channel named after the short id.
        assertEquals("100086", engine().getChannel());
        ChatFragmentInAgora chat = (ChatFragmentInAgora) room.getSupportFragmentManager().findFragmentById(R.id.activity_small_team_fragment_rl);
        EditText input = (EditText) chat.getView().findViewById(com.hyphenate.chatuidemo.R.id.et_sendmessage);
        input.setText("开黑吗");
        // The message is sent through the editor's send action rather than a button. It is then
        // read back as the last message of the conversation named by the room's chat id.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        idle(100);
        EMTextMessageBody sent = (EMTextMessageBody) EMClient.getInstance().chatManager().getConversation("g100086").getLastMessage().getBody();
        assertEquals("开黑吗", sent.getMessage());
    }

    @Test
    public void ownerRenamesTheRoomAndTurnsOnChairMode() throws Exception {
        // With owner 1001 and zx 2, the option menu opens on its owner page. Saving an empty title
        // is refused with a toast. A saved title goes out as a PUT keyed by room id r1, not the
        // short id, and then updates the title and closes the menu.
        room("1001", 2);
        N_AgoraChatActivity room = enter(N_AgoraChatActivity.ROOM_SHORT_ID, "100086");
        menu(room, R.id.activity_small_team_popwindow_btn2);
        assertEquals(View.VISIBLE, room.findViewById(R.id.n_activity_agora_chat_option_menu).getVisibility());
        View page1 = room.findViewById(R.id.n_activity_agora_chat_room_option_menu_1_ggfjm_ll);
        page1.performClick();
        click(room, R.id.n_activity_agora_chat_room_option_menu_2_save);
        assertEquals("标题不能为空", toast());
        type(room, R.id.n_activity_agora_chat_room_option_menu_2_et, "上分房");
        click(room, R.id.n_activity_agora_chat_room_option_menu_2_save);
        awaitRequests(1);
        String body = server.last("PUT", "/gamePlayRoom/updateRoomInfo").body;
        assertTrue(body, body.contains("title=%E4%B8%8A%E5%88%86%E6%88%BF") && body.contains("roomId=r1"));
        assertEquals("上分房", text(room, R.id.n_activity_agora_chat_title));
        assertEquals(View.GONE, room.findViewById(R.id.n_activity_agora_chat_option_menu).getVisibility());

        menu(room, R.id.activity_small_team_popwindow_btn2);
        // Starting from zx 2, flipping the switch must send zx=1.
        click(room, R.id.n_activity_agora_chat_room_option_menu_1_zxms_sb);
        awaitRequests(1);
        assertTrue(server.last("PUT", "/gamePlayRoom/updateRoomInfo").body.contains("zx=1"));
    }

    @Test
    public void inChairModeAGuestCannotReopenTheMicOrVideo() throws Exception {
        // With owner 2001 and zx 1, menu3 opens instead. Its video switch must stay off, and
        // toggleMicStatus must return false on both calls, leaving the local audio muted.
        room("2001", 1);
        N_AgoraChatActivity room = enter(N_AgoraChatActivity.ROOM_SHORT_ID, "100086");
        menu(room, R.id.activity_small_team_popwindow_btn2);
        assertEquals(View.VISIBLE, room.findViewById(R.id.n_activity_agora_chat_option_menu3).getVisibility());
        click(room, R.id.n_activity_agora_chat_room_option_menu_3_kqsp_sb);
        assertTrue(!((android.widget.CheckBox) room.findViewById(R.id.n_activity_agora_chat_room_option_menu_3_kqsp_sb)).isChecked());
        assertTrue(room.toggleMicStatus() == false);
        assertTrue("a muted guest stays muted", room.toggleMicStatus() == false);
        assertTrue(engine().isLocalAudioMuted());
    }

    @Test
    public void sharePanelCopiesTheInviteAndFriendsOpensThePicker() throws Exception {
        N_AgoraChatActivity room = enter(N_AgoraChatActivity.ROOM_SHORT_ID, "100086");
        menu(room, R.id.activity_small_team_popwindow_btn1);
        // Opening the share panel is enough to put the invite, which embeds the short id, on the
        // clipboard. The friends button then launches the picker with ROOM_ID 100086 and hides the
        // panel.
        assertEquals(View.VISIBLE, room.findViewById(R.id.n_activity_agora_chat_share_rl).getVisibility());
        String invite = "下载猪队友,输入房间号100086,一起开黑";
        assertEquals(invite, text(room, R.id.n_activity_agora_chat_share_tv));
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(invite, clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(room, R.id.n_activity_agora_chat_share_hy);
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(FriendSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100086", next.getStringExtra("ROOM_ID"));
        assertEquals(View.GONE, room.findViewById(R.id.n_activity_agora_chat_share_rl).getVisibility());
    }

    @Test
    public void closingLeavesTheChannel() throws Exception {
        N_AgoraChatActivity room = enter(N_AgoraChatActivity.ROOM_SHORT_ID, "100086");
        // Closing must leave the channel, so the engine reports no channel, and it must finish the
        // screen.
        click(room, R.id.n_activity_agora_chat_guannbi);
        idle(200);
        assertNull(engine().getChannel());
        assertTrue(room.isFinishing());
    }

    @Test
    public void backgroundKeepsTheRoomAndTheStickyBarLeadsBack() throws Exception {
        // Overlay drawing is allowed before the back press. Confirming the dialog finishes the
        // activity, while the engine stays in channel 100086 and the sticky bar reports being in a
        // room.
        ShadowSettings.setCanDrawOverlays(true);
        N_AgoraChatActivity room = enter(N_AgoraChatActivity.ROOM_SHORT_ID, "100086");
        room.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("你是否需要开黑房间后台运行", ((android.widget.TextView) ask.findViewById(net.lorleto.dialog.R.id.dialog_tv_message)).getText().toString());
        ask.findViewById(net.lorleto.dialog.R.id.dilaog_positive_button).performClick();
        assertTrue(room.isFinishing());
        assertEquals("100086", engine().getChannel());
        assertTrue(MyApplication.getInstance().getStickyHeaderView().isInRoomActivity());
    }

    @Test
    public void unknownRoomShowsTheServersMessageAndCloses() throws Exception {
        // A non-zero errorCode must make the room show the server's errorMessage as a toast and
        // finish.
        server.answer(IN_ROOM, "{\"errorCode\":2001,\"errorMessage\":\"房间不存在\",\"result\":null}");
        N_AgoraChatActivity room = enter(N_AgoraChatActivity.ROOM_SHORT_ID, "999999");
        assertEquals("房间不存在", toast());
        assertTrue(room.isFinishing());
        // Finishing in onCreate skips onStart and onResume.
        N_AgoraChatActivity none = org.robolectric.Robolectric.buildActivity(N_AgoraChatActivity.class).create().get();
        // Built with no intent extras, the room has no short id and shows its own error text
        // instead of a server message.
        assertEquals("房间信息错误", toast());
        assertTrue(none.isFinishing());
    }

    /** A message another user (2001) sent to the room's chat, with its app "code". */
    static EMMessage roomMessage(String text, int code) {
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.addBody(new EMTextMessageBody(text));
        m.setChatType(EMMessage.ChatType.ChatRoom);
        m.setFrom("2001");
        m.setTo("g100086");
        // The int code attribute decides how the chat list draws the row, as the row type checks
        // below show.
        m.setAttribute("code", code);
        return m;
    }

    /** The chat fragment's message list under v. */
    static EaseChatMessageList messages(View v) {
        if (v instanceof EaseChatMessageList) {
            return (EaseChatMessageList) v;
        }
        // Depth-first search in child order. The loop runs only for ViewGroups and returns the
        // first list found, so a leaf that is not the list gives null.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            EaseChatMessageList found = messages(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void receivedInvitationAndRoomMessageShowAsTheirRows() throws Exception {
        N_AgoraChatActivity room = enter(N_AgoraChatActivity.ROOM_SHORT_ID, "100086");
        ChatFragmentInAgora chat = (ChatFragmentInAgora) room.getSupportFragmentManager().findFragmentById(R.id.activity_small_team_fragment_rl);
        EMMessage invite = roomMessage("邀请加入开黑房间", 4001);
        invite.setAttribute("roomId", "100099");
        invite.setAttribute("roomPic", "http://127.0.0.1/room.png");
        invite.setAttribute("subContent", "一起来开个黑吧~");
        EMMessage note = roomMessage("小鹿进入了房间", 9001);
        // Both messages are saved to the local conversation before the listener call, so the
        // refreshed list holds them, in save order, as its last two rows.
        EMClient.getInstance().chatManager().saveMessage(invite);
        EMClient.getInstance().chatManager().saveMessage(note);
        chat.onMessageReceived(java.util.Arrays.asList(invite, note));
        idle(100);

        ListView list = messages(chat.getView()).getListView();
        int n = list.getAdapter().getCount();
        // Row n - 2 is the invitation and row n - 1 the note. Code 4001 must render as
        // InvitationMsgChatRow, with the subContent text and an image from roomPic. Code 9001 must
        // render as AgoraMsgChatRow, with the message text.
        View inviteRow = list.getAdapter().getView(n - 2, null, list);
        assertTrue(inviteRow instanceof InvitationMsgChatRow);
        assertEquals("一起来开个黑吧~", ((TextView) inviteRow.findViewById(R.id.msg_sub_content)).getText().toString());
        assertNotNull(((ImageView) inviteRow.findViewById(R.id.msg_img)).getDrawable());
        View noteRow = list.getAdapter().getView(n - 1, null, list);
        assertTrue(noteRow instanceof AgoraMsgChatRow);
        assertEquals("小鹿进入了房间", ((TextView) noteRow.findViewById(R.id.tv_chatcontent)).getText().toString());

        // in the room a tap on either row does nothing
        shadowOf(app).clearNextStartedActivities();
        // Earlier launches were cleared, so any start seen now would come from these two clicks.
        inviteRow.performClick();
        noteRow.performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void micAndSoundIconsSwitchTheRoomsAudio() throws Exception {
        N_AgoraChatActivity room = enter(N_AgoraChatActivity.ROOM_SHORT_ID, "100086");
        View bar = room.getSupportFragmentManager().findFragmentById(R.id.activity_small_team_fragment_rl).getView();
        // icon2 mutes the local microphone and icon3 mutes every remote stream, and each shows its
        // own toast.
        bar.findViewById(R.id.agora_room_icon2).performClick();
        assertEquals("已关麦", toast());
        assertTrue(engine().isLocalAudioMuted());
        bar.findViewById(R.id.agora_room_icon3).performClick();
        assertEquals("已关闭声音", toast());
        assertTrue(engine().isAllRemoteAudioMuted());
    }

    @Test
    public void pictureIconAsksForStorageAndSendsTheAlbumPicture() throws Exception {
        N_AgoraChatActivity room = enter(N_AgoraChatActivity.ROOM_SHORT_ID, "100086");
        ChatFragmentInAgora chat = (ChatFragmentInAgora) room.getSupportFragmentManager().findFragmentById(R.id.activity_small_team_fragment_rl);
        // The picture icon must request only READ_EXTERNAL_STORAGE. The album popup is a private
        // field, so it is read by reflection and handed to ChatRoomTest's album helper.
        chat.getView().findViewById(R.id.agora_room_icon1).performClick();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, ChatRoomTest.grantAsked(room));
        java.lang.reflect.Field f = ChatFragmentInAgora.class.getDeclaredField("pickPicture");
        f.setAccessible(true);
        ChatRoomTest.pickOneFromTheAlbum(room, (PopupWindow) f.get(chat));
        idle(100);
        EMMessage sent = EMClient.getInstance().chatManager().getConversation("g100086").getLastMessage();
        // The picture must arrive in g100086 as an IMAGE message with code 4004.
        assertEquals(EMMessage.Type.IMAGE, sent.getType());
        assertEquals(4004, sent.getIntAttribute("code", 0));
        // The room stays open after the test: it stops listening as its onStop would, and the picture leaves
        // the chat, so no room of a later test loads either with this test's Glide.
        EMClient.getInstance().chatManager().removeMessageListener(chat);
        EMClient.getInstance().chatManager().getConversation("g100086").removeMessage(sent.getMsgId());
    }
}
