/*
 * Shows up to three picked image paths in a grid. While fewer than three are held, it adds one
 * extra cell at the end that acts as an upload button. getCount reports that extra cell, but
 * toRequestParams and the load callback use super.getCount, so only real paths count there. Delete
 * and upload taps go to the ItemClickAdapter; a delete tap carries the position from the view's
 * tag.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ShensuAdapter extends ArrayAdapter<String>{

    private ItemClickAdapter itemClickAdapter;
    private final int MAX_PICTURE_NUM = 3;

    private View.OnClickListener clickDeleteListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (itemClickAdapter != null) {
                itemClickAdapter.onClickDelete((int) v.getTag());
            }
        }
    };

    private View.OnClickListener clickUploadListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (itemClickAdapter != null) {
                itemClickAdapter.onClickUpload();
            }
        }
    };

    public ShensuAdapter(Context context, ItemClickAdapter itemClickAdapter) {
        super(context, R.layout.adapter_shensu);

        this.itemClickAdapter = itemClickAdapter;
    }


    /**
     * Joins the real paths with commas: [a, b] gives "a,b" and an empty list gives "". It uses
     * super.getCount so the upload cell is left out.
     */
    public String toRequestParams() {
        int count = super.getCount();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(getItem(i));
            if (i < count - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    @Override
    public int getCount() {
        // Examples: 0 paths give 1 cell (upload only), 2 give 3, and 3 or more give 3 with no
        // upload cell, so paths past the third are not shown.
        return super.getCount() < MAX_PICTURE_NUM ? super.getCount() + 1 : MAX_PICTURE_NUM;
    }

    public static class ViewHolder{
        private ImageView img;  // 图片
        private View overlay;   // 遮罩
        private View delete;    // 删除图标
        private View upload;    // 上传按钮
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if(convertView == null) {
            convertView = View.inflate(getContext(), R.layout.adapter_shensu, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.adapter_shensu_grid_iv);
            holder.overlay = convertView.findViewById(R.id.adapter_shensu_grid_overlay);
            holder.delete = convertView.findViewById(R.id.adapter_shensu_grid_delete);
            holder.upload = convertView.findViewById(R.id.adapter_shensu_grid_upload);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // 如果当前数量小于最大上传数量, 是一个上传按钮
        if (super.getCount() < MAX_PICTURE_NUM && position == super.getCount()) {
            // The image, overlay and delete views must be hidden here because this cell may be a
            // recycled picture cell.
            holder.img.setVisibility(View.GONE);
            holder.overlay.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
            holder.upload.setVisibility(View.VISIBLE);
            holder.upload.setOnClickListener(clickUploadListener);

        } else {
            String path = getItem(position);
            if(!TextUtils.isEmpty(path)) {
                // The tag lets the load callback check that this cell still shows the same path.
                holder.img.setTag(position);
                holder.img.setVisibility(View.VISIBLE);
                holder.overlay.setVisibility(View.VISIBLE);
                holder.delete.setVisibility(View.VISIBLE);
                holder.upload.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(path, holder.img, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The bound check comes first because paths can be removed while a load
                        // runs, and getItem with an index at or past the real count would throw.
                        if (holder.img.getTag() != null && (int) holder.img.getTag() < ShensuAdapter.super.getCount()
                                && getItem((int) holder.img.getTag()).equals(imageUri)) {
                            holder.img.setImageBitmap(loadedImage);
                        }
                    }
                });

            } else {
                // An empty path leaves a visible but unloaded image, with no overlay or delete
                // icon.
                holder.img.setVisibility(View.VISIBLE);
                holder.upload.setVisibility(View.GONE);
                holder.overlay.setVisibility(View.GONE);
                holder.delete.setVisibility(View.GONE);
            }

            // The delete view gets the position tag even for an empty path, so a tap there still
            // reports that index.
            holder.delete.setTag(position);
            holder.delete.setOnClickListener(clickDeleteListener);


        }



        return convertView;
    }

    public interface ItemClickAdapter{
        void onClickDelete(int pos);
        void onClickUpload();
    }

}
