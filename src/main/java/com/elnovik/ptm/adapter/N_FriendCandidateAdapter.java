/*
 * Shows a selectable list of UserInfo candidates with avatar, nickname, signature and a selection
 * icon, and collects the chosen ones through getSelectedFriendIds. Selection state is stored on
 * the UserInfo objects themselves. The icon's click handler flips isSelected on the item and swaps
 * the icon in place, and getView redraws the icon from that flag whenever a row is rebound.
 * Because the flag sits on the items, it survives row recycling and is read back by iterating the
 * same list the adapter was given.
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
import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.utils.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class N_FriendCandidateAdapter extends BaseAdapter {

	private Context context;
	private List<UserInfo> userInfos;

	public static class ViewHolder {
		public View root;
		public RoundedImageView avatar;
		public TextView nickName;
		public TextView signature;
		public ImageView selection;
	}

	public N_FriendCandidateAdapter(Context context, List<UserInfo> objects) {
		this.context = context;
		userInfos = objects;

		// Built once per adapter, with fangjian_xiao shown while loading, for an empty URI and on
		// failure. resetViewBeforeLoading clears a reused avatar before the new image arrives.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.fangjian_xiao)
				.showImageForEmptyUri(R.drawable.fangjian_xiao)
				.showImageOnFail(R.drawable.fangjian_xiao)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.resetViewBeforeLoading(true).build();
	}

	@Override
	public int getCount() {
		return userInfos != null ? userInfos.size() : 0;
	}

	@Override
	public UserInfo getItem(int position) {
		return userInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Views are looked up only when a row is first inflated. Recycled rows reuse the
			// holder stored in their tag.
			convertView = View.inflate(context,
					R.layout.n_adapter_friend_select, null);
			holder = new ViewHolder();
			holder.root = convertView
					.findViewById(R.id.n_adapter_friend_select_root);
			holder.avatar = (RoundedImageView) convertView
					.findViewById(R.id.n_adapter_friend_select_avatar);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.n_adapter_friend_select_name);
			holder.signature = (TextView) convertView
					.findViewById(R.id.n_adapter_friend_select_signature);
			holder.selection = (ImageView) convertView
					.findViewById(R.id.n_adapter_friend_select_selection);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			final UserInfo userInfo = getItem(position);
			final String photoUrl = userInfo.getPhotoUrl();
			// With no photo URL, any pending load on this recycled ImageView is cancelled first.
			// Otherwise a late download for the previous user could overwrite the app logo set
			// next.
			if (TextUtils.isEmpty(photoUrl)) {
				ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
				holder.avatar.setImageResource(R.drawable.app_logo);
			} else {
				ImageLoader.getInstance().displayImage(photoUrl,
						holder.avatar, imageOptions);
			}
			// Null or empty nickname and signature become "" so stale text from a recycled row is
			// cleared.
			holder.nickName
					.setText(TextUtils.isEmpty(userInfo.getNickName()) ? ""
							: userInfo.getNickName());
			holder.signature
					.setText(TextUtils.isEmpty(userInfo.getSignature()) ? ""
							: userInfo.getSignature());

			// The icon is drawn from the item's isSelected flag, so a recycled row shows the state
			// of the user now bound to it.
			if (!userInfo.isSelected()) {
				holder.selection.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.xuanzelianxiren_weixuanze));
			} else {
				holder.selection.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.xuanzelianxiren_xuanzhong));
			}

			holder.root.setTag(position);
			final ViewHolder holder1 = holder;

			// A new listener is attached on every bind and captures this row's userInfo and
			// holder. A recycled row therefore toggles only the user it currently shows.
			holder.selection.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// Flipping the flag on the shared UserInfo is the only record of the choice,
					// and getSelectedFriendIds reads it later.
					userInfo.setSelected(!userInfo.isSelected());
					if (userInfo.isSelected()) {
						holder1.selection.setImageDrawable(context
								.getResources().getDrawable(
										R.drawable.youxi_xuanzhong));
					} else {
						holder1.selection.setImageDrawable(context
								.getResources().getDrawable(
										R.drawable.youxi_weixuanze));
					}
				}
			});

		} catch (Exception e) {
			// Any exception is logged, and the row is returned partly bound.
			LogUtil.e("", e);
		}
		return convertView;
	}

	/**
	 * Returns the UserInfo objects whose flag is set, in list order; for example, if the items at
	 * positions 0 and 2 are selected, the result holds exactly those two.
	 */
	public List<UserInfo> getSelectedFriendIds() {
		List<UserInfo> list = new ArrayList<>();
		try {
			for (UserInfo userInfo : userInfos) {
				if (userInfo.isSelected()) {
					list.add(userInfo);
				}
			}
		} catch (Exception e) {
			// When the list is null, the loop throws, the error is logged here and an empty list
			// is returned.
			LogUtil.e("", e);
		}
		return list;
	}

	DisplayImageOptions imageOptions;
}
