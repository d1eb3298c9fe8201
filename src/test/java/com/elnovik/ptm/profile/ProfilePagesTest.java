/*
 * Robolectric tests for the profile home page, the full-screen picture viewer, the photo manager
 * and the conversation list, using SocialTest's stub server and the Hyphenate chat client. Each
 * test opens a screen, awaits its loads and checks the labels, the intents it starts, the dialogs
 * and the toasts. The layout helper has to run before any RecyclerView or GridView row is tapped,
 * because rows exist only once the screen has been measured and laid out. The chat test saves a
 * message locally before opening its screen so that the list has something to show.
 */
package com.elnovik.ptm.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.ConversationActivity;
import com.elnovik.ptm.activity.MultiImageShowActivity;
import com.elnovik.ptm.activity.ProfileActivity;
import com.elnovik.ptm.activity.UploadPictureActivity;
import com.elnovik.ptm.social.SocialTest;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfilePagesTest extends SocialTest {

    /**
     * Writes a blank 40x40 ARGB PNG with the given name into dir; try-with-resources closes the
     * stream before the file is returned.
     */
    private static File png(File dir, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Lays the screen out so that list and grid rows exist. */
    private static void layout(Activity a) {
        View top = a.getWindow().getDecorView();
        // Measures the window's decor view at an exact 1080x1920 and lays it out; without this
        // getChildAt returns null because no rows have been created.
        top.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 1080, 1920);
    }

    @Test
    public void homepageShowsProfileAndPicturesAndOpensItsEntries() throws Exception {
        loggedIn();
        ProfileActivity a = open(ProfileActivity.class);
        await("GET", "/account/getUserProfile", null);
        await("GET", "/account/picture/1/1001", null);
        assertEquals("我的主页", text(a, R.id.layout_daohanglan_title));
        // The name, follow count, fan count and star sign are joined with spaces: "小猪", 3, 5 and
        // "天秤座".
        assertEquals("小猪 3 5 天秤座", text(a, R.id.activity_profile_name) + " " + text(a, R.id.activity_profile_follow)
                + " " + text(a, R.id.activity_profile_fan) + " " + text(a, R.id.activity_profile_constellation_tv));
        assertEquals("350 20", text(a, R.id.activity_profile_income) + " " + text(a, R.id.activity_profile_price));

        layout(a);
        RecyclerView pictures = (RecyclerView) a.findViewById(R.id.activity_profile_picture_list);
        // Taps the second picture (index 1), which opens the viewer at Position 1 with every
        // picture URI in order.
        pictures.getChildAt(1).findViewById(R.id.adapter_picture_iv).performClick();
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(MultiImageShowActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("Position", 0));
        assertEquals("[http://127.0.0.1/p1.jpg, http://127.0.0.1/p2.jpg]", viewer.getStringArrayListExtra("Uris").toString());

        click(a, R.id.activity_profile_message);
        assertEquals(ConversationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.activity_profile_faf);
        // The entry with id activity_profile_faf starts a screen for the current user, 1001.
        assertEquals("1001", shadowOf(a).getNextStartedActivity().getStringExtra("USER_ID"));
        click(a, R.id.activity_profile_logout);
        // Logging out needs the dialog to be confirmed, and the current user is cleared only after
        // that.
        clickText(dialog(), "立即登出");
        assertNull(UserHolder.getInstance().getCurrentUserInfo());
    }

    @Test
    public void pictureViewerCountsPagesAndSavesTheLongPressedPicture() throws Exception {
        server.answer("GET /pictures/a.jpg", "picture-a");
        server.answer("GET /pictures/b.jpg", "picture-b");
        ArrayList<String> uris = new ArrayList<>();
        // Picture URLs point at the stub server through the ptm.host system property, so the
        // viewer can download the answers set above.
        uris.add("http://" + System.getProperty("ptm.host") + "/pictures/a.jpg");
        uris.add("http://" + System.getProperty("ptm.host") + "/pictures/b.jpg");
        MultiImageShowActivity a = open(MultiImageShowActivity.class, new Intent(app, MultiImageShowActivity.class)
                .putStringArrayListExtra("Uris", uris).putExtra("Position", 1));
        // The viewer is opened at Position 1 and the label counts from one, so it reads "2/2";
        // after moving to item 0 it reads "1/2".
        assertEquals("2/2", text(a, R.id.multi_image_show_tv));
        ((ViewPager) a.findViewById(R.id.multi_image_show_vp)).setCurrentItem(0);
        assertEquals("1/2", text(a, R.id.multi_image_show_tv));

        View photo = views(a.findViewById(R.id.multi_image_show_vp), R.id.multi_image_detail_item_pv).get(0);
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is dispatched, with no UP, and idling 1000 ms lets the long-press
        // timeout elapse so the options dialog opens.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(1000);
        android.widget.ListView items = first(dialog(), android.widget.ListView.class);
        // The first row of the dialog's list must be the save option.
        assertEquals("保存图片", ((android.widget.TextView) first(items.getAdapter().getView(0, null, items), android.widget.TextView.class)).getText().toString());
        items.performItemClick(null, 0, 0);
        // The save finishes later, so this polls up to 100 times at 50 ms, at most about 5
        // seconds, for the saved toast.
        for (int i = 0; i < 100 && !"已保存到相册".equals(toast()); i++) {
            idle(50);
        }
        assertEquals("已保存到相册", toast());
    }

    @Test
    public void photoManagerListsUploadsAndDeletesPictures() throws Exception {
        loggedIn();
        UploadPictureActivity a = open(UploadPictureActivity.class);
        await("GET", "/account/picture/1/1001", null);
        GridView grid = (GridView) a.findViewById(R.id.activity_upload_picture_grid);
        assertEquals(2, grid.getAdapter().getCount());

        click(a, R.id.activity_upload_picture_upload);
        // Second choice of the pick popup, then album pick and crop, as on the profile editors.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popupwindow_pick_second_choice).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/3")));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        await("GET", "/qiniu/image/getToken", null);
        // The add request goes out only after the token fetch; its decoded body must carry the
        // user id and the uploaded picture URL.
        String sent = java.net.URLDecoder.decode(await("POST", "/account/picture/add", null).body, "UTF-8");
        assertTrue(sent, sent.contains("userId=1001") && sent.contains("picture=http://images.example/"));
        assertEquals("上传成功", toast());
        // A successful upload grows the grid from 2 to 3 without a reload.
        assertEquals(3, grid.getAdapter().getCount());

        layout(a);
        // Deleting asks for confirmation first, and the request identifies the first picture, p1;
        // the grid then shrinks back to 2.
        grid.getChildAt(0).findViewById(R.id.adapter_picture_grid_delete).performClick();
        clickText(dialog(), "删除");
        String deleted = await("DELETE", "/account/picture/delete/", null).toString();
        assertTrue(deleted, deleted.contains("pictureId=p1"));
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void photoManagerUploadsNothingAndShowsNoErrorWhenTheCropReturnsNoPicture() throws Exception {
        loggedIn();
        UploadPictureActivity a = open(UploadPictureActivity.class);
        await("GET", "/account/picture/1/1001", null);
        click(a, R.id.activity_upload_picture_upload);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.popupwindow_pick_second_choice).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/3")));
        cropReturnsNoPicture(a, shadowOf(a).getNextStartedActivityForResult().intent);
        awaitRequests(1);
        assertNull(toast());
        // No add request is recorded and the grid keeps its two loaded pictures.
        assertNull(server.last("POST", "/account/picture/add"));
        assertEquals(2, ((GridView) a.findViewById(R.id.activity_upload_picture_grid)).getAdapter().getCount());
    }

    @Test
    public void conversationsShowPrivateChatsAndSwitchTabs() throws Exception {
        loggedIn();
        EMClient.getInstance().login("1001", "x", null);
        // Deletes any earlier conversation with 2002, messages included, so that the list starts
        // from just the message saved below.
        EMClient.getInstance().chatManager().deleteConversation("2002", true);
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.addBody(new EMTextMessageBody("开黑吗"));
        m.setFrom("2002");
        m.setTo("1001");
        // The message is saved locally as received from 2002 to 1001, so it appears without any
        // network delivery.
        EMClient.getInstance().chatManager().saveMessage(m);
        ConversationActivity a = open(ConversationActivity.class);
        View list = a.findViewById(R.id.activity_conversation_vp);
        assertTrue(texts(list, R.id.adapter_conversation_message_content).contains("开黑吗"));

        click(a, R.id.activity_conversation_qunliao);
        // The tab with id activity_conversation_qunliao moves the pager to page 1 and recolours
        // its label; the siliao tab goes back to page 0.
        assertEquals(1, ((ViewPager) list).getCurrentItem());
        assertEquals(Color.parseColor("#6d6d6d"), ((android.widget.TextView) a.findViewById(R.id.activity_conversation_qunliao)).getCurrentTextColor());
        click(a, R.id.activity_conversation_siliao);
        assertEquals(0, ((ViewPager) list).getCurrentItem());
    }
}
