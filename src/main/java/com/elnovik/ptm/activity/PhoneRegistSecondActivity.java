/*
 * Runs the second registration step. It takes the phone number and verification code handed over
 * as extras and collects a password twice. It then registers through UserResourceService and logs
 * in to the EMClient chat client with the returned user, before opening
 * CompleteRegisterInfoActivity. onCreate closes the screen at once if either extra is missing, so
 * views and listeners exist only when both values are present. One progress dialog spans both
 * network steps. It opens before the register call and is closed by the register failure, the chat
 * login success, or the chat login error.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.helpers.PreferenceHelper;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.UserResourceService;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.ThreadUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

public class PhoneRegistSecondActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are the extra keys PhoneRegistFirstActivity fills before starting this screen.
     */
    public static final String PHONE_NUMBER = "PHONE_NUMBER";
    public static final String VERIFICATION_CODE = "VERIFICATION_CODE";

    private String phoneNumber;
    private String verificationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneNumber = getIntent().getStringExtra(PHONE_NUMBER);
        verificationCode = getIntent().getStringExtra(VERIFICATION_CODE);

        // If the check fails, finish() runs before setContentView, so initViews never runs and
        // every view field stays null.
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verificationCode)) {
            finish();
        } else {
            initViews();
            initEvent();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        // Page-level analytics: onPageStart here is paired with onPageEnd in onPause under the
        // same page name.
        MobclickAgent.onPageStart("PhoneRegistSecondActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
        MobclickAgent.onPageEnd("PhoneRegistSecondActivity");
        MobclickAgent.onPause(this);
    }

    private View daohanglan_fanhui;
    private TextView daohanglan_title;

    private EditText passwordEt;
    private EditText passwordRepeatEt;

    /**
     * This is assigned at the end of initViews. The password watcher reads it only when text
     * changes, so no text may be set on passwordEt before that assignment.
     */
    private View nextStep;
    private void initViews() {
        setContentView(R.layout.activity_phone_regist_second);

        daohanglan_fanhui = findViewById(R.id.layout_daohanglan_fanhui);
        daohanglan_title = (TextView) findViewById(R.id.layout_daohanglan_title);
        daohanglan_title.setText("注册");

        passwordEt = (EditText) findViewById(R.id.activity_phone_regist_second_password);
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty password enables the button; onClick enforces the length and match
                // rules.
                if (s.length() > 0) {
                    nextStep.setEnabled(true);
                } else {
                    nextStep.setEnabled(false);
                }
            }
        });

        findViewById(R.id.activity_phone_register_second_password_reveal_password).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The view's activated flag records whether the password is visible. When active,
                // the text is plain via HideReturnsTransformationMethod; when inactive, it is
                // masked via PasswordTransformationMethod.
                if (v.isActivated()) {
                    v.setActivated(false);
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    v.setActivated(true);
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Swapping the transformation method moves the cursor, so it is put back at the
                // end of the text.
                passwordEt.setSelection(passwordEt.length());
            }
        });

        passwordRepeatEt = (EditText) findViewById(R.id.activity_phone_register_second_password_repeat);

        // This is the same show/hide toggle for the repeat field, with its own activated flag.
        findViewById(R.id.activity_phone_register_second_password_repeat_reveal_password).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (v.isActivated()) {
                    v.setActivated(false);
                    passwordRepeatEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    v.setActivated(true);
                    passwordRepeatEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                passwordRepeatEt.setSelection(passwordRepeatEt.length());
            }
        });
        nextStep = findViewById(R.id.activity_phone_regist_second_nextstep);
    }

    private void initEvent() {
        daohanglan_fanhui.setOnClickListener(this);
        nextStep.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.activity_phone_regist_second_nextstep:

                String password = passwordEt.getText().toString().trim();
                String passwordRepeat= passwordRepeatEt.getText().toString().trim();
                // Both fields are trimmed first, and the password must then be 6 to 20 characters.
                // For example, "abc12" (5 characters) or any 21-character value is rejected with a
                // toast.
                if(TextUtils.isEmpty(password)||password.length()<6||password.length()>20){
                    DialogUtil.showToast(this, "请输入6到20位密码!");
                    return;
                }

                // The repeat must equal the password after trimming, so "secret1 " and "secret1"
                // count as the same.
                if(TextUtils.isEmpty(passwordRepeat)||!password.equals(passwordRepeat)){
                    DialogUtil.showToast(this, "两次输入的密码不一致!");
                    return;
                }

                // The request body holds the phone number as userName, the trimmed password as
                // pwd, and the first step's code as code.
                Map<String,String> map = new HashMap<>();
                map.put("userName",phoneNumber);
                map.put("pwd",passwordEt.getText().toString().trim());
                map.put("code",verificationCode);

                showProgressDialog(PhoneRegistSecondActivity.this,"操作进行中...",false,false);
                // On success the progress dialog stays open; loginHXChat closes it when the chat
                // login ends, whichever way it ends.
                new UserResourceService().postUserRegisterAndLoginNewV2(map, new SimpleServiceCallBack<UserInfo>() {
                    @Override
                    public void onFailed(int responseCode, String showMessage, String detailMessage) {
                        closeProgressDialog();
                        DialogUtil.showToast(PhoneRegistSecondActivity.this, showMessage);
                    }

                    @Override
                    public void onSuccess(final UserInfo userInfo) {
                        loginHXChat(userInfo);
                    }
                });


                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Logs in to EMClient using the server user id as the account name. Only after this login
     * succeeds is the registered user committed locally. That means the auth key goes into
     * BaseDaoNet and PreferenceHelper, and the UserInfo goes into UserHolder.
     */
    private void loginHXChat(final UserInfo info){
        EMClient.getInstance().login(info.getUserId(), "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                ThreadUtil.isMainThread(LoginActivity.class.getSimpleName());
                BaseDaoNet.setAuthKey(info.getAuthKey());
                PreferenceHelper.setAuthKey(PhoneRegistSecondActivity.this, info.getAuthKey());
                UserHolder.getInstance().setCurrentUserInfo(info);
                // Once logged in, the client's groups and conversations are loaded, then
                // MyApplication is told about the new user.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                MyApplication.getInstance().onLogin(info);
                EaseUser easeUser = new EaseUser(info.getUserId());
                easeUser.setNick(info.getNickName());
                easeUser.setAvatar(info.getPhotoUrl());
                // The dialog closes and CompleteRegisterInfoActivity starts with the UserInfo
                // under "USER_INFO"; this screen is not finished.
                closeProgressDialog();
                LogUtil.d("登录聊天服务器成功！");
                Intent intent = new Intent(PhoneRegistSecondActivity.this,CompleteRegisterInfoActivity.class);
                intent.putExtra("USER_INFO",info);
                startActivity(intent);
            }

            @Override
            public void onProgress(int progress, String status) {
                ThreadUtil.isMainThread(LoginActivity.class.getSimpleName());
            }

            @Override
            public void onError(int code, String message) {
                ThreadUtil.isMainThread(LoginActivity.class.getSimpleName());
                LogUtil.e("登录聊天服务器失败！");
                // The error path posts its toast and dialog close through runOnUiThread. No user
                // data has been stored at this point, and the screen stays open.
                PhoneRegistSecondActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.showToast(PhoneRegistSecondActivity.this, "登录聊天系统失败");
                        closeProgressDialog();
                    }
                });
            }
        });
    }

}
