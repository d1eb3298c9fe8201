/*
 * Lets the signed-in user change the phone number on the account. onCreate requires a current
 * UserInfo from UserHolder and finishes without one; the field is prefilled from it. The finish
 * button checks the text with RegexUtils.isMobileNum, stores it under phone in the params map, and
 * sends the map through AccountService.putUserInfo behind a progress dialog. On success the local
 * UserInfo and UserHolder are updated and a UserInfoModifiedEvent is posted. The number is then
 * returned to the caller under PHONE with RESULT_OK.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.event.UserInfoModifiedEvent;
import com.elnovik.ptm.service.AccountService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.RegexUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

public class N_EditPhoneActivity extends BaseActivity implements View.OnClickListener {

   /**
    * Result extra key under which the saved number is returned to the caller.
    */
   public static final String PHONE = "PHONE";
    private View back;
    private TextView finish;
    private EditText content;
    private View clear;

    private UserInfo userInfo;
    /**
     * The map lives as long as the activity, so a later save overwrites the same phone key instead
     * of adding another entry.
     */
    private Map<String,String> params=new HashMap<>();  //添加所有数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserHolder.getInstance().getCurrentUserInfo() != null) {
            userInfo = UserHolder.getInstance().getCurrentUserInfo();
            initView();
            initEvent();
        } else {
            finish();
        }
    }

    /**
     * Called after initView, since it uses the views that initView looks up.
     */
    private void initEvent() {
        back.setOnClickListener(this);
        finish.setOnClickListener(this);
        clear.setOnClickListener(this);
        // The field is prefilled only when getPhone() returns non-empty text.
        if (!TextUtils.isEmpty(userInfo.getPhone())) {
            content.setText(userInfo.getPhone());
        }
    }

    private void initView() {
        setContentView(R.layout.n_activity_edit_nickname);

        back = findViewById(R.id.layout_daohanglan_fanhui);

        TextView title = (TextView) findViewById(R.id.layout_daohanglan_title);
        title.setText("手机号");

        finish = (TextView) findViewById(R.id.layout_daohanglan_right);
        finish.setText("完成");

        content = (EditText) findViewById(R.id.activity_edit_nickname_content);
        clear = findViewById(R.id.activity_edit_nickname_clear);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.layout_daohanglan_right:
                String phone = content.getText().toString();
                // An invalid number stops here with a toast: break leaves the switch before params
                // or the server are touched.
                if (!RegexUtils.isMobileNum(phone)) {
                    DialogUtil.showToast(this, "手机号码格式不正确");
                    break;
                }
                params.put("phone", phone);
                saveUserInfo();
                break;
            case R.id.activity_edit_nickname_clear:
                // Clears only the text field; params keeps any number set by an earlier save.
                content.setText("");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //umeng
        MobclickAgent.onResume(this);
        //Bugtags
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //umeng
        MobclickAgent.onPause(this);
        //BugTags
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    private void saveUserInfo() {
        // Each callback branch below closes this dialog before doing anything else.
        showProgressDialog(this, "操作进行中", false, false);
        new AccountService().putUserInfo(params, new SimpleServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object obj) {
                closeProgressDialog();
                try {
                    // The saved value is taken from params, which holds the validated text. The
                    // whole success path sits inside a try block, so an exception is logged
                    // instead of escaping the callback.
                    N_EditPhoneActivity.this.userInfo.setPhone(params.get("phone"));
                    UserHolder.getInstance().setCurrentUserInfo(N_EditPhoneActivity.this.userInfo);
                    MyApplication.getInstance().getEventBus().post(new UserInfoModifiedEvent());
                    DialogUtil.showToast(N_EditPhoneActivity.this, "修改成功");

                    Intent intent = getIntent();
                    // The result reuses the launching intent and adds the field's current text
                    // under PHONE before finishing.
                    intent.putExtra(PHONE, content.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog();
                switch (responseCode) {
                    // Response code 1001 sends the user to the login screen; every other code
                    // shows the server's showMessage as a toast.
                    case 1001:
                        LoginActivity.goToLoginActivity(N_EditPhoneActivity.this);
                        break;
                    default:
                        DialogUtil.showToast(N_EditPhoneActivity.this, showMessage);
                }
            }
        });
    }
}
