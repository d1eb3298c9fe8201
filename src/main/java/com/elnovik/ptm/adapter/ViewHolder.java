/*
 * Ties every inflated row to a holder stored as the row's tag. A recycled row is recognised by
 * that tag, and child views found in it are cached by id across rebinds.
 */
package com.elnovik.ptm.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row holder of {@link CommonAdapter}: the row view plus a cache of the child views looked up in
 * it.
 */
public class ViewHolder {

    public View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A recycled view whose tag is not a ViewHolder is not reused; a fresh row is inflated
        // instead.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        return new ViewHolder(context, parent, layoutId);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // An id that is not found is stored as null, and SparseArray then returns null again,
            // so the lookup is repeated on every call.
            views.put(viewId, view);
        }
        return (T) view;
    }
}
