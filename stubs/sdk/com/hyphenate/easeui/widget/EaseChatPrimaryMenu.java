// Stand-in for EaseUI, the Easemob chat UI library (customized build, not served): chat screens built in code.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The default input bar: a text field and a send button. Sending passes the text on and clears
 * the field; an empty text is not sent.
 */
public class EaseChatPrimaryMenu extends EaseChatPrimaryMenuBase {
    private EditText editText;
    private Button buttonSend;

    public EaseChatPrimaryMenu(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The bar holds just this field and a send button, where EaseUI's bar also has voice,
        // emoji and "+" buttons, so this stub never reports onToggleEmojiconClicked or
        // onToggleExtendClicked.
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        row.addView(editText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttonSend = new Button(context);
        buttonSend.setText("Send");
        row.addView(buttonSend, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        buttonSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditTextClicked();
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send();
                    return true;
                }
                return false;
            }
        });
    }

    private void send() {
        String s = editText.getText().toString();
        if (s.length() == 0) {
            return;
        }
        editText.setText("");
        if (listener != null) {
            listener.onSendBtnClicked(s);
        }
    }

    @Override
    public void onEmojiconInputEvent(CharSequence emojiContent) {
        editText.append(emojiContent);
    }

    @Override
    public void onEmojiconDeleteEvent() {
        Editable text = editText.getText();
        int end = editText.getSelectionEnd();
        if (end < 0) {
            end = text.length();
        }
        if (end > 0) {
            // One char before the cursor is removed directly, where EaseUI instead dispatches a
            // delete key event to the field.
            text.delete(end - 1, end);
        }
    }

    @Override
    public void onExtendMenuContainerHide() {
    }

    @Override
    public void onTextInsert(CharSequence text) {
        int start = Math.max(0, editText.getSelectionStart());
        editText.getEditableText().insert(start, text);
        editText.requestFocus();
    }

    @Override
    public EditText getEditText() {
        return editText;
    }
}
