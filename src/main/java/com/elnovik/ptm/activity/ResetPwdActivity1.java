/*
 * First step of password recovery: the user enters a phone number, requests a verification code,
 * then continues to ResetPwdActivity2 with the number and code as extras. It reuses the
 * phone-registration layout with a different title. A TimeCounter on the application's shared
 * countdown thread drives the resend label for 60 seconds in one-second ticks. This activity hooks
 * itself to the counter in onResume and unhooks in onPause, and its onTick and onFinish callbacks
 * post their label changes with runOnUiThread.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.base.VerifyCodeConstant;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.UserResourceService;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.utils.RegexUtils;
import com.elnovik.ptm.utils.TimeCounter;

import net.lorleto.dialog.DialogUtil;

public class ResetPwdActivity1 extends BaseActivity implements View.OnClickListener, TimeCounter.Plug{
    private View daohanglan_fanhui;
    private TextView daohanglan_title;
    private EditText phoneEt;
    private EditText verificationEt;
    private TextView verificationTv;
    private TextView nextStepTv;

    /**
     * Created with a 60 000 ms total and a 1 000 ms interval, so about sixty ticks reach the label
     * between start and finish.
     */
    private TimeCounter timer;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        timer = new TimeCounter(MyApplication.getInstance().getCountDownThread(), 60 * 1000, 1000);
        initView();
        initEvent();
    }

    private void initView(){
        setContentView(R.layout.activity_phone_regist_first);
        daohanglan_fanhui = findViewById(R.id.layout_daohanglan_fanhui);
        daohanglan_title = (TextView) findViewById(R.id.layout_daohanglan_title);
        daohanglan_title.setText("找回密码");
        phoneEt = (EditText) findViewById(R.id.activity_phone_regist_first_phone);
        // The keyboard for the phone field is requested 600 ms after the views are set up.
        phoneEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                AndroidUtil.showSoftInput(ResetPwdActivity1.this, phoneEt);
            }
        }, 600);
        verificationEt = (EditText) findViewById(R.id.activity_phone_regist_first_verification_code_et);
        verificationTv = (TextView) findViewById(R.id.activity_phone_regist_first_verification_code_tv);
        nextStepTv = (TextView) findViewById(R.id.activity_phone_register_first_submit);
        // Stays disabled until the phone field holds exactly 11 characters.
        nextStepTv.setEnabled(false);
    }

    private void initEvent(){
        daohanglan_fanhui.setOnClickListener(this);
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is tested here: 10 digits disable the button and 11 enable it,
                // and the number format is checked again on submit.
                if (s.length() == 11) {
                    nextStepTv.setEnabled(true);
                } else {
                    nextStepTv.setEnabled(false);
                }
            }
        });
        verificationTv.setOnClickListener(this);
        nextStepTv.setOnClickListener(this);
    }

    /**
     * Hides the keyboard and shows a progress dialog while the request runs; the dialog closes on
     * either outcome, and the countdown starts only on success.
     */
    private void getVerifyCode(String phoneNumber) {
        AndroidUtil.hideSoftInput(this, null);
        showProgressDialog(this, "操作进行中...", false, false);
        UserResourceService userResourceService = new UserResourceService();
        userResourceService.postUserGetVerifyCode(phoneNumber, VerifyCodeConstant.RESET_PWD, new SimpleServiceCallBack<Object>() {

            @Override
            public void onSuccess(Object o) {
                closeProgressDialog();
                timer.start();
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String message) {
                closeProgressDialog();
                // Code 1011 gets a fixed message about the phone number; every other failure shows
                // the server's showMessage.
                if (responseCode == 1011) {
                    DialogUtil.showToast(ResetPwdActivity1.this, "用户不存在，请检查手机号是否正确");
                } else {
                    DialogUtil.showToast(ResetPwdActivity1.this, showMessage);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.activity_phone_regist_first_verification_code_tv:
                String phoneNumber = phoneEt.getText().toString();
                // Only emptiness is checked before the request; the number is trimmed before it is
                // sent.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    getVerifyCode(phoneNumber.trim());
                }
                break;
            case R.id.activity_phone_register_first_submit:
                phoneNumber = phoneEt.getText().toString();
                String verificationCode = verificationEt.getText().toString();
                // Any failed check stops the flow: for example "1381234567" has 10 characters and
                // is rejected before the regex runs.
                if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11 || !RegexUtils
                        .isMobileNum(phoneNumber)) {
                    DialogUtil.showToast(this, R.string.illegal_phone_number);
                    return;
                }
                if (TextUtils.isEmpty(verificationCode)) {
                    DialogUtil.showToast(this, "验证码不能为空!");
                    return;
                }
                // The code is not checked with the server here; it is handed to the next step
                // together with the phone number.
                Intent intent = new Intent(this, ResetPwdActivity2.class);
                intent.putExtra("PHONE_NUMBER", phoneNumber);
                intent.putExtra("VERIFICATION_CODE", verificationCode);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        // Hooking on resume and unhooking on pause means only the visible screen receives ticks;
        // the null checks cover a missing timer.
        if (timer != null) timer.hook(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
        if (timer != null) timer.unhook(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode 0 with RESULT_OK matters: it passes RESULT_OK back to whatever opened
        // this screen and closes it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onFinish() {
        //倒计时完成回调
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                verificationTv.setText("重新验证");
                verificationTv.setClickable(true);
            }
        });
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                verificationTv.setClickable(false);
                // The label shows whole seconds, so 45 000 ms remaining is shown as 45 followed by
                // the suffix.
                verificationTv.setText(millisUntilFinished / 1000 + "秒后重发");
            }
        });
    }
}
