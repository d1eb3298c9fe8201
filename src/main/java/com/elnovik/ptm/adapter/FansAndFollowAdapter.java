/*
 * Binds a list of UserInfo entries into rows showing avatar, nickname and signature, on top of
 * ArrayAdapter so list storage and getItem come from the base class. Rows are reused through a
 * ViewHolder kept in the view's tag. Avatars load asynchronously and are applied only if the row
 * still shows the same uri. Taps go through one shared listener that reads the row position from
 * the root view's tag and forwards it to an ItemClickListener held weakly.
 */
package com.elnovik.ptm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class FansAndFollowAdapter extends ArrayAdapter<UserInfo> {

    /**
     * Held weakly, so the adapter does not keep the listener alive; once nothing else references
     * it, it can be collected and later taps are silently dropped.
     */
    private WeakReference<ItemClickListener> iItemClickHandlerWeakReference;

    public FansAndFollowAdapter(Context context, List<UserInfo> objects, ItemClickListener itemClickListener) {
        super(context, R.layout.adapter_faf, objects);
        this.iItemClickHandlerWeakReference = new WeakReference<>(itemClickListener);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.adapter_faf, null);
            viewHolder = new ViewHolder();
            viewHolder.root = convertView.findViewById(R.id.adapter_faf_root);
            viewHolder.avatar = (RoundedImageView) convertView.findViewById(R.id.adapter_faf_avatar);
            viewHolder.nickName = (TextView) convertView.findViewById(R.id.adapter_faf_name);
            viewHolder.signature = (TextView) convertView.findViewById(R.id.adapter_faf_signature);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String uri = getItem(position).getPhotoUrl();
        // Tagging the avatar with its uri lets the completion callback recognise a row that was
        // recycled for another user while the image loaded.
        viewHolder.avatar.setTag(uri);
        ImageLoader.getInstance().displayImage(uri, viewHolder.avatar, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // only apply the bitmap if the view still shows this uri
                if (imageUri != null && imageUri.equals(viewHolder.avatar.getTag())) {
                    viewHolder.avatar.setImageBitmap(loadedImage);
                }
            }
        });
        // An empty or null nickname or signature becomes an empty string, so a recycled row never
        // keeps the previous user's text.
        viewHolder.nickName.setText(TextUtils.isEmpty(getItem(position).getNickName()) ? "" : getItem(position).getNickName());
        viewHolder.signature.setText(TextUtils.isEmpty(getItem(position).getSignature()) ? "" : getItem(position).getSignature());
        // The position is rewritten on every bind because a recycled root moves between positions.
        viewHolder.root.setTag(position);
        viewHolder.root.setOnClickListener(clickListener);
        return convertView;
    }

    public static class ViewHolder {
        public View root;
        public RoundedImageView avatar;
        public TextView nickName;
        public TextView signature;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (iItemClickHandlerWeakReference != null && iItemClickHandlerWeakReference.get() != null) {
                iItemClickHandlerWeakReference.get().onClickItem((Integer) v.getTag());
            }
        }
    };


    public interface ItemClickListener {
        void onClickItem(int position);
    }
}
