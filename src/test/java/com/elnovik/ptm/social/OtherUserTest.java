/*
 * Checks the other-user screen in both its forms, a companion page and a plain user page, chosen
 * by the profile the stub API returns. It also covers the admin id and the friend selection screen
 * that the share dialog leads to. profile opens the screen logged in and waits for the profile
 * request, so text checks run after the data is shown.
 */
package com.elnovik.ptm.social;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.FriendSelectActivity;
import com.elnovik.ptm.activity.OrderCreateActivity;
import com.elnovik.ptm.activity.OtherUserInfoActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.previewlibrary.GPreviewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OtherUserTest extends SocialTest {

    /**
     * A profile marked isFriend 1 with no companion data, so the plain user ids are the ones
     * filled in and the friend button starts from the followed state.
     */
    private static final String PLAIN = "{\"code\":0,\"data\":{\"user\":{\"userId\":\"3003\",\"shortId\":\"803003\",\"nickName\":\"路人\","
            + "\"photoUrl\":\"http://127.0.0.1/a.png\",\"sex\":2,\"signature\":\"随便玩玩\",\"isFriend\":1}}}";

    private OtherUserInfoActivity profile(String userId) throws Exception {
        loggedIn();
        OtherUserInfoActivity a = open(OtherUserInfoActivity.class,
                new Intent(app, OtherUserInfoActivity.class).putExtra(OtherUserInfoActivity.USER_ID, userId));
        await("GET", "/users/" + userId + "/profile", null);
        return a;
    }

    private Intent next(OtherUserInfoActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void companionPageShowsProfileAndActs() throws Exception {
        OtherUserInfoActivity a = profile("2002");
        // The companion page makes a second request for card types, which is awaited before any
        // field is read.
        await("GET", "/users/card/type", null);
        assertEquals("阿北", text(a, R.id.nametv));
        assertEquals("荣耀黄金", text(a, R.id.duanwentv));
        assertEquals("4.7", text(a, R.id.pingfentv));
        assertEquals("64", text(a, R.id.jiedanshutv));
        // The win rate is shown with one decimal and a percent sign.
        assertEquals("68.0%", text(a, R.id.jedanshenglvtv));
        assertEquals("稳定上分，欢迎下单", text(a, R.id.announcement));

        // The follow button toggles. The first tap creates the friendship by POST with a success
        // toast, and the second tap deletes it by DELETE.
        click(a, R.id.follow);
        await("POST", "/userFriend/create/2002", null);
        assertEquals("操作成功", toast());
        click(a, R.id.follow);
        await("DELETE", "/userFriend/delete/2002", null);

        click(a, R.id.xiadan);
        Intent order = next(a);
        assertEquals(OrderCreateActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(2002, order.getIntExtra("IMPOSTER_ID", 0));

        click(a, R.id.more);
        // The more popup is held in a field of the fragment inside the root container and read
        // through the base's popup helper. Its left entry opens the chat with 2002.
        PopupWindow more = popup(a.getSupportFragmentManager().findFragmentById(R.id.activity_other_user_info_root), "morePopup");
        more.getContentView().findViewById(R.id.popup_more_left).performClick();
        assertEquals("2002", next(a).getStringExtra("userId"));
        click(a, R.id.more);
        more.getContentView().findViewById(R.id.popup_more_right).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // The share dialog's friend entry opens friend selection with ROOM_ID 802002.
        share.findViewById(R.id.n_activity_agora_chat_share_hy).performClick();
        Intent invite = next(a);
        assertEquals(FriendSelectActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("802002", invite.getStringExtra("ROOM_ID"));
    }

    @Test
    public void plainUserPageFollowsReportsPreviewsAndChats() throws Exception {
        server.answer("GET /users/3003/profile", PLAIN);
        OtherUserInfoActivity a = profile("3003");
        assertEquals("路人", text(a, R.id.activity_profile_other_name));
        assertEquals("803003", text(a, R.id.activity_profile_other_room_id));
        assertEquals("随便玩玩", text(a, R.id.activity_profile_other_signature));

        // The stub marks 3003 as a friend already, so this tap deletes the friendship rather than
        // creating it.
        click(a, R.id.activity_profile_other_friend);
        await("DELETE", "/userFriend/delete/3003", null);
        assertEquals("操作成功", toast());

        click(a, R.id.reportTv);
        // A preset reason is posted as the complaint content, after which the dialog shows the
        // submitted notice. Choosing "其他原因" instead posts whatever is typed into the dialog's edit
        // field once "确定" is tapped.
        clickText(dialog(), "此用户是骗子");
        assertEquals("{\"content\":\"此用户是骗子\"}", await("POST", "/users/3003/complain", null).body);
        assertTrue(find(dialog(), "举报信息已提交") != null);
        click(a, R.id.reportTv);
        clickText(dialog(), "其他原因");
        first(dialog(), EditText.class).setText("刷单");
        clickText(dialog(), "确定");
        awaitRequests(1);
        assertEquals("{\"content\":\"刷单\"}", server.last("POST", "/users/3003/complain").body);

        // The avatar opens the image preview, and the right button opens the chat with the
        // nickname passed along.
        click(a, R.id.activity_profile_other_avatar);
        assertEquals(GPreviewActivity.class.getName(), next(a).getComponent().getClassName());
        click(a, R.id.activity_profile_other_right_btn);
        Intent chat = next(a);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("路人", chat.getStringExtra("nickName"));
    }

    @Test
    public void failedLoadSaysSoAndAdminIdsClose() throws Exception {
        // A 500 on the profile gives the load-failed toast. The admin id makes the screen finish
        // straight away.
        server.answer("GET /users/4004/profile", 500, "{}");
        profile("4004");
        assertEquals("加载失败", toast());
        OtherUserInfoActivity admin = open(OtherUserInfoActivity.class,
                new Intent(app, OtherUserInfoActivity.class).putExtra(OtherUserInfoActivity.USER_ID, "admin"));
        assertTrue(admin.isFinishing());
    }

    @Test
    public void friendSelectInvitesThePickedFriendsIntoTheRoom() throws Exception {
        loggedIn();
        // The IM login and the deleted 2002 conversation make the invitation the last message in
        // that conversation.
        EMClient.getInstance().login("1001", "x", null);
        EMClient.getInstance().chatManager().deleteConversation("2002", true);
        FriendSelectActivity a = open(FriendSelectActivity.class, new Intent(app, FriendSelectActivity.class)
                .putExtra("ROOM_ID", "802002").putExtra("ROOM_PHOTO", ""));
        await("GET", "/userFriend/friendList", null);
        assertEquals("选择好友", text(a, R.id.layout_daohanglan_title));
        // Confirming with nothing selected only shows a toast. After row 1 (2002) is selected,
        // confirming sends an IM message carrying roomId 802002 and finishes the screen.
        click(a, R.id.layout_daohanglan_right);
        assertEquals("至少选择一个", toast());
        ListView list = (ListView) a.findViewById(R.id.activity_contact_select_lv);
        assertEquals("[小鹿, 阿北]", texts(list, R.id.n_adapter_friend_select_name).toString());
        ((ImageView) views(list, R.id.n_adapter_friend_select_selection).get(1)).performClick();
        click(a, R.id.layout_daohanglan_right);
        assertEquals("邀请成功", toast());
        EMMessage sent = EMClient.getInstance().chatManager().getConversation("2002").getLastMessage();
        assertEquals("802002", sent.getStringAttribute("roomId"));
        assertTrue(a.isFinishing());
    }
}
