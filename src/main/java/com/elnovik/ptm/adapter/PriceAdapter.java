/*
 * Shows up to four price options as tappable text items in a RecyclerView, with at most one
 * selected at a time. Each item's TextView carries its position as a tag, and a tap sends that
 * position to the internal onItemClickListener. That listener toggles the tapped item, clears all
 * the others, tells the PriceChangeListener and refreshes the list. select applies the same toggle
 * from code without calling the listener. Selection state lives in the selected fields of the
 * caller's PriceItem list, so the caller and the adapter see the same flags.
 */
package com.elnovik.ptm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.FanWeiXiaDanActivity;

import java.util.List;

public class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.ViewHolder> {


    private Context context;
    private List<FanWeiXiaDanActivity.PriceItem> prices;


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface PriceChangeListener{
        void onPriceChanged(int position);
    }

    private PriceChangeListener priceChangeListener;
    /**
     * Tapping the selected item deselects it and leaves nothing selected, while tapping another
     * item selects it alone. For example, with item 1 selected, tapping 1 clears all items and
     * tapping 2 leaves only item 2 selected. The listener receives the position in both cases, so
     * it must read the selected flag to tell them apart. The loop covers the whole list, including
     * items past the four that are shown.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            for(int i=0;i<prices.size();i++){
                if(i==position){
                    if (prices.get(i).selected) { //点了之后变成false,再次点击后变true
                        prices.get(i).selected=false;
                    }else{
                        prices.get(i).selected=true;
                    }
                }else{
                    prices.get(i).selected=false;
                }
            }
            if(priceChangeListener!=null){
                priceChangeListener.onPriceChanged(position);
            }
            notifyDataSetChanged();
        }
    };

    /**
     * Applies the same toggle as a tap but does not notify priceChangeListener, so the selection
     * can be changed from code.
     */
    public void select(int position){
        for(int i=0;i<prices.size();i++){
            if(i==position){
                if (prices.get(i).selected) { //点了之后变成false,再次点击后变true
                    prices.get(i).selected=false;
                }else{
                    prices.get(i).selected=true;
                }
            }else{
                prices.get(i).selected=false;
            }
        }
        notifyDataSetChanged();
    }

    public PriceAdapter(Context context, List<FanWeiXiaDanActivity.PriceItem> data, PriceChangeListener priceChangeListener) {
        this.context = context;
        this.prices = data;
        this.priceChangeListener = priceChangeListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_price, parent,false);

        ViewHolder viewHolder = new ViewHolder(itemView, onItemClickListener);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(prices.get(position)==null){
            return;
        }
        // A tap reports this tag, so the tag is reset on every bind of a recycled holder. Below,
        // the activated state mirrors the item's selected flag.
        holder.tv.setTag(position);
        if(!TextUtils.isEmpty(prices.get(position).txt)){
            holder.tv.setText(prices.get(position).txt);
        }
        if(prices.get(position).selected){
            holder.tv.setActivated(true);
        }else{
            holder.tv.setActivated(false);
        }
    }

    @Override
    public int getItemCount() {
        // Caps the count at four, so a list of 6 prices shows only the first 4. A null list shows
        // none.
        return prices != null ? (prices.size() > 4 ? 4 : prices.size()) : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tv;

        public ViewHolder(View itemView,final OnItemClickListener onItemClickListener) {
            super(itemView);

            tv = (TextView) itemView.findViewById(R.id.adapter_price_tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener!=null){
                        // A tap before the first bind finds no tag and is ignored.
                        if(tv.getTag()!=null){
                            onItemClickListener.onItemClick((Integer) tv.getTag());
                        }
                    }
                }
            });
        }


    }
}
