/*
 * Each constructor runs init, which inflates the layout, looks up the text field, its container
 * and the more button, and wires listeners that forward to the base class's listener field.
 * Sending clears the field and passes the text it held to onSendBtnClicked. A key listener keeps
 * ctrlPress current so that enter sends only while it is set. onTextInsert puts text at the cursor
 * and makes the text input visible again.
 */
package com.hyphenate.chatuidemo.ui;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.widget.EaseChatPrimaryMenuBase;
import com.hyphenate.util.EMLog;
import com.elnovik.ptm.R;

/**
 * Primary menu of text input and a "+" that toggles the extend menu. Emoji events and hiding the
 * extend container are accepted but do nothing.
 */
public class CustomChatPrimaryMenu extends EaseChatPrimaryMenuBase implements View.OnClickListener {
    private EditText editText;
    private RelativeLayout edittext_layout;
    private View buttonMore;


    public CustomChatPrimaryMenu(Context context) {
        super(context);
        init(context);
    }

    public CustomChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomChatPrimaryMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_primary_menu_new, this);
        editText = (EditText) findViewById(com.hyphenate.chatuidemo.R.id.et_sendmessage);
        edittext_layout = (RelativeLayout) findViewById(com.hyphenate.chatuidemo.R.id.edittext_layout);
        buttonMore = findViewById(com.hyphenate.chatuidemo.R.id.btn_more);
        buttonMore.setOnClickListener(this);
        editText.setOnClickListener(this);
        editText.requestFocus();

        /**
         * send the text on the send action or on ctrl + enter
         */
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null) {
                    EMLog.d("key", "keyCode:" + event.getKeyCode() + " action" + event.getAction() + " ctrl:" + ctrlPress);
                }
                // Sends on the IME send action, or on an enter key-down while ctrlPress is true.
                // Enter without ctrlPress returns false, leaving the event to default handling. An
                // empty field still sends an empty string.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && ctrlPress)) {
                    String s = editText.getText().toString();
                    // The text is captured before the field is cleared, so the listener receives
                    // what was typed.
                    editText.setText("");
                    if (listener != null) {
                        listener.onSendBtnClicked(s);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event != null) {
                    EMLog.d("key", "keyCode:" + keyCode + " action:" + event.getAction());
                }
                // KEYCODE_UNKNOWN down sets ctrlPress and up clears it. Returning false lets every
                // key continue to normal handling.
                if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                        ctrlPress = true;
                    } else if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
                        ctrlPress = false;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Field initializers run after the super constructor and before init, so ctrlPress starts
     * false before any listener can change it.
     */
    private boolean ctrlPress = false;

    @Override
    public void onEmojiconInputEvent(CharSequence emojiContent) {
    }

    @Override
    public void onEmojiconDeleteEvent() {
    }

    @Override
    public void onClick(View v) {
        // Each click is forwarded only when a listener is set. Clicks on other views are ignored.
        int i = v.getId();
        if (i == com.hyphenate.chatuidemo.R.id.btn_more) {
            if (listener != null) {
                listener.onToggleExtendClicked();
            }

        } else if (i == com.hyphenate.chatuidemo.R.id.et_sendmessage) {
            if (listener != null) {
                listener.onEditTextClicked();
            }
        }
    }

    protected void setModeKeyboard() {
        edittext_layout.setVisibility(View.VISIBLE);
        editText.requestFocus();
    }

    @Override
    public void onExtendMenuContainerHide() {
    }

    @Override
    public void onTextInsert(CharSequence text) {
        // Inserts at the selection start without replacing any selected text, then restores
        // keyboard mode so the field is visible and focused.
        int start = editText.getSelectionStart();
        Editable editable = editText.getEditableText();
        editable.insert(start, text);
        setModeKeyboard();
    }

    @Override
    public EditText getEditText() {
        return editText;
    }
}
