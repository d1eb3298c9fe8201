/*
 * Renders a chat row for messages carrying an integer "code" attribute, inflating a receive or
 * send layout chosen by message direction. The attribute is read before inflating, so a message
 * without it only logs the exception and gets no layout. onFindViewById runs the parent lookup
 * first and logs when the attribute is absent.
 */
package com.hyphenate.chatuidemo.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.exceptions.HyphenateException;
import com.elnovik.ptm.R;
import com.elnovik.ptm.utils.LogUtil;

public class AgoraMsgChatRow extends EaseChatRowText {

    public AgoraMsgChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        try {
            int code = message.getIntAttribute("code");
            // Passing this as root attaches the chosen layout directly to the row.
            inflater.inflate(message.direct() ==
                    EMMessage.Direct.RECEIVE ?
                    R.layout.layout_msg_agora_chat_row_rcv : R.layout.layout_msg_agora_chat_row_send, this);
        } catch (HyphenateException e) {
            LogUtil.i(e.toString());
        }
    }

    @Override
    protected void onFindViewById() {
        try {
            super.onFindViewById();
            int code = message.getIntAttribute("code");
        } catch (HyphenateException e) {
            LogUtil.i(e.toString());
        }
    }

}
