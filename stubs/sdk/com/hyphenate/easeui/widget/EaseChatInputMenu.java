// Stand-in for EaseUI, the Easemob chat UI library (customized build, not served): chat screens built in code.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseEmojicon;

/**
 * The bottom of a chat screen: holds the primary menu (input bar), the default one or one the
 * app sets, and turns what it reports into ChatInputMenuListener calls. Below the bar sits the
 * extend menu, hidden until the bar's "+" toggles it.
 */
public class EaseChatInputMenu extends LinearLayout {
    private final FrameLayout primaryMenuContainer;
    private final LinearLayout extendMenu;
    private EaseChatPrimaryMenuBase chatPrimaryMenu;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        primaryMenuContainer = new FrameLayout(context);
        addView(primaryMenuContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        extendMenu = new LinearLayout(context);
        extendMenu.setVisibility(GONE);
        addView(extendMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setCustomPrimaryMenu(new EaseChatPrimaryMenu(context));
    }

    /**
     * Puts this input bar in place of the current one.
     */
    public void setCustomPrimaryMenu(EaseChatPrimaryMenuBase customPrimaryMenu) {
        if (customPrimaryMenu == null) {
            return;
        }
        if (chatPrimaryMenu != null) {
            chatPrimaryMenu.setChatPrimaryMenuListener(null);
        }
        chatPrimaryMenu = customPrimaryMenu;
        primaryMenuContainer.removeAllViews();
        primaryMenuContainer.addView(customPrimaryMenu,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        customPrimaryMenu.setChatPrimaryMenuListener(new EaseChatPrimaryMenuBase.EaseChatPrimaryMenuListener() {
            @Override
            public void onSendBtnClicked(String content) {
                if (listener != null) {
                    listener.onSendMessage(content);
                }
            }

            @Override
            public void onEditTextClicked() {
            }

            @Override
            public void onToggleEmojiconClicked() {
            }

            @Override
            public void onToggleExtendClicked() {
                extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }

            @Override
            public void onSendGameCard(EMMessage message) {
                if (listener != null) {
                    listener.onSendMessage(message);
                }
            }
        });
    }

    /**
     * Adds an item with this name to the extend menu.
     */
    public void registerExtendMenuItem(String name, OnClickListener listener) {
        Button item = new Button(getContext());
        item.setText(name);
        item.setOnClickListener(listener);
        extendMenu.addView(item);
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public interface ChatInputMenuListener {
        /**
         * Send this text.
         */
        void onSendMessage(String content);

        /**
         * Send this message built by the input bar.
         */
        void onSendMessage(EMMessage message);

        /**
         * The press-to-speak button was touched; true when handled.
         */
        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

        void onBigExpressionClicked(EaseEmojicon emojicon);
    }
}
