/*
 * Shows filter chips in a RecyclerView. Each tap toggles the selected flag of one Filter, notifies
 * a FilterChangeListener and redraws all rows. A click goes from the TextView listener set up in
 * each ViewHolder to the adapter's private OnItemClickListener, which gets the bound position from
 * the TextView tag; select(int) does the same toggle from code. Selection lives in the Filter
 * objects themselves, so the caller's list, also returned by getFilters, reflects changes
 * directly.
 */
package com.elnovik.ptm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.Filter;

import java.util.List;

/**
 * 条件过滤Adapter
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {


    private Context context;
    private List<Filter> filters;
    private FilterChangeListener filterChangeListener;
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int tag) {
            // Only the entry whose index equals the tag is flipped and the others keep their
            // state, so several filters can be selected at once. A tag outside the list matches
            // nothing, yet the listener and the redraw still run.
            for (int i = 0; i < filters.size(); i++) {
                if (tag == i) {
                    if (filters.get(i).selected) {
                        filters.get(i).selected = false;
                    } else {
                        filters.get(i).selected = true;
                    }
                }
            }
            if (filterChangeListener != null) {
                filterChangeListener.onFilterChanged();
            }
            notifyDataSetChanged();
        }
    };

    /**
     * Toggles the filter at pos as if its row were tapped: a selected filter at pos 1 becomes
     * unselected, then the listener runs and all rows redraw.
     */
    public void select(int pos) {
        for (int i = 0; i < filters.size(); i++) {
            if (pos == i) {
                if (filters.get(i).selected) {
                    filters.get(i).selected = false;
                } else {
                    filters.get(i).selected = true;
                }
            }
        }
        if (filterChangeListener != null) {
            filterChangeListener.onFilterChanged();
        }
        notifyDataSetChanged();
    }

    public FilterAdapter(Context ctx, List<Filter> filters, FilterChangeListener filterChangeListener) {
        this.context = ctx;
        this.filters = filters;
        this.filterChangeListener = filterChangeListener;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv;
        public ImageView iv;

        public ViewHolder(View v, final OnItemClickListener onItemClickListener) {
            super(v);
            tv = (TextView) v.findViewById(R.id.adapter_order_filter_tv);
            iv = (ImageView) v.findViewById(R.id.adapter_order_filter_iv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // A null tag means the holder has not been bound yet, so the tap is ignored.
                    if (onItemClickListener != null && tv.getTag() != null) {
                        onItemClickListener.onItemClick((int) tv.getTag());
                    }
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_order_filter, parent, false);
        ViewHolder vh = new ViewHolder(v, onItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (filters.get(position) != null) {
            holder.tv.setText(filters.get(position).txt);
            // This tag is what the click handler reads to know which filter was tapped.
            holder.tv.setTag(position);
            if (filters.get(position).selected) {
                holder.tv.setActivated(true);
            } else {
                holder.tv.setActivated(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // At most two rows are shown: 5 filters give a count of 2, and a null list gives 0.
        return filters != null ? (filters.size() > 2 ? 2 : filters.size()) : 0;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface FilterChangeListener {
        void onFilterChanged();
    }
}
