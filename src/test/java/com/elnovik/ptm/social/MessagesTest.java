/*
 * Covers the message screens built on the IM SDK and the stub API. These are the wrapper
 * fragment's conversation, contact and room tabs, the conversation lists with swipe delete,
 * one-to-one chat, the system message screen, and command messages that pop up order dialogs.
 * received saves messages straight into the SDK's local store. Command messages are pushed through
 * the SDK's registered listeners by reflection, and the main looper is then idled so their dialogs
 * appear. freshIm logs the SDK in as 1001 and deletes the conversations the tests use, so counts
 * and order depend only on the current test.
 */
package com.elnovik.ptm.social;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.ContactSelectActivity;
import com.elnovik.ptm.activity.MainActivity;
import com.elnovik.ptm.activity.OtherUserInfoActivity;
import com.elnovik.ptm.activity.SystemMessageActivity;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.fragment.ChatRoomListFragment;
import com.elnovik.ptm.fragment.ConversationFragment;
import com.elnovik.ptm.fragment.N_ConversationFragment;
import com.elnovik.ptm.fragment.WrapperFragment;
import com.elnovik.ptm.helpers.EaseUserHelper;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.ui.ChatActivity;

import org.junit.Test;
import io.agora.openvcall.ui.N_AgoraChatActivity;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends SocialTest {

    /**
     * Makes an incoming text message to 1001 and saves it locally, so conversation lists show it
     * without any server. The time argument decides which conversation is newest.
     */
    private static EMMessage received(String from, String text, long time) {
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.addBody(new EMTextMessageBody(text));
        m.setFrom(from);
        m.setTo("1001");
        m.setMsgTime(time);
        EMClient.getInstance().chatManager().saveMessage(m);
        return m;
    }

    /**
     * Deletes the three conversation ids the tests use, so messages saved by other tests do not
     * change counts or order here.
     */
    private void freshIm() {
        loggedIn();
        EMClient.getInstance().login("1001", "x", null);
        for (String id : new String[]{"2001", "2002", "admin"}) {
            EMClient.getInstance().chatManager().deleteConversation(id, true);
        }
    }

    @Test
    public void messagesTabListsConversationsAndFriends() throws Exception {
        freshIm();
        received("admin", "欢迎", 500);
        received("2001", "早", 1000);
        received("2002", "晚上开黑", 2000);
        // The unread count is recomputed after the saves, so the wrapper's badge reads 3, one for
        // each received message.
        DemoHelper.getInstance().updateUnreadMessageCount();
        EaseUserHelper.saveEaseUser("2001", "小鹿", "");
        EaseUserHelper.saveEaseUser("2002", "阿北", "");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WrapperFragment wrapper = new WrapperFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wrapper).commitNow();
        await("GET", "/userFriend/friendList", null);
        assertEquals("3", text(host, R.id.fragment_message_wrapper_unread));

        click(host, R.id.fragment_message_wrapper_message);
        SwipeMenuListView list = (SwipeMenuListView) host.findViewById(R.id.fragment_conversation_lv);
        // The admin conversation comes first even though its message is the oldest, and the rest
        // follow newest first: 2002 at 2000, then 2001 at 1000.
        assertEquals("[系统消息, 阿北, 小鹿]", texts(list, R.id.adapter_conversation_nickname).toString());
        assertEquals("晚上开黑", texts(list, R.id.adapter_conversation_message_content).get(1));
        // A row for a user opens the chat with that user id, while the admin row at index 0 opens
        // the system message screen instead.
        views(list, R.id.adapter_conversation_ll).get(1).performClick();
        assertEquals("2002", shadowOf(host).getNextStartedActivity().getStringExtra("userId"));
        views(list, R.id.adapter_conversation_ll).get(0).performClick();
        assertEquals(SystemMessageActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // swipe row 2 open and tap its 删除 button: that conversation goes
        ConversationFragment conversations = (ConversationFragment) wrapper.getChildFragmentManager().getFragments().get(1);
        // Position 2 is the third row here, 2001. Its conversation is removed from the SDK store
        // and the list redraws without it.
        conversations.onMenuItemClick(2, null, 0);
        assertNull(EMClient.getInstance().chatManager().getAllConversations().get("2001"));
        assertEquals("[系统消息, 阿北]", texts(list, R.id.adapter_conversation_nickname).toString());

        click(host, R.id.fragment_message_wrapper_contact);
        StickyListHeadersListView contacts = (StickyListHeadersListView) host.findViewById(R.id.fragment_contact_list_sticker_lv);
        assertEquals("[阿北, 小鹿]", texts(contacts, R.id.layout_duiyou_header_txt).toString());
        // Item position 1 of the wrapped list opens 2002's profile, which receives a whole
        // UserInfo rather than a bare id.
        contacts.getWrappedList().performItemClick(null, 1, 1);
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(OtherUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2002", ((UserInfo) profile.getSerializableExtra("USER_INFO")).getUserId());
        ((View) find(contacts, "找队友").getParent()).performClick();
        assertEquals(ContactSelectActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void roomsTabClosedWhileRefreshingStaysUp() throws Exception {
        loggedIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WrapperFragment wrapper = new WrapperFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wrapper).commitNow();
        await("GET", "/userInfo/getRoomListByJoin", null);
        ChatRoomListFragment rooms = (ChatRoomListFragment) wrapper.getChildFragmentManager().getFragments().get(0);
        // A refresh is begun and the wrapper removed before it ends. Idling 2.5 s lets the pending
        // refresh work run against the detached fragment, and the test passes only if that run
        // does not throw.
        rooms.onRefresh();
        host.getSupportFragmentManager().beginTransaction().remove(wrapper).commitNow();
        idle(2500);
        assertNull(rooms.getActivity());
    }

    @Test
    public void otherConversationListDeletesTheSwipedRow() throws Exception {
        freshIm();
        received("2001", "早", 1000);
        received("2002", "晚上开黑", 2000);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        N_ConversationFragment f = new N_ConversationFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        SwipeMenuListView list = (SwipeMenuListView) host.findViewById(R.id.fragment_conversation_lv);
        // In this fragment menu position 2 addresses adapter item 1, so that item's id is read
        // before the delete to check that the right conversation went.
        String gone = ((EMConversation) list.getAdapter().getItem(2 - 1)).conversationId();
        f.onMenuItemClick(2, null, 0);
        assertNull(EMClient.getInstance().chatManager().getAllConversations().get(gone));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void findTeammatesNeedsARoomFirst() throws Exception {
        // With no room joined, opening contact selection shows the toast asking the user to create
        // or enter a room first.
        open(ContactSelectActivity.class);
        assertEquals("请先创建或进入一个房间，再邀请队友", toast());
    }

    @Test
    public void chatSendsTextToThePeer() throws Exception {
        freshIm();
        ChatActivity chat = open(ChatActivity.class, new Intent(app, ChatActivity.class)
                .putExtra("userId", "2002").putExtra("nickName", "阿北"));
        assertEquals("阿北", text(chat, R.id.chat_activity_title));
        // Uses the first EditText in the chat window, so no view id from the chat library is
        // needed.
        EditText input = first(chat.getWindow().getDecorView(), EditText.class);
        input.setText("来一把");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The short idle lets the send complete before the conversation's last message is read and
        // checked for SUCCESS.
        idle(100);
        EMMessage sent = EMClient.getInstance().chatManager().getConversation("2002").getLastMessage();
        assertEquals("来一把", ((EMTextMessageBody) sent.getBody()).getMessage());
        assertEquals(EMMessage.Status.SUCCESS, sent.status());
        assertNotNull(find(chat.getWindow().getDecorView(), "来一把"));

        chat.findViewById(com.hyphenate.chatuidemo.R.id.btn_more).performClick();
        clickText(chat.getWindow().getDecorView(), "图片");
        // The picture option first asks for storage read permission, which is checked through
        // ChatRoomTest's helper.
        assertEquals("[android.permission.READ_EXTERNAL_STORAGE]", java.util.Arrays.toString(com.elnovik.ptm.chatroom.ChatRoomTest.grantAsked(chat)));
        Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        java.io.File picture = java.io.File.createTempFile("picked", ".png");
        // The album result comes back with a file URI. The new last message must be an image body
        // whose local path is that file's.
        shadowOf(chat).receiveResult(album, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        idle(100);
        sent = EMClient.getInstance().chatManager().getConversation("2002").getLastMessage();
        assertEquals(picture.getPath(), ((com.hyphenate.chat.EMImageMessageBody) sent.getBody()).getLocalUrl());
        assertNotNull(first(chat.getWindow().getDecorView(), com.hyphenate.easeui.widget.chatrow.MyEaseChatRowImage.class));
    }

    @Test
    public void systemMessageOfAUserOpensTheChat() throws Exception {
        freshIm();
        EMMessage m = received("admin", "小鹿关注了你", 3000);
        // The code and userId attributes make this a message about user 2001, so tapping its row
        // opens the chat with 2001.
        m.setAttribute("code", 4002);
        m.setAttribute("userId", "2001");
        SystemMessageActivity a = open(SystemMessageActivity.class);
        assertEquals("系统消息", text(a, R.id.layout_daohanglan_title));
        View list = a.findViewById(R.id.activity_system_message_lv);
        assertEquals("[小鹿关注了你]", texts(list, R.id.adapter_system_message_message).toString());
        views(list, R.id.adapter_system_message_ll).get(0).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2001", chat.getStringExtra("userId"));
    }

    @Test
    public void systemMessageArrivingLaterShowsOnRefresh() throws Exception {
        freshIm();
        SystemMessageActivity a = open(SystemMessageActivity.class);
        received("admin", "小鹿关注了你", 3000);
        // The screen was opened before the message was saved, so the message reaches the list only
        // on refresh.
        a.onRefresh();
        assertEquals("[小鹿关注了你]", texts(a.findViewById(R.id.activity_system_message_lv), R.id.adapter_system_message_message).toString());
    }

    /** A command message as the IM server sends it: handed to the listeners registered with the SDK (DemoHelper's among them). */
    private static void cmd(int code, String... attributes) throws Exception {
        cmds(command(code, attributes));
    }

    /**
     * Builds a received command message from 2001 with an int code. The varargs are read as name
     * and value pairs of string attributes, so the count must be even or the loop reads past the
     * array's end.
     */
    private static EMMessage command(int code, String... attributes) {
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        m.addBody(new EMCmdMessageBody(""));
        m.setFrom("2001");
        m.setAttribute("code", code);
        for (int i = 0; i < attributes.length; i += 2) {
            m.setAttribute(attributes[i], attributes[i + 1]);
        }
        return m;
    }

    /** Several command messages arriving in one batch, before the main looper runs. */
    @SuppressWarnings("unchecked")
    private static void cmds(EMMessage... messages) throws Exception {
        // The listener list is read from a private field of the chat manager, so this helper
        // depends on that field's name in the SDK.
        java.lang.reflect.Field listeners = EMChatManager.class.getDeclaredField("messageListeners");
        listeners.setAccessible(true);
        for (EMMessageListener l : (List<EMMessageListener>) listeners.get(EMClient.getInstance().chatManager())) {
            l.onCmdMessageReceived(java.util.Arrays.asList(messages));
        }
        // Idling runs what the listeners posted to the main thread, such as showing the order
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMessage() {
        return ((android.widget.TextView) dialog().findViewById(net.lorleto.dialog.R.id.dialog_tv_message)).getText().toString();
    }

    /**
     * Idling after the click lets the work the button posts, such as the order request, start
     * before the caller awaits it.
     */
    private static void dialogButton(int id) {
        dialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void orderInviteCmdIsAcceptedOrDeclined() throws Exception {
        freshIm();
        SystemMessageActivity screen = open(SystemMessageActivity.class);
        // The order JSON's amount 30 and times 2 become "每小时30元，共2小时" in the dialog text.
        String[] order = {"orderId", "7001", "creatorName", "小鹿", "roomShortId", "100086", "orderJsonString", "{\"amount\":30,\"times\":2}"};
        cmd(3001, order);
        assertEquals("小鹿邀请你一起开黑娱乐哦~\n每小时30元，共2小时\n该弹框5秒后可以关闭", dialogMessage());
        // Accepting sends opt=3 with the order id, shows a toast, and opens MainActivity with the
        // room short id to enter.
        dialogButton(net.lorleto.dialog.R.id.dilaog_positive_button);
        String accepted = await("PUT", "/gamePlayOrder/completeOrder", null).body;
        assertTrue(accepted, accepted.contains("orderId=7001") && accepted.contains("opt=3"));
        assertEquals("接单成功，即将进入开黑房间", toast());
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("100086", main.getStringExtra("AUTO_GO_TO_ROOM_ACTIVITY_ID"));

        // Clearing the requests means the await below can only match the decline, which sends
        // opt=4.
        server.requests.clear();
        cmd(3001, order);
        dialogButton(net.lorleto.dialog.R.id.dilaog_negative_button);
        assertTrue(await("PUT", "/gamePlayOrder/completeOrder", null).body.contains("opt=4"));
    }

    @Test
    public void secondInviteBeforeTheFirstShowsKeepsTheFirstOrder() throws Exception {
        freshIm();
        open(SystemMessageActivity.class);
        // Both invites arrive in one batch. The dialog shows 7001's text and the decline goes out
        // for 7001, so the second invite does not replace the first.
        cmds(command(3001, "orderId", "7001", "creatorName", "小鹿", "roomShortId", "100086", "orderJsonString", "{\"amount\":30,\"times\":2}"),
                command(3001, "orderId", "7003", "creatorName", "阿北", "roomShortId", "100088", "orderJsonString", "{\"amount\":50,\"times\":1}"));
        assertEquals("小鹿邀请你一起开黑娱乐哦~\n每小时30元，共2小时\n该弹框5秒后可以关闭", dialogMessage());
        dialogButton(net.lorleto.dialog.R.id.dilaog_negative_button);
        assertTrue(await("PUT", "/gamePlayOrder/completeOrder", null).body.contains("orderId=7001"));
    }

    @Test
    public void acceptedAndPickedCmdsLeadIntoTheRoom() throws Exception {
        freshIm();
        SystemMessageActivity screen = open(SystemMessageActivity.class);
        // Code 3002 reports that the peer agreed. Its positive button opens MainActivity with room
        // short id 100086.
        cmd(3002, "orderId", "7001", "playerName", "阿北", "roomShortId", "100086");
        assertEquals("阿北已同意的开黑哦~\n", dialogMessage());
        dialogButton(net.lorleto.dialog.R.id.dilaog_positive_button);
        assertEquals("100086", shadowOf(screen).getNextStartedActivity().getStringExtra("AUTO_GO_TO_ROOM_ACTIVITY_ID"));

        // For code 3004, the user was picked. The MainActivity intent it produces is opened for
        // real to check that it goes on to the voice room with short id 100087.
        cmd(3004, "orderId", "7002", "creatorName", "小鹿", "roomShortId", "100087", "orderJsonString", "{\"amount\":30,\"times\":2}");
        assertEquals("您已被小鹿选中接单\n每小时30元，共2小时\n该弹框5秒后可以关闭\n在个人中心订单列表里可以查看该订单哦", dialogMessage());
        dialogButton(net.lorleto.dialog.R.id.dilaog_positive_button);
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Intent room = shadowOf(open(MainActivity.class, main)).getNextStartedActivity();
        assertEquals(N_AgoraChatActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("100087", room.getStringExtra(N_AgoraChatActivity.ROOM_SHORT_ID));
    }
}
