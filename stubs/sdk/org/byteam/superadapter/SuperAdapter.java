// Stand-in for SuperAdapter (org.byteam.superadapter, not served): one adapter for ListView, GridView and RecyclerView, binding rows through SuperViewHolder.
package org.byteam.superadapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Works over the caller's own list (not a copy), so changes the caller makes to that list show
 * after a notify. notifyDataSetChanged() and notifyDataSetHasChanged() reach both RecyclerView and
 * ListView/GridView hosts.
 */
public abstract class SuperAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> implements ListAdapter {

    private static final long LOAD_ANIMATION_MS = 300;

    private final Context context;
    private final LayoutInflater inflater;
    private List<T> data;
    private final int layoutResId;
    private final IMulItemViewType<T> mulItemViewType;
    private final DataSetObservable listObservable = new DataSetObservable();
    private final WeakHashMap<View, SuperViewHolder> listHolders = new WeakHashMap<>();
    private boolean loadAnimation;
    private int lastAnimatedPosition = -1;

    public SuperAdapter(Context context, List<T> items, int layoutResId) {
        this(context, items, layoutResId, null);
    }

    public SuperAdapter(Context context, List<T> items, IMulItemViewType<T> mulItemViewType) {
        this(context, items, 0, mulItemViewType);
    }

    private SuperAdapter(Context context, List<T> items, int layoutResId, IMulItemViewType<T> mulItemViewType) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = items == null ? new ArrayList<T>() : items;
        this.layoutResId = layoutResId;
        this.mulItemViewType = mulItemViewType;
        // RecyclerView.Adapter.notifyDataSetChanged() is final, so list hosts hear it through this.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                listObservable.notifyChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                listObservable.notifyChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                listObservable.notifyChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                listObservable.notifyChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                listObservable.notifyChanged();
            }
        });
    }

    public abstract void onBind(SuperViewHolder holder, int viewType, int layoutPosition, T item);

    public Context getContext() {
        return context;
    }

    public List<T> getData() {
        return data;
    }

    /** Shows this list from now on; the caller notifies. */
    public void setData(List<T> items) {
        data = items == null ? new ArrayList<T>() : items;
    }

    public void add(T item) {
        data.add(item);
        notifyDataSetHasChanged();
    }

    public void remove(T item) {
        if (data.remove(item)) {
            notifyDataSetHasChanged();
        }
    }

    public void remove(int index) {
        data.remove(index);
        notifyDataSetHasChanged();
    }

    public void notifyDataSetHasChanged() {
        notifyDataSetChanged();
    }

    /** Rows fade in the first time each position is shown. */
    public void enableLoadAnimation() {
        loadAnimation = true;
    }

    private int layoutIdFor(int viewType) {
        return mulItemViewType != null ? mulItemViewType.getLayoutId(viewType) : layoutResId;
    }

    private void bind(SuperViewHolder holder, int viewType, int position) {
        onBind(holder, viewType, position, getItem(position));
        if (loadAnimation && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(LOAD_ANIMATION_MS).start();
        }
    }

    // ---- shared by both hosts ----

    @Override
    public int getItemViewType(int position) {
        return mulItemViewType != null ? mulItemViewType.getItemViewType(position, getItem(position)) : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // ---- RecyclerView ----

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SuperViewHolder(inflater.inflate(layoutIdFor(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        bind(holder, holder.getItemViewType(), position);
    }

    // ---- ListView / GridView ----

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return mulItemViewType != null ? Math.max(1, mulItemViewType.getViewTypeCount()) : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        SuperViewHolder holder = convertView == null ? null : listHolders.get(convertView);
        if (holder == null) {
            holder = new SuperViewHolder(inflater.inflate(layoutIdFor(viewType), parent, false));
            listHolders.put(holder.itemView, holder);
        }
        bind(holder, viewType, position);
        return holder.itemView;
    }

    @Override
    public boolean isEmpty() {
        return data.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        listObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        listObservable.unregisterObserver(observer);
    }
}
