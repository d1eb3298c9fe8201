/*
 * Lets the signed-in user edit their profile signature and save it to the server. onCreate reads
 * the current user from UserHolder and builds the screen, or closes at once if there is no user.
 * On save, the text is sent through putUserInfo. On success, the shared UserInfo is updated, a
 * UserInfoModifiedEvent is posted, and the new text goes back to the caller under SIGNATURE. On a
 * 403 or 1001 response the screen closes and the login screen opens.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.event.UserInfoModifiedEvent;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v1.GeneratedAccountService;
import com.elnovik.ptm.utils.CheckUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

public class EditSignatureActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The same object UserHolder returns, so setting the signature on it in onSuccess changes the
     * shared user in place before it is stored again.
     */
    private UserInfo userInfo;
    /**
     * Only the "signature" key is put here, and each save overwrites it, so a second save after a
     * failure sends just the latest text.
     */
    private Map<String, String> params = new HashMap<String,String>();
    private View back;
    private TextView finish;
    private EditText content;
    private TextView wordCount;
    /**
     * Used only to build the counter text; nothing in this class limits how long the input can be.
     */
    private int MAX_LENGTH = 30;
    /**
     * Key of the Intent extra that carries the saved text back to the caller in the RESULT_OK
     * result.
     */
    public static final String SIGNATURE = "SIGNATURE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView and initEvent read userInfo, so they run only when a current user exists;
        // otherwise the activity finishes without showing a layout.
        if (!CheckUtil.isEmpty(UserHolder.getInstance().getCurrentUserInfo())) {
            userInfo = UserHolder.getInstance().getCurrentUserInfo();
            initView();
            initEvent();
        }else{
            finish();
        }
    }
    private void initEvent() {

        back.setOnClickListener(this);
        finish.setOnClickListener(this);

        // 编辑签名框根据签名内容显示
        if (!TextUtils.isEmpty(userInfo.getSignature()) && !userInfo.getSignature().equals("这家伙很懒,什么也没留下")) {
            content.setText(userInfo.getSignature());
            wordCount.setText(String.valueOf(content.getText().length()) + "/"
                    + String.valueOf(MAX_LENGTH));
        }

        content.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Shows the current length against the limit, e.g. 12 characters gives "12/30"; when
            // the box is cleared it shows just "30".
            public void afterTextChanged(Editable s) {
                try {
                    if (s.length() > 0) {
                        wordCount.setText(String.valueOf(s.length()) + "/"
                                + String.valueOf(MAX_LENGTH));
                    } else {
                        wordCount.setText(String.valueOf(MAX_LENGTH));
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }
        });
    }
    private void initView() {
        setContentView(R.layout.activity_edit_signature);

        back = findViewById(R.id.layout_daohanglan_fanhui);
        TextView center = (TextView) findViewById(R.id.layout_daohanglan_title);
        center.setText("游戏宣言");
        finish = (TextView) findViewById(R.id.layout_daohanglan_right);
        finish.setText("保存");

        content = (EditText) findViewById(R.id.activity_edit_signature_content);
        wordCount = (TextView) findViewById(R.id.activity_edit_signature_word_count);
    }
    @Override
    public void onClick(View v) {
        // Trimmed only for the emptiness check, so input made only of spaces counts as empty and
        // shows the toast.
        String signature = content.getText().toString().trim();
        switch (v.getId()) {
        case R.id.layout_daohanglan_fanhui:
            finish();
            break;
        case R.id.layout_daohanglan_right:
            if (!CheckUtil.isEmpty(signature)) {
                // The untrimmed text is what gets stored and sent.
                params.put("signature", content.getText().toString());
                saveUserInfo();
            } else {
                DialogUtil.showToast(EditSignatureActivity.this, "您输入的游戏宣言不能为空");
            }
            break;
        }
    }

    /** 修改用户信息 */
    private void saveUserInfo() {

        showProgressDialog(EditSignatureActivity.this, "操作进行中", false, false);
        GeneratedAccountService generatedAccountService = new GeneratedAccountService();
        generatedAccountService.putUserInfo(this,params, new SimpleServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object objectInTargetType) {
                closeProgressDialog();
                try {
                    // The local copy changes only after the server accepts the update, so a failed
                    // request leaves the shared user unchanged.
                    userInfo.setSignature(params.get("signature"));
                    UserHolder.getInstance().setCurrentUserInfo(userInfo);
                    MyApplication.getInstance().getEventBus()
                            .post(new UserInfoModifiedEvent());
                    DialogUtil.showToast(EditSignatureActivity.this, "修改成功");
                    Intent intent = getIntent();
                    intent.putExtra(SIGNATURE, content.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }

            }

            @Override
            public void onFailed(int responseCode, String showMessage,
                    String detailMessage) {
                closeProgressDialog();
                // Codes 403 and 1001 both close this screen and open login; any other failure
                // shows the server-supplied message and leaves the input for another try.
                switch (responseCode) {
                case 403:
                    finish();
                    LoginActivity.goToLoginActivity(EditSignatureActivity.this);
                    break;
                case 1001:
                    finish();
                    LoginActivity.goToLoginActivity(EditSignatureActivity.this);
                    break;
                default:

                    DialogUtil.showToast(EditSignatureActivity.this, showMessage);
                    break;
                }
            }
        });
    }
}
