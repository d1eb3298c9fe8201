/*
 * Covers changing the phone number from three screens; each sends it to the server and returns the
 * new number in its result Intent. BindPhoneActivity and N_BindPhoneActivity ask for a code with
 * getVerifyCode, then PUT the phone and code to /account/bindPhone. N_EditPhoneActivity PUTs only
 * the phone to /account/update and updates the held user. loggedIn() supplies the user whose phone
 * the edit screen shows first.
 */
package com.elnovik.ptm.account;

import android.app.Activity;
import android.content.Intent;

import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.BindPhoneActivity;
import com.elnovik.ptm.activity.N_BindPhoneActivity;
import com.elnovik.ptm.activity.N_EditPhoneActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhoneTest extends AccountTest {

    @Test
    public void bindPhoneSendsNumberAndCodeAndReturnsTheNumber() throws Exception {
        loggedIn();
        // The FLAG extra set to edit gives the screen its edit title.
        BindPhoneActivity bind = open(BindPhoneActivity.class, new Intent(app, BindPhoneActivity.class).putExtra("FLAG", "edit"));
        assertEquals("修改手机号", text(bind, R.id.layout_daohanglan_title));
        // Seven digits fail the format check before any request; the 11-digit number then gets a
        // code and starts the resend countdown label.
        type(bind, R.id.n_abp_et1, "1380000");
        click(bind, R.id.n_abp_get_verify_code);
        assertEquals("请输入正确的手机号码", toast());
        type(bind, R.id.n_abp_et1, "13900000000");
        click(bind, R.id.n_abp_get_verify_code);
        awaitRequests(1);
        assertEquals("userName=13900000000", server.last("POST", "/user/getVerifyCode").body);
        assertTrue(text(bind, R.id.n_abp_get_verify_code).startsWith("重新获取("));
        // Submitting without a code is refused before the bind request.
        click(bind, R.id.n_abp_btn1);
        assertEquals("验证码不能为空", toast());
        type(bind, R.id.n_abp_et2, "112233");
        click(bind, R.id.n_abp_btn1);
        awaitRequests(1);
        String sent = server.last("PUT", "/account/bindPhone").body;
        assertTrue(sent, sent.contains("phone=13900000000") && sent.contains("code=112233"));
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("13900000000", shadowOf(bind).getResultIntent().getStringExtra(BindPhoneActivity.NEW_PHONE));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void newBindPhoneGoesThroughTheOldServices() throws Exception {
        loggedIn();
        // Without a phone, the code button shows a toast instead; the rest follows the same
        // requests and result as BindPhoneActivity.
        N_BindPhoneActivity bind = open(N_BindPhoneActivity.class);
        click(bind, R.id.n_abp_get_verify_code);
        assertEquals("请输入手机号码", toast());
        type(bind, R.id.n_abp_et1, "13700000000");
        click(bind, R.id.n_abp_get_verify_code);
        awaitRequests(1);
        type(bind, R.id.n_abp_et2, "445566");
        click(bind, R.id.n_abp_btn1);
        awaitRequests(1);
        assertTrue(server.last("PUT", "/account/bindPhone").body.contains("phone=13700000000"));
        assertEquals("13700000000", shadowOf(bind).getResultIntent().getStringExtra(N_BindPhoneActivity.NEW_PHONE));
    }

    @Test
    public void editPhoneSavesTheNumberAsThePhone() throws Exception {
        loggedIn();
        N_EditPhoneActivity edit = open(N_EditPhoneActivity.class);
        assertEquals("13800000000", text(edit, R.id.activity_edit_nickname_content));
        // Ten digits starting with 2 fail the format check.
        type(edit, R.id.activity_edit_nickname_content, "2380000000");
        click(edit, R.id.layout_daohanglan_right);
        assertEquals("手机号码格式不正确", toast());
        type(edit, R.id.activity_edit_nickname_content, "13600000000");
        click(edit, R.id.layout_daohanglan_right);
        awaitRequests(1);
        assertEquals("phone=13600000000", server.last("PUT", "/account/update").body);
        assertEquals("修改成功", toast());
        // Only the held user's phone changes; the nickname set by loggedIn stays.
        assertEquals("13600000000", UserHolder.getInstance().getCurrentUserInfo().getPhone());
        assertEquals("小猪", UserHolder.getInstance().getCurrentUserInfo().getNickName());
        assertEquals("13600000000", shadowOf(edit).getResultIntent().getStringExtra(N_EditPhoneActivity.PHONE));
    }
}
