/*
 * Shows a list of user pictures in a RecyclerView and reports which one was tapped.
 * onCreateViewHolder inflates each row and gives its holder the internal click bridge.
 * onBindViewHolder loads the URL with Glide and tags the image with its position. A tap reads that
 * tag back and passes the position through onItemClickListener to the PictureClickListener given
 * to the constructor.
 */
package com.elnovik.ptm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.account.UserPicture;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ProfilePictureListAdapter extends RecyclerView.Adapter<ProfilePictureListAdapter.PictureViewHolder> {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 用户照片
     */
    private List<UserPicture> userPictures;

    /**
     * 点击监听
     */
    private PictureClickListener pictureClickListener;

    /**
     * Bridges row taps to the outer listener; the null check lets the adapter be built without a
     * PictureClickListener, and taps then do nothing.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (pictureClickListener != null) {
                pictureClickListener.onPictureClicked(position);
            }
        }
    };

    public ProfilePictureListAdapter(Context context, List<UserPicture> data, PictureClickListener pictureClickListener) {
        this.context = context;
        this.userPictures = data;
        this.pictureClickListener = pictureClickListener;
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the layout's size params apply.
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_picture, parent, false);
        PictureViewHolder pictureViewHolder = new PictureViewHolder(itemView, onItemClickListener);
        return pictureViewHolder;
    }

    @Override
    public void onBindViewHolder(PictureViewHolder holder, int position) {
        String url = userPictures.get(position).getUrl();
        // The position is stored under the image's own id as key and is the one current at bind
        // time; the click handler in PictureViewHolder reads it back.
        holder.picture.setTag(R.id.adapter_picture_iv, position);
        // A null or empty URL skips the load and shows the placeholder.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).placeholder(R.drawable.fangjian_xiao).dontAnimate().into(holder.picture);
        } else {
            // Clearing cancels any load still pending from the row's earlier binding, so a
            // recycled row can't later show another picture over the placeholder.
            Glide.with(context).clear(holder.picture);
            holder.picture.setImageResource(R.drawable.fangjian_xiao);
        }
    }

    @Override
    public int getItemCount() {
        return userPictures != null ? userPictures.size() : 0;
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView picture;

        public PictureViewHolder(View itemView, final OnItemClickListener onItemClickListener) {
            super(itemView);
            picture = (RoundedImageView) itemView.findViewById(R.id.adapter_picture_iv);
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is null until the row is first bound, so a tap before that is
                    // ignored.
                    if (onItemClickListener != null && picture.getTag(R.id.adapter_picture_iv) != null) {
                        onItemClickListener.onItemClick((Integer) picture.getTag(R.id.adapter_picture_iv));
                    }
                }
            });
        }
    }

    public interface PictureClickListener {
        void onPictureClicked(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
