/*
 * Binds each chat message to a list row holding two mirrored layouts: it shows the left one when
 * isLeft is true and the right one otherwise, and hides the other. Each side fills the same four
 * parts: an avatar loaded through the shared ImageLoader with the options below, a nickname, an
 * hour-minute time and the message text. Left-side nicknames are looked up by sender id through
 * EaseUserHelper. Right-side nicknames come from the stored preference nickname, so every
 * right-side row shows the same name. Any exception while binding is logged and the row is still
 * returned.
 */
package io.agora.openvcall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.CommonAdapter;
import com.elnovik.ptm.adapter.ViewHolder;
import com.elnovik.ptm.helpers.EaseUserHelper;
import com.elnovik.ptm.helpers.PreferenceHelper;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import io.agora.openvcall.entity.TextMessage;

import java.util.Date;
import java.util.List;

public class TextMessageAdapter extends CommonAdapter<TextMessage> {
    /**
     * Image options shared by every row. Results are cached in memory and on disk, and the app
     * logo is shown while loading, for an empty URL and on failure. The view is reset before each
     * load so a reused row does not keep the previous avatar. Power-of-two sampling and RGB_565
     * keep decoded bitmaps small.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.app_logo).showImageForEmptyUri(R.drawable.app_logo).showImageOnFail(R.drawable.app_logo).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(true).build();
    public TextMessageAdapter(Context mContext, List<TextMessage> mDatas) {
        // Every row inflates the same layout, which carries both the left and the right variant.
        super(mContext, mDatas, R.layout.activity_room_msg_item);
    }

    @Override
    public View convert(ViewHolder holder, final TextMessage d, int position) {
        try {
            if (d != null) {
                // Each branch sets the visibility of both halves because rows are reused; setting
                // only one would let a recycled row show both sides at once.
                if (d.isLeft()) {
                    View itemLleft = holder.get(R.id.actiity_chat2_msg_item_left_layout);
                    if (itemLleft != null)
                        itemLleft.setVisibility(View.VISIBLE);
                    View itemRight = holder.get(R.id.actiity_chat2_msg_item_right_layout);
                    if (itemRight != null)
                        itemRight.setVisibility(View.GONE);
                    ImageView iv = holder.get(R.id.actiity_chat2_msg_item_left_layout_iv);
                    if (iv != null) {
                        ImageLoader.getInstance().displayImage(d.getPhotoUrl(), iv,
                                imageOptions);
                    }
                    TextView nickname = holder.get(R.id.actiity_chat2_msg_item_left_layout_nickname);
                    if (nickname != null) {
                        // When no user record exists for the sender id, the label is set to empty
                        // rather than left alone, so a reused row does not keep the previous
                        // sender's name.
                        if (EaseUserHelper.getEaseUser(String.valueOf(d.getSenderId())) != null) {
                            nickname.setText(EaseUserHelper.getEaseUser(String.valueOf(d.getSenderId())).getNickname());
                        }
                        else{
                            nickname.setText("");
                        }
                    }
                    TextView time = holder.get(R.id.actiity_chat2_msg_item_left_layout_time);
                    if (time != null) {
                        // getTime is passed to Date as epoch milliseconds, and TimeUtils.getHM
                        // formats it into the shown hour and minute.
                        time.setText(TimeUtils.getHM(new Date(d.getTime())));
                    }
                    TextView content = holder.get(R.id.actiity_chat2_msg_item_left_layout_tv);
                    if (content != null) {
                        content.setText(d.getContent());
                    }
                } else {
                    View itemLleft = holder.get(R.id.actiity_chat2_msg_item_left_layout);
                    if (itemLleft != null)
                        itemLleft.setVisibility(View.GONE);
                    View itemRight = holder.get(R.id.actiity_chat2_msg_item_right_layout);
                    if (itemRight != null)
                        itemRight.setVisibility(View.VISIBLE);
                    ImageView iv = holder.get(R.id.actiity_chat2_msg_item_right_layout_iv);
                    if (iv != null) {
                        ImageLoader.getInstance().displayImage(d.getPhotoUrl(), iv,
                                imageOptions);
                    }
                    TextView nickname = holder.get(R.id.actiity_chat2_msg_item_right_layout_nickname);
                    if (nickname != null) {
                        // Same rule as the left side: a null preference nickname gives an empty
                        // label, so no stale name survives row reuse.
                        if (PreferenceHelper.getNickname(MyApplication.getInstance())!= null) {
                            nickname.setText(PreferenceHelper.getNickname(MyApplication.getInstance()));
                        }
                        else{
                            nickname.setText("");
                        }
                    }
                    TextView time = holder.get(R.id.actiity_chat2_msg_item_right_layout_time);
                    if (time != null) {
                        time.setText(TimeUtils.getHM(new Date(d.getTime())));
                    }
                    TextView content = holder.get(R.id.actiity_chat2_msg_item_right_layout_tv);
                    if (content != null) {
                        content.setText(d.getContent());
                    }
                }

            }
        }
        catch(Exception e){
            // Catching every exception keeps one bad item from breaking the whole list; the row
            // keeps whatever was bound before the failure.
            LogUtil.e("",e);
        }
        // For a null message no field is touched, and the holder's view is returned as it stands.
        return holder.convertView;

    }
}
