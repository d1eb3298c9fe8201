/*
 * Adapts a list of N_GamePlayRoom objects to rows of the n_adapter_chat_room_list layout, showing
 * the room picture, title, short id and current user count. getView caches the row's views in a
 * ViewHolder stored in the row tag and writes the row position into the container's tag. A single
 * click listener turns that tag back into the position passed to N_CheyicheListener.onChoose, so
 * the caller looks up the room in its own list.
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
import com.elnovik.ptm.bean.gamePlayRoom.N_GamePlayRoom;
import com.elnovik.ptm.utils.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class N_ChatRoomListAdapter extends BaseAdapter {

	private Context context;
	private List<N_GamePlayRoom> mData;
	private N_CheyicheListener mN_CheyicheListener;

	/**
	 * One instance serves every row. It reports the click to the GrowingIO agent, then forwards
	 * the Integer position tag only when a listener was supplied.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			if(mN_CheyicheListener != null){
				mN_CheyicheListener.onChoose((Integer)v.getTag());
			}
		}
	};

	public N_ChatRoomListAdapter(Context context, List<N_GamePlayRoom> data,
			N_CheyicheListener listener) {
		this.context = context;
		mData = data;
		mN_CheyicheListener = listener;

		// The app logo covers loading, empty-URI and failed loads. resetViewBeforeLoading keeps a
		// recycled row from briefly showing the previous room's picture.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.app_logo).showImageForEmptyUri(R.drawable.app_logo)
				.showImageOnFail(R.drawable.app_logo).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(true).build();
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public N_GamePlayRoom getItem(int position) {
		// There is no bounds or null check. getCount returning 0 for a null list keeps the list
		// from calling this.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflation and view lookups happen only for new rows; recycled rows take their holder
			// from the tag set below.
			convertView = View.inflate(context, R.layout.n_adapter_chat_room_list, null);
			holder = new ViewHolder();
			holder.n_adapter_chat_room_list_ll = (LinearLayout) convertView
					.findViewById(R.id.n_adapter_chat_room_list_ll);
			holder.n_adapter_chat_room_list_avatar = (RoundedImageView) convertView
					.findViewById(R.id.n_adapter_chat_room_list_avatar);
			holder.n_adapter_chat_room_list_nickname = (TextView) convertView
					.findViewById(R.id.n_adapter_chat_room_list_nickname);
			holder.n_adapter_chat_room_list_id = (TextView) convertView
					.findViewById(R.id.n_adapter_chat_room_list_id);
			holder.n_adapter_chat_room_list_amount = (TextView) convertView
					.findViewById(R.id.n_adapter_chat_room_list_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// When the room is null, nothing is rebound and the recycled row keeps its old content and
		// position tag.
		N_GamePlayRoom data = getItem(position);
		try {
			if (data != null) {
				ImageLoader.getInstance().displayImage(
						data.getPicture(), holder.n_adapter_chat_room_list_avatar, imageOptions);
				// A null title is replaced by an empty string so a recycled row doesn't keep the
				// previous title.
				if (data.getTitle() != null) {
					holder.n_adapter_chat_room_list_nickname.setText(data.getTitle());
				} else {
					holder.n_adapter_chat_room_list_nickname.setText("");
				}

				// The short id is prefixed with "ID:", so shortId 1024 shows "ID:1024".
				holder.n_adapter_chat_room_list_id.setText("ID:"+data.getShortId());
				// The count is shown alone, not as current/limit: 7 becomes "7" and null becomes
				// "0".
				if (data.getCurrentUserNum() != null) {
					holder.n_adapter_chat_room_list_amount.setText(data.getCurrentUserNum()+"");
				}else{
					holder.n_adapter_chat_room_list_amount.setText("0");
				}
				
				// The tag must be set before a click can arrive, because the shared listener
				// unboxes it.
				holder.n_adapter_chat_room_list_ll.setTag(position);
				holder.n_adapter_chat_room_list_ll.setOnClickListener(clickListener);
			}
		} catch (Exception e) {
			// Binding errors are only logged. The row is still returned with whatever was set
			// before the failure.
			LogUtil.d(e.toString());
		}
		return convertView;
	}

	public static class ViewHolder {
		/**
		 * This field is private, but the enclosing adapter can still read and write it because
		 * ViewHolder is nested in it.
		 */
		private LinearLayout n_adapter_chat_room_list_ll;
		public RoundedImageView n_adapter_chat_room_list_avatar;
		public TextView n_adapter_chat_room_list_nickname;
		public TextView n_adapter_chat_room_list_id;
		public TextView n_adapter_chat_room_list_amount;
	}

	DisplayImageOptions imageOptions;
	public interface N_CheyicheListener {
		void onChoose(int position);
	}

}
