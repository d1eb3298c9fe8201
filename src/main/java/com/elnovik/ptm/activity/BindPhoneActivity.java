/*
 * Binds or changes the account's phone number in two steps: request a verification code for the
 * entered number, then submit the number and code together. Both fields are re-read on every click
 * and validated before any service call. A successful code request disables the code button and
 * starts a 30-second countdown that re-enables it. A successful bind returns the new number to the
 * caller with RESULT_OK. Responses 403 and 1001 on either call close this screen and open login;
 * other failures show the server's message.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v1.GeneratedAccountService;
import com.elnovik.ptm.service.v1.GeneratedUserResourceService;
import com.elnovik.ptm.utils.CheckUtil;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.RegexUtils;

import net.lorleto.dialog.DialogUtil;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result extra key for the phone number that was bound, set just before finish on success.
     */
    public static final String NEW_PHONE = "NEW_PHONE";
    private Button n_abp_btn1;
    private LinearLayout n_abp_ll1;
    private EditText n_abp_et1;
    private EditText n_abp_et2;
    private String phone;
    private String code;
    private TextView n_abp_get_verify_code;
    /**
     * Exists only after a code request has succeeded; cancelled in onDestroy.
     */
    private VerifyCodeTimeCount verifyCodeTimeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching views after the activity is
        // destroyed; the timer is null if no code was ever requested.
        if (verifyCodeTimeCount != null) {
            verifyCodeTimeCount.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        setContentView(R.layout.n_activity_bind_phone);

        n_abp_btn1 = (Button) findViewById(R.id.n_abp_btn1);

        // A FLAG extra equal to "edit" switches the title and button to the change-number wording;
        // an absent or different value keeps the bind wording.
        if (getIntent().getStringExtra("FLAG") != null && getIntent().getStringExtra("FLAG").equals("edit")) {
            ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("修改手机号");
            n_abp_btn1.setText("修改绑定");
        } else {
            ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("绑定手机号");
        }

        n_abp_ll1 = (LinearLayout) findViewById(R.id.n_abp_ll1);
        n_abp_et1 = (EditText) findViewById(R.id.n_abp_et1);
        n_abp_get_verify_code = (TextView) findViewById(R.id.n_abp_get_verify_code);
        n_abp_et2 = (EditText) findViewById(R.id.n_abp_et2);

    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        n_abp_get_verify_code.setOnClickListener(this);
        n_abp_btn1.setOnClickListener(this);
    }

    private void getVerifyCode() {
        GeneratedUserResourceService generatedUserResourceService
                = new GeneratedUserResourceService();
        generatedUserResourceService.postUserGetVerifyCode(this, phone, new SimpleServiceCallBack<Object>() {

            @Override
            public void onStart() {
                // Progress shows from onStart here, whereas send shows it before the call.
                showProgressDialog(BindPhoneActivity.this, "请稍后...", false, true);
            }

            @Override
            public void onSuccess(Object result) {
                closeProgressDialog();
                // Disabling clicks stops a second request while the countdown runs; onFinish turns
                // clicks back on.
                n_abp_get_verify_code.setClickable(false);
                // 30,000 ms in total, ticking every 1,000 ms.
                verifyCodeTimeCount = new VerifyCodeTimeCount(30 * 1000, 1000);
                verifyCodeTimeCount.start();
                n_abp_ll1.setBackgroundResource(R.drawable.bangding_diyihou);
                n_abp_get_verify_code.setTextColor(getResources().getColor(R.color.color_999999));
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog();
                switch (responseCode) {
                    // 403 and 1001 are handled alike: leave this screen and go to login.
                    case 403:
                        finish();
                        LoginActivity.goToLoginActivity(BindPhoneActivity.this);
                        break;
                    case 1001:
                        finish();
                        LoginActivity.goToLoginActivity(BindPhoneActivity.this);
                        break;

                    default:
                        DialogUtil.showToast(BindPhoneActivity.this,
                                showMessage);
                        break;
                }
            }
        });
    }

    private void send() {
        showProgressDialog(this, "请稍后...", false, true);
        GeneratedAccountService generatedAccountService = new GeneratedAccountService();
        generatedAccountService.putPutBindPhone(this,
                phone,
                code,
                new SimpleServiceCallBack<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        closeProgressDialog();
                        // Reuses the launching intent as result data, so the caller gets back its
                        // own extras plus NEW_PHONE.
                        Intent i = getIntent();
                        i.putExtra(NEW_PHONE, phone);
                        setResult(RESULT_OK, i);
                        finish();
                    }

                    @Override
                    public void onFailed(int responseCode, String showMessage, String detailMessage) {
                        closeProgressDialog();
                        switch (responseCode) {
                            case 403:
                                finish();
                                LoginActivity.goToLoginActivity(BindPhoneActivity.this);
                                break;
                            case 1001:
                                finish();
                                LoginActivity.goToLoginActivity(BindPhoneActivity.this);
                                break;
                            default:
                                DialogUtil.showToast(BindPhoneActivity.this, showMessage);
                                break;
                        }
                    }
                }
        );
    }

    @Override
    public void onClick(View view) {
        // Read before the switch, so phone and code hold the field contents at the latest click;
        // getVerifyCode and send use these values.
        phone = n_abp_et1.getText().toString().trim();
        code = n_abp_et2.getText().toString().trim();
        switch (view.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.n_abp_get_verify_code:
                // Checks run in order: empty number, then number format, and only then the network
                // call.
                if (TextUtils.isEmpty(phone)) {
                    DialogUtil.showToast(this, "手机号不能为空");
                } else if (!RegexUtils.isMobileNum(phone)) {
                    DialogUtil.showToast(this, "请输入正确的手机号码");
                } else {
                    getVerifyCode();
                }
                break;
            case R.id.n_abp_btn1:
                if (TextUtils.isEmpty(phone)) {
                    DialogUtil.showToast(this, "手机号不能为空");
                } else if (!RegexUtils.isMobileNum(phone)) {
                    DialogUtil.showToast(this, "请输入正确的手机号码");
                } else if (CheckUtil.isEmpty(code)) {
                    DialogUtil.showToast(this, "验证码不能为空");
                } else {
                    send();
                }
                break;
        }
    }

    /**
     * Inner, not static, so it can reach the activity's views; this is also why onDestroy cancels
     * it.
     */
    class VerifyCodeTimeCount extends CountDownTimer {

        VerifyCodeTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            try {
                // Restores the look from before the request and makes the code button clickable
                // again.
                n_abp_ll1.setBackgroundResource(R.drawable.bangding_diyiqian);
                n_abp_get_verify_code.setTextColor(Color.WHITE);
                n_abp_get_verify_code.setText("获取验证码");
                n_abp_get_verify_code.setClickable(true);
            } catch (Exception e) {
                LogUtil.e("", e);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // Integer division truncates: 12,500 ms left shows 12.
                long ss = millisUntilFinished / 1000;
                n_abp_get_verify_code.setText("重新获取(" + ss + ")");
            } catch (Exception e) {
                LogUtil.e("", e);
            }
        }
    }
}
