package com.elnovik.ptm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.easeui.domain.EaseUser;
import com.elnovik.ptm.R;
import com.elnovik.ptm.helpers.EaseUserHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.agora.openvcall.ui.VideoFrameLayout;

import java.util.List;

/**
 * Binds a list of video layout entries to a RecyclerView of round avatar icons. For each entry it
 * looks up the uid through EaseUserHelper and loads that user's avatar with ImageLoader. Each
 * holder sets its icon click listener once, when it is created, and reports the position stored in
 * the icon's tag; onBindViewHolder rewrites that tag on every bind. The constructor keeps the
 * given list itself, so a caller that changes the list must notify the adapter.
 */
public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {

    private List<VideoFrameLayout.VideoLayoutInfo> dataSet;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public UserAdapter(Context context, List<VideoFrameLayout.VideoLayoutInfo> data,
                       OnItemClickListener onItemClickListener){
        this.context = context;
        this.dataSet = data;
        this.onItemClickListener = onItemClickListener;
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder{

        public RoundedImageView icon;

        public UserViewHolder(View itemView, final OnItemClickListener onItemClickListener) {
            super(itemView);
            icon = (RoundedImageView) itemView.findViewById(R.id.adapter_user_list_icon);
            // This is set once per holder. The tag is rewritten on each bind, so the listener
            // reports the current position, not the one at creation.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // A null tag means the holder has not been bound yet.
                    if (onItemClickListener != null && icon.getTag() != null) {
                        onItemClickListener.onItemClick((int)icon.getTag());
                    }
                }
            });
        }
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_user_list, parent, false);

        // 创建ViewHolder
        UserViewHolder recyclerViewHolder = new UserViewHolder(view, onItemClickListener);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(final UserViewHolder holder, int position) {
        // Captured so the async callback can tell whether the holder has since been bound to
        // another position. For example, if it is bound at 2 and then rebound at 5, the finished
        // load for 2 is dropped.
        final int boundPosition = position;
        VideoFrameLayout.VideoLayoutInfo videoLayoutInfo = dataSet.get(position);
        holder.icon.setTag(position);
        // The uid becomes a string key for the lookup. A null result goes to the else branch
        // below.
        EaseUser easeUser = EaseUserHelper.getEaseUser(String.valueOf(videoLayoutInfo.getUid()));
        if(easeUser != null) {
            ImageLoader.getInstance().displayImage(easeUser.getAvatar(), holder.icon, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (holder.icon.getTag() != null && (int) holder.icon.getTag() == boundPosition) {
                        holder.icon.setImageBitmap(loadedImage);
                    }
                }
            });
        } else {
            // Cancelling the load and clearing the drawable stop a recycled icon from keeping the
            // previous user's avatar or receiving it later.
            ImageLoader.getInstance().cancelDisplayTask(holder.icon);
            holder.icon.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return dataSet != null ? dataSet.size() : 0;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
