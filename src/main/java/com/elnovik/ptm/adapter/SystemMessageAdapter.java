/*
 * Lists EMMessage objects as system notices, one row per message, showing the body of text
 * messages and an occasional time header. The header depends on lastTime, which getView reads and
 * updates across calls, so whether a row shows its time depends on the message bound just before
 * it, not only on its place in the list. A row tap passes that row's position to the
 * SystemMessageListener given to the constructor.
 */
package com.elnovik.ptm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.elnovik.ptm.R;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.TimeUtils;

import java.util.Date;
import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {

    /**
     * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
     */
    public static final long DEFAULT_INTERVAL = 10 * 60 * 1000L;

    /**
     * Time of the last message whose header was shown; starting at 0 makes the first bound message
     * show its time.
     */
    private long lastTime = 0;

    private Context context;

    private List<EMMessage> mData;

    private SystemMessageListener mSystemMessageListener;

    public SystemMessageAdapter(Context context, List<EMMessage> list, SystemMessageListener telePhoneListener) {
        this.context = context;
        this.mData = list;
        this.mSystemMessageListener = telePhoneListener;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public EMMessage getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_system_message, null);

            holder = new ViewHolder();
            holder.adapter_system_message_ll = (LinearLayout) convertView.findViewById(R.id.adapter_system_message_ll);
            holder.adapter_system_message_time = (android.widget.TextView) convertView.findViewById(R.id.adapter_system_message_time);
            holder.adapter_system_message_message = (android.widget.TextView) convertView.findViewById(R.id.adapter_system_message_message);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EMMessage message = getItem(position);
        try {
            // A header appears when the message is more than ten minutes from lastTime in either
            // direction, and only then does lastTime move. With a header shown at t, messages at
            // t+5 and t+9 minutes hide theirs, while one at t+11 minutes shows its own and becomes
            // the new lastTime.
            if (Math.abs(message.getMsgTime() - lastTime) > DEFAULT_INTERVAL) {
                lastTime = message.getMsgTime();
                holder.adapter_system_message_time.setVisibility(View.VISIBLE);
                holder.adapter_system_message_time.setText(TimeUtils.getMDHM(new Date(message.getMsgTime())));
            } else {
                holder.adapter_system_message_time.setVisibility(View.GONE);
            }

            // Non-text messages get empty text, so a recycled row does not keep an earlier
            // message.
            if (message.getType() == EMMessage.Type.TXT) {
                EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                holder.adapter_system_message_message.setText(txtBody.getMessage());
            } else {
                holder.adapter_system_message_message.setText("");
            }

            // The position is stored on the row for clickListener to read, and reset on every bind
            // because rows are recycled.
            holder.adapter_system_message_ll.setOnClickListener(clickListener);
            holder.adapter_system_message_ll.setTag(position);
        } catch (Exception e) {
            // Errors during binding are logged, and the row is still returned.
            LogUtil.d("", e);
        }

        return convertView;
    }

    // listener
    public interface SystemMessageListener {

        /**
         * Receives the list position of the tapped row, not the message itself, so the owner looks
         * the message up in its own list.
         */
        void onChoose(int position);
    }

    // click listener
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mSystemMessageListener != null) {
                // Unboxes the position set in getView; nothing happens when no listener was given.
                mSystemMessageListener.onChoose((int) v.getTag());
            }
        }
    };

    // holder
    public static class ViewHolder {
        public LinearLayout adapter_system_message_ll;
        public android.widget.TextView adapter_system_message_time;
        public android.widget.TextView adapter_system_message_message;
    }
}
