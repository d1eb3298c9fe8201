/*
 * Walks through the two-step password reset. The first screen asks for a code with type=2 and
 * passes the phone and the typed code on to the second screen. The second refuses an empty
 * password, then sends the new password together with that code. A second test checks that error
 * 1011 from the code request becomes a toast about an unknown user rather than the server's
 * English message.
 */
package com.elnovik.ptm.account;

import android.content.Intent;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.ResetPwdActivity1;
import com.elnovik.ptm.activity.ResetPwdActivity2;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordTest extends AccountTest {

    @Test
    public void codeThenNewPasswordResetsIt() throws Exception {
        ResetPwdActivity1 first = open(ResetPwdActivity1.class);
        assertEquals("找回密码", text(first, R.id.layout_daohanglan_title));
        type(first, R.id.activity_phone_regist_first_phone, "13800000000");
        click(first, R.id.activity_phone_regist_first_verification_code_tv);
        awaitRequests(1);
        String asked = server.last("POST", "/user/getVerifyCode").body;
        assertTrue(asked, asked.contains("type=2") && asked.contains("userName=13800000000"));
        type(first, R.id.activity_phone_regist_first_verification_code_et, "654321");
        click(first, R.id.activity_phone_register_first_submit);
        // The Intent the first screen starts is used to open the second, so the phone and code it
        // carries are what the second screen shows and sends.
        Intent toSecond = shadowOf(first).getNextStartedActivity();

        ResetPwdActivity2 second = open(ResetPwdActivity2.class, toSecond);
        assertEquals("13800000000", text(second, R.id.activity_reset_pwd_2_phone));
        click(second, R.id.activity_reset_pwd_2_nextstep);
        assertEquals("密码不能为空", toast());
        type(second, R.id.activity_reset_pwd_2_password, "newpass1");
        click(second, R.id.activity_reset_pwd_2_nextstep);
        awaitRequests(1);
        String sent = server.last("POST", "/user/forgetPassword").body;
        // The code typed on the first screen reaches the second screen's request only through that
        // Intent.
        assertTrue(sent, sent.contains("pwd=newpass1") && sent.contains("code=654321"));
        assertEquals("操作成功", toast());
    }

    @Test
    public void unknownNumberIsNamed() throws Exception {
        server.answer("POST /pig-server-service/restful/user/getVerifyCode", "{\"errorCode\":1011,\"errorMessage\":\"user not found\",\"result\":null}");
        ResetPwdActivity1 first = open(ResetPwdActivity1.class);
        type(first, R.id.activity_phone_regist_first_phone, "13800000001");
        click(first, R.id.activity_phone_regist_first_verification_code_tv);
        awaitRequests(1);
        assertEquals("用户不存在，请检查手机号是否正确", toast());
    }
}
