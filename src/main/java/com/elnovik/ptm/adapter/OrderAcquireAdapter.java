/*
 * Binds a list of Order objects to list rows, each showing the user's avatar, an insured marker,
 * name, creation time, amount with unit, platform, level, server and mode labels, and a total earn
 * price. getView inflates a row once, caches its child views in a ViewHolder kept as the view's
 * tag, and rebinds recycled rows from that holder. A tap on a row's finish view passes the order
 * bound to that row through click to the IOnListener given to the constructor. The constructor
 * keeps the caller's list itself, so the row count and contents follow that list.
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

public class OrderAcquireAdapter extends BaseAdapter {


    /**
     * Used both to inflate rows and as the scope of each Glide image request.
     */
    private Context context;

    /**
     * May be null, in which case getCount reports no rows.
     */
    private List<Order> mData;

    /**
     * May be null; click then drops the tap.
     */
    private IOnListener iOnListener;

    public OrderAcquireAdapter(Context context, List<Order> orderList, IOnListener iOnListener) {
        this.context = context;
        this.mData = orderList;
        this.iOnListener = iOnListener;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Order getItem(int position) {
        // No null or range check here: the list view asks only for positions below getCount, and
        // List.get throws for any other.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than which order sits at
        // that place.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row is inflated without a parent and its child views are looked up once;
        // recycled rows take the holder from the tag and skip every findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_order_acquire, null);

            holder = new ViewHolder();
            holder.adapter_receuve_order_setting_ll = (LinearLayout) convertView.findViewById(R.id.adapter_receive_order_setting_ll);
            holder.adapter_order_acquire_avatar  = (RoundedImageView) convertView.findViewById(R.id.adapter_order_acquire_avatar);
            holder.adapter_order_acquire_insured = convertView.findViewById(R.id.adapter_order_acquire_insured);
            holder.adapter_order_acquire_tv11 = (TextView) convertView.findViewById(R.id.adapter_order_acquire_tv11);
            holder.adapter_order_acquire_tv12 = (TextView) convertView.findViewById(R.id.adapter_order_acquire_tv12);
            holder.adapter_order_acquire_tv13 = (TextView) convertView.findViewById(R.id.adapter_order_acquire_tv13);
            holder.adapter_order_acquire_tv21 = (TextView) convertView.findViewById(R.id.adapter_order_acquire_tv21);
            holder.adapter_order_acquire_tv22 = (TextView) convertView.findViewById(R.id.adapter_order_acquire_tv22);
            holder.adapter_order_acquire_tv23 = (TextView) convertView.findViewById(R.id.adapter_order_acquire_tv23);
            holder.adapter_order_acquire_tv24 = (TextView) convertView.findViewById(R.id.adapter_order_acquire_tv24);
            holder.adapter_order_acquire_total = (TextView) convertView.findViewById(R.id.adapter_order_acquire_total);
            holder.adapter_order_acquire_finish = (TextView) convertView.findViewById(R.id.adapter_order_acquire_finish);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Order order = getItem(position);
        // A null entry is not bound, so its row keeps whatever its views already held.
        if (null != order) {
            // Any exception raised while binding is logged and swallowed, so the row is still
            // returned, possibly with only the fields set before the failure.
            try {
                // Shows the placeholder drawable until the avatar loads and turns off Glide's
                // fade; loading into the holder's image view replaces any request a recycled row
                // still had on it.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.fangjian_xiao)
                        .dontAnimate();
                Glide.with(context).load(order.getUserAvatar())
                        .apply(options)
                        .into(holder.adapter_order_acquire_avatar);

                // Visibility is set in both branches because a recycled row would otherwise keep
                // the marker of the order it showed before.
                if (order.isInsured()) {
                    holder.adapter_order_acquire_insured.setVisibility(View.VISIBLE);
                } else {
                    holder.adapter_order_acquire_insured.setVisibility(View.GONE);
                }

                holder.adapter_order_acquire_tv11.setText(order.getUserName());
                holder.adapter_order_acquire_tv12.setText(order.getCreatedAt());
                // Amount and unit are joined with no separator: an amount of 5 and a unit of "x"
                // give "5x".
                holder.adapter_order_acquire_tv13.setText(order.getAmount() + order.getProductUnit());
                holder.adapter_order_acquire_tv21.setText(order.getPlatform() + "端");
                holder.adapter_order_acquire_tv22.setText(OrderInfoHelper.getLevelText(order.getLevel()));
                holder.adapter_order_acquire_tv23.setText(OrderInfoHelper.getServerText(order.getServer()) + "端");
                holder.adapter_order_acquire_tv24.setText(OrderInfoHelper.getModeText(order.getGameMode()) + "赛");
                // With an earn price of 12.5 the text reads 共计：¥12.5元.
                holder.adapter_order_acquire_total.setText("共计：¥" + order.getEarnPrice() + "元");
                // A new listener replaces the one a recycled row held, and it captures this call's
                // order so a tap reports the order shown now.
                holder.adapter_order_acquire_finish.setOnClickListener(new View.OnClickListener() {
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
     * Forwards a tapped order to the listener when one was given.
     */
    private void click(Order order) {
        if (iOnListener != null) {
            iOnListener.onClick(order);
        }
    }


    /**
     * Callback the owner implements to act on an order whose finish view was tapped.
     */
    public interface IOnListener {
        void onClick(Order order);
    }

    /**
     * Caches a row's child views; the instance lives in the row's tag for as long as that view is
     * recycled.
     */
    public static class ViewHolder {
        public LinearLayout adapter_receuve_order_setting_ll;
        public RoundedImageView adapter_order_acquire_avatar;
        public View adapter_order_acquire_insured;
        public TextView adapter_order_acquire_tv11;
        public TextView adapter_order_acquire_tv12;
        public TextView adapter_order_acquire_tv13;
        public TextView adapter_order_acquire_tv21;
        public TextView adapter_order_acquire_tv22;
        public TextView adapter_order_acquire_tv23;
        public TextView adapter_order_acquire_tv24;
        public TextView adapter_order_acquire_total;
        public TextView adapter_order_acquire_finish;
    }
}
