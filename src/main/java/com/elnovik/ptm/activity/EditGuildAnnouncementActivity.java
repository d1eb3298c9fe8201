/*
 * Lets the user edit a guild announcement of up to MAX_LENGTH characters and hands the new text
 * back to the caller without making a server request. onCreate needs a non-empty GUILD_ID extra
 * and finishes at once otherwise. initView pre-fills the original text, if any. A TextWatcher
 * attached afterwards trims overflow and enables the done button only for non-empty text. Tapping
 * done returns the text under NEW_VALUE_GUILD_ANNOUNCEMENT with RESULT_OK.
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
import com.elnovik.ptm.utils.LogUtil;

import net.lorleto.dialog.DialogUtil;

public class EditGuildAnnouncementActivity extends BaseActivity implements View.OnClickListener {
    public static final int MAX_LENGTH = 30;
    public static final String GUILD_ID = "GUILD_ID";
    public static final String ORIGINAL_VALUE_ANNOUNCEMENT = "ORIGINAL_VALUE_ANNOUNCEMENT";
    public static final String NEW_VALUE_GUILD_ANNOUNCEMENT = "NEW_VALUE_GUILD_ANNOUNCEMENT";
    private View back;
    private EditText content;
    private String guildId;
    private String originalValue;
    private TextView right;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.guildId = getIntent().getStringExtra(GUILD_ID);
        this.originalValue = getIntent().getStringExtra(ORIGINAL_VALUE_ANNOUNCEMENT);

        if(TextUtils.isEmpty(this.guildId)){
            finish();
        }else{
            initView();
            initEvent();
        }
    }

    private void initEvent() {
        back.setOnClickListener(this);
        right.setOnClickListener(this);
        // temp keeps the text reported by onTextChanged so that afterTextChanged can check its
        // length. The selection is read there because it marks where the latest edit ended.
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

                    // Trim the text just typed so the announcement stays within MAX_LENGTH
                    if(temp.length()> MAX_LENGTH){
                        DialogUtil.showToast(EditGuildAnnouncementActivity.this, "不能超过"+ MAX_LENGTH +"字！");
                        // Deletes characters just before the cursor. For example, with 33
                        // characters and the cursor at 33, the range is 33 - 33 + 30 = 30 to 33,
                        // which drops the three newest characters. setText then runs this watcher
                        // again, this time with text within the limit.
                        s.delete(editStart - temp.length() + MAX_LENGTH, editEnd);
                        int tempSelection = editStart;
                        content.setText(s);
                        content.setSelection(tempSelection);
                    }

                    // Done is enabled only while the text is non-empty.
                    if(temp.length()>0){
                        right.setEnabled(true);
                    }else{
                        right.setEnabled(false);
                    }
                }catch(Exception ex){
                    LogUtil.e("", ex);
                }
            }
        });
    }

    private void initView() {
        setContentView(R.layout.activity_edit_guild_announcement);
        this.back = findViewById(R.id.layout_daohanglan_fanhui);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("公会宣言");
        this.right = (TextView) findViewById(R.id.layout_daohanglan_right);
        this.right.setText("完成");
        this.content = (EditText) findViewById(R.id.activity_edit_guild_announcement_content);
        // The original value is set here, before initEvent attaches the watcher. As a result it is
        // not trimmed and does not change the done button's enabled state.
        if(!TextUtils.isEmpty(this.originalValue)){
            this.content.setText(this.originalValue);
        }
    }

    private void submitAnnouncement() {
        try{
            // No request is made here; the caller receives the text, which may be empty, through
            // the result intent.
            final String newAnnouncement = content.getText().toString();
            Intent intent = new Intent();
            intent.putExtra(NEW_VALUE_GUILD_ANNOUNCEMENT, newAnnouncement);
            setResult(RESULT_OK, intent);
            finish();
            DialogUtil.showToast(EditGuildAnnouncementActivity.this, "操作成功");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_daohanglan_fanhui :
                finish();
                break;
            case R.id.layout_daohanglan_right:
                submitAnnouncement();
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

    public void onDestroy() {
        super.onDestroy();
    }
}
