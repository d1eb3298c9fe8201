/*
 * Binds a phone number to the account in two steps: request a verification code for the typed
 * number, then submit the number and code together. getVerifyCode checks the number's format,
 * calls the user resource service and, on success, locks the code button behind a 30-second
 * countdown run by the inner timer class. send posts both values to the account service and, on
 * success, returns the new number to the caller as a result extra under NEW_PHONE. A watcher on
 * the code field restyles the submit button when exactly six characters are entered. onDestroy
 * cancels any countdown still running.
 */
package com.elnovik.ptm.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.ptm.R;
import com.elnovik.ptm.service.AccountService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.UserResourceService;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.RegexUtils;
import com.umeng.analytics.MobclickAgent;

import net.lorleto.dialog.DialogUtil;

/**
 * 描述：绑定手机
 */
public class N_BindPhoneActivity extends BaseActivity {

    /**
     * Result-intent key for the bound number. After RESULT_OK, the caller reads the phone string
     * from the intent under this key.
     */
    public static final String NEW_PHONE = "NEW_PHONE";

    private LinearLayout n_abp_ll1;
    private EditText n_abp_et1;
    private EditText n_abp_et2;
    private Button n_abp_btn1;
    private TextView n_abp_get_verify_code;
    /**
     * Null until the first successful code request. Each later success replaces it, and onDestroy
     * cancels it if it is set.
     */
    private VerifyCodeTimeCount verifyCodeTimeCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.n_activity_bind_phone);

        TextView tvTitle = (TextView) findViewById(R.id.layout_daohanglan_title);
        tvTitle.setText("绑定手机号");

        n_abp_ll1 = (LinearLayout) findViewById(R.id.n_abp_ll1);
        n_abp_et1 = (EditText) findViewById(R.id.n_abp_et1);
        n_abp_get_verify_code = (TextView) findViewById(R.id.n_abp_get_verify_code);
        n_abp_et2 = (EditText) findViewById(R.id.n_abp_et2);
        n_abp_btn1 = (Button) findViewById(R.id.n_abp_btn1);


    }

    private void initEvent() {
        //返回监听器
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                N_BindPhoneActivity.this.finish();
            }
        });
        //获取验证码监听器
        n_abp_get_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                N_BindPhoneActivity.this.getVerifyCode();
            }
        });
        //输入框回调监听器
        n_abp_et2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only exactly six characters gives the active look; five or seven both fall back
                // to the gray style. The click handler is attached in both cases, so this changes
                // only the button's appearance.
                if (n_abp_et2.length() == 6) {
                    n_abp_btn1.setBackgroundResource(R.drawable.bangding_disanhou);
                    n_abp_btn1.setTextColor(Color.WHITE);
                } else {
                    n_abp_btn1.setBackgroundResource(R.drawable.bangding_disanqian);
                    n_abp_btn1.setTextColor(getResources().getColor(R.color.color_999999));
                }
            }
        });
        //完成点击监听器
       n_abp_btn1 .setOnClickListener(new View.OnClickListener() {
           @Override
           @Instrumented
           public void onClick(View v) {
               VdsAgent.onClick(this, v);
               N_BindPhoneActivity.this.send();
           }
       });

    }

    private void getVerifyCode() {

        // An invalid number stops with a toast and no request is sent. Only a number that
        // RegexUtils.isMobileNum accepts goes to the service.
        final String phone = n_abp_et1.getText().toString();

        //手机号码有效性检验
        if (!RegexUtils.isMobileNum(phone)) {
            DialogUtil.showToast(this, "请输入手机号码");
        }
        //发送验证码请求
        else {
            new UserResourceService().postUserGetVerifyCode(phone, new SimpleServiceCallBack<Object>() {
                @Override
                public void onStart() {
                    // Shown from the callback's onStart, so the dialog appears when the request
                    // begins. Both outcomes close it.
                    showProgressDialog(N_BindPhoneActivity.this, "请稍后...", false, true);
                }

                @Override
                public void onSuccess(Object result) {
                    closeProgressDialog();
                    // Turning off clicks stops a second request from starting while the countdown
                    // runs. The timer's onFinish turns them back on.
                    n_abp_get_verify_code.setClickable(false);
                    // Counts down 30000 ms in total, with a tick every 1000 ms.
                    verifyCodeTimeCount = new VerifyCodeTimeCount(30000, 1000);
                    verifyCodeTimeCount.start();
                    n_abp_get_verify_code.setBackgroundResource(R.drawable.bangding_diyihou);
                    n_abp_get_verify_code.setTextColor(getResources().getColor(R.color.color_999999));
                }

                @Override
                public void onFailed(int responseCode, String showMessage,
                                     String detailMessage) {
                    closeProgressDialog();
                    // Code 1001 sends the user to the login screen. Any other failure shows the
                    // server's message as a toast.
                    switch (responseCode) {
                        case 1001:
                            LoginActivity.goToLoginActivity(N_BindPhoneActivity.this);
                            break;
                        default:
                            DialogUtil.showToast(N_BindPhoneActivity.this, showMessage);
                            break;
                    }
                }
            });
        }
    }


    /**
     * Drives the resend label. Each tick shows the seconds left, and finishing restores the
     * original background, color, text and clickability. Both callbacks catch and log any
     * exception, so a failure while updating the label does not escape the timer callback.
     */
    class VerifyCodeTimeCount extends CountDownTimer {

        public VerifyCodeTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            try {
                n_abp_get_verify_code.setBackgroundResource(R.drawable.bangding_diyiqian);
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
                // Integer division truncates: with 29400 ms left the label shows 29, and with 900
                // ms left it shows 0.
                long second = millisUntilFinished / 1000;
                n_abp_get_verify_code.setText("重新获取(" + second + ")");
            } catch (Exception e) {
                LogUtil.e("", e);
            }
        }
    }

    private void send(){
        // Both fields are read at click time. The phone is captured as final, so the success
        // callback returns exactly the number that was submitted, even if the field is edited
        // while the request is in flight.
        final String phone = n_abp_et1.getText().toString();
        String verifyCode = n_abp_et2.getText().toString();


        // The dialog is not cancelable by touching outside it but can be cancelled with back. Both
        // callbacks close it.
        showProgressDialog(this, "请稍后...", false, true);
        new AccountService().putPutBindPhone(phone, verifyCode, new SimpleServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                closeProgressDialog();

                // Reuses the launching intent as the result, adding the number under NEW_PHONE,
                // then finishes so the caller receives RESULT_OK with that extra.
                Intent data = getIntent();
                data.putExtra(NEW_PHONE, phone);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailed(int responseCode, String showMessage,
                                 String detailMessage) {
                closeProgressDialog();
                // Code 1001 sends the user to the login screen. Other failures toast the server's
                // message and leave the screen open so the user can try again.
                switch (responseCode) {
                    case 1001:
                        LoginActivity.goToLoginActivity(N_BindPhoneActivity.this);
                        break;
                    default:
                        DialogUtil.showToast(N_BindPhoneActivity.this, showMessage);
                        break;
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Bugtags.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super stops pending ticks from updating the label of a screen being
        // destroyed. The null check covers the case where no code was ever requested.
        if (verifyCodeTimeCount != null) {
            verifyCodeTimeCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Passes every touch to Bugtags before normal dispatch and returns the framework's own
        // result unchanged.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }
}
