/*
 * Lists wallet Transaction entries as rows showing a title, a signed amount, the resulting balance
 * and a time, using the adapter_moneyflow layout. getView reuses rows through a ViewHolder tag and
 * writes each row's position onto its root view. One shared click listener turns that position
 * back into a transaction and sends it to ClickDispatcher.consumption, withdraw or refund
 * depending on whether its type is "pay", "withdraw" or "refund". Any other type is ignored. The
 * list is kept by reference, so changes to it appear after notifyDataSetChanged.
 */
package com.elnovik.ptm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.wallet.Transaction;

import java.util.List;

public class MoneyFlowAdapter extends BaseAdapter {

    private List<Transaction> transactionList;
    private Context context;

    private ClickDispatcher clickDispatcher;

    /**
     * Parsed once in the constructor. color4Negative is used for amounts below zero and
     * color4Positive for zero and above.
     */
    private int color4Negative;
    private int color4Positive;

    public MoneyFlowAdapter(Context context, List<Transaction> list, ClickDispatcher listener) {
        this.context = context;
        this.transactionList = list;
        this.clickDispatcher = listener;
        color4Negative = Color.parseColor("#f96a67");
        color4Positive = Color.parseColor("#333333");
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so no rows appear.
        return transactionList == null ? 0 : transactionList.size();
    }

    @Override
    public Transaction getItem(int position) {
        // Null only when the list itself is null. A position past the end throws from List.get.
        return (transactionList == null) ? null : transactionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated only when none is recycled, and its child views are cached in a
        // holder kept as the row's tag.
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

        // Any RuntimeException while binding is caught and dropped, so the possibly partly filled
        // row is still returned.
        try {
            // The position tag is refreshed on every bind, so a reused row points at its current
            // transaction when clicked.
            holder.root.setTag(position);
            holder.root.setOnClickListener(onClickListener);

            Transaction item = getItem(position);
            holder.action.setText(item.getTitle());
            // The sign is added by hand and the number printed via Math.abs. A negative amount
            // therefore reads "- ¥" plus its magnitude in the negative colour, and zero or a
            // positive amount reads "¥" plus the value.
            if (item.getAmount() < 0.00f) {
                holder.amount.setText("- ¥" + Math.abs(item.getAmount()));
                holder.amount.setTextColor(color4Negative);
            } else {
                holder.amount.setText("¥" + Math.abs(item.getAmount()));
                holder.amount.setTextColor(color4Positive);
            }
            // The balance uses no sign handling and is appended to "¥" exactly as returned.
            holder.balance.setText("¥" + item.getBalanceTo());
            holder.timestamp.setText(item.getCreatedAt());
        } catch (RuntimeException e) {
        }

        return convertView;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the position back from the root tag and looks it up directly in the list. The
            // type strings are compared exactly and case-sensitively, and the first match decides
            // the callback.
            if (transactionList != null) {
                int position = (Integer) view.getTag();
                Transaction transaction = transactionList.get(position);
                if ("pay".equals(transaction.getType())) {
                    if (clickDispatcher != null) {
                        clickDispatcher.consumption(transaction);
                    }
                } else if ("withdraw".equals(transaction.getType())) {
                    if (clickDispatcher != null) {
                        clickDispatcher.withdraw(transaction);
                    }
                } else if ("refund".equals(transaction.getType())) {
                    if (clickDispatcher != null) {
                        clickDispatcher.refund(transaction);
                    }
                }
            }
        }
    };

    /**
     * Each callback receives the clicked Transaction object rather than its row position.
     */
    public interface ClickDispatcher {

        public void consumption(Transaction transaction);
        public void withdraw(Transaction transaction);
        public void refund(Transaction transaction);
    }

    public static class ViewHolder {
        public View root;
        public TextView action;
        public TextView amount;
        public TextView balance;
        public TextView timestamp;
    }
}
