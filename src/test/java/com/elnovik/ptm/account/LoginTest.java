/*
 * Exercises the login screen through its views against the local API server: asking for a code and
 * logging in, server error messages, empty-field checks, the resend countdown, WeChat and QQ login
 * without those apps, the agreement link and session expiry. A successful login must store the
 * returned user, set the Authorization and X-Pig-UID headers on the shared HTTP client, set the
 * push alias, and end on MainActivity with the login screen finished.
 */
package com.elnovik.ptm.account;

import android.app.Activity;
import android.content.Intent;

import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.LoginActivity;
import com.elnovik.ptm.activity.MainActivity;
import com.elnovik.ptm.activity.StaticPageWebViewActivity;
import com.elnovik.ptm.base.UrlConstant;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AccountTest {

    @Test
    public void phoneAndCodeLogInToMain() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.activity_login_phone, "13800000000");
        click(login, R.id.activity_login_verify_code);
        awaitRequests(1);
        // The code request's form body holds only the phone number.
        assertEquals("userName=13800000000", server.last("POST", "/user/getVerifyCode").body);
        type(login, R.id.activity_login_password, "123456");
        click(login, R.id.activity_login_login);
        // follow waits up to 8 s for the login answer and the screens it starts.
        Activity next = follow(login);
        assertEquals(MainActivity.class, next.getClass());
        ApiServer.Request sent = server.last("POST", "/user/registAndLoginNewV2");
        assertTrue(sent.body, sent.body.contains("userName=13800000000") && sent.body.contains("code=123456"));
        // The key and the id 2001 come from the server's answer to the login, not from anything
        // typed.
        assertEquals("key-2001", UserHolder.getInstance().getCurrentUserInfo().getAuthKey());
        assertEquals("key-2001", headers().get("Authorization"));
        assertEquals("2001", headers().get("X-Pig-UID"));
        assertEquals("2001", JPushInterface.getAlias());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongCodeShowsTheServersMessage() throws Exception {
        // Error 1005 with a message: the toast shows the server's errorMessage, and no next screen
        // is started.
        server.answer("POST /pig-server-service/restful/user/registAndLoginNewV2", "{\"errorCode\":1005,\"errorMessage\":\"验证码错误\",\"result\":null}");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.activity_login_phone, "13800000000");
        type(login, R.id.activity_login_password, "000000");
        click(login, R.id.activity_login_login);
        awaitRequests(1);
        assertEquals("验证码错误", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreNotSent() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.activity_login_verify_code);
        assertEquals("手机号不得为空", toast());
        type(login, R.id.activity_login_phone, "13800000000");
        click(login, R.id.activity_login_login);
        assertEquals("手机号和验证码不得为空", toast());
        // Waits 300 ms so that any request sent despite the refusals would reach the server before
        // the check that none did.
        idle(300);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void countdownHoldsTheSendButtonFor30Seconds() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.activity_login_phone, "13800000000");
        click(login, R.id.activity_login_verify_code);
        awaitRequests(1);
        String label = text(login, R.id.activity_login_verify_code);
        // Both 30 and 29 are accepted, since a second may pass before the label is read.
        assertTrue(label, label.matches("(30|29)秒后重发"));
        assertTrue(!login.findViewById(R.id.activity_login_verify_code).isClickable());
        // Each pass sleeps 50 ms and advances the main looper by 50 ms plus 1000 ms, so 31 passes
        // cover about 32.5 s, past the 30 s countdown.
        for (int i = 0; i < 31; i++) {
            idle(1000 / 20);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        }
        idle(200);
        assertEquals("发送验证码", text(login, R.id.activity_login_verify_code));
        assertTrue(login.findViewById(R.id.activity_login_verify_code).isClickable());
    }

    @Test
    public void weChatAndQQWithoutTheirAppsShowAnAuthError() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // Without WeChat or QQ installed, each tap ends in the same auth-error toast, and the QQ
        // button stays enabled for another try.
        click(login, R.id.activity_login_wx);
        idle(100);
        assertEquals("授权错误", toast());
        click(login, R.id.activity_login_qq);
        idle(100);
        assertEquals("授权错误", toast());
        assertTrue(login.findViewById(R.id.activity_login_qq).isEnabled());
    }

    @Test
    public void agreementOpensTheAgreementPage() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.activity_long_user_agreement);
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(StaticPageWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(UrlConstant.USER_AGREEMENT, page.getStringExtra("URL"));
    }

    @Test
    public void expiredSessionLogsOutAndReturnsToLogin() throws Exception {
        loggedIn();
        MainActivity main = open(MainActivity.class);
        // Called the way the app does when the session is rejected: it shows a toast, clears the
        // user and starts LoginActivity.
        LoginActivity.goToLoginActivity(main);
        idle(100);
        assertEquals("登录已经失效，请重新登录", toast());
        assertNull(UserHolder.getInstance().getCurrentUserInfo());
        Intent next = shadowOf(app).getNextStartedActivity();
        // Other activities may be started first, so queued starts are skipped until the
        // LoginActivity Intent, which must carry FLAG_ACTIVITY_CLEAR_TASK so the earlier screens
        // are removed.
        while (next != null && !next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
