/*
 * Shows recharge channels in a list where at most one can be selected, drawing the selected row by
 * activating its checkbox image. No list is passed to the constructor, so items arrive through
 * ArrayAdapter's add methods; getView binds icon, name and selection, and shows or hides the
 * checkbox and description by channel tag. A tap on the checkbox, or on the row body while the
 * checkbox is visible, goes through one shared listener that reads the position from the
 * checkbox's tag and calls select, which updates the flags and redraws the list.
 * getSelectedChannelTag reports the outcome to the owner.
 */
package com.elnovik.ptm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovik.ptm.R;

public class RechargeChannelAdapter extends ArrayAdapter<RechargeChannel> {


    public RechargeChannelAdapter(Context context) {
        super(context, R.layout.adapter_recharge_channel);
    }

    public static class ViewHolder {
        public ImageView icon;
        public TextView name;
        public ImageView checkBox;
        public TextView description;
        public LinearLayout body;
    }

    /**
     * Toggles the item at position and clears every other one, so at most one stays selected and
     * tapping the selected channel again leaves none. With three items and item 1 selected,
     * select(1) clears all three, while select(2) leaves only item 2 set.
     */
    private void select(int position) {

        for (int i = 0; i < getCount(); i++) {

            if (i == position) {

                if (getItem(i).isSelected()) {
                    getItem(i).setSelected(false);

                } else {
                    getItem(i).setSelected(true);
                }


            } else {
                getItem(i).setSelected(false);
            }

        }
        // Redraws every row so each checkbox reflects the new flags.
        notifyDataSetChanged();
    }

    /**
     * Returns the tag of the first selected item, or null when none is selected or the list is
     * empty.
     */
    public String getSelectedChannelTag() {
        for (int i = 0; i < getCount(); i++) {

            if (getItem(i).isSelected()) {
                return getItem(i).getTag();
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.adapter_recharge_channel, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.adapter_recharge_channel_iv);
            viewHolder.name = (TextView) convertView.findViewById(R.id.adapter_recharge_channel_tv);
            viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.adapter_recharge_channel_cb);
            viewHolder.description = (TextView) convertView.findViewById(R.id.adapter_recharge_channel_description);
            viewHolder.body = (LinearLayout) convertView.findViewById(R.id.body);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        final RechargeChannel rechargeChannel = getItem(position);
        viewHolder.icon.setImageResource(rechargeChannel.getIconResId());
        viewHolder.name.setText(rechargeChannel.getChannel_name());
        // The position is stored on the checkbox for the shared listener to read, and it is
        // rewritten on each bind because rows are recycled.
        viewHolder.checkBox.setTag(position);
        viewHolder.checkBox.setOnClickListener(onClickListener);
        final ViewHolder holder = viewHolder;
        // A tap on the row body runs the checkbox's click handler when the checkbox is shown, so
        // the whole row toggles selection.
        viewHolder.body.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.checkBox.getVisibility() == View.VISIBLE) {
                            holder.checkBox.performClick();
                        }
                    }
                });
        // The activated state, not a checked state, marks the selection, since the checkbox is an
        // ImageView.
        if (rechargeChannel.isSelected()) {
            viewHolder.checkBox.setActivated(true);
        } else {
            viewHolder.checkBox.setActivated(false);
        }
        // 余额支付，不可用时隐藏选择框
        if (rechargeChannel.getTag().equals("wallet")) {
            // An unavailable wallet channel hides its checkbox, which also makes a body tap do
            // nothing, yet its description stays visible.
            if (rechargeChannel.isAvailable()) {
                //可用
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.description.setVisibility(View.VISIBLE);
                viewHolder.description.setText(rechargeChannel.getDescription());

            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.description.setVisibility(View.VISIBLE);
                viewHolder.description.setText(rechargeChannel.getDescription());
            }

        }

        // 微信支付
        if (rechargeChannel.getTag().equals("wechat")) {

            // A wechat row always offers its checkbox and hides the description.
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.description.setVisibility(View.GONE);

        }

        // Tags other than wallet and wechat get no visibility change, so such a row keeps what the
        // layout or its previous channel set.
        return convertView;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Unboxes the Integer position that getView stored.
            int position = (int) v.getTag();
            select(position);

        }
    };

}
