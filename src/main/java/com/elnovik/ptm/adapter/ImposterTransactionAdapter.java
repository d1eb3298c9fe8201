/*
 * Lists ImposterTransaction entries as rows showing a title, a signed amount, the resulting
 * balance and a time, using the adapter_moneyflow layout. getView reuses rows through a ViewHolder
 * tag and stores each row's position on its root view. A shared click listener reads that position
 * back and passes the transaction to ClickDispatcher.income or withdraw according to its type
 * string, and any other type produces no callback. The list is kept by reference, so changes to it
 * appear after notifyDataSetChanged.
 */
package com.elnovik.ptm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.imposter.ImposterTransaction;

import java.util.List;

public class ImposterTransactionAdapter extends BaseAdapter {

    private List<ImposterTransaction> transactionList;
    private Context context;

    private ClickDispatcher clickDispatcher;

    /**
     * Amount colours parsed once in the constructor: color4Negative for amounts below zero,
     * color4Positive for zero and above.
     */
    private int color4Negative;
    private int color4Positive;

    public ImposterTransactionAdapter(Context context, List<ImposterTransaction> list, ClickDispatcher listener) {
        this.context = context;
        this.transactionList = list;
        this.clickDispatcher = listener;
        color4Negative = Color.parseColor("#f96a67");
        color4Positive = Color.parseColor("#00ce9c");
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return transactionList == null ? 0 : transactionList.size();
    }

    @Override
    public ImposterTransaction getItem(int position) {
        // Returns null only when the list is null. Otherwise an out-of-range position throws from
        // List.get.
        return (transactionList == null) ? null : transactionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated only when none is recycled, and its child views are cached in the
        // holder stored as its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_moneyflow, null);
            holder.root = convertView.findViewById(R.id.adapter_moneyflow_root);
            holder.action = (TextView) convertView.findViewById(R.id.adapter_moneyflow_action);
            holder.amount = (TextView) convertView.findViewById(R.id.adapter_moneyflow_amount);
            holder.balance = (TextView) convertView.findViewById(R.id.adapter_moneyflow_balance);
            holder.timestamp = (TextView) convertView.findViewById(R.id.adapter_moneyflow_timestamp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A RuntimeException during binding is caught and discarded, and the row is returned even
        // if only partly filled.
        try {
            // The position tag is rewritten on each bind so a recycled row reports the transaction
            // it now shows.
            holder.root.setTag(position);
            holder.root.setOnClickListener(onClickListener);

            ImposterTransaction item = getItem(position);
            holder.action.setText(item.getTitle());
            // The minus sign is written by hand and the number printed through Math.abs, so a
            // negative amount shows as "- ¥" followed by its magnitude, while zero and positive
            // amounts get a plain "¥".
            if (item.getAmount() < 0.00f) {
                holder.amount.setText("- ¥" + Math.abs(item.getAmount()));
                holder.amount.setTextColor(color4Negative);
            } else {
                holder.amount.setText("¥" + Math.abs(item.getAmount()));
                holder.amount.setTextColor(color4Positive);
            }
            // The balance is printed as is, without the sign handling used for the amount.
            holder.balance.setText("¥" + item.getBalanceTo());
            holder.timestamp.setText(item.getCreatedAt());
        } catch (RuntimeException e) {
        }

        return convertView;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The position comes from the root tag set in getView and indexes the list directly.
            // Type matching uses exact, case-sensitive string equality.
            if (transactionList != null) {
                int position = (Integer) view.getTag();
                ImposterTransaction transaction = transactionList.get(position);
                if ("income".equals(transaction.getType())) {
                    if (clickDispatcher != null) {
                        clickDispatcher.income(transaction);
                    }
                } else if ("withdraw".equals(transaction.getType())) {
                    if (clickDispatcher != null) {
                        clickDispatcher.withdraw(transaction);
                    }
                }
            }
        }
    };

    /**
     * Implementations receive the clicked transaction itself, not its position.
     */
    public interface ClickDispatcher {

        public void income(ImposterTransaction transaction);
        public void withdraw(ImposterTransaction transaction);
    }

    public static class ViewHolder {
        public View root;
        public TextView action;
        public TextView amount;
        public TextView balance;
        public TextView timestamp;
    }
}
