/*
 * Binds each user in a room list to a row showing avatar, nickname, signature and a voice
 * indicator whose background reflects whether the user is speaking. Taps on the row container and
 * on the voice indicator are passed, with the bound user, to an optional IOnClickUserItem
 * installed through setIOnClickUserItem. The listener field is read when the tap happens, not when
 * the row is bound, so a listener set after rows are drawn still takes effect. The two indicator
 * drawables are loaded once in the constructor and shared by all rows.
 */
package io.agora.openvcall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.CommonAdapter;
import com.elnovik.ptm.adapter.ViewHolder;
import com.elnovik.ptm.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import io.agora.openvcall.entity.UserBean;

import java.util.List;

public class UserAdapter extends CommonAdapter<UserBean> {
    /**
     * Optional callback target; while it is null, both kinds of tap are ignored.
     */
    IOnClickUserItem mIOnClickUserItem;
    Drawable duorenfang_yinliang;
    Drawable liurenfang_guanyinliang;
    /**
     * Avatar options: memory and disk caching, and the app logo while loading, for an empty URL
     * and on failure. Each view is reset before a load so a reused row drops the previous avatar.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.app_logo).showImageForEmptyUri(R.drawable.app_logo).showImageOnFail(R.drawable.app_logo).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).resetViewBeforeLoading(true).build();

    public UserAdapter(Context mContext, List<UserBean> mDatas) {
        super(mContext, mDatas, R.layout.activity_big_team_room_user_list_item);
        // Both drawables are read from resources once here and then reused on every bind.
        duorenfang_yinliang = mContext.getResources().getDrawable(R.drawable.duorenfang_yinliang);
        liurenfang_guanyinliang = mContext.getResources().getDrawable(R.drawable.liurenfang_guanyinliang);
    }

    @Override
    public View convert(ViewHolder holder, final UserBean d, int position) {
        try {
            if (d != null) {
                final LinearLayout activity_big_team_room_user_list_item_ll = holder.get(R.id.activity_big_team_room_user_list_item_ll);
                if (activity_big_team_room_user_list_item_ll != null) {
                    // A new listener is set on every bind, replacing the previous item's listener
                    // on the reused row. It captures the final d, so the callback receives the
                    // user this row currently shows.
                    activity_big_team_room_user_list_item_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (mIOnClickUserItem != null) {
                                mIOnClickUserItem.onClickContainer(d);
                            }
                        }
                    });
                }
                ImageView head = holder.get(R.id.activity_big_team_room_user_list_item_head);
                if (head != null) {
                    ImageLoader.getInstance().displayImage(d.getPhotoUrl(), head,
                            imageOptions);
                }
                TextView activity_big_team_room_user_list_item_name = holder.get(R.id.activity_big_team_room_user_list_item_name);
                if (activity_big_team_room_user_list_item_name != null) {
                    activity_big_team_room_user_list_item_name.setText(d.getNickName());
                }
                TextView signature = holder.get(R.id.activity_big_team_room_user_list_item_signature);
                if (signature != null) {
                    signature.setText(d.getSignature());
                }
                final ImageView activity_big_team_room_user_list_item_voice = holder.get(R.id.activity_big_team_room_user_list_item_voice);
                if (activity_big_team_room_user_list_item_voice != null) {
                    // Both states set a background explicitly, so a reused row never keeps the
                    // previous user's speaking state.
                    if (d.isSpeaking()) {
                        activity_big_team_room_user_list_item_voice.setBackground(duorenfang_yinliang);
                    } else {
                        activity_big_team_room_user_list_item_voice.setBackground(liurenfang_guanyinliang);
                    }
                    activity_big_team_room_user_list_item_voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (mIOnClickUserItem != null) {
                                mIOnClickUserItem.onClickVoice(d);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception while binding is logged, and the partly bound row is still returned so
            // one bad item does not stop the list.
            LogUtil.e("", e);
        }
        return holder.convertView;

    }

    public IOnClickUserItem getIOnClickUserItem() {
        return mIOnClickUserItem;
    }

    public void setIOnClickUserItem(IOnClickUserItem mIOnClickUserItem) {
        this.mIOnClickUserItem = mIOnClickUserItem;
    }

    /**
     * onClickContainer fires for taps on the row container and onClickVoice for taps on the voice
     * indicator. Each receives the UserBean bound when the row was last converted.
     */
    public interface IOnClickUserItem {
        void onClickContainer(UserBean u);

        void onClickVoice(UserBean u);
    }
}
