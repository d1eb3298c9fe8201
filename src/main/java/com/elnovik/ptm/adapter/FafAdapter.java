/*
 * Shows users as rows with an avatar, a nickname and a follow-state button, and binds each row to
 * a UserInfo held by the underlying ArrayAdapter. getView reuses rows through a ViewHolder stored
 * in the row's tag. It loads the avatar with Glide and picks the button's background, icon, label
 * and text colour from getIsFriend(). The avatar area and the follow button each carry the row
 * position as their tag, and two shared click listeners read that tag back to tell the
 * FriendActionListener which row was tapped.
 */
package com.elnovik.ptm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.makeramen.roundedimageview.RoundedImageView;

public class FafAdapter extends ArrayAdapter<UserInfo> {

    /**
     * Receives avatar and follow-button taps. It may be null, and both click listeners then ignore
     * taps.
     */
    private FriendActionListener listener;

    /**
     * Parsed once per adapter, so getView never parses a colour string per row. color666 is used
     * for the followed and mutual states, and colorFF7f00 for the follow prompt.
     */
    private int color666 = Color.parseColor("#666666");
    private int colorFF7f00 = Color.parseColor("#ff7f00");

    public FafAdapter(Context context, FriendActionListener listener) {
        // The list starts empty and items are added through ArrayAdapter's own methods. getView
        // inflates its own rows, so ArrayAdapter's default row rendering is bypassed.
        super(context, R.layout.adapter_faf);
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // With no recycled row, a new one is inflated and its child views are looked up once and
        // cached in the holder tag, so later reuse skips findViewById.
        if (view == null) {
            view = View.inflate(getContext(), R.layout.adapter_faf, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar_rl = view.findViewById(R.id.adapter_faf_avatar_rl);
            viewHolder.avatarRiv = (RoundedImageView) view.findViewById(R.id.adapter_faf_avatar);
            viewHolder.nameTv = (TextView) view.findViewById(R.id.adapter_faf_name);
            viewHolder.followLv =  view.findViewById(R.id.adapter_faf_follow_ll);
            viewHolder.followIv = (ImageView) view.findViewById(R.id.adapter_faf_follow_iv);
            viewHolder.followTv = (TextView) view.findViewById(R.id.adapter_faf_follow_tv);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The item's getters are called directly below, so the item at this position must be
        // non-null.
        final UserInfo data = getItem(position);

        // 点击头像
        viewHolder.avatar_rl.setTag(position);
        // The position tag set just above is what avatarClickListener reads back. Because rows are
        // recycled, the tag is rewritten on every bind, so a reused row reports its current
        // position.
        viewHolder.avatar_rl.setOnClickListener(avatarClickListener);

        // The placeholder shows while the image loads. dontAnimate turns off Glide's transition,
        // so a recycled row switches straight to the new avatar.
        RequestOptions avatarOptions = new RequestOptions()
                .placeholder(R.drawable.fangjian_xiao)
                .dontAnimate();
        // Loading into the same ImageView replaces any earlier Glide request on that view, so a
        // recycled row ends up with the current user's avatar.
        Glide.with(getContext())
                .load(data.getPhotoUrl())
                .apply(avatarOptions)
                .into(viewHolder.avatarRiv);

        viewHolder.nameTv.setText(data.getNickName());

        // 关注状态
        viewHolder.followLv.setTag(position);
        // Uses the same tag scheme as the avatar: friendClickListener turns the tag back into a
        // position for onClickFriend.
        viewHolder.followLv.setOnClickListener(friendClickListener);
        // Every branch sets all four of background, icon, text and colour, so a recycled row never
        // keeps an earlier state. A value of 1 means followed, 2 means mutual with its own icon,
        // and 0 or any other value shows the follow prompt. For example, getIsFriend() == 5 falls
        // to the else branch and looks the same as 0.
        if (data.getIsFriend() == 0) {
            viewHolder.followLv.setBackgroundResource(R.drawable.bg_oval_hollow_ff7f00_r5);
            viewHolder.followIv.setImageResource(R.drawable.wodeguanzhu_guanzhuwodejiahao);
            viewHolder.followTv.setText("关注");
            viewHolder.followTv.setTextColor(colorFF7f00);
        } else if (data.getIsFriend() == 1) {
            viewHolder.followLv.setBackgroundResource(R.drawable.bg_oval_hollow_c0c0c0_r5);
            viewHolder.followIv.setImageResource(R.drawable.woguanzhude_duigou);
            viewHolder.followTv.setText("已关注");
            viewHolder.followTv.setTextColor(color666);
        } else if (data.getIsFriend() == 2) {
            viewHolder.followLv.setBackgroundResource(R.drawable.bg_oval_hollow_c0c0c0_r5);
            viewHolder.followIv.setImageResource(R.drawable.woguanzhude_huxiangguanzhu);
            viewHolder.followTv.setText("互相关注");
            viewHolder.followTv.setTextColor(color666);
        } else {
            viewHolder.followLv.setBackgroundResource(R.drawable.bg_oval_hollow_ff7f00_r5);
            viewHolder.followIv.setImageResource(R.drawable.wodeguanzhu_guanzhuwodejiahao);
            viewHolder.followTv.setText("关注");
            viewHolder.followTv.setTextColor(colorFF7f00);
        }

        return view;
    }

    /**
     * One instance is shared by every row. The position is unboxed from the view's tag, so getView
     * must set that tag before the view can be clicked.
     */
    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onClickAvatar((int) view.getTag());
            }
        }
    };

    private View.OnClickListener friendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onClickFriend((int) view.getTag());
            }
        }
    };

    /**
     * Callbacks get only the row position, and the caller resolves it against its own list, which
     * must match the adapter's contents at click time.
     */
    public interface FriendActionListener {

        /**
         * 点击了头像
         * @param position
         */
        void onClickAvatar(int position);

        /**
         * 点击了关注状态
         * @param position
         */
        void onClickFriend(int position);

    }

    /**
     * Holds the cached child views of one inflated row and is stored as that row's tag.
     */
    private static class ViewHolder {
        
        public RoundedImageView avatarRiv;
        public TextView nameTv;
        public View followLv;
        public ImageView followIv;
        public TextView followTv;
        public View avatar_rl;
    }
}
