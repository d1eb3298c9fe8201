/*
 * Shows a list of game rooms, one row per GamePlayRoom, with the room's user avatar and nickname,
 * its short id and its current/total seat count. Rows are inflated once and then reused through a
 * ViewHolder kept in the view's tag. Avatars load asynchronously through ImageLoader with the
 * options built in the constructor. One click listener is shared by all rows: each row's container
 * carries its position as a tag, which the listener reads back and hands to
 * CheyicheListener.onChoose.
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
import com.elnovik.ptm.bean.gamePlayRoom.GamePlayRoom;
import com.elnovik.ptm.utils.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CheyicheAdapter extends BaseAdapter {

    private Context context;
    private List<GamePlayRoom> mData;
    /**
     * Built once in the constructor and reused for every avatar load, so all rows share the same
     * caching and placeholder behaviour.
     */
    DisplayImageOptions imageOptions;
    private CheyicheListener mCheyicheListener;

    public CheyicheAdapter(Context context, List<GamePlayRoom> datas,
            CheyicheListener cheyicheListener) {
        this.context = context;
        this.mData = datas;
        this.mCheyicheListener = cheyicheListener;
        // Caches in memory and on disk, and shows app_logo while loading, for an empty uri and on
        // failure. It downsamples by powers of two and decodes as RGB_565 (2 bytes per pixel
        // instead of 4) to keep memory low, and resetViewBeforeLoading clears a recycled row's old
        // avatar first.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.app_logo)
                .showImageForEmptyUri(R.drawable.app_logo)
                .showImageOnFail(R.drawable.app_logo)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .build();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so no rows are shown.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public GamePlayRoom getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Without a recycled row, inflate the layout, find its child views once and keep them in a
        // ViewHolder tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_cheyiche, null);
            viewHolder = new ViewHolder();
            viewHolder.adapter_cheyiche_ll = (LinearLayout) convertView.findViewById(R.id.adapter_cheyiche_ll);
            viewHolder.adapter_cheyiche_avatar = (RoundedImageView) convertView.findViewById(R.id.adapter_cheyiche_avatar);
            viewHolder.adapter_cheyiche_nickname = (TextView) convertView.findViewById(R.id.adapter_cheyiche_nickname);
            viewHolder.adapter_cheyiche_room_id = (TextView) convertView.findViewById(R.id.adapter_cheyiche_room_id);
            viewHolder.adapter_cheyiche_amount = (TextView) convertView.findViewById(R.id.adapter_cheyiche_amount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GamePlayRoom gamePlayRoom = getItem(position);
        if (gamePlayRoom != null) {
            // Any exception while binding is logged and swallowed, and the row keeps whatever it
            // showed before.
            try {
                if (gamePlayRoom.getUserInfo() != null) {
                    ImageLoader.getInstance().displayImage(gamePlayRoom.getUserInfo().getPhotoUrl(),
                            viewHolder.adapter_cheyiche_avatar, imageOptions);
                    if (gamePlayRoom.getUserInfo().getNickName() != null) {
                        viewHolder.adapter_cheyiche_nickname.setText(gamePlayRoom.getUserInfo().getNickName());
                    } else {
                        viewHolder.adapter_cheyiche_nickname.setText("");
                    }
                } else {
                    // An empty uri makes ImageLoader show the empty-uri drawable, so a room
                    // without user info still replaces a recycled avatar with app_logo.
                    ImageLoader.getInstance().displayImage("", viewHolder.adapter_cheyiche_avatar,
                            imageOptions);
                    viewHolder.adapter_cheyiche_nickname.setText("");
                }
                viewHolder.adapter_cheyiche_room_id.setText(gamePlayRoom.getShortId());
                // Seats show as current/total: 3 of 5 gives "3/5", and a null current count gives
                // "0/5".
                if (gamePlayRoom.getCurrentUserNum() != null) {
                    viewHolder.adapter_cheyiche_amount.setText(gamePlayRoom.getCurrentUserNum()
                            + "/" + gamePlayRoom.getUserNum());
                } else {
                    viewHolder.adapter_cheyiche_amount.setText("0/" + gamePlayRoom.getUserNum());
                }
                // The position is rewritten on each bind because recycled rows change position;
                // the shared clickListener uses it to tell rows apart.
                viewHolder.adapter_cheyiche_ll.setTag(position);
                viewHolder.adapter_cheyiche_ll.setOnClickListener(clickListener);
            } catch (Exception e) {
                LogUtil.d(e.toString());
            }
        }
        return convertView;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            // After VdsAgent is told of the click, the Integer tag is unboxed and passed on as the
            // row position, but only if a listener was supplied.
            VdsAgent.onClick(this, v);
            if (mCheyicheListener != null) {
                mCheyicheListener.onChoose((int) v.getTag());
            }
        }
    };

    public static class ViewHolder {
        public LinearLayout adapter_cheyiche_ll;
        public RoundedImageView adapter_cheyiche_avatar;
        public TextView adapter_cheyiche_nickname;
        public TextView adapter_cheyiche_room_id;
        public TextView adapter_cheyiche_amount;
    }

    public interface CheyicheListener {
        void onChoose(int position);
    }


}
