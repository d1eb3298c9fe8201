/*
 * Renders an invitation message as a custom chat row with a text line and a room picture, using
 * the send or receive layout according to the message's direction. The inflate and bind steps each
 * read the int attribute "code" first, so a message without it gets neither the layout nor the
 * bound views. onSetUpView fills the row only for code 4001, setting the sub-content text and
 * loading the roomPic attribute into the image with Glide.
 */
package com.hyphenate.chatuidemo.ui;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.exceptions.HyphenateException;
import com.elnovik.ptm.R;
import com.elnovik.ptm.utils.LogUtil;

public class InvitationMsgChatRow extends EaseChatRowText {

    public InvitationMsgChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        try {
            // throws when the message has no "code" attribute, skipping the inflate
            message.getIntAttribute("code");
            inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                    R.layout.layout_msg_invitation_chat_row_rcv: R.layout.layout_msg_invitation_chat_row_send, this);
        } catch (HyphenateException e) {
            LogUtil.i(e.toString());
        }
    }

    /**
     * Set only in onFindViewById after the code check. onSetUpView tests subContentTv alone, since
     * img is bound in the same step.
     */
    private TextView subContentTv;
    private ImageView img;

    @Override
    protected void onFindViewById() {
        try {
            super.onFindViewById();
            // throws when the message has no "code" attribute, leaving the views unset
            message.getIntAttribute("code");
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
    public void onSetUpView() {
        if(subContentTv != null ) {
            try {
                super.onSetUpView();
                int code = message.getIntAttribute("code");
                // Both attributes are read before the switch, so a missing one throws, gets
                // logged, and leaves the row unfilled.
                String roomPic= message.getStringAttribute("roomPic");
                String subContent = message.getStringAttribute("subContent");

                switch (code) {
                    case 4001:
                        subContentTv.setText(subContent);

                        // The app logo shows while the image loads, and dontAnimate turns off
                        // Glide's transition so the picture appears at once.
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.app_logo)
                                .dontAnimate();

                        Glide.with(getContext())
                                .load(roomPic)
                                .apply(options)
                        .into(img);
                        break;
                    default:
                        break;
                }
            } catch (HyphenateException e) {
                LogUtil.d(e.toString());
            }
        }
    }

    /**
     * Empty, so tapping this row's bubble triggers nothing.
     */
    @Override
    protected void onBubbleClick() {

    }
}
