/*
 * Binds a list of Order objects to list rows, each showing the user's avatar, an insured marker,
 * name, creation time, amount with unit, platform, level, server and mode labels, and a total earn
 * price. Rows are inflated once and their child views cached in a ViewHolder stored as the view's
 * tag, which getView reads back for recycled rows. The whole row's LinearLayout is the tap target,
 * and a tap hands the order bound to it through click to the IOnListener given at construction.
 * The caller's list is kept as is, so getCount and getItem always read it directly.
 */
package com.elnovik.ptm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.orders.Order;
import com.elnovik.ptm.helpers.OrderInfoHelper;
import com.elnovik.ptm.utils.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ReceiveOrderSettingAdapter extends BaseAdapter {


    /**
     * Serves both for inflating rows and as the scope of Glide avatar requests.
     */
    private Context context;

    /**
     * May be null; getCount then returns 0 and no row is built.
     */
    private List<Order> mData;

    /**
     * May be null, in which case taps are ignored.
     */
    private IOnListener iOnListener;

    public ReceiveOrderSettingAdapter(Context context, List<Order> orders, IOnListener iOnListener) {
        this.context = context;
        this.mData = orders;
        this.iOnListener = iOnListener;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Order getItem(int position) {
        // Positions come from the list view, which asks only for values below getCount; List.get
        // throws for anything else.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row pays for inflation and the child lookups; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_receive_order_setting, null);

            holder = new ViewHolder();
            holder.adapter_receuve_order_setting_ll = (LinearLayout) convertView.findViewById(R.id.adapter_receive_order_setting_ll);
            holder.adapter_receive_order_setting_avatar  = (RoundedImageView) convertView.findViewById(R.id.adapter_receive_order_setting_avatar);
            holder.adapter_receive_order_setting_insured = convertView.findViewById(R.id.adapter_receive_order_setting_insured);
            holder.adapter_receive_order_setting_tv11 = (TextView) convertView.findViewById(R.id.adapter_receive_order_setting_tv11);
            holder.adapter_receive_order_setting_tv12 = (TextView) convertView.findViewById(R.id.adapter_receive_order_setting_tv12);
            holder.adapter_receive_order_setting_tv13 = (TextView) convertView.findViewById(R.id.adapter_receive_order_setting_tv13);
            holder.adapter_receive_order_setting_tv21 = (TextView) convertView.findViewById(R.id.adapter_receive_order_setting_tv21);
            holder.adapter_receive_order_setting_tv22 = (TextView) convertView.findViewById(R.id.adapter_receive_order_setting_tv22);
            holder.adapter_receive_order_setting_tv23 = (TextView) convertView.findViewById(R.id.adapter_receive_order_setting_tv23);
            holder.adapter_receive_order_setting_tv24 = (TextView) convertView.findViewById(R.id.adapter_receive_order_setting_tv24);
            holder.adapter_receive_order_setting_total = (TextView) convertView.findViewById(R.id.adapter_receive_order_setting_total);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Order order = getItem(position);
        // Null entries skip binding and keep whatever the recycled row showed.
        if (null != order) {
            // An exception anywhere in binding is only logged, so the row is returned with the
            // fields set up to that point.
            try {
                // The placeholder shows until the image arrives, and dontAnimate turns off Glide's
                // fade; targeting the holder's view replaces a request left from the row's earlier
                // order.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.fangjian_xiao)
                        .dontAnimate();
                Glide.with(context).load(order.getUserAvatar())
                        .apply(options)
                        .into(holder.adapter_receive_order_setting_avatar);

                // Both branches set visibility, since a recycled row would otherwise keep the
                // previous order's insured state.
                if (order.isInsured()) {
                    holder.adapter_receive_order_setting_insured.setVisibility(View.VISIBLE);
                } else {
                    holder.adapter_receive_order_setting_insured.setVisibility(View.GONE);
                }

                holder.adapter_receive_order_setting_tv11.setText(order.getUserName());
                holder.adapter_receive_order_setting_tv12.setText(order.getCreatedAt());
                // The two values are concatenated directly: amount 3 with unit "y" shows "3y".
                holder.adapter_receive_order_setting_tv13.setText(order.getAmount() + order.getProductUnit());
                holder.adapter_receive_order_setting_tv21.setText(order.getPlatform() + "端");
                holder.adapter_receive_order_setting_tv22.setText(OrderInfoHelper.getLevelText(order.getLevel()));
                holder.adapter_receive_order_setting_tv23.setText(OrderInfoHelper.getServerText(order.getServer()) + "端");
                // Each label comes from OrderInfoHelper and gets a fixed suffix; server and
                // platform take 端, mode takes 赛.
                holder.adapter_receive_order_setting_tv24.setText(OrderInfoHelper.getModeText(order.getGameMode()) + "赛");
                // An earn price of 8 gives 共计：¥8元.
                holder.adapter_receive_order_setting_total.setText("共计：¥" + order.getEarnPrice() + "元");
                // The listener is replaced on every bind and captures this call's order, so a tap
                // on a recycled row reports the order shown now.
                holder.adapter_receuve_order_setting_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        click(order);
                    }
                });
            } catch (Exception e) {
                LogUtil.d(e.toString());
            }


        }

        return convertView;
    }

    /**
     * Passes the tapped order on only when a listener exists.
     */
    private void click(Order order) {
        if (iOnListener != null) {
            iOnListener.onClick(order);
        }
    }


    /**
     * Implemented by the owner to react to a tapped row's order.
     */
    public interface IOnListener {
        void onClick(Order order);
    }

    /**
     * Holds one row's child views for reuse while that row is recycled.
     */
    public static class ViewHolder {
        public LinearLayout adapter_receuve_order_setting_ll;
        public RoundedImageView adapter_receive_order_setting_avatar;
        public View adapter_receive_order_setting_insured;
        public TextView adapter_receive_order_setting_tv11;
        public TextView adapter_receive_order_setting_tv12;
        public TextView adapter_receive_order_setting_tv13;
        public TextView adapter_receive_order_setting_tv21;
        public TextView adapter_receive_order_setting_tv22;
        public TextView adapter_receive_order_setting_tv23;
        public TextView adapter_receive_order_setting_tv24;
        public TextView adapter_receive_order_setting_total;
    }
}
