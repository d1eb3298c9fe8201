/*
 * Edits a guild's name within MAX_LENGTH characters, saves it to the server and then returns it to
 * the caller. onCreate finishes at once without a non-empty GUILD_ID. Otherwise initView binds the
 * views, and initEvent wires up the back, clear and save buttons and attaches a length-limiting
 * TextWatcher. Only after that does it fill in the original name, so the watcher sees it. Tapping
 * save calls saveUserInfo, which sends the name through GameGroupService and, on success, returns
 * it under NEW_VALUE_GUILD_NAME with RESULT_OK.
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
import com.elnovik.ptm.R;
import com.elnovik.ptm.service.GameGroupService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

public class EditGuildNameActivity extends BaseActivity implements View.OnClickListener {
    public static final String GUILD_ID = "GUILD_ID";
    public static final String ORIGINAL_VALUE_GUILD_NAME = "ORIGINAL_VALUE_GUILD_NAME";
    public static final String NEW_VALUE_GUILD_NAME = "NEW_VALUE_GUILD_NAME";
    private View back;
    private View clear;
    private EditText content;
    private TextView finish;
    private String guildId;
    private String originalValue;
    private Map<String, String> params = new HashMap();
    /**
     * An instance field, read by both the watcher's trimming and its toast message.
     */
    private int MAX_LENGTH = 10;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guildId = getIntent().getStringExtra(GUILD_ID);
        originalValue = getIntent().getStringExtra(ORIGINAL_VALUE_GUILD_NAME);
        if(TextUtils.isEmpty(this.guildId)){
            finish();
        }else{
            initView();
            initEvent();
        }
    }

    private void initEvent() {
        back.setOnClickListener(this);
        finish.setOnClickListener(this);
        content.addTextChangedListener(new TextWatcher(){
            private CharSequence temp;
            private int editStart;
            private int editEnd;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                try{
                    editStart = content.getSelectionStart();
                    editEnd = content.getSelectionEnd();

                    // Trim the text just typed so the name stays within MAX_LENGTH
                    if(temp.length()> MAX_LENGTH){
                        DialogUtil.showToast(EditGuildNameActivity.this, "名称不能超过"+ MAX_LENGTH +"字！");
                        int excess = temp.length() - MAX_LENGTH;
                        int tempSelection = editStart >= excess ? editStart - excess : MAX_LENGTH;
                        s.delete(tempSelection, tempSelection + excess);
                        // setText runs this watcher again; the text is now within the limit, so
                        // that pass only updates the save button.
                        content.setText(s);
                        content.setSelection(tempSelection);
                    }

                    // Save is enabled only for non-empty text, so emptying the field also disables
                    // it.
                    if(temp.length()>0){
                        finish.setEnabled(true);
                    }else{
                        finish.setEnabled(false);
                    }
                }catch(Exception ex){
                    LogUtil.e("", ex);
                }
            }
        });

        clear.setOnClickListener(this);

        // Because the original name is set after the watcher is attached, the watcher enables save
        // for a non-empty name and trims one longer than MAX_LENGTH.
        if(!TextUtils.isEmpty(this.originalValue)){
            content.setText(originalValue);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_edit_guildname);
        back = findViewById(R.id.layout_daohanglan_fanhui);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("公会名称");
        finish = (TextView) findViewById(R.id.layout_daohanglan_right);
        finish.setText("保存");
        content = (EditText) findViewById(R.id.activity_edit_guildname_content);
        clear = findViewById(R.id.activity_edit_guildname_clear);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui :
                finish();
                break;
            case R.id.activity_edit_guildname_clear :
                content.setText("");
                break;
            case R.id.layout_daohanglan_right :
                params.put("nickNameTv", content.getText().toString());
                saveUserInfo();
                break;
            default:
                break;
        }
    }

    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    private void saveUserInfo() {
        // The name is captured as a final local so that the success callback returns exactly the
        // text that was sent.
        final String name = content.getText().toString();
        showProgressDialog(this, "操作进行中", false, false);
        // Besides the guild id, only the name argument is filled; the remaining update arguments
        // are null.
        new GameGroupService().putUpdateGameGroupInfo(guildId, name, null, null , null, new SimpleServiceCallBack<Object>() {
                    public void onSuccess(Object o) {
                        closeProgressDialog();
                        DialogUtil.showToast(EditGuildNameActivity.this, "操作成功");
                        Intent intent = new Intent();
                        intent.putExtra(NEW_VALUE_GUILD_NAME, name);
                        EditGuildNameActivity.this.setResult(RESULT_OK, intent);
                        finish();
                    }

                    public void onFailed(int responseCode, String showMessage, String detailMessage) {
                        closeProgressDialog();
                        // Code 1001 opens LoginActivity, and other failures show the server
                        // message. In both cases the screen stays open for another attempt.
                        switch (responseCode) {
                            case 1001:
                                Intent intent = new Intent();
                                intent.setClass(EditGuildNameActivity.this, LoginActivity.class);
                                EditGuildNameActivity.this.startActivity(intent);
                                return;
                            default:
                                DialogUtil.showToast(EditGuildNameActivity.this, showMessage);
                                return;
                        }
                    }
                });
    }
}
