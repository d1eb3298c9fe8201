package com.elnovik.ptm.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.easeui.domain.EaseUser;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.SystemMessageActivity;
import com.elnovik.ptm.fragment.ConversationFragment;
import com.elnovik.ptm.helpers.EaseUserHelper;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.TimeUtils;

import java.util.Date;
import java.util.List;

import net.lorleto.dialog.DialogUtil;

/**
 * Conversation list with one fixed extra row at position 0 for system messages, backed by the
 * "admin" conversation. Entries of mData appear one row lower, so row n maps to mData index n - 1.
 */
public class ConversationAdapter extends BaseAdapter {

    private Context context;
    private List<EMConversation> mData;
    private ConversationAdapter adapter;
    private ConversationFragment fragment;

    /**
     * Without a ConversationFragment there is no swipe menu, so a long press does nothing.
     */
    public ConversationAdapter(final Context context, final List<EMConversation> data) {
        this(context, data, null);
    }

    public ConversationAdapter(final Context context, final List<EMConversation> data, final ConversationFragment fragment) {
        this.context = context;
        this.mData = data;
        adapter = this;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // One more than the list size for the system row. A null list still shows that row.
        return mData != null ? mData.size() + 1 : 1;
    }

    @Override
    public EMConversation getItem(final int position) {
        // Indexes mData directly, so callers pass position - 1 for list rows.
        return mData.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_conversation, null);
            holder = new ViewHolder();
            holder.adapter_conversation_ll = (LinearLayout) convertView.findViewById(R.id.adapter_conversation_ll);
            holder.adapter_conversation_avatar = (ImageView) convertView.findViewById(R.id.adapter_conversation_avatar);
            holder.adapter_conversation_message_amount = (TextView) convertView.findViewById(R.id.adapter_conversation_message_amount);
            holder.adapter_conversation_nickname = (TextView) convertView.findViewById(R.id.adapter_conversation_nickname);
            holder.adapter_conversation_message_content = (TextView) convertView.findViewById(R.id.adapter_conversation_message_content);
            holder.adapter_conversation_time = (TextView) convertView.findViewById(R.id.adapter_conversation_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any binding exception is caught below, logged at debug level, and the row is returned as
        // bound so far.
        try {
            Glide.with(context).clear(holder.adapter_conversation_avatar);
            EMConversation conversation;
            if (position == 0) {
                // The "admin" conversation may not exist, in which case the null branch below
                // clears the badge and text.
                conversation = EMClient.getInstance().chatManager().getConversation("admin");
                holder.adapter_conversation_avatar.setImageResource(R.drawable.fangjian_xiao);
                holder.adapter_conversation_nickname.setText("系统消息");
            } else {
                conversation = getItem(position - 1);
                // These fixed conversation ids get a built-in icon and title instead of a user
                // lookup.
                if ("order".equals(conversation.conversationId())) {
                    holder.adapter_conversation_avatar.setImageResource(R.drawable.xiaoxi_dingdanxiaoxi);
                    holder.adapter_conversation_nickname.setText("订单助手");
                } else if ("imposter".equals(conversation.conversationId())) {
                    holder.adapter_conversation_avatar.setImageResource(R.drawable.xiaoxi_renzhengtongzhi);
                    holder.adapter_conversation_nickname.setText("认证通知");
                } else if ("actcenter".equals(conversation.conversationId())) {
                    holder.adapter_conversation_avatar.setImageResource(R.drawable.xiaoxi_huodong);
                    holder.adapter_conversation_nickname.setText("活动中心");
                } else {
                    // When the user is unknown, the placeholder avatar is used and the
                    // conversation id is shown as the name.
                    EaseUser easeUser = EaseUserHelper.getEaseUser(conversation.conversationId());
                    if (easeUser != null) {
                        RequestOptions options = new RequestOptions().placeholder(R.drawable.fangjian_xiao).dontAnimate();
                        Glide.with(context).load(easeUser.getAvatar()).apply(options).into(holder.adapter_conversation_avatar);
                    } else {
                        holder.adapter_conversation_avatar.setImageResource(R.drawable.fangjian_xiao);
                    }
                    if (easeUser != null) {
                        holder.adapter_conversation_nickname.setText(easeUser.getNickname());
                    } else {
                        holder.adapter_conversation_nickname.setText(conversation.conversationId());
                    }
                }
            }

            if (conversation != null) {
                // The unread badge is hidden at zero.
                if (conversation.getUnreadMsgCount() == 0) {
                    holder.adapter_conversation_message_amount.setVisibility(View.GONE);
                } else {
                    holder.adapter_conversation_message_amount.setVisibility(View.VISIBLE);
                    holder.adapter_conversation_message_amount.setText(String.valueOf(conversation.getUnreadMsgCount()));
                }

                EMMessage message = conversation.getLastMessage();
                if (message != null) {
                    // The body is cast to a text body. Any other body type throws here and ends up
                    // in the outer catch.
                    holder.adapter_conversation_message_content.setText(((EMTextMessageBody) message.getBody()).getMessage());
                    holder.adapter_conversation_time.setText(TimeUtils.getHM(new Date(message.getMsgTime())));
                } else {
                    holder.adapter_conversation_message_content.setText("");
                    holder.adapter_conversation_time.setText("");
                }


                // Copied into a final local so the long-press listener can use it.
                final EMConversation finalConversation = conversation;
                holder.adapter_conversation_ll.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (fragment == null) return false;
                        // Each long press installs a menu listener bound to this row's
                        // conversation, then opens the swipe menu at this row. The menu therefore
                        // acts on the most recently long-pressed row.
                        fragment.activity_conversation_lv.setOnMenuItemClickListener(
                                new SwipeMenuListView.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                                        fragment.activity_conversation_lv.smoothCloseMenu();
                                        DialogUtil.showDialogTheme1(context
                                                , "提示"
                                                , "您确定要删除这条消息吗？"
                                                , "确定"
                                                , "取消"
                                                , true
                                                , false
                                                , new DialogUtil.DialogCallback() {
                                                    @Override
                                                    public void onOk(DialogInterface dialog) {
                                                        super.onOk(dialog);
                                                        LogUtil.i("conversationId = " + finalConversation.conversationId());
                                                        // Passing true also removes the conversation's
                                                        // stored messages.
                                                        EMClient.getInstance().chatManager().deleteConversation(finalConversation.conversationId(), true);
                                                        // Row 0 is the system row and has no mData entry, so
                                                        // only other rows are removed from the list.
                                                        if (position != 0) {
                                                            adapter.mData.remove(position - 1);
                                                            adapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                });
                                        return true;
                                    }
                                }
                        );
                        fragment.activity_conversation_lv.smoothOpenMenu(position);
                        return true;
                    }
                });


