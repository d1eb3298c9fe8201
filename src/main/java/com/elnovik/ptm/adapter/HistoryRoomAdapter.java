/*
 * Binds a list of history rooms to rows of the adapter_cheyiche layout, showing avatar, nickname,
 * room id and a member count. getView reuses rows through a ViewHolder kept in each row's tag and
 * writes the row position into the container's tag. One shared click listener reads that position
 * back and passes it to the HistoryRoomListener given to the constructor, so the caller maps it to
 * an item.
 */
package com.elnovik.ptm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.ptm.R;
import com.elnovik.ptm.fragment.HistoryRoomFragment;
import com.elnovik.ptm.utils.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class HistoryRoomAdapter extends BaseAdapter {

	private Context context;
	private List<HistoryRoomFragment.HistoryRoom> mData;
	private HistoryRoomListener mHistoryRoomListener;

	/**
	 * Shared by all rows: it reports the click to the GrowingIO agent, then unboxes the Integer
	 * tag that getView set on the row container. It forwards that tag only when a listener was
	 * supplied.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			if(mHistoryRoomListener != null){
				mHistoryRoomListener.onChoose((Integer)v.getTag());
			}
		}
	};

	public HistoryRoomAdapter(Context context, List<HistoryRoomFragment.HistoryRoom> data,
			HistoryRoomListener hl) {
		this.context = context;
		mData = data;
		mHistoryRoomListener = hl;

		// Built once per adapter. The app logo shows while loading, for an empty URI and on
		// failure. resetViewBeforeLoading clears a recycled avatar first, and RGB_565 with
		// power-of-two downsampling keeps decoded bitmaps small.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.app_logo).showImageForEmptyUri(R.drawable.app_logo)
				.showImageOnFail(R.drawable.app_logo).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(true).build();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list never asks getItem for a position.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public HistoryRoomFragment.HistoryRoom getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a newly inflated row runs the findViewById lookups; a recycled row reuses the
		// holder cached in its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_cheyiche, null);
			holder = new ViewHolder();
			holder.adapter_cheyiche_ll = (LinearLayout) convertView
					.findViewById(R.id.adapter_cheyiche_ll);
			holder.adapter_cheyiche_avatar = (RoundedImageView) convertView
					.findViewById(R.id.adapter_cheyiche_avatar);
			holder.adapter_cheyiche_nickname = (TextView) convertView
					.findViewById(R.id.adapter_cheyiche_nickname);
			holder.adapter_cheyiche_room_id = (TextView) convertView
					.findViewById(R.id.adapter_cheyiche_room_id);
			holder.adapter_cheyiche_amount = (TextView) convertView
					.findViewById(R.id.adapter_cheyiche_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HistoryRoomFragment.HistoryRoom data = getItem(position);
		try {
			// A null item skips binding, so a recycled row keeps what the previous item left in
			// it.
			if (data != null) {
				ImageLoader.getInstance().displayImage(
						data.avatar, holder.adapter_cheyiche_avatar, imageOptions);
				if (data.nickname != null) {
					holder.adapter_cheyiche_nickname.setText(data.nickname);
				} else {
					holder.adapter_cheyiche_nickname.setText("");
				}

				holder.adapter_cheyiche_room_id.setText(data.shortId);
				// The count reads current/limit: currentNum 3 and userNum 8 give "3/8", and a null
				// currentNum with userNum 8 gives "0/8".
				if (data.currentNum != null) {
					holder.adapter_cheyiche_amount.setText(data.currentNum + "/" + data.userNum);
				}else{
					holder.adapter_cheyiche_amount.setText("0/" + data.userNum);
				}
				
				// The shared listener reads this tag, so it must be rewritten on every bind of a
				// recycled row.
				holder.adapter_cheyiche_ll.setTag(position);
				holder.adapter_cheyiche_ll.setOnClickListener(clickListener);
			}
		} catch (Exception e) {
			// A failure while binding is only logged, and views not yet reached keep their old
			// values.
			LogUtil.d(e.toString());
		}
		return convertView;
	}

	public static class ViewHolder {
		/** 车一车罗列 */
		public LinearLayout adapter_cheyiche_ll;
		public RoundedImageView adapter_cheyiche_avatar;
		public TextView adapter_cheyiche_nickname;
		public TextView adapter_cheyiche_room_id;
		public TextView adapter_cheyiche_amount;
	}

	DisplayImageOptions imageOptions;
	public interface HistoryRoomListener {
		void onChoose(int position);
	}

}
