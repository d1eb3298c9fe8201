/*
 * Shows preset recharge amounts as tappable text rows, at most one of them selected and drawn
 * activated. A tap selects that row and sends its figure string to the listener; onManuallyInput
 * lets typed input select the matching preset or clear the selection. The listener is held weakly,
 * so the adapter does not keep its owner alive, and once it has been collected, taps do nothing.
 */
package com.elnovik.ptm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.RechargeActivity;
import com.elnovik.ptm.utils.LogUtil;

import java.lang.ref.WeakReference;

public class RechargeFigureAdapter extends ArrayAdapter<RechargeFigureAdapter.RechargeFigure> {

    /**
     * One preset: text is what the row displays and figure is the value handed to the listener;
     * selected starts false.
     */
    public static class RechargeFigure {
        public String text;
        public boolean selected;
        public String figure;

        public RechargeFigure(String text, String figure) {
            this.text = text;
            this.figure = figure;
            this.selected = false;
        }
    }

    public interface SelectRechargeFigureListener {
        void onSelected(String figure);
    }

    /**
     * Held weakly so the adapter does not keep the listener's owner alive.
     */
    private WeakReference<SelectRechargeFigureListener> selectRechargeFigureListenerWeakReference;

    public RechargeFigureAdapter(Context context, SelectRechargeFigureListener selectRechargeFigureListener) {
        super(context, R.layout.adapter_recharge_figure);
        this.selectRechargeFigureListenerWeakReference = new WeakReference<SelectRechargeFigureListener>(selectRechargeFigureListener);
    }


    /**
     * Parses the typed figure and looks for an equal value in RechargeActivity.floats, using the
     * matching index as the adapter position, so items must be added in the same order as that
     * array. Typing "50" selects the item whose floats entry is 50.0, while a value with no match,
     * or empty input, clears every selection. Text that is not a number makes Float.valueOf throw
     * NumberFormatException to the caller.
     */
    public void onManuallyInput(String figure) {

        if (!TextUtils.isEmpty(figure)) {

            int flag = -1;
            for(int i = 0; i < RechargeActivity.floats.length; i++) {
                if (Float.valueOf(figure).floatValue() == RechargeActivity.floats[i]) {
                    flag = i;
                    break;
                }
            }
            select(flag);
        } else {
            select(-1);
        }

    }

    /**
     * Returns the figure of the first selected item, or null when there is none.
     */
    private String getSelectedFigure() {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).selected) {
                return getItem(i).figure;
            }
        }
        return null;
    }

    /**
     * Clears every item first, then sets only a position inside the list; -1 or any out-of-range
     * value just logs, leaving nothing selected.
     */
    private void select(int position) {

        for (int i = 0; i < getCount(); i++) {
            getItem(i).selected = false;
        }
        if (position > -1 && position < getCount() && null != getItem(position)) {
            getItem(position).selected = true;
        } else
            LogUtil.i("invalid position");
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public TextView textView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.adapter_recharge_figure, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.adapter_recharge_figure);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final RechargeFigure rechargeFigure = getItem(position);
        viewHolder.textView.setText(rechargeFigure.text);
        // Stores the position for the shared click listener; rewritten on each bind because rows
        // are recycled.
        viewHolder.textView.setTag(position);
        viewHolder.textView.setOnClickListener(onClickListener);

        if (rechargeFigure.selected) {
            viewHolder.textView.setActivated(true);
        } else {
            viewHolder.textView.setActivated(false);
        }

        return convertView;
    }

    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a live listener the tap is ignored entirely, including the selection change.
            if (selectRechargeFigureListenerWeakReference != null && selectRechargeFigureListenerWeakReference.get() != null) {
                int position = (int) v.getTag();
                select(position);
                // Reads the figure back after select, so the listener gets the tapped item's
                // figure, or null if the position was invalid.
                selectRechargeFigureListenerWeakReference.get().onSelected(getSelectedFigure());
            }
        }
    };
}
