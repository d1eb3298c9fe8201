/*
 * Lets the signed-in user change their nickname. It needs a current user from UserHolder; with
 * none, the screen closes at once. The field starts with the stored nickname. A TextWatcher trims
 * input beyond MAX_LENGTH and enables the finish button only for non-empty text. Finish sends the
 * text through AccountService.putUserInfo. On success it updates the cached UserInfo, posts
 * UserInfoModifiedEvent, returns the nickname to the caller under NICK_NAME and closes.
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
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.event.UserInfoModifiedEvent;
import com.elnovik.ptm.service.AccountService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

/**
 * 修改昵称
 */
public class EditGuildNickNameActivity extends BaseActivity implements View.OnClickListener {

    //Data
    private UserInfo userInfo;
    /**
     * Result extra key: on success the launching intent carries the final nickname under this key
     * and is returned with RESULT_OK.
     */
    public static final String NICK_NAME = "NICK_NAME";
    /**
     * Request body for putUserInfo. Only "nickNameTv" is stored; each finish click overwrites it,
     * and onSuccess reads it back into the cached UserInfo.
     */
    private Map<String, String> params = new HashMap<>();

    //View
    private View back;
    private TextView finish;
    private EditText content;//内容
    private View clear;//清除按钮

    /**
     * Limit counted by CharSequence.length, that is in UTF-16 chars rather than visible
     * characters.
     */
    private int MAX_LENGTH = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no current user the activity finishes before setContentView, so no view field is
        // ever assigned.
        if(UserHolder.getInstance().getCurrentUserInfo() != null){
            userInfo = UserHolder.getInstance().getCurrentUserInfo();

            // initView has to run first, because initEvent attaches listeners to the views it
            // looks up and seeds the text.
            initView();
            initEvent();
        }else {
            finish();
        }
    }

    private void initEvent() {
        back.setOnClickListener(this);
        finish.setOnClickListener(this);
        content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;  //临时值
            private int editStart;  //编辑的开始位置
            private int editEnd;  //编辑的结束位置

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Holds the whole current text; afterTextChanged reads only its length.
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //s 输入结束后的值
                try {
                    editStart = content.getSelectionStart();
                    editEnd = content.getSelectionEnd();

                    if (temp.length() > MAX_LENGTH) {
                        DialogUtil.showToast(EditGuildNickNameActivity.this, "昵称不能超过" + MAX_LENGTH + "字！");
                        //delete 会重新触发  TextChanged ，导致 temp 被重置  取得是delete后结果
                        int excess = temp.length() - MAX_LENGTH;
                        // If MAX_LENGTH is 10, the text has 12 chars and the cursor is at 7, then
                        // excess is 2 and tempSelection is 5. Chars 5..6 are removed and the
                        // cursor goes to 5. If the cursor sits before excess, the tail from index
                        // 10 is cut instead.
                        int tempSelection = editStart >= excess ? editStart - excess : MAX_LENGTH;
                        s.delete(tempSelection, tempSelection + excess);

                        // setText moves the cursor, so setSelection puts it back at the trim
                        // point. The extra watcher pass this fires sees text already within the
                        // limit.
                        content.setText(s);
                        content.setSelection(tempSelection);

                    }
                    // When the stored nickname is empty, initEvent never sets the text. The
                    // watcher then doesn't run, and the finish button keeps whatever state the
                    // layout gives it.
                    if (temp.length() > 0) {
                        finish.setEnabled(true);
                    } else {
                        finish.setEnabled(false);
                    }
                }catch (Exception e){
                    LogUtil.e("",e);
                }
            }
        });
        clear.setOnClickListener(this);
        if(!TextUtils.isEmpty(userInfo.getNickName())) {
            content.setText(userInfo.getNickName());
        }
    }

    private void initView() {
        setContentView(R.layout.activity_edit_nickname);

        back = findViewById(R.id.layout_daohanglan_fanhui);
        TextView title = (TextView) findViewById(R.id.layout_daohanglan_title);
        title.setText("我的昵称");
        finish = (TextView) findViewById(R.id.layout_daohanglan_right);
        finish.setText("完成");
        content = (EditText) findViewById(R.id.activity_edit_nickname_content);

        clear = findViewById(R.id.activity_edit_nickname_clear);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.layout_daohanglan_right:
                // The text is sent exactly as typed, with no whitespace trimming.
                params.put("nickNameTv", content.getText().toString());
                saveUserInfo();
                break;
            case R.id.activity_edit_nickname_clear:
                content.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bugtags lifecycle hooks: onResume and onPause are reported in pairs, and every touch is
        // forwarded before normal dispatch.
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo() {
        // Both callbacks below close this dialog before doing anything else.
        showProgressDialog(this, "操作进行中", false, false);

        new AccountService().putUserInfo(params, new SimpleServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object obj) {
                closeProgressDialog();
                try {
                    // Changes the same UserInfo instance taken from UserHolder and stores it back.
                    // The event then lets subscribers reload user data.
                    userInfo.setNickName(params.get("nickNameTv"));
                    UserHolder.getInstance().setCurrentUserInfo(userInfo);
                    MyApplication.getInstance().getEventBus().post(new UserInfoModifiedEvent());
                    DialogUtil.showToast(EditGuildNickNameActivity.this, "修改成功");
                    Intent intent = getIntent();
                    // The result nickname is read from the field again, not from params.
                    intent.putExtra(NICK_NAME,content.getText().toString());
                    setResult(RESULT_OK,intent);
                    finish();
                }catch (Exception e){
                    LogUtil.e(e.toString());
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog();
                switch (responseCode) {
                    // Code 1001 opens LoginActivity but leaves this screen open underneath. Every
                    // other code shows the server's message as a toast.
                    case 1001:
                        //账号过期
                        Intent intent = new Intent();
                        intent.setClass(EditGuildNickNameActivity.this, LoginActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        DialogUtil.showToast(EditGuildNickNameActivity.this, showMessage);
                        break;
                }
            }
        });
    }

}
