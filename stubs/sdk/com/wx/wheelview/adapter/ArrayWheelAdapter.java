// Stand-in for the wheelview library (com.wx.wheelview, not served): shows each wheel item as its text.
package com.wx.wheelview.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are the wheel's data with blank rows before and after, so the first and last items can
 * reach the middle of the wheel. The row in the middle is drawn with the selected style.
 */
public class ArrayWheelAdapter<T> extends BaseAdapter {

    private final Context context;
    private List<T> data = new ArrayList<>();
    private int padding;
    private int itemHeight;
    private int selectedPosition;
    private WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();

    public ArrayWheelAdapter(Context context) {
        this.context = context;
    }

    /** Called by WheelView: the items, the blank rows on each side, and each row's height in px. */
    public void setup(List<T> data, int padding, int itemHeight, WheelView.WheelViewStyle style) {
        this.data = data == null ? new ArrayList<T>() : data;
        this.padding = padding;
        this.itemHeight = itemHeight;
        this.style = style;
        notifyDataSetChanged();
    }

    /** Marks the data position drawn in the selected style; the wheel redraws its rows. */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return data.isEmpty() ? 0 : data.size() + 2 * padding;
    }

    @Override
    public T getItem(int position) {
        int index = position - padding;
        return index >= 0 && index < data.size() ? data.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        T item = getItem(position);
        textView.setText(item == null ? "" : String.valueOf(item));
        boolean selected = position - padding == selectedPosition;
        textView.setTextColor(selected ? style.selectedTextColor : style.textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? style.selectedTextSize : style.textSize);
        return textView;
    }
}
