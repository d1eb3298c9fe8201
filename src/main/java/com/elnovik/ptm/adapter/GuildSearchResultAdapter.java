/*
 * Lists guild search results, each row with an image, a name and a join-state label. Taps on the
 * row and on the label go through two shared listeners. Each listener reads the position from the
 * tapped view's tag and forwards it to ClickListener as onClickCell or onClickAction; with a null
 * ClickListener, taps do nothing. Images load by URL, and a finished load is applied only if the
 * row still shows a guild with that image.
 */
package com.elnovik.ptm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.guild.Guild;
import com.elnovik.ptm.utils.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class GuildSearchResultAdapter extends BaseAdapter {
	private Context context;
	private List<Guild> guildSearches;
	private ClickListener clickListener;

	public GuildSearchResultAdapter(Context context, List<Guild> guildSearches, ClickListener clickListener){
		this.context = context;
		this.guildSearches = guildSearches;
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return guildSearches != null ? guildSearches.size(): 0;
	}

	@Override
	public Guild getItem(int position) {
		return guildSearches.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Forwards a row tap, using the position stored in the root view's tag.
	 */
	private View.OnClickListener cellClickListener = new View.OnClickListener(){
		@Override
		@Instrumented
		public void onClick(View v){
			VdsAgent.onClick(this, v);
			if(clickListener != null){
				clickListener.onClickCell((int)v.getTag());
			}
		}
	};

	/**
	 * Forwards a tap on the action label; getView sets its tag to the row position.
	 */
	private View.OnClickListener actionClickListener = new View.OnClickListener(){
		@Override
		@Instrumented
		public void onClick(View v){
			VdsAgent.onClick(this, v);
			if(clickListener != null){
				clickListener.onClickAction((int)v.getTag());
			}
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.adapter_guild_search_result, null);
			viewHolder.root = convertView.findViewById(R.id.adapter_guild_search_result_root);
			viewHolder.avatar = (RoundedImageView)convertView.findViewById(R.id.adapter_guild_search_result_icon);
			viewHolder.name = (TextView)convertView.findViewById(R.id.activity_guild_search_result_guildname);
			viewHolder.signature = (TextView)convertView.findViewById(R.id.activity_guild_search_result_guildannouncement);
			viewHolder.action = (TextView)convertView.findViewById(R.id.activity_guild_search_result_action);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			Guild guild = getItem(position);
			// Tags are reset on every bind because a recycled row may still carry another
			// position.
			viewHolder.root.setTag(position);
			viewHolder.root.setOnClickListener(cellClickListener);
			viewHolder.avatar.setTag(position);
			if(!TextUtils.isEmpty(guild.getImage())){
				final ViewHolder holder = viewHolder;
				ImageLoader.getInstance().displayImage(guild.getImage(), viewHolder.avatar, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage){
						// Skips the bitmap if the recycled view now shows a guild with a different
						// image URL.
						if(imageUri != null && imageUri.equals(getItem((int)holder.avatar.getTag()).getImage())){
							holder.avatar.setImageBitmap(loadedImage);
						}
					}
				});
			}else{
				// With no image URL, any load from the view's earlier row is cancelled before the
				// app logo is shown.
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.avatar);
				viewHolder.avatar.setImageResource(R.drawable.app_logo);
			}
			viewHolder.name.setText(guild.getName());
			// getJoined is boxed, so null counts as not joined. A joined guild gets the joined
			// label, and any other guild gets the join label.
			if(guild.getJoined() != null && guild.getJoined()){
				viewHolder.action.setText("已加入");
			}else{
				viewHolder.action.setText("加入");
			}
			viewHolder.action.setTag(position);
			viewHolder.action.setOnClickListener(actionClickListener);
		} catch (Exception e) {
			LogUtil.e(e.toString());
		}
		return convertView;
	}

	private static final class ViewHolder{
		public View root;
		public RoundedImageView avatar;
		public TextView name;
		public TextView signature;
		public TextView action;
	}

	/**
	 * Positions passed here are list indices that getItem accepts.
	 */
	public interface ClickListener{
		void onClickCell(int position);
		void onClickAction(int position);
	}
}
