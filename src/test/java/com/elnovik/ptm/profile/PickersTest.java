/*
 * Tests pickers and small screens reached from the profile and chat. These are the image picker
 * over a fake media store, the message context menu, the friend picker that invites friends into a
 * room over the Hyphenate chat client, and the fans tab with follow and unfollow. Pictures come
 * from a ContentProvider registered under the media store authority, listing PNG files written
 * into the app cache. Network tests use the server and await helpers of SocialTest, swapping an
 * answer in before the tap that must see it.
 */
package com.elnovik.ptm.profile;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnovik.ipac.ImageSelectActivity;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.FafActivity;
import com.elnovik.ptm.activity.N_FriendSelectActivity;
import com.elnovik.ptm.fragment.FafFragment;
import com.elnovik.ptm.social.SocialTest;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.ui.ContextMenuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PickersTest extends SocialTest {

    /** The device's picture store, holding these files. */
    private static void pictures(final File... files) {
        // Registers a provider under MediaStore.AUTHORITY, so a query returns one row per given
        // file with its path in the DATA column, whatever the uri, projection, selection or sort.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                // DATA is the only column, so a caller reading any other column would not find it.
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                for (File file : files) {
                    cursor.addRow(new Object[]{file.getPath()});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return "image/png";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                // Writes are not supported: insert returns no uri, and delete and update report
                // zero rows.
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    private File png(String name) throws Exception {
        // Writes a 20 by 20 PNG into the app cache under the given name; try-with-resources closes
        // the stream even if compressing fails.
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void imageSelectReturnsThePickedPicturesUpToTheLimit() throws Exception {
        File a = png("a.png");
        File b = png("b.png");
        // gone.png is listed by the store but never written, and the grid must hold only the two
        // files that exist.
        pictures(a, b, new File(app.getCacheDir(), "gone.png"));
        ImageSelectActivity screen = open(ImageSelectActivity.class, new Intent(app, ImageSelectActivity.class)
                .putExtra("CLEAR_SELECTED_OR_NOT", 0).putExtra("KEY_OF_MAX_COUNT", 1));
        GridView grid = (GridView) screen.findViewById(R.id.id_gridView);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("0/1", text(screen, R.id.id_total_count));
        // performItemClick with a null view picks position 1, b.png, first; the pick at position 0
        // then hits the limit, so the count stays 1/1 and only b's path comes back.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 0, 0);
        assertEquals("最多选择1张图片", toast());
        assertEquals("1/1", text(screen, R.id.id_total_count));
        click(screen, R.id.activity_imgselector_queding);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("[" + b.getPath() + "]", shadowOf(screen).getResultIntent().getStringArrayListExtra("SelectResult").toString());
    }

    @Test
    public void contextMenuAnswersCopyOrDeleteAndHidesDeleteInRooms() throws Exception {
        EMMessage message = EMMessage.createTxtSendMessage("你好", "2002");
        ContextMenuActivity menu = open(ContextMenuActivity.class, new Intent(app, ContextMenuActivity.class).putExtra("message", message));
        // Delete answers RESULT_CODE_DELETE and closes the menu.
        click(menu, R.id.context_menu_delete);
        assertEquals(ContextMenuActivity.RESULT_CODE_DELETE, shadowOf(menu).getResultCode());
        assertTrue(menu.isFinishing());
        ContextMenuActivity room = open(ContextMenuActivity.class, new Intent(app, ContextMenuActivity.class)
                .putExtra("message", message).putExtra("ischatroom", true));
        // With ischatroom set, the delete entry is hidden, while copy still answers
        // RESULT_CODE_COPY.
        assertEquals(View.GONE, room.findViewById(R.id.context_menu_delete).getVisibility());
        click(room, R.id.context_menu_copy);
        assertEquals(ContextMenuActivity.RESULT_CODE_COPY, shadowOf(room).getResultCode());
    }

    @Test
    public void nFriendSelectInvitesThePickedFriendsIntoTheRoom() throws Exception {
        loggedIn();
        EMClient.getInstance().login("1001", "x", null);
        // The conversation with 2001 is deleted first, so the last message read at the end can
        // only be the invite.
        EMClient.getInstance().chatManager().deleteConversation("2001", true);
        N_FriendSelectActivity a = open(N_FriendSelectActivity.class, new Intent(app, N_FriendSelectActivity.class)
                .putExtra(N_FriendSelectActivity.ROOM_ID, "100086").putExtra(N_FriendSelectActivity.ROOM_PHOTO, ""));
        await("GET", "/userFriend/friendList", null);
        assertEquals("选择好友", text(a, R.id.layout_daohanglan_title));
        click(a, R.id.layout_daohanglan_right);
        // Confirming with no friend ticked is refused with 至少选择一个.
        assertEquals("至少选择一个", toast());
        ListView list = (ListView) a.findViewById(R.id.activity_contact_select_lv);
        assertEquals("[小鹿, 阿北]", texts(list, R.id.n_adapter_friend_select_name).toString());
        ((ImageView) views(list, R.id.n_adapter_friend_select_selection).get(0)).performClick();
        // After the first row, 小鹿, is ticked, confirming must leave the invite in the conversation
        // with 2001, with the room id as its roomId attribute, and close the screen.
        click(a, R.id.layout_daohanglan_right);
        EMMessage sent = EMClient.getInstance().chatManager().getConversation("2001").getLastMessage();
        assertEquals("100086", sent.getStringAttribute("roomId"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void fansTabFollowsBackAndUnfollows() throws Exception {
        loggedIn();
        FafActivity a = open(FafActivity.class, new Intent(app, FafActivity.class).putExtra("USER_ID", "1001"));
        await("GET", "/userFriend/friends/followed", null);
        click(a, R.id.activity_faf_fan);
        // Choosing the fans tab marks that tab as activated.
        assertTrue(a.findViewById(R.id.activity_faf_fan).isActivated());
        View fans = null;
        // The fans list is the view of the FafFragment whose TAG argument is FOLLOWED; if no
        // fragment matches, fans stays null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof FafFragment && f.getArguments().getInt(FafFragment.TAG) == FafFragment.FOLLOWED) {
                fans = f.getView();
            }
        }
        assertEquals("[小鹿]", texts(fans, R.id.adapter_faf_name).toString());
        // Before following back, the row's label reads 关注.
        assertEquals("关注", texts(fans, R.id.adapter_faf_follow_tv).get(0));

        // The followed list is answered again with isFriend 2 before the tap, so the refresh after
        // it shows the pair as 互相关注.
        server.answer("GET /pig-server-service/restful/userFriend/friends/followed", "{\"errorCode\":0,\"errorMessage\":\"\",\"result\":"
                + "{\"userInfoResults\":[{\"userId\":\"2001\",\"nickName\":\"小鹿\",\"isFriend\":2}]}}");
        // Tapping the follow area posts a follow for user 2001, and one more request then
        // refreshes the list.
        views(fans, R.id.adapter_faf_follow_ll).get(0).performClick();
        await("POST", "/userFriend/create/2001", null);
        assertEquals("操作成功", toast());
        awaitRequests(1);
        assertEquals("互相关注", texts(fans, R.id.adapter_faf_follow_tv).get(0));
        // Tapping the same row again, now mutual, sends the unfollow as a DELETE.
        views(fans, R.id.adapter_faf_follow_ll).get(0).performClick();
        await("DELETE", "/userFriend/delete/2001", null);
    }
}
