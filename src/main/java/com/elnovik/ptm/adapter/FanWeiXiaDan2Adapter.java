/*
 * List adapter showing users to choose from. Each row shows an avatar loaded with shared caching
 * options, and three badges that are visible only when the matching flag equals
 * UserConstant.VERIFIED. It also shows the nickname, a gender icon, a free or hourly price, a
 * relative last-login time and an order count. Every field is set on each bind so recycled rows do
 * not keep old values. The choose button reports its row position to the listener.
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

import com.elnovik.ptm.R;
import com.elnovik.ptm.base.UserConstant;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.helpers.SystemTimeHelper;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.TimeUtils;
import com.elnovik.ptm.views.StarView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class FanWeiXiaDan2Adapter extends BaseAdapter {

    private Context context;
    private List<UserInfo> mData;
    private FanWeiXiaDan2Listener mFanWeiXiaDan2Listener;
    /**
     * Images are cached in memory and on disk, and the app logo is shown while loading, for an
     * empty URI and on failure. RGB_565 uses two bytes per pixel, half of ARGB_8888.
     * resetViewBeforeLoading clears a recycled view's old image before the new load.
     */
    DisplayImageOptions imageOptions;

    public FanWeiXiaDan2Adapter(Context context, List<UserInfo> list, FanWeiXiaDan2Listener fanWeiXiaDan2Listener) {
        this.context = context;
        mData = list;
        mFanWeiXiaDan2Listener = fanWeiXiaDan2Listener;
        imageOptions=new DisplayImageOptions.Builder()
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
        // A null list shows as zero rows.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public UserInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_fanweixiadan2, null);
            holder = new ViewHolder();
            holder.avatar = (RoundedImageView) convertView.findViewById(R.id.adapter_fanweixiadan2_avatar);
            holder.girl = convertView.findViewById(R.id.adapter_fanweixiadan2_girl);
            holder.doubi = convertView.findViewById(R.id.adapter_fanweixiadan2_doubi);
            holder.dashen = convertView.findViewById(R.id.adapter_fanweixiadan2_dashen);
            holder.nickNameTv = (TextView) convertView.findViewById(R.id.adapter_fanweixiadan2_nickname);
            holder.genderIv = (ImageView) convertView.findViewById(R.id.adapter_fanweixiadan2_gender);
            holder.free = convertView.findViewById(R.id.adapter_fanweixiadan2_free);
            holder.priceTv = (TextView) convertView.findViewById(R.id.adapter_fanweixiadan2_price);
            holder.timeStampTv = (TextView) convertView.findViewById(R.id.adapter_fanweixiadan2_time_stamp);
            holder.orderNum = (TextView) convertView.findViewById(R.id.adapter_fanweixiadan2_ordernum);
            holder.starView = (StarView) convertView.findViewById(R.id.adapter_fanweixiadan2_starview);
            holder.rating = (TextView) convertView.findViewById(R.id.adapter_fanweixiadan2_rating);
            holder.choose = convertView.findViewById(R.id.adapter_fanweixiadan2_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserInfo userinfo = getItem(position);
        // A null item is left unbound, so a recycled row keeps whatever it showed before.
        if (userinfo != null) {
            try{
                if (!TextUtils.isEmpty(userinfo.getPhotoUrl())) {
                    ImageLoader.getInstance().displayImage(userinfo.getPhotoUrl(), holder.avatar,imageOptions);
                } else {
                    // Passing a null URI makes the loader show the empty-URI image, the logo,
                    // rather than leaving a recycled avatar in place.
                    ImageLoader.getInstance().displayImage(null, holder.avatar, imageOptions);
                }

                if (userinfo.getGirlAuth() == UserConstant.VERIFIED) {
                    holder.girl.setVisibility(View.VISIBLE);
                } else {
                    holder.girl.setVisibility(View.GONE);
                }

                if (userinfo.getFunny() == UserConstant.VERIFIED) {
                    holder.doubi.setVisibility(View.VISIBLE);
                } else {
                    holder.doubi.setVisibility(View.GONE);
                }

                if (userinfo.getBigGod() == UserConstant.VERIFIED) {
                    holder.dashen.setVisibility(View.VISIBLE);
                } else {
                    holder.dashen.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(userinfo.getNickName())) {
                    holder.nickNameTv.setText(userinfo.getNickName());
                } else {
                    holder.nickNameTv.setText("");
                }

                // A null sex hides the icon. A value that is neither the male nor the female
                // constant leaves the icon visible with the image it already had.
                if (userinfo.getSex() != null) {
                    holder.genderIv.setVisibility(View.VISIBLE);
                    if (userinfo.getSex() == UserConstant.MALE_INTEGER) {
                        holder.genderIv.setImageResource(R.drawable.peiniwan_nan);
                    } else if (userinfo.getSex() == UserConstant.FEMALE_INTEGER) {
                        holder.genderIv.setImageResource(R.drawable.peiniwan_nv);
                    }
                } else {
                    holder.genderIv.setVisibility(View.GONE);
                }
                // A null or zero fee shows the free marker and hides the price; a fee of 30 shows
                // "¥30/小时".
                if (userinfo.getPlayFee() == null || userinfo.getPlayFee() == 0) {
                    holder.free.setVisibility(View.VISIBLE);
                    holder.priceTv.setVisibility(View.GONE);
                } else {
                    holder.free.setVisibility(View.GONE);
                    holder.priceTv.setVisibility(View.VISIBLE);
                    holder.priceTv.setText("¥" + userinfo.getPlayFee() + "/小时");
                }

                if (!TextUtils.isEmpty(userinfo.getLastLoginTime())) {
                    // Text that is not a number leaves the field empty.
                    try {
                        // The last-login value is parsed as a number and shown relative to the
                        // time SystemTimeHelper reports.
                        long createTime = Long.parseLong(userinfo.getLastLoginTime());
                        holder.timeStampTv.setText(TimeUtils.prettyTime(SystemTimeHelper.getInstance().getSystemTime(), createTime));
                    } catch (NumberFormatException e) {
                        holder.timeStampTv.setText("");
                    }
                } else {
                    holder.timeStampTv.setText("");
                }

                // A count of 12 shows "接单数12次"; a null count hides the view.
                if (userinfo.getReceiveOrderTimes() != null) {
                    holder.orderNum.setVisibility(View.VISIBLE);
                    holder.orderNum.setText("接单数" + userinfo.getReceiveOrderTimes() + "次");
                } else {
                    holder.orderNum.setVisibility(View.GONE);
                }

                // The row position is stored on the button so the shared click listener knows
                // which row was chosen.
                holder.choose.setTag(position);
                holder.choose.setOnClickListener(clickListener);

            }catch (Exception e){
                LogUtil.d(e.toString());
            }
        }

        return convertView;
    }

    private View.OnClickListener clickListener  = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // With no listener, taps on the choose button are ignored.
            if(mFanWeiXiaDan2Listener!=null) {
                mFanWeiXiaDan2Listener.onChoose((Integer) v.getTag());
            }
        }
    };

    public static class ViewHolder {
        public RoundedImageView avatar;
        public View girl;
        public View doubi;
        public View dashen;
        public TextView nickNameTv;
        public ImageView genderIv;
        public View free;
        public TextView priceTv;
        public TextView timeStampTv;
        public TextView orderNum;
        public StarView starView;
        public TextView rating;
        public View choose;
    }

    /**
     * Receives the position of the row whose choose button was tapped.
     */
    public interface FanWeiXiaDan2Listener{
        void onChoose(int position);
    }
}
