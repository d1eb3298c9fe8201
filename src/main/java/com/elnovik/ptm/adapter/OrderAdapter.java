/*
 * Renders a list of GameOrder entries as order rows. Each order is combined with the games list to
 * find its game icon, and with the current user's info to pick the direction icon. getView fills a
 * cached ViewHolder field by field and hides views whose data is missing. It tags the row root
 * with its position so the shared click listener can report that position to
 * ItemClickListener.onItemClick. The current user is read from UserHolder once, in the
 * constructor, and reused for every later bind.
 */
package com.elnovik.ptm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.base.ShensuState;
import com.elnovik.ptm.bean.game.Game;
import com.elnovik.ptm.bean.gameplayorderresource.GameOrder;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.TimeUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Date;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private Context context;
	private List<Game> games;
	private List<GameOrder> gameOrderList;
	private UserInfo userInfo;
	private ItemClickListener itemClickListener;

	/**
	 * Shared by all rows: it reports the click to the GrowingIO agent and forwards the Integer
	 * position that getView stores on holder.root, doing nothing when no listener was given.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			if (itemClickListener != null) {
				itemClickListener.onItemClick((Integer) v.getTag());
			}
		}
	};

	public OrderAdapter(Context context, List<Game> games,
			List<GameOrder> gameOrders, ItemClickListener itemClickListener) {
		this.context = context;
		this.games = games;
		this.gameOrderList = gameOrders;
		this.itemClickListener = itemClickListener;
		// Read once here. If the current user changes later, a new adapter is needed for the
		// direction icon to follow.
		userInfo = UserHolder.getInstance().getCurrentUserInfo();
	}

	@Override
	public int getCount() {
		// A null order list yields no rows, so getItem is never reached with a null list.
		return gameOrderList != null ? gameOrderList.size() : 0;
	}

	@Override
	public GameOrder getItem(int position) {
		return gameOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Each view is looked up once per inflated row. Later binds take the holder from the row's
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_order, null);
			holder.root = convertView.findViewById(R.id.adapter_order_root);
			holder.avatar = (RoundedImageView) convertView.findViewById(R.id.adapter_order_avatar);
			holder.nickNameTv = (TextView) convertView.findViewById(R.id.adapter_order_nickname);
			holder.timeStampHmTv = (TextView) convertView.findViewById(R.id.adapter_order_timestamp_hm);
			holder.timesTv = (TextView) convertView.findViewById(R.id.adapter_order_shichang);
			holder.directionIv = (ImageView) convertView.findViewById(R.id.adapter_order_direction);
			holder.priceTv = (TextView) convertView.findViewById(R.id.adapter_order_price);
			holder.timestampMdTv = (TextView) convertView.findViewById(R.id.adapter_order_timestamp_md);
			holder.gameIcon = (ImageView) convertView.findViewById(R.id.adapter_order_game_icon);
			holder.status1 = (TextView) convertView.findViewById(R.id.adapter_order_status1);
			holder.status2 = (TextView) convertView.findViewById(R.id.adapter_order_status2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GameOrder gameOrder = getItem(position);
		// Any exception is logged and stops binding partway. The remaining views keep the recycled
		// row's values.
		try {
			// Tag and listener are set first, so the row stays clickable even if a later step
			// throws.
			holder.root.setTag(position);
			holder.root.setOnClickListener(onClickListener);
			if (gameOrder.getUserInfo() != null && !TextUtils.isEmpty(gameOrder.getUserInfo().getPhotoUrl())) {
				final ViewHolder finalHolder = holder;
				ImageLoader.getInstance().displayImage(
						gameOrder.getUserInfo().getPhotoUrl(),
						holder.avatar, new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(final String imageUri,
									View view, Bitmap loadedImage) {
								if (finalHolder.avatar.getTag() != null
										&& (getItem((Integer) finalHolder.avatar
												.getTag()).equals(imageUri))) {
									finalHolder.avatar.setImageBitmap(loadedImage);
								}
							}
						});
			} else {
				// Cancelling the pending load keeps a late avatar meant for the row's previous
				// order from appearing after the image is cleared.
				ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
				holder.avatar.setImageDrawable(null);
			}
			// The nickname view is hidden, not blanked, when there is no user info or the name is
			// empty.
			if (gameOrder.getUserInfo() != null && !TextUtils.isEmpty(gameOrder.getUserInfo().getNickName())) {
				holder.nickNameTv.setVisibility(View.VISIBLE);
				holder.nickNameTv.setText(gameOrder.getUserInfo().getNickName());
			} else {
				holder.nickNameTv.setVisibility(View.GONE);
			}
			// createTime is used as epoch milliseconds. TimeUtils formats two texts from the same
			// Date, and both views are hidden together when the time is null.
			if(gameOrder.getCreateTime() != null){
				Date date = new Date(gameOrder.getCreateTime().longValue());
				holder.timeStampHmTv.setVisibility(View.VISIBLE);
				holder.timestampMdTv.setVisibility(View.VISIBLE);
				holder.timeStampHmTv.setText(TimeUtils.getHM(date));
				holder.timestampMdTv.setText(TimeUtils.getMD(date));
			}else {
				holder.timeStampHmTv.setVisibility(View.GONE);
				holder.timestampMdTv.setVisibility(View.GONE);
			}
			
			// Only a non-null, non-zero value is shown, followed by the 小时 suffix: 2 becomes
			// "2小时"; null or 0 hides the view.
			if(gameOrder.getTimes() != null && gameOrder.getTimes().intValue() != 0){
				holder.timesTv.setVisibility(View.VISIBLE);
				holder.timesTv.setText(gameOrder.getTimes()+"小时");
			}else {
				holder.timesTv.setVisibility(View.GONE);
			}
			// Equal ids (the current user matches the order's fromUserId) select
			// wodedingdan_fadan. Any other case, including no current user, selects
			// wodedingdan_jiedan.
			if (userInfo != null && userInfo.getUserId().equals(gameOrder.getFromUserId())) {
				holder.directionIv.setImageResource(R.drawable.wodedingdan_fadan);
			} else {
				holder.directionIv.setImageResource(R.drawable.wodedingdan_jiedan);
			}
			// An amount of 30 shows "¥30". A null or zero amount shows the fixed text 免费 instead.
			if (gameOrder.getAmount() != null && gameOrder.getAmount().intValue() != 0) {
				holder.priceTv.setVisibility(View.VISIBLE);
				holder.priceTv.setText("¥"+gameOrder.getAmount());
			}else {
				holder.priceTv.setText("免费");
			}
			// The icon URL is looked up in the games list by the order's game type. An empty
			// result hides the icon.
			final String gameIconUrl = Game.getGameIconUrl(games,
					gameOrder.getGameType());
			if (TextUtils.isEmpty(gameIconUrl)) {
				holder.gameIcon.setVisibility(View.GONE);
			} else {
				holder.gameIcon.setVisibility(View.VISIBLE);
				// The URL is kept in the view's tag, and the completion callback checks for it
				// before applying the bitmap.
				holder.gameIcon.setTag(gameIconUrl);
				final ViewHolder finalHolder = holder;
				ImageLoader.getInstance().displayImage(gameIconUrl,
						holder.gameIcon, new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// The check uses the gameIconUrl captured for this bind, so the
								// bitmap is applied only when the finished URI matches that URL
								// and the icon still has a tag.
								if (finalHolder.gameIcon.getTag() != null
										&& gameIconUrl.equals(imageUri)) {
									finalHolder.gameIcon.setImageBitmap(loadedImage);
								}
							}
						});
			}
			// Checks run in this order and the first true one sets the label. If an order meets
			// several, the earliest wins, and if it meets none, status1 is hidden.
			if(gameOrder.isDaiChuLi()){
				holder.status1.setVisibility(View.VISIBLE);
				holder.status1.setText("待处理");
			}else if (gameOrder.isOnGoing()) {
				holder.status1.setVisibility(View.VISIBLE);
				holder.status1.setText("进行中");
			} else if (gameOrder.isOrderCompleted()) {
				holder.status1.setVisibility(View.VISIBLE);
				holder.status1.setText("已完成");
			} else if (gameOrder.isYipingjia()) {
				holder.status1.setVisibility(View.VISIBLE);
				holder.status1.setText("已评价");
			} else if (gameOrder.isCancelled()) {
				holder.status1.setVisibility(View.VISIBLE);
				holder.status1.setText("已失效");
			} else {
				holder.status1.setVisibility(View.GONE);
			}
			// Only SHENSU_CHULIZHONG and SHENSU_CHENGONG make status2 visible with a label.
			// WEISHENSU, SHENSU_SHIBAI and any other value hide it.
			if (gameOrder.getComplainState() == ShensuState.WEISHENSU) {
				holder.status2.setVisibility(View.GONE);
			} else if (gameOrder.getComplainState() == ShensuState.SHENSU_CHULIZHONG) {
				holder.status2.setVisibility(View.VISIBLE);
				holder.status2.setText("申诉处理中");
			} else if (gameOrder.getComplainState() == ShensuState.SHENSU_CHENGONG) {
				holder.status2.setVisibility(View.VISIBLE);
				holder.status2.setText("申诉已处理");
			} else if (gameOrder.getComplainState() == ShensuState.SHENSU_SHIBAI) {
				holder.status2.setVisibility(View.GONE);
			}else {
				holder.status2.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			LogUtil.d(e.toString());
		}
		return convertView;
	}

	public static class ViewHolder {
		public View root;
		public RoundedImageView avatar;
		public TextView nickNameTv;
		public TextView timeStampHmTv;
		public TextView timesTv;
		public ImageView directionIv;
		public TextView priceTv;
		public TextView timestampMdTv;
		public ImageView gameIcon;
		public TextView status1;
		public TextView status2;
	}

	public interface ItemClickListener {
		void onItemClick(int position);
	}
}
