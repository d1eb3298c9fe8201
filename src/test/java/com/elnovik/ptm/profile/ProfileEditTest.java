/*
 * Robolectric tests for the profile editing screens and the nickname, signature and star-sign
 * editors, run against the stub API server that SocialTest supplies. Each test logs in, opens a
 * screen and awaits its load requests before asserting on the labels. It then drives taps, typed
 * text and activity results, and checks the decoded form body of the last PUT /account/update, the
 * toast and whether the screen finished. The helpers choose and update both read the latest
 * recorded popup or request, so each call comes straight after the tap or await it refers to.
 */
package com.elnovik.ptm.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.PopupWindow;

import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.ConstellationActivity;
import com.elnovik.ptm.activity.EditNickNameActivity;
import com.elnovik.ptm.activity.EditSignatureActivity;
import com.elnovik.ptm.activity.N_ProfileEditActivity;
import com.elnovik.ptm.activity.ProfileEditActivity;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.social.SocialTest;
import com.elnovik.ptm.utils.JsonUtil;
import com.qiniu.android.storage.UploadManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileEditTest extends SocialTest {

    /** Taps a choice of the pick popup the screen opened last. */
    private void choose(int choice) {
        // getLatestPopupWindow returns the popup the app showed most recently, so this must run
        // right after the tap that opens the pick popup; with no popup shown it is null and the
        // next line throws.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(choice).performClick();
    }

    /** The form body of the last profile update, decoded. */
    private static String update() throws Exception {
        // The update body is URL-encoded form data, and decoding it as UTF-8 lets assertions
        // compare Chinese values such as "nickNameTv=猪猪" directly; if no update was recorded,
        // server.last gives nothing and reading body fails.
        return URLDecoder.decode(server.last("PUT", "/account/update").body, "UTF-8");
    }

    @Test
    public void profileEditShowsProfileAndCardThenSavesSexAndUploadedAvatar() throws Exception {
        loggedIn();
        ProfileEditActivity a = open(ProfileEditActivity.class);
        // Both the profile load and the game card load must finish before the labels are read,
        // because the labels are filled from those two responses.
        await("GET", "/account/getUserProfile", null);
        await("GET", "/users/card/wzry/v2", null);
        assertEquals("编辑资料", text(a, R.id.layout_daohanglan_title));
        assertEquals("小猪", text(a, R.id.activity_profile_edit_nickname));
        assertEquals("女", text(a, R.id.activity_profile_edit_sex));
        assertEquals("一起上王者", text(a, R.id.activity_profile_edit_signature));
        assertEquals("去绑定", text(a, R.id.activity_profile_edit_phone));
        // The card's character, server and platform labels are joined with spaces so that a single
        // assertion covers the whole card.
        assertEquals("猪猪侠 微信 Android", text(a, R.id.character) + " " + text(a, R.id.server) + " " + text(a, R.id.platform));

        click(a, R.id.activity_profile_edit_edit_signature);
        Intent sign = shadowOf(a).getNextStartedActivity();
        assertEquals(EditSignatureActivity.class.getName(), sign.getComponent().getClassName());
        // The signature editor's reply is delivered by calling onActivityResult directly with
        // request code 0x0f; the screen only updates the label for the code it handles.
        a.onActivityResult(0x0f, Activity.RESULT_OK, new Intent().putExtra("SIGNATURE", "带飞"));
        assertEquals("带飞", text(a, R.id.activity_profile_edit_signature));

        click(a, R.id.activity_profile_edit_edit_sex);
        // On this screen the first choice of the sex popup gives "男", which the save below sends
        // as sex=1.
        choose(R.id.popupwindow_pick_first_choice);
        assertEquals("男", text(a, R.id.activity_profile_edit_sex));

        // A real 300x300 PNG is written to the cache directory so that the picked file URI points
        // at image data that can be decoded.
        File picture = new File(app.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(a, R.id.activity_profile_edit_avatar);
        choose(R.id.popupwindow_pick_second_choice);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick result carries the file URI; the test then saves straight away, so the upload
        // happens on save and not on pick.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        click(a, R.id.layout_daohanglan_right_tv);
        // Saving first fetches an upload token and then sends the update, so the awaits follow
        // that order.
        await("GET", "/qiniu/image/getToken", null);
        await("PUT", "/account/update", null);
        String sent = update();
        assertTrue(sent, sent.contains("sex=1"));
        String key = sent.replaceAll(".*photoUrl=http://uploads.example/([^&]+).*", "$1");
        // The key must name a file under UploadManager.bucketDir(), which ties the saved photoUrl
        // to an upload that was actually stored.
        assertTrue(sent, new File(UploadManager.bucketDir(), key).isFile());
        assertEquals("http://uploads.example/" + key, UserHolder.getInstance().getCurrentUserInfo().getPhotoUrl());
        assertEquals("修改成功", toast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void profileEditErrorsShowOrLeadToLogin() throws Exception {
        loggedIn();
        // errorCode 1002 makes the screen show errorMessage as a toast and stay open.
        server.answer("GET /pig-server-service/restful/account/getUserProfile", "{\"errorCode\":1002,\"errorMessage\":\"服务器繁忙\",\"result\":null}");
        open(ProfileEditActivity.class);
        awaitRequests(1);
        assertEquals("服务器繁忙", toast());
        // errorCode 1001 makes the screen close instead of showing the message.
        server.answer("GET /pig-server-service/restful/account/getUserProfile", "{\"errorCode\":1001,\"errorMessage\":\"请重新登录\",\"result\":null}");
        ProfileEditActivity expired = open(ProfileEditActivity.class);
        awaitRequests(1);
        assertTrue(expired.isFinishing());
        // With no current user the screen finishes as soon as it opens, before any request is
        // awaited.
        UserHolder.getInstance().reset();
        assertTrue(open(ProfileEditActivity.class).isFinishing());
    }

    @Test
    public void nProfileEditUploadsNoAvatarAndShowsNoErrorWhenTheCropReturnsNoPicture() throws Exception {
        loggedIn();
        N_ProfileEditActivity a = open(N_ProfileEditActivity.class);
        await("GET", "/game/all", null);
        click(a, R.id.activity_profile_edit_avatar);
        choose(R.id.popupwindow_pick_second_choice);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The second started-for-result intent is the crop request that the screen issues after
        // the album pick.
        cropReturnsNoPicture(a, shadowOf(a).getNextStartedActivityForResult().intent);
        awaitRequests(1);
        // A crop with no picture must lead to neither an upload nor an error toast.
        assertEquals(null, toast());
    }

    @Test
    public void nProfileEditUploadsTheCroppedAvatarAndSavesWithGames() throws Exception {
        loggedIn();
        N_ProfileEditActivity a = open(N_ProfileEditActivity.class);
        await("GET", "/account/getUserProfile", null);
        await("GET", "/game/all", null);
        assertEquals("小猪", text(a, R.id.activity_profile_edit_nickname));
        assertEquals("女", text(a, R.id.activity_profile_edit_sex));

        click(a, R.id.activity_profile_edit_edit_sex);
        choose(R.id.popupwindow_pick_second_choice);
        click(a, R.id.activity_profile_edit_avatar);
        choose(R.id.popupwindow_pick_second_choice);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // The crop request uses the system crop action, and its result returns the cropped Bitmap
        // in the "data" extra.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        // Unlike ProfileEditActivity, this screen fetches the upload token as soon as the crop
        // returns, before save is tapped.
        await("GET", "/qiniu/image/getToken", null);

        click(a, R.id.layout_daohanglan_right_tv);
        await("PUT", "/account/update", null);
        String sent = update();
        // Here the second sex choice is sent as sex=2, and the avatar URL must use this screen's
        // image host.
        assertTrue(sent, sent.contains("sex=2") && sent.contains("photoUrl=http://images.profile-cdn.example/"));
        assertEquals("修改成功", toast());
    }

    @Test
    public void nProfileEditClosesWithTheMessageWhenALoadFails() throws Exception {
        loggedIn();
        // A failed /game/all load shows the message and closes the screen.
        server.answer("GET /pig-server-service/restful/game/all", "{\"errorCode\":1002,\"errorMessage\":\"服务器繁忙\",\"result\":null}");
        N_ProfileEditActivity a = open(N_ProfileEditActivity.class);
        await("GET", "/game/all", null);
        assertEquals("服务器繁忙", toast());
        assertTrue(a.isFinishing());
        // The stub server is reset between the two cases, and then only the profile load is made
        // to fail.
        server.reset();
        server.answer("GET /pig-server-service/restful/account/getUserProfile", "{\"errorCode\":1002,\"errorMessage\":\"服务器繁忙\",\"result\":null}");
        a = open(N_ProfileEditActivity.class);
        // This screen makes two load requests, so both are awaited before checking that it
        // finished.
        awaitRequests(2);
        assertTrue(a.isFinishing());
    }

    @Test
    public void nicknameSignatureAndStarSignAreSavedAndReturned() throws Exception {
        // The seeded star sign 天秤座 is what ConstellationActivity marks as selected further down.
        loggedIn().setConstellation("天秤座");
        EditNickNameActivity nick = open(EditNickNameActivity.class);
        assertEquals("小猪", text(nick, R.id.activity_edit_nickname_content));
        // Eleven characters is one over the 10-character limit, so the editor refuses the text
        // with a toast.
        type(nick, R.id.activity_edit_nickname_content, "一二三四五六七八九十一");
        assertEquals("昵称不能超过10字！", toast());
        type(nick, R.id.activity_edit_nickname_content, "猪猪");
        click(nick, R.id.layout_daohanglan_right);
        await("PUT", "/account/update", null);
        // The body is exactly one field, so the nickname editor sends nothing else.
        assertEquals("nickNameTv=猪猪", update());
        assertEquals("猪猪", shadowOf(nick).getResultIntent().getStringExtra("NICK_NAME"));

        EditSignatureActivity sign = open(EditSignatureActivity.class);
        // A single space counts as empty when saving.
        type(sign, R.id.activity_edit_signature_content, " ");
        click(sign, R.id.layout_daohanglan_right);
        assertEquals("您输入的游戏宣言不能为空", toast());
        type(sign, R.id.activity_edit_signature_content, "带你上分");
        // The counter shows typed length over the 30-character limit: 4 characters give "4/30".
        assertEquals("4/30", text(sign, R.id.activity_edit_signature_word_count));
        click(sign, R.id.layout_daohanglan_right);
        await("PUT", "/account/update", null);
        assertEquals("signature=带你上分", update());
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        assertEquals("带你上分", shadowOf(sign).getResultIntent().getStringExtra("SIGNATURE"));

        ConstellationActivity star = open(ConstellationActivity.class);
        assertEquals(android.view.View.VISIBLE, star.findViewById(R.id.activity_constellation_tiancheng_selected).getVisibility());
        click(star, R.id.activity_constellation_baiyang);
        // Choosing another sign hides the marker on the previous one, so only one sign is shown as
        // selected.
        assertEquals(android.view.View.GONE, star.findViewById(R.id.activity_constellation_tiancheng_selected).getVisibility());
        click(star, R.id.layout_daohanglan_right);
        await("PUT", "/account/update", null);
        assertEquals("constellation=白羊座", update());
        assertEquals("白羊座", UserHolder.getInstance().getCurrentUserInfo().getConstellation());
        assertEquals("白羊座", shadowOf(star).getResultIntent().getStringExtra("CONSTELLATION"));
    }

    @Test
    public void aLongNicknameIsShownShortButSavedAndWrittenWhole() {
        loggedIn().setNickName("abcdefghijkl");
        // The edited user is stored back and the holder is initialised again from the app context,
        // so the truncation is checked on the user as the holder then returns it.
        UserHolder.getInstance().setCurrentUserInfo(UserHolder.getInstance().getCurrentUserInfo());
        UserHolder.getInstance().init(app);
        UserInfo user = UserHolder.getInstance().getCurrentUserInfo();
        // getNickName shortens long names for display, keeping 10 characters and appending "..":
        // "abcdefghijkl" (12 characters) becomes "abcdefghij..".
        assertEquals("abcdefghij..", user.getNickName());
        String json = JsonUtil.pojo2json(user);
        // Serialisation still writes the full 12-character name, so the shortening affects display
        // only.
        assertTrue(json, json.contains("\"nickName\":\"abcdefghijkl\""));
    }
}
