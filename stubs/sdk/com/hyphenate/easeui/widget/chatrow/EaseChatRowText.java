// Stand-in for EaseUI, the Easemob chat UI library (customized build, not served): chat screens built in code.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * A text message. Its text goes into the view with id tv_chatcontent when the row's layout has
 * one, else into the text view this row builds itself.
 */
public class EaseChatRowText extends EaseChatRow {
    private static final String CONTENT_TAG = "ease_chat_content";

    protected TextView contentView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        TextView textView = new TextView(context);
        textView.setTag(CONTENT_TAG);
        textView.setTextSize(16);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFindViewById() {
        View view = null;
        int id = getResources().getIdentifier("tv_chatcontent", "id", getContext().getPackageName());
        if (id != 0) {
            view = findViewById(id);
        }
        if (!(view instanceof TextView)) {
            view = findViewWithTag(CONTENT_TAG);
        }
        contentView = view instanceof TextView ? (TextView) view : null;
    }

    @Override
    protected void onUpdateView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSetUpView() {
        EMMessageBody body = message.getBody();
        if (contentView != null && body instanceof EMTextMessageBody) {
            contentView.setText(((EMTextMessageBody) body).getMessage());
        }
    }

    @Override
    protected void onBubbleClick() {
    }
}
