/*
 * Runs the first registration step: the user enters a phone number, asks the server to send a
 * verification code, and types that code before moving on. onCreate builds a 60-second
 * TimeCounter, lays out the views and wires the listeners. The code request goes through
 * UserResourceService, and on success it starts the timer. The timer's onTick and onFinish
 * callbacks relabel the code button and lock or unlock it. The timer is handed this activity with
 * hook in onResume and released with unhook in onPause. Submitting checks the number and code
 * locally and passes both to PhoneRegistSecondActivity as intent extras, with no server call at
 * that point.
 */
package com.elnovik.ptm.activity;

import android.content.DialogInterface;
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
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.UserResourceService;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.utils.RegexUtils;
import com.elnovik.ptm.utils.TimeCounter;
import com.umeng.analytics.MobclickAgent;

import net.lorleto.dialog.DialogUtil;

public class PhoneRegistFirstActivity extends BaseActivity implements View.OnClickListener, TimeCounter.Plug {

    private TimeCounter timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timer is created once per activity instance on the application's shared count-down
        // thread. 60 * 1000 ms in 1000 ms steps gives about sixty ticks before onFinish.
        timer = new TimeCounter(MyApplication.getInstance().getCountDownThread(), 60 * 1000, 1000);
        initView();
        initEvent();
    }

    private View daohanglan_fanhui;
    private TextView daohanglan_title;

    private EditText phoneEt;

    private EditText verificationEt;
    private TextView verificationTv;

    private TextView nextStepTv;

    private void initView() {
        setContentView(R.layout.activity_phone_regist_first);

        daohanglan_fanhui = findViewById(R.id.layout_daohanglan_fanhui);
        daohanglan_title = (TextView) findViewById(R.id.layout_daohanglan_title);

        daohanglan_title.setText("注册");

        phoneEt = (EditText) findViewById(R.id.activity_phone_regist_first_phone);
        // The keyboard request is posted on the field with a 600 ms delay, so it runs after
        // onCreate has returned instead of during setup.
        phoneEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                AndroidUtil.showSoftInput(PhoneRegistFirstActivity.this, phoneEt);
            }
        }, 600);

        verificationEt = (EditText) findViewById(R.id.activity_phone_regist_first_verification_code_et);
        verificationTv = (TextView) findViewById(R.id.activity_phone_regist_first_verification_code_tv);

        nextStepTv = (TextView) findViewById(R.id.activity_phone_register_first_submit);
        // Next stays disabled until the watcher below sees exactly 11 characters in the phone
        // field.
        nextStepTv.setEnabled(false);

    }

    private void initEvent() {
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
                // Only the length is checked here; onClick checks the number's format before
                // leaving the screen.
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
     * Asks the server to send a code to tel, showing a progress dialog that each callback closes
     * first. Success starts the countdown, which keeps the code button locked until onFinish.
     */
    private void getVerifyCode(String tel) {
        AndroidUtil.hideSoftInput(this, null);
        showProgressDialog(this, "操作进行中...", false, false);
        new UserResourceService().postUserGetVerifyCode(tel, new SimpleServiceCallBack<Object>() {

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog();
                // Response code 1003 leads to the login dialog, as the inline note says. Every
                // other failure shows the server-supplied showMessage as a toast.
                if (responseCode == 1003) {
                    //已注册
                    showLoginDialog();
                } else {
                    DialogUtil.showToast(PhoneRegistFirstActivity.this, showMessage);
                }
            }

            @Override
            public void onSuccess(Object o) {
                closeProgressDialog();
                // The timer starts only on success, so a failed request leaves the code button
                // usable right away.
                timer.start();
            }
        });
    }

    /**
     * Shows a two-button prompt offering direct login. The callback overrides only onCancel, and
     * its body is empty.
     */
    private void showLoginDialog() {
        DialogUtil.showDialogTheme3(this, "该手机号已经注册,是否直接登录?", "取消", "直接登录", new DialogUtil.DialogCallback() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.activity_phone_regist_first_verification_code_tv:
                // The code button requires only non-empty text, then trims it. For example, "
                // 12345678901 " is sent as "12345678901".
                String phoneNumer = phoneEt.getText().toString();
                if (!TextUtils.isEmpty(phoneNumer)) {
                    getVerifyCode(phoneNumer.trim());
                }
                break;
            case R.id.activity_phone_register_first_submit:

                String tel = phoneEt.getText().toString();
                String verify = verificationEt.getText().toString();

                // Submit checks the number again on its own terms: it must be non-empty, exactly
                // 11 characters untrimmed, and accepted by RegexUtils.isMobileNum. The enabled
                // state alone only reflects the length.
                if (TextUtils.isEmpty(tel) || tel.length() != 11 || !RegexUtils.isMobileNum(tel)) {
                    DialogUtil.showToast(this, R.string.illegal_phone_number);
                    return;
                }

                if (TextUtils.isEmpty(verify)) {
                    DialogUtil.showToast(this, "验证码不能为空!");
                    return;
                }

                // Both values travel as extras under the second screen's keys; that screen
                // finishes itself if either one is empty.
                Intent intent = new Intent(this, PhoneRegistSecondActivity.class);
                intent.putExtra(PhoneRegistSecondActivity.PHONE_NUMBER, tel);
                intent.putExtra(PhoneRegistSecondActivity.VERIFICATION_CODE, verify);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Bugtags.onResume(this);
        // This activity is handed to the timer with hook here and withdrawn with unhook in
        // onPause. The null check covers a timer that was never created.
        if (timer != null) {
            timer.hook(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Bugtags.onPause(this);
        if (timer != null) {
            timer.unhook(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to Bugtags first, and the superclass result is returned, so normal
        // event handling is unchanged.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child started with request code 0 returns RESULT_OK, the result is passed on to
        // this activity's caller and this screen closes too.
        if (resultCode == RESULT_OK && requestCode == 0) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFinish() {
        // Timer callbacks are driven by the count-down thread, so view changes are posted with
        // runOnUiThread. On finish, the button gets its resend label back and is made clickable
        // again.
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
                // Integer division truncates, so 59500 ms left shows as 59. The button is made
                // unclickable on every tick, so it stays locked for the whole countdown.
                verificationTv.setText(millisUntilFinished / 1000 + "秒后重发");
            }
        });
    }
}
