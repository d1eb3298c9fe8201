package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.elnovik.ptm.R;

/**
 * Long-press menu of a text message ("message" extra). It answers with result code 1 to copy the
 * text or 2 to delete the message; in a chat room ("ischatroom") only copying is offered. A tap
 * outside closes it with no answer.
 */
public class ContextMenuActivity extends Activity {

    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_context_menu_for_text);
        boolean isChatRoom = getIntent().getBooleanExtra("ischatroom", false);

        findViewById(R.id.context_menu_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CODE_COPY);
                finish();
            }
        });
        View delete = findViewById(R.id.context_menu_delete);
        if (isChatRoom) {
            delete.setVisibility(View.GONE);
        } else {
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CODE_DELETE);
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
