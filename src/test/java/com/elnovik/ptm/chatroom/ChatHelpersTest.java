/*
 * Checks two paths of the order room's chat: a picture handed back to the room's activity result
 * is sent into the room's conversation as an image, and tapping an avatar opens a profile only for
 * the admin account. Both tests open the room as user 1001 through the shared room helper. They
 * then read the outcome from the chat client or from the app's queue of started activities.
 */
package com.elnovik.ptm.chatroom;

import android.app.Activity;
import android.content.Intent;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.*;
import com.hyphenate.chat.*;
import com.hyphenate.chatuidemo.ui.ChatFragmentInOrder;
import java.io.File;
import java.util.ArrayList;
import org.junit.Test;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

/** The chat room's pictures and avatars. */
public class ChatHelpersTest extends ChatroomTest {

    @Test
    public void pickedPictureGoesToTheRoomChat() throws Exception {
        OrderChatRoomActivity room = room(order(21, 1001));
        File picture = File.createTempFile("pic", ".jpg");
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        // The gallery answers the chat's picture request through the room.
        room.onActivityResult(111, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SelectResult", picked));
        // The room's conversation is g100086, matching the room id 100086 that order(...) sets.
        // The sent picture carries the code attribute 4004.
        EMMessage sent = EMClient.getInstance().chatManager().getConversation("g100086").getLastMessage();
        assertEquals(EMMessage.Type.IMAGE, sent.getType());
        assertEquals(4004, sent.getIntAttribute("code", 0));
    }

    @Test
    public void onlyAServiceAccountsAvatarOpensAProfile() throws Exception {
        OrderChatRoomActivity room = room(order(21, 1001));
        ChatFragmentInOrder chat = (ChatFragmentInOrder) room.getSupportFragmentManager().findFragmentById(R.id.chatFrame);
        shadowOf(app).clearNextStartedActivities();
        chat.onAvatarClick("2002");
        assertNull(shadowOf(app).getNextStartedActivity());
        chat.onAvatarClick("admin");
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(OtherUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("admin", profile.getStringExtra("USER_ID"));
    }
}
