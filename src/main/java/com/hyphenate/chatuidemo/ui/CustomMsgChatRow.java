/*
 * Renders a custom chat message row whose layout and content depend on an integer code attribute
 * on the message. When the code is missing, inflation and view lookup are skipped, subContentTv
 * stays null, and onSetUpView then does nothing. For code 4001 it shows a sub-content text and
 * loads a room picture into the image view; other codes get only the base text setup.
 */
package com.hyphenate.chatuidemo.ui;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.exceptions.HyphenateException;
import com.elnovik.ptm.R;
import com.elnovik.ptm.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CustomMsgChatRow extends EaseChatRowText {

    private TextView subContentTv;
    private ImageView img;

    public CustomMsgChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        try {
            // Throws when the message carries no "code" attribute, so nothing is inflated
            int code = message.getIntAttribute("code");
            // Incoming messages take the receive layout and every other direction takes the send
            // layout. Inflating with this as the root attaches the layout to the row itself.
            inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                    R.layout.layout_msg_custom_chat_row_rcv : R.layout.layout_msg_custom_chat_row_send, this);
        } catch (HyphenateException e) {
            LogUtil.i(e.toString());
        }
    }

    @Override
    protected void onFindViewById() {
        try {
            super.onFindViewById();
            // If this call throws, the two lookups below are skipped and both fields stay null,
            // which onSetUpView checks for.
            int code = message.getIntAttribute("code");
            subContentTv = (TextView) findViewById(R.id.msg_sub_content);
            img = (ImageView) findViewById(R.id.msg_img);
        } catch (HyphenateException e) {
            LogUtil.i(e.toString());
        }
    }

    @Override
    protected void onUpdateView() {
        super.onUpdateView();
    }

    @Override
    protected void onBubbleClick() {
    }

    @Override
    public void onSetUpView() {
        // A null field marks a row whose code check failed, so all setup is skipped, including the
        // base class's.
        if (subContentTv != null) {
            try {
                super.onSetUpView();
                int code = message.getIntAttribute("code");
                // A missing roomPic or subContent throws before the switch, so even a code 4001
                // row then shows only what super.onSetUpView set.
                String roomPic = message.getStringAttribute("roomPic");
                String subContent = message.getStringAttribute("subContent");
                switch (code) {
                    case 4001:
                        subContentTv.setText(subContent);
                        ImageLoader.getInstance().displayImage(roomPic, img);
                        break;
                }
            } catch (HyphenateException e) {
                LogUtil.d(e.toString());
            }
        }
    }
}