                holder.adapter_conversation_ll.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Row 0 opens SystemMessageActivity. Other rows open ChatActivity,
                                // passing the conversation id as "userId".
                                if (position == 0) {
                                    context.startActivity(new Intent(context, SystemMessageActivity.class));
                                } else {
                                    EMConversation conversation = mData.get(position - 1);
                                    if (conversation != null) {
                                        try {
                                            Intent intent = new Intent(context, ChatActivity.class);
                                            intent.putExtra("userId", conversation.conversationId());
                                            context.startActivity(intent);
                                        } catch (RuntimeException e) {
                                            LogUtil.e(e.toString());
                                        }
                                    }
                                }
                            }
                        }
                );

            } else {
                // With no conversation, the badge and text are cleared, and no new listeners are
                // set for this bind.
                holder.adapter_conversation_message_amount.setVisibility(View.GONE);
                holder.adapter_conversation_message_content.setText("");
                holder.adapter_conversation_time.setText("");
            }

        } catch (Exception e) {
            LogUtil.d("", e);
        }

        return convertView;
    }

    public static class ViewHolder {
        public LinearLayout adapter_conversation_ll;
        public ImageView adapter_conversation_avatar;
        public TextView adapter_conversation_message_amount;
        public TextView adapter_conversation_nickname;
        public TextView adapter_conversation_message_content;
        public TextView adapter_conversation_time;
    }

}
