// Stand-in for EaseUI, the Easemob chat UI library (customized build, not served): chat screens built in code.
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

/**
 * Lets the app show some messages with its own rows.
 */
public interface EaseCustomChatRowProvider {
    /**
     * How many custom row types there are (the types are numbered 1 to this count).
     */
    int getCustomChatRowTypeCount();

    /**
     * The custom row type of this message, or 0 (or less) for a built-in row.
     */
    int getCustomChatRowType(EMMessage message);

    /**
     * A custom row for this message, or null for a built-in row.
     */
    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
