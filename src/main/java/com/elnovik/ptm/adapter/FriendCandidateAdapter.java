/*
 * Shows a list of UserInfo as selectable rows with an avatar, a nickname, a signature and a tick
 * icon, and collects the users that were ticked. The list is kept by reference, and selection
 * lives on each UserInfo through isSelected/setSelected. The selection therefore survives row
 * recycling and is what getSelectedFriendIds reads back. getView binds a row and attaches a
 * handler to the tick icon that flips the flag and redraws only that icon.
 */
package com.elnovik.ptm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.utils.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class FriendCandidateAdapter extends BaseAdapter {

	private List<UserInfo> userInfos;
	private Context context;

	/**
	 * objects may be null, and getCount then reports 0, so the list shows nothing.
	 */
	public FriendCandidateAdapter(Context context, List<UserInfo> objects) {
		this.context = context;
		this.userInfos = objects;
	}

	@Override
	public int getCount() {
		return userInfos != null ? userInfos.size() : 0;
	}

	@Override
	public UserInfo getItem(int position) {
		// There is no null check here. The list only calls this for positions below getCount,
		// which is 0 when the list is null.
		return userInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parant) {
		ViewHolder holder;
		// A new row is inflated only when none is recycled, and its child views are cached in the
		// holder stored as the row's tag.
		if (view == null) {
			view = View.inflate(context, R.layout.n_adapter_friend_select, null);
			holder = new ViewHolder();
			holder.root = view.findViewById(R.id.n_adapter_friend_select_root);
			holder.avatar = (RoundedImageView) view.findViewById(R.id.n_adapter_friend_select_avatar);
			holder.nickName = (TextView) view.findViewById(R.id.n_adapter_friend_select_name);
			holder.signature = (TextView) view.findViewById(R.id.n_adapter_friend_select_signature);
			holder.selection = (ImageView) view.findViewById(R.id.n_adapter_friend_select_selection);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Any exception while binding is logged, and the row is still returned with whatever was
		// set before the failure.
		try {
			final UserInfo userInfo = getItem(position);
			String photoUrl = userInfo.getPhotoUrl();
			// With no URL, any pending Glide load on this recycled ImageView is cleared first, so
			// it cannot later overwrite the placeholder set next.
			if (TextUtils.isEmpty(photoUrl)) {
				Glide.with(context).clear(holder.avatar);
				holder.avatar.setImageResource(R.drawable.fangjian_xiao);
			} else {
                RequestOptions avatarOptions = new RequestOptions()
                        .placeholder(R.drawable.fangjian_xiao)
                        .dontAnimate();
                Glide.with(context)
                        .load(photoUrl)
                        .apply(avatarOptions)
                        .into(holder.avatar);
			}
			// Both text fields are reset on every bind, so a recycled row never keeps another
			// user's name or signature.
			holder.nickName.setText(TextUtils.isEmpty(userInfo.getNickName()) ? "" : userInfo.getNickName());
			holder.signature.setText(TextUtils.isEmpty(userInfo.getSignature()) ? "" : userInfo.getSignature());
			// The icon is redrawn from the stored flag on each bind, which keeps ticks correct as
			// rows scroll and are reused.
			if (!userInfo.isSelected()) {
				holder.selection.setImageDrawable(context.getResources().getDrawable(R.drawable.youxi_weixuanze));
			} else {
				holder.selection.setImageDrawable(context.getResources().getDrawable(R.drawable.youxi_xuanzhong));
			}
			holder.root.setTag(position);

			// The listener captures this row's userInfo and holder. A new listener replaces the
			// old one on each bind, so a recycled row toggles the user it currently shows.
			final ViewHolder mHolder = holder;
			holder.selection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The model flag is flipped first, then only this icon is redrawn, with no
					// notifyDataSetChanged.
					userInfo.setSelected(!userInfo.isSelected());
					if (userInfo.isSelected()) {
						mHolder.selection.setImageDrawable(context.getResources().getDrawable(R.drawable.youxi_xuanzhong));
					} else {
						mHolder.selection.setImageDrawable(context.getResources().getDrawable(R.drawable.youxi_weixuanze));
					}
				}
			});

		} catch (Exception e) {
			LogUtil.e("", e);
		}
		return view;
	}

	/**
	 * Returns the selected UserInfo objects themselves, in list order. If the list is null, the
	 * loop throws, the exception is logged, and an empty list is returned.
	 */
	public List<UserInfo> getSelectedFriendIds() {
		List<UserInfo> selectedList = new ArrayList<>();
		try {
			for (UserInfo userInfo : userInfos) {
				if (userInfo.isSelected()) {
					selectedList.add(userInfo);
				}
			}
		} catch (Exception e) {
			LogUtil.e("", e);
		}
		return selectedList;
	}

	public static class ViewHolder {
		public RoundedImageView avatar;
		public TextView nickName;
		public TextView signature;
		public ImageView selection;
		public View root;
	}
}
