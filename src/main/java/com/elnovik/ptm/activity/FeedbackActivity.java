/*
 * Collects a free-text problem report and posts it with the stored user id. The header's
 * right-hand text acts as the submit button, and a text watcher enables it only while the field
 * has text. On success the page closes. Status 1001 or 403 closes it and opens login. Any other
 * failure shows the server's message.
 */
package com.elnovik.ptm.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.helpers.PreferenceHelper;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v1.GeneratedBugService;
import com.elnovik.ptm.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private View back;
    private TextView right;
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    /**
     * initView must run first, because it assigns the views used here.
     */
    private void initEvent() {
        back.setOnClickListener(this);
        right.setOnClickListener(this);
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s.length() > 0) {
                        right.setEnabled(true);
                    } else {
                        right.setEnabled(false);
                    }
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });
    }

    private void initView() {
        setContentView(R.layout.activity_feedback);
        back = findViewById(R.id.layout_daohanglan_fanhui);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("意见反馈");
        right = (TextView) findViewById(R.id.layout_daohanglan_right);
        right.setText("完成");
        content = (EditText) findViewById(R.id.activity_feedback_content);
    }

    private void submitFeedback() {
        // Trimming means blank or whitespace-only text gets a toast and nothing is sent.
        if (TextUtils.isEmpty(content.getText().toString().trim())) {
            DialogUtil.showToast(this, "请描述问题");
            return;
        }
        showProgressDialog(this, "操作进行中...", false, false);
        Map<String, String> map = new HashMap<String, String>();
        // Every value is a string: bugType is fixed at "0" and resourceId is empty.
        map.put("userId", PreferenceHelper.getUserId(this));
        map.put("bugType", 0 + "");
        map.put("bugDesc", content.getText().toString().trim());
        map.put("resourceId", "");
        GeneratedBugService service = new GeneratedBugService();
        service.postBugReport(FeedbackActivity.this, map, new SimpleServiceCallBack<Object>() {

            @Override
            public void onSuccess(Object t) {
                closeProgressDialog();
                DialogUtil.showToast(FeedbackActivity.this, "我们已收到您的反馈");
                finish();
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                closeProgressDialog();
                // Both 1001 and 403 end this page and open login; any other code shows the
                // server's own message.
                switch (statusCode) {
                    case 1001:
                        finish();
                        LoginActivity.goToLoginActivity(FeedbackActivity.this);
                        break;
                    case 403:
                        finish();
                        LoginActivity.goToLoginActivity(FeedbackActivity.this);
                        break;
                    default:
                        DialogUtil.showToast(FeedbackActivity.this, showMessage);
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
            case R.id.layout_daohanglan_right:
                submitFeedback();
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
