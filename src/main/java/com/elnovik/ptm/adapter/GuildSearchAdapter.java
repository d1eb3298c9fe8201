/*
 * Shows a list of games, each row with an icon loaded by URL and the game's alias name. Rows are
 * recycled through a ViewHolder kept in the view's tag, and the icon's tag records which position
 * the row currently shows.
 */
package com.elnovik.ptm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.game.Game;
import com.elnovik.ptm.utils.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class GuildSearchAdapter extends BaseAdapter {
	private Context context;
	private List<Game> gameList;

	public GuildSearchAdapter(Context context, List<Game> gameList) {
		this.context = context;
		this.gameList = gameList;
	}

	@Override
	public int getCount() {
		return gameList == null? 0: gameList.size();
	}

	@Override
	public Game getItem(int position) {
		return gameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.adapter_guild_search, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (RoundedImageView)convertView.findViewById(R.id.adapter_guild_search_icon);
			viewHolder.text = (TextView)convertView.findViewById(R.id.activity_guild_search_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		try {
			Game game = getItem(position);

			// Set before loading so the completion check below compares against the row this view
			// holds now.
			viewHolder.img.setTag(position);
			if (!TextUtils.isEmpty(game.getIcon())) {
				final ViewHolder holder = viewHolder;
				ImageLoader.getInstance().displayImage(
						game.getIcon(),  viewHolder.img, new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage){
								// Ignores a finished load if the recycled view has moved to a game
								// with a different icon URL.
								if(imageUri.equals(getItem((int)holder.img.getTag()).getIcon())) {
									holder.img.setImageBitmap(loadedImage);
								}
							}

						});
			} else {
				// With no icon URL, any pending load from the view's earlier row is cancelled so
				// it cannot replace the logo.
				ImageLoader.getInstance().cancelDisplayTask(viewHolder.img);
				viewHolder.img
						.setImageResource(R.drawable.app_logo);
			}
			viewHolder.text.setText(game.getGameAliasName());
		} catch (Exception e) {
			// Failures are logged, and the partly bound view is still returned.
			LogUtil.e(e.toString());
		}
		return convertView;
	}

	private static class ViewHolder{
		public RoundedImageView img;
		public TextView text;
	}
}
