// Stand-in for EaseUI, the Easemob chat UI library (customized build, not served): chat screens built in code.
package com.hyphenate.easeui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMMessage;

/**
 * The input bar of a chat (text field and buttons). It reports what the user does to its
 * listener, which EaseChatInputMenu sets.
 */
public abstract class EaseChatPrimaryMenuBase extends RelativeLayout {
    protected EaseChatPrimaryMenuListener listener;
    protected Activity activity;

    public EaseChatPrimaryMenuBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public EaseChatPrimaryMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EaseChatPrimaryMenuBase(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c instanceof Activity) {
            activity = (Activity) c;
        }
    }

    public void setChatPrimaryMenuListener(EaseChatPrimaryMenuListener listener) {
        this.listener = listener;
    }

    /**
     * An emoji was picked: add it to the text.
     */
    public abstract void onEmojiconInputEvent(CharSequence emojiContent);

    /**
     * The emoji delete key was pressed.
     */
    public abstract void onEmojiconDeleteEvent();

    /**
     * The extend menu below the bar was hidden.
     */
    public abstract void onExtendMenuContainerHide();

    /**
     * Insert text at the cursor.
     */
    public abstract void onTextInsert(CharSequence text);

    public abstract EditText getEditText();

    public interface EaseChatPrimaryMenuListener {
        /**
         * The send button (or the send key) was pressed with this text.
         */
        void onSendBtnClicked(String content);

        void onEditTextClicked();

        void onToggleEmojiconClicked();

        void onToggleExtendClicked();

        /**
         * The bar built a game card message to send.
         */
        void onSendGameCard(EMMessage message);
    }
}
