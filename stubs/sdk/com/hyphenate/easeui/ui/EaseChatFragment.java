// Stand-in for EaseUI, the Easemob chat UI library (customized build, not served): chat screens built in code.
package com.hyphenate.easeui.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.io.File;
import java.util.List;

/**
 * A chat with one user, group or room: a title bar, the conversation's messages and the input
 * menu. Arguments: "chatType" (EaseConstant.CHATTYPE_*, default single) and "userId" (the user,
 * group or room id). Typed text is sent as a text message; every message sent goes through
 * EaseChatFragmentHelper.onSetMessageAttributes first. The extend menu has a picture item: unless
 * the helper handles its click, it asks for the storage permission, picks a picture from the
 * album and sends it as an image message.
 *
 * Order of set-up (after the views exist): initView, which calls registerExtendMenuItem and
 * installs the default input listener, then setUpView, which opens the conversation and the
 * message list with the helper's custom row provider.
 */
public class EaseChatFragment extends Fragment implements EMMessageListener {
    protected static final int ITEM_PICTURE = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;

    protected Bundle fragmentArgs;
    protected int chatType;
    protected String toChatUsername;
    protected TextView titleBar;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EMConversation conversation;
    protected ClipboardManager clipboard;
    protected File cameraFile;
    protected EMMessage contextMenuMessage;
    protected boolean isMessageListInited;
    protected EaseChatFragmentHelper chatFragmentHelper;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The screen is built in code as a vertical column: a plain bold TextView as the title, the
     * message list taking the spare height, then the input menu. EaseUI instead inflates its
     * layout resource with an EaseTitleBar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity() != null ? getActivity() : inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        titleBar = new TextView(context);
        titleBar.setTypeface(Typeface.DEFAULT_BOLD);
        titleBar.setTextSize(18);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        titleBar.setPadding(padding, padding, padding, padding);
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onEnterToChatDetails();
                }
            }
        });
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        messageList = new EaseChatMessageList(context);
        root.addView(messageList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        inputMenu = new EaseChatInputMenu(context);
        root.addView(inputMenu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentArgs = getArguments() != null ? getArguments() : new Bundle();
        chatType = fragmentArgs.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        toChatUsername = fragmentArgs.getString(EaseConstant.EXTRA_USER_ID);
        initView();
        setUpView();
    }

    /**
     * Registers the extend menu items and listens to the input menu.
     */
    protected void initView() {
        registerExtendMenuItem();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }

            @Override
            public void onSendMessage(EMMessage message) {
                sendMessage(message);
            }

            // This always returns false, so the press-to-speak button records nothing. In EaseUI
            // this touch is passed to the voice recorder view.
            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return false;
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
                sendBigExpressionMessage(emojicon.getName(), emojicon.getIdentityCode());
            }
        });
    }

    protected void setUpView() {
        titleBar.setText(toChatUsername);
        if (getActivity() != null) {
            clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        }
        onConversationInit();
        onMessageListInit();
    }

    protected void onConversationInit() {
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true);
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
    }

    protected void onMessageListInit() {
        messageList.init(toChatUsername, chatType,
                chatFragmentHelper != null ? chatFragmentHelper.onSetCustomChatRowProvider() : null);
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(EMMessage message) {
                return chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                contextMenuMessage = message;
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarClick(username);
                }
            }

            @Override
            public void onUserAvatarLongClick(String username) {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onAvatarLongClick(username);
                }
            }
        });
        isMessageListInited = true;
    }

    /**
     * Registers the picture item; subclasses add theirs.
     */
    protected void registerExtendMenuItem() {
        // Only the album item is registered here. EaseUI also registers items for taking a picture
        // and for sending a location, and handles their results; cameraFile is never set in this
        // stub.
        inputMenu.registerExtendMenuItem("图片", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatFragmentHelper == null || !chatFragmentHelper.onExtendMenuItemClick(ITEM_PICTURE, v)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_LOCAL);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_LOCAL && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_LOCAL);
        }
    }

    /**
     * The album's answer: the picture's file, from the media store's entry (or the uri's own path)
     * is sent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOCAL && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            String path = uri.getPath();
            Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
            sendMessage(EMMessage.createImageSendMessage(path, false, toChatUsername));
        }
    }

    public void setChatFragmentListener(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    public void hideTitleBar() {
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isMessageListInited) {
            messageList.refresh();
        }
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    protected void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendBigExpressionMessage(String name, String identityCode) {
        EMMessage message = EMMessage.createTxtSendMessage("[" + name + "]", toChatUsername);
        message.setAttribute(EaseConstant.MESSAGE_ATTR_IS_BIG_EXPRESSION, true);
        if (identityCode != null) {
            message.setAttribute(EaseConstant.MESSAGE_ATTR_EXPRESSION_ID, identityCode);
        }
        sendMessage(message);
    }

    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        if (isMessageListInited) {
            messageList.refreshSelectLast();
        }
    }

    private boolean belongsHere(EMMessage message) {
        if (toChatUsername == null) {
            return false;
        }
        if (message.getChatType() != EMMessage.ChatType.Chat) {
            return toChatUsername.equals(message.getTo());
        }
        return toChatUsername.equals(message.getFrom()) || toChatUsername.equals(message.getTo());
    }

    private void refreshLater(final boolean selectLast) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isMessageListInited) {
                    if (selectLast) {
                        messageList.refreshSelectLast();
                    } else {
                        messageList.refresh();
                    }
                }
            }
        });
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            if (belongsHere(message)) {
                refreshLater(true);
                return;
            }
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        refreshLater(false);
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        refreshLater(false);
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        if (belongsHere(message)) {
            refreshLater(false);
        }
    }

    /**
     * What the app adds to the chat screen.
     */
    public interface EaseChatFragmentHelper {
        /**
         * Set extra attributes on a message about to be sent.
         */
        void onSetMessageAttributes(EMMessage message);

        /**
         * The title bar was tapped.
         */
        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        /**
         * A message was tapped; true when handled here (the row does nothing more).
         */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        /**
         * An extend menu item was tapped; true when handled.
         */
        boolean onExtendMenuItemClick(int itemId, View view);

        /**
         * Rows of the app's own for some messages, or null.
         */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }
}
