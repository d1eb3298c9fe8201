package com.elnovik.ptm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.guild.Guild;
import com.elnovik.ptm.utils.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 公会Adapter
 */
public class GuildAdapter extends BaseAdapter {


    private Context context;
    private List<Guild> guildList;

    public GuildAdapter(Context ctx, List<Guild> guilds) {
        this.context = ctx;
        this.guildList = guilds;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return guildList != null ? guildList.size() : 0;
    }

    @Override
    public Guild getItem(int position) {
        return guildList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_guild, null);
            viewHolder.img = (RoundedImageView) convertView.findViewById(R.id.adapter_guild_avatar);
            viewHolder.unreadMessageCount = (TextView) convertView.findViewById(R.id.adapter_guild_num);
            viewHolder.textLT = (TextView) convertView.findViewById(R.id.adapter_guild_lt);
            viewHolder.textRT = (TextView) convertView.findViewById(R.id.adapter_guild_rt);
            viewHolder.textLF = (TextView) convertView.findViewById(R.id.adapter_guild_lf);
            viewHolder.textRF = (TextView) convertView.findViewById(R.id.adapter_guild_rf);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Any exception while binding is only logged, and the row is returned as far as it was
        // bound.
        try {
            Guild guild = getItem(position);
            // The position tag lets the async completion check whether this view still shows the
            // same guild.
            viewHolder.img.setTag(position);
            if (!TextUtils.isEmpty(guild.getImage())) {
                ImageLoader.getInstance().displayImage(guild.getImage(), viewHolder.img, new SimpleImageLoadingListener() {
                            // Resets to the logo when loading starts, so a recycled row does not
                            // show the previous guild's image meanwhile.
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                viewHolder.img.setImageResource(R.drawable.app_logo);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (imageUri != null && imageUri.equals(getItem((int) viewHolder.img.getTag()).getImage())) {//校验是不是当前异步
                                    viewHolder.img.setImageBitmap(loadedImage);
                                }
                            }
                        }
                );
            } else {
                // A guild with no image shows the logo.
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.img);
                viewHolder.img.setImageResource(R.drawable.app_logo);
            }
            // Only the badge's visibility is set here. It is shown just for a count above 0, and a
            // null or 0 count hides it.
            if (guild.getUnreadMessageCount() != null && guild.getUnreadMessageCount() > 0) {
                viewHolder.unreadMessageCount.setVisibility(View.VISIBLE);
            } else {
                viewHolder.unreadMessageCount.setVisibility(View.GONE);
            }
            // Each text field is hidden when its value is null. An empty string still shows the
            // view.
            if (guild.getName() != null) {
                viewHolder.textLT.setText(guild.getName());
                viewHolder.textLT.setVisibility(View.VISIBLE);
            } else {
                viewHolder.textLT.setVisibility(View.GONE);
            }
            if (guild.getGameName() != null) {
                viewHolder.textRT.setText(guild.getGameName());
                viewHolder.textRT.setVisibility(View.VISIBLE);
            } else {
                viewHolder.textRT.setVisibility(View.GONE);
            }
            if (guild.getAnnouncement() != null) {
                viewHolder.textLF.setText(guild.getAnnouncement());
                viewHolder.textLF.setVisibility(View.VISIBLE);
            } else {
                viewHolder.textLF.setVisibility(View.GONE);
            }
            if (guild.getMemberCount() != null) {
                // Passing the number as text keeps setText from treating it as a resource id. For
                // example, 12 becomes "12".
                viewHolder.textRF.setText(String.valueOf(guild.getMemberCount()));
                viewHolder.textRF.setVisibility(View.VISIBLE);
            } else {
                viewHolder.textRF.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            LogUtil.e(ex.toString());
        }
        return convertView;
    }

    /**
     * Caches the row's view lookups, stored in the row's tag.
     */
    private static class ViewHolder {
        public RoundedImageView img;
        public TextView unreadMessageCount;
        public TextView textLT;
        public TextView textLF;
        public TextView textRT;
        public TextView textRF;
    }

}
