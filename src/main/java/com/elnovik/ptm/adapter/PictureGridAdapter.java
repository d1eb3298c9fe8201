/*
 * Shows each UserPicture's URL as a thumbnail in a grid of recycled cells, and passes taps on a
 * cell's delete view to the ItemClickAdapter as a position. getView reuses a ViewHolder kept in
 * the cell's tag and asks ImageLoader for the URL. It fills the image and shows the overlay and
 * delete views only if the loaded URI still matches the item at the position tagged on the
 * ImageView. An item with an empty URL cancels any pending load and hides those views.
 */
package com.elnovik.ptm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.account.UserPicture;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class PictureGridAdapter extends ArrayAdapter<UserPicture>{

    private ItemClickAdapter itemClickAdapter;

    /**
     * Every cell shares this listener. The position comes from the clicked view's tag, which
     * getView sets on each bind, so one listener serves all rows.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (itemClickAdapter != null) {
                itemClickAdapter.onClick((int) v.getTag());
            }
        }
    };

    public PictureGridAdapter(Context context, ItemClickAdapter itemClickAdapter) {
        super(context, R.layout.adapter_picture_grid);

        this.itemClickAdapter = itemClickAdapter;
    }

    public static class ViewHolder{
        private ImageView img;
        private View overlay;
        private View delete;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if(convertView == null) {
            convertView = View.inflate(getContext(), R.layout.adapter_picture_grid, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.adapter_picture_grid_iv);
            holder.overlay = convertView.findViewById(R.id.adapter_picture_grid_overlay);
            holder.delete = convertView.findViewById(R.id.adapter_picture_grid_delete);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        String path = getItem(position).getUrl();
        if(!TextUtils.isEmpty(path)) {
            // The tag records which item this ImageView now shows. If the view is recycled and
            // retagged for another item, the earlier load's callback fails the URL check below.
            holder.img.setTag(position);
            ImageLoader.getInstance().displayImage(path, holder.img, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (holder.img.getTag() != null && getItem((int) holder.img.getTag()).getUrl().equals(imageUri)) {
                        holder.img.setImageBitmap(loadedImage);
                        holder.overlay.setVisibility(View.VISIBLE);
                        holder.delete.setVisibility(View.VISIBLE);
                    }
                }
            });
        }else{
            // Clearing the tag and cancelling the load stop a load begun for a previous item from
            // drawing into this reused cell.
            holder.img.setTag(null);
            ImageLoader.getInstance().cancelDisplayTask(holder.img);
            holder.overlay.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
        }

        holder.delete.setTag(position);
        holder.delete.setOnClickListener(onClickListener);

        return convertView;
    }

    public interface ItemClickAdapter{
        void onClick(int pos);
    }
}
