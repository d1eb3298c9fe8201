// Stand-in for EaseUI, the Easemob chat UI library (customized build, not served): chat screens built in code.
package com.hyphenate.easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatMessageList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One message in the chat list. The row starts with a line naming the sender and the time (it
 * stands for the avatar: tapping it reports an avatar click); below it the subclass puts the
 * message itself in onInflateView. Tapping the rest of the row is a bubble click, a long press a
 * bubble long click. Sent messages are aligned to the end, received ones to the start.
 */
public abstract class EaseChatRow extends LinearLayout {
    protected LayoutInflater inflater;
    protected Context context;
    protected BaseAdapter adapter;
    protected EMMessage message;
    protected int position;
    protected Activity activity;
    protected TextView userNameView;
    protected EaseChatMessageList.MessageListItemClickListener itemClickListener;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        this.inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        userNameView = new TextView(context);
        userNameView.setTextSize(12);
        addView(userNameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        onInflateView();
        onFindViewById();
        setClickListeners();
    }

    private void setClickListeners() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener == null || !itemClickListener.onBubbleClick(message)) {
                    onBubbleClick();
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleLongClick(message);
                }
                return true;
            }
        });
        userNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && message != null) {
                    itemClickListener.onUserAvatarClick(message.getFrom());
                }
            }
        });
        userNameView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null && message != null) {
                    itemClickListener.onUserAvatarLongClick(message.getFrom());
                }
                return true;
            }
        });
    }

    /**
     * Shows this message in the row (rows are reused for other messages of the same type).
     */
    public void setUpView(EMMessage message, int position, EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        setUpBaseView();
        onSetUpView();
    }

    private void setUpBaseView() {
        boolean sent = message.direct() == EMMessage.Direct.SEND;
        setGravity(sent ? Gravity.END : Gravity.START);
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(message.getMsgTime()));
        String line = message.getFrom() + "  " + time;
        if (sent && message.status() == EMMessage.Status.FAIL) {
            line += "  (not sent)";
        }
        userNameView.setText(line);
        if (sent && (message.status() == EMMessage.Status.CREATE || message.status() == EMMessage.Status.INPROGRESS)) {
            // still being sent: show the outcome when it comes
            message.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    updateView();
                }

                @Override
                public void onError(int code, String error) {
                    updateView();
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        }
    }

    private void updateView() {
        Runnable update = new Runnable() {
            @Override
            public void run() {
                onUpdateView();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            update.run();
        } else {
            new Handler(Looper.getMainLooper()).post(update);
        }
    }

    /**
     * Adds the views that show the message to this row.
     */
    protected abstract void onInflateView();

    /**
     * Finds the views added in onInflateView.
     */
    protected abstract void onFindViewById();

    /**
     * The message's send status changed.
     */
    protected abstract void onUpdateView();

    /**
     * Shows the message in the views.
     */
    protected abstract void onSetUpView();

    /**
     * The message was tapped and the chat screen did not handle it.
     */
    protected abstract void onBubbleClick();
}
