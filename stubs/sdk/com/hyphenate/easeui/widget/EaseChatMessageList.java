// Stand-in for EaseUI, the Easemob chat UI library (customized build, not served): chat screens built in code.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.chatrow.MyEaseChatRowImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one conversation, oldest first, in a list. Rows come from the custom row
 * provider when it gives one, else text and picture rows.
 */
public class EaseChatMessageList extends RelativeLayout {
    protected ListView listView;
    protected MessageAdapter messageAdapter;

    public EaseChatMessageList(Context context) {
        super(context);
        // Only a bare ListView is built here, while EaseUI's message list also wraps its list in a
        // pull-to-refresh layout used for loading older messages, so this stub offers no such
        // gesture.
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setStackFromBottom(false);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the conversation with this user, group or room (created when it does not exist yet).
     */
    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true);
        messageAdapter = new MessageAdapter(getContext(), conversation, customChatRowProvider);
        listView.setAdapter(messageAdapter);
        refreshSelectLast();
    }

    /**
     * Reloads the messages (from any thread).
     */
    public void refresh() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.refresh();
                }
            }
        });
    }

    /**
     * Reloads the messages and scrolls to the newest one.
     */
    public void refreshSelectLast() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    messageAdapter.refresh();
                    if (messageAdapter.getCount() > 0) {
                        listView.setSelection(messageAdapter.getCount() - 1);
                    }
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public ListView getListView() {
        return listView;
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        if (messageAdapter != null) {
            messageAdapter.itemClickListener = listener;
            messageAdapter.notifyDataSetChanged();
        }
    }

    public interface MessageListItemClickListener {
        /**
         * A message was tapped; true when handled (the row does nothing more).
         */
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);
    }

    protected static class MessageAdapter extends BaseAdapter {
        private static final int TYPE_TXT_RECV = 0;
        private static final int TYPE_TXT_SEND = 1;
        private static final int TYPE_IMAGE_RECV = 2;
        private static final int TYPE_IMAGE_SEND = 3;
        private static final int BUILT_IN_TYPES = 4;

        private final Context context;
        private final EMConversation conversation;
        private final EaseCustomChatRowProvider customRowProvider;
        private List<EMMessage> messages = new ArrayList<EMMessage>();
        MessageListItemClickListener itemClickListener;

        MessageAdapter(Context context, EMConversation conversation, EaseCustomChatRowProvider customRowProvider) {
            this.context = context;
            this.conversation = conversation;
            this.customRowProvider = customRowProvider;
            refresh();
        }

        void refresh() {
            messages = conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
            if (conversation != null) {
                conversation.markAllMessagesAsRead();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return position >= 0 && position < messages.size() ? messages.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            int custom = customRowProvider == null ? 0 : Math.max(0, customRowProvider.getCustomChatRowTypeCount());
            return BUILT_IN_TYPES + custom;
        }

        @Override
        public int getItemViewType(int position) {
            EMMessage message = getItem(position);
            if (message == null) {
                return TYPE_TXT_RECV;
            }
            if (customRowProvider != null) {
                int custom = customRowProvider.getCustomChatRowType(message);
                if (custom > 0) {
                    return BUILT_IN_TYPES + custom - 1;
                }
            }
            boolean received = message.direct() == EMMessage.Direct.RECEIVE;
            // Only pictures get a row type of their own here; EaseUI also gives voice, video,
            // file, location and other messages their own types, which this stub files under the
            // text types.
            if (message.getType() == EMMessage.Type.IMAGE) {
                return received ? TYPE_IMAGE_RECV : TYPE_IMAGE_SEND;
            }
            return received ? TYPE_TXT_RECV : TYPE_TXT_SEND;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            EaseChatRow row = convertView instanceof EaseChatRow ? (EaseChatRow) convertView : createChatRow(message, position);
            row.setUpView(message, position, itemClickListener);
            return row;
        }

        private EaseChatRow createChatRow(EMMessage message, int position) {
            if (customRowProvider != null) {
                EaseChatRow row = customRowProvider.getCustomChatRow(message, position, this);
                if (row != null) {
                    return row;
                }
            }
            // Every message that is not a picture and not taken by the custom provider becomes a
            // text row, unlike EaseUI, which builds a matching row per message type; such rows
            // show nothing, because the text row only fills in text bodies.
            if (message.getType() == EMMessage.Type.IMAGE) {
                return new MyEaseChatRowImage(context, message, position, this, null);
            }
            return new EaseChatRowText(context, message, position, this);
        }
    }
}
