/*
 * Drives sign-up by phone. The first screen checks the number, asks for a code and passes the
 * typed code on. The second checks the password length and its repeat before registering, which
 * opens CompleteRegisterInfoActivity with the returned user. Other tests cover a number that is
 * already registered, where a dialog offers login, and completing the profile. There an avatar is
 * picked, cropped and uploaded with a token from /qiniu/image/getToken, and its key is sent as
 * photoUrl in /account/update.
 */
package com.elnovik.ptm.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.PopupWindow;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.CompleteRegisterInfoActivity;
import com.elnovik.ptm.activity.MainActivity;
import com.elnovik.ptm.activity.PhoneRegistFirstActivity;
import com.elnovik.ptm.activity.PhoneRegistSecondActivity;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.ApiServer;
import stubserver.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AccountTest {

    @Test
    public void phoneCodeAndPasswordRegisterAndOpenTheProfileStep() throws Exception {
        // A new user's phone: no chat session left by an earlier test.
        EMClient.getInstance().logout(true);
        PhoneRegistFirstActivity first = open(PhoneRegistFirstActivity.class);
        type(first, R.id.activity_phone_regist_first_phone, "12800000000");
        type(first, R.id.activity_phone_regist_first_verification_code_et, "123456");
        click(first, R.id.activity_phone_register_first_submit);
        // A number starting with 12 is refused as malformed before any request.
        assertEquals("手机号码不正确", toast());
        type(first, R.id.activity_phone_regist_first_phone, "13800000000");
        click(first, R.id.activity_phone_regist_first_verification_code_tv);
        awaitRequests(1);
        assertEquals("userName=13800000000", server.last("POST", "/user/getVerifyCode").body);
        // The code was typed before the first submit and stays in its field, so the Intent to the
        // second screen carries it.
        click(first, R.id.activity_phone_register_first_submit);
        Intent toSecond = shadowOf(first).getNextStartedActivity();
        assertEquals("123456", toSecond.getStringExtra(PhoneRegistSecondActivity.VERIFICATION_CODE));

        PhoneRegistSecondActivity second = open(PhoneRegistSecondActivity.class, toSecond);
        // Five characters fall below the 6 to 20 length; six pass, and then the repeat must match.
        type(second, R.id.activity_phone_regist_second_password, "abc12");
        click(second, R.id.activity_phone_regist_second_nextstep);
        assertEquals("请输入6到20位密码!", toast());
        type(second, R.id.activity_phone_regist_second_password, "abc123");
        type(second, R.id.activity_phone_register_second_password_repeat, "abc124");
        click(second, R.id.activity_phone_regist_second_nextstep);
        assertEquals("两次输入的密码不一致!", toast());
        type(second, R.id.activity_phone_register_second_password_repeat, "abc123");
        click(second, R.id.activity_phone_regist_second_nextstep);
        Activity next = follow(second);
        assertEquals(CompleteRegisterInfoActivity.class, next.getClass());
        String body = server.last("POST", "/user/registAndLoginNewV2").body;
        assertTrue(body, body.contains("pwd=abc123") && body.contains("code=123456"));
        // The user from the registration answer, id 2001, is handed to the profile step as the
        // USER_INFO extra.
        assertEquals("2001", ((UserInfo) next.getIntent().getSerializableExtra("USER_INFO")).getUserId());
    }

    @Test
    public void registeredNumberOffersLogin() throws Exception {
        // Error 1003 on the code request turns into a dialog asking whether to log in, not a
        // toast.
        server.answer("POST /pig-server-service/restful/user/getVerifyCode", "{\"errorCode\":1003,\"errorMessage\":\"用户已存在\",\"result\":null}");
        PhoneRegistFirstActivity first = open(PhoneRegistFirstActivity.class);
        type(first, R.id.activity_phone_regist_first_phone, "13800000000");
        click(first, R.id.activity_phone_regist_first_verification_code_tv);
        awaitRequests(1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // StartApp.texts collects the texts under the dialog's decor view so the message can be
        // found among them.
        assertTrue(StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该手机号已经注册,是否直接登录?"));
    }

    @Test
    public void uploadedAvatarAndNicknameCompleteTheProfile() throws Exception {
        UserInfo user = loggedIn();
        user.setSex(1);
        // With the photo URL empty, the first submit is refused even though a nickname is typed.
        user.setPhotoUrl("");
        Intent intent = new Intent(app, CompleteRegisterInfoActivity.class).putExtra(CompleteRegisterInfoActivity.USER_INFO, user);
        CompleteRegisterInfoActivity screen = open(CompleteRegisterInfoActivity.class, intent);
        // Opening the screen loads the game list, which is awaited before typing.
        awaitRequests(1);
        assertNotNull(server.last("GET", "/game/all"));
        type(screen, R.id.activity_complete_register_info_nickname, "小猪");
        click(screen, R.id.activity_complete_register_info_submit);
        assertEquals("头像和昵称不能为空!", toast());

        click(screen, R.id.activity_complete_register_info_avatar);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The popup's second choice starts a pick; its result starts a crop with the camera crop
        // action, and the crop answer holds a 150x150 bitmap under data.
        popup.getContentView().findViewById(R.id.popupwindow_pick_second_choice).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, cropped);
        // The cropped picture leads to a request for an upload token.
        awaitRequests(1);
        assertNotNull(server.last("GET", "/qiniu/image/getToken"));

        click(screen, R.id.activity_complete_register_info_submit);
        awaitRequests(1);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        ApiServer.Request sent = server.last("PUT", "/account/update");
        // The key is what follows the encoded CDN prefix in photoUrl; a file of that name must
        // exist in the upload folder, set by the ptm.qiniu.dir property or else a folder in the
        // temp dir.
        String key = sent.body.replaceAll(".*photoUrl=http%3A%2F%2Fcdn.example%2F([^&]+).*", "$1");
        assertTrue(sent.body, new File(System.getProperty("ptm.qiniu.dir", System.getProperty("java.io.tmpdir") + "/qiniu-bucket"), key).isFile());
    }
}
