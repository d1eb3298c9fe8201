/*
 * Second step of a password reset. It reads the phone number and verification code from the
 * launching intent and closes at once if either is missing. Otherwise it shows the phone number
 * and a password field whose content enables the next-step button. Tapping that button sends the
 * phone number, the new password and the code through UserResourceService, and a toast reports the
 * outcome. A reveal button switches the password between masked and plain text, and resume, pause
 * and touch events are forwarded to Bugtags.
 */
package com.elnovik.ptm.activity;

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
import com.elnovik.ptm.R;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.UserResourceService;

import net.lorleto.dialog.DialogUtil;

public class ResetPwdActivity2 extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra keys; the caller must supply both values non-empty or the screen finishes
     * without showing anything.
     */
    public static final String PHONE_NUMBER = "PHONE_NUMBER";
    public static final String VERIFICATION_CODE = "VERIFICATION_CODE";

    private String phoneNumber;
    private String verificationCode;

    private TextView phoneNumberTv;
    private EditText passwordEt;
    private View nextStep;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneNumber=getIntent().getStringExtra(PHONE_NUMBER);
        verificationCode=getIntent().getStringExtra(VERIFICATION_CODE);
        // When finishing here, setContentView is never called, so the view fields stay null and no
        // listeners are attached.
        if(TextUtils.isEmpty(phoneNumber)||TextUtils.isEmpty(verificationCode)){
            finish();
        }else{
            initViews();
            initEvent();
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_reset_pwd_2);
        TextView title = (TextView) findViewById(R.id.layout_daohanglan_title);
        title.setText("找回密码");

        phoneNumberTv = (TextView) findViewById(R.id.activity_reset_pwd_2_phone);
        phoneNumberTv.setText(phoneNumber);

        passwordEt = (EditText) findViewById(R.id.activity_reset_pwd_2_password);
        // The watcher reads nextStep, which is only assigned at the end of initViews; this works
        // because the watcher runs on later edits, not during setup.
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables the button, e.g. a single character; clearing the
                // field disables it again.
                if(s.length()>0){
                    nextStep.setEnabled(true);
                }else{
                    nextStep.setEnabled(false);
                }
            }
        });

        findViewById(R.id.activity_reset_pwd_2_reveal_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's activated state records whether the password is currently shown:
                // activated means plain text through HideReturnsTransformationMethod, not
                // activated means masked.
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

        nextStep=findViewById(R.id.activity_reset_pwd_2_nextstep);
        nextStep.setOnClickListener(this);
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
    }

    /**
     * A new service is made per request; on success only a toast is shown and the screen stays
     * open, and on failure the server-supplied showMessage is displayed.
     */
    private void resetPwd(){
        UserResourceService userResourceService=new UserResourceService();
        userResourceService.postForgetPassword(phoneNumber, passwordEt.getText().toString(), verificationCode, new SimpleServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                DialogUtil.showToast(ResetPwdActivity2.this, "操作成功");
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                DialogUtil.showToast(ResetPwdActivity2.this, showMessage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.activity_reset_pwd_2_nextstep:
                // Checked again here because the button's first enabled state comes from the
                // layout, and the watcher only updates it after an edit.
                if(passwordEt.getText().length()>0){
                    resetPwd();
                }else{
                    DialogUtil.showToast(this,"密码不能为空");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is passed to Bugtags first, and the normal dispatch result is still returned
        // unchanged.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
