/*
 * Collects a WeChat account, a mobile number and an amount, checks them, and posts a withdrawal
 * request for the current user. The submit button runs confirm: empty fields, or a number that
 * fails RegexUtils.isMobileNum, stop it with a toast. Otherwise the amount is parsed as a float
 * and sent with the other two fields in a map body. Success shows a toast and closes the screen;
 * server code 1001 opens login, and other failures show the server message.
 */
package com.elnovik.ptm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.service.GeneratedWithDrawService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.RegexUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

public class WithdrawActivity extends BaseActivity {

    /*微信账号*/
    private EditText activity_withdraw_account;
    /*手机号*/
    private EditText activity_withdraw_phone_number;

    // 金额
    private EditText  withdraw_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception while setting the layout or listeners is logged and the screen stays open.
        try{
            initView();
            initEvent();
        }catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_withdraw);

        ((TextView)findViewById(R.id.layout_daohanglan_title)).setText("提现");

        activity_withdraw_account = (EditText)findViewById(R.id.activity_withdraw_account);
        activity_withdraw_phone_number = (EditText)findViewById(R.id.activity_withdraw_phone_number);
        withdraw_num = (EditText) findViewById(R.id.withdraw_num);
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                onBackPressed();
            }
        });

        findViewById(R.id.activity_withdraw_submit).setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                confirm();
            }
        });
    }

    private void confirm(){
        try{
            String account = activity_withdraw_account.getText().toString().trim();
            String phoneNumber = activity_withdraw_phone_number.getText().toString().trim();
            String num = withdraw_num.getText().toString().trim();
            // Values are trimmed first, so a field holding only spaces counts as empty.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(num)) {
                DialogUtil.showToast(this, "请完成填写资料");
                return;
            }

            if (!RegexUtils.isMobileNum(phoneNumber)) {
                DialogUtil.showToast(this, "手机号码不正确");
                return;
            }

            Map<String, Object> bodyJson = new HashMap<>();
            // A non-numeric amount such as "abc" makes parseFloat throw; the catch below then
            // shows a failure toast and nothing is sent.
            bodyJson.put("amount", Float.parseFloat(num));
            bodyJson.put("mobile", phoneNumber);
            bodyJson.put("wechat", account);
            String uid = UserHolder.getInstance().getCurrentUserInfo().getUserId();
            // The map keys amount, mobile and wechat form the request body sent for this user id.
            new GeneratedWithDrawService().postPostImpostersWithdraw(uid, bodyJson, new SimpleServiceCallBack<Object>() {
                @Override
                public void onSuccess(Object o) {
                    DialogUtil.showToast(WithdrawActivity.this, R.string.operation_success);
                    finish();
                }

                @Override
                public void onFailed(int serverCode, String msg, String rawMsg) {
                    if (serverCode == 1001) {
                        LoginActivity.goToLoginActivity(WithdrawActivity.this);
                    } else {
                        DialogUtil.showToast(WithdrawActivity.this, msg);
                    }
                }
            });
        }catch (Exception e){
            // Exceptions thrown before the request is sent, such as a bad amount, end here; server
            // failures go through onFailed instead.
            LogUtil.e(e.getMessage(),e);
            DialogUtil.showToast(this, "操作失败，请检查填写的资料");
        }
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
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }
}
