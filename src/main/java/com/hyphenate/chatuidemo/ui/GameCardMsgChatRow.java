/*
 * Renders a chat message that carries a game card as a custom row. The send or receive layout is
 * inflated, four text views are bound, and they are filled from the message's string attributes.
 * Both the inflate and bind steps first read the int attribute "code", so a message without it
 * gets no custom layout or views, and the null checks then skip the fill step. Tapping the bubble
 * copies the shown game id to the clipboard.
 */
package com.hyphenate.chatuidemo.ui;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.exceptions.HyphenateException;
import com.elnovik.ptm.R;
import com.elnovik.ptm.helpers.OrderInfoHelper;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.utils.LogUtil;

import net.lorleto.dialog.DialogUtil;

public class GameCardMsgChatRow extends EaseChatRowText {

    public GameCardMsgChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        try {
            // throws when the message has no "code" attribute, skipping the inflate
            message.getIntAttribute("code");
            inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                    R.layout.layout_msg_gamecard_chat_row_rcv: R.layout.layout_msg_gamecard_chat_row_send, this);
        } catch (HyphenateException e) {
            LogUtil.i(e.toString());
        }
    }

    /**
     * These stay null unless onFindViewById found the code attribute; onSetUpView and
     * onBubbleClick both check for that.
     */
    private TextView gameIdTv,positionTv,serverTv,platformTv;

    @Override
    protected void onFindViewById() {
        try {
            // The base views are bound first, before the code check can throw.
            super.onFindViewById();
            // throws when the message has no "code" attribute, leaving the views unset
            message.getIntAttribute("code");
            gameIdTv = ((TextView) findViewById(R.id.tv_game_id));
            positionTv = (TextView) findViewById(R.id.tv_favor_position);
            serverTv = (TextView) findViewById(R.id.tv_daqu);
            platformTv = (TextView) findViewById(R.id.tv_xitong);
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
        if(gameIdTv != null && positionTv != null && serverTv != null && platformTv != null) {
            try {
                super.onSetUpView();
                // All five attributes are read before any view changes. One missing attribute
                // throws, so no text is set, although super.onSetUpView has already run.
                int code = message.getIntAttribute("code");
                String gameId= message.getStringAttribute("gameId");
                String position = message.getStringAttribute("position");
                String server = message.getStringAttribute("server");
                String platform = message.getStringAttribute("platform");

                // Only code 4003 fills the views; any other code leaves them as they are.
                switch (code) {
                    case 4003:
                        gameIdTv.setText(gameId);
                        positionTv.setText(position);
                        serverTv.setText(OrderInfoHelper.getServerText(server));
                        // The platform value "all" gets a fixed label; other values go through
                        // OrderInfoHelper.getPlatformText.
                        if(platform.equals("all")){
                            platformTv.setText("全部端");
                        }else{
                            platformTv.setText(OrderInfoHelper.getPlatformText(platform));
                        }
                        break;
                }
            } catch (HyphenateException e) {
                LogUtil.d(e.toString());
            }
        }
    }

    @Override
    protected void onBubbleClick() {
        // When the game id text is empty, as in an unfilled row, there is no copy and no toast.
        if(gameIdTv != null && gameIdTv.getText().length() > 0) {
            String gameId = gameIdTv.getText().toString();
            AndroidUtil.sendToClipboard(getContext(), gameId);
            DialogUtil.showToast(getContext(), "游戏ID已复制");
        }
    }
}
