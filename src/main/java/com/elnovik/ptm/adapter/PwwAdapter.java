/*
 * Turns a list of UserInfo records into list rows showing avatar, three badges, nickname, gender
 * icon, hourly fee or free marker, last-login time and received-order count. getView inflates a
 * row only when no recycled row is given, and keeps its child views in a ViewHolder on the row's
 * tag. Avatars load asynchronously through the shared ImageLoader, and the avatar's tag is used to
 * drop results meant for an earlier binding. All field binding runs inside one try block, so when
 * a field throws, the error is logged and the rest of that row stays as it was.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class PwwAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stores the caller's list reference. Changes to the list appear after notifyDataSetChanged.
     */
    private List<UserInfo> userInfoList;


    public PwwAdapter(Context context,List<UserInfo> data){
        this.context = context;
        this.userInfoList = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and yields zero rows.
        return userInfoList != null ? userInfoList.size() : 0;
    }

    @Override
    public UserInfo getItem(int position) {
        return userInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // When no recycled row is given, the row is inflated once and its children are cached in a
        // ViewHolder on its tag. A recycled row reuses the cached holder.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.adapter_pww,null);
            holder = new ViewHolder();
            holder.avatar = (RoundedImageView) convertView.findViewById(R.id.adapter_pww_avatar);
            holder.girl = convertView.findViewById(R.id.adapter_pww_girl);
            holder.doubi = convertView.findViewById(R.id.adapter_pww_doubi);
            holder.dashen = convertView.findViewById(R.id.adapter_pww_dashen);
            holder.nickNameTv =  (TextView) convertView.findViewById(R.id.adapter_pww_nickname);
            holder.genderIv = (ImageView) convertView.findViewById(R.id.adapter_pww_gender);
            holder.priceTv = (TextView) convertView.findViewById(R.id.adapter_pww_price);
            holder.free = convertView.findViewById(R.id.adapter_pww_free);
            holder.timeStampTv = (TextView) convertView.findViewById(R.id.adapter_pww_time_stamp);
            holder.orderNum = (TextView) convertView.findViewById(R.id.adapter_pww_ordernum);
            holder.starView = (StarView) convertView.findViewById(R.id.adapter_pww_starview);
            holder.rating = (TextView) convertView.findViewById(R.id.adapter_pww_rating);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The item is fetched once here. The nickname line below fetches the same item again
        // through getItem.
        UserInfo userInfo = getItem(position);

        try{
                // The bitmap is applied only when the avatar's tag is non-null and matches the
                // loaded URI. The tag holds the URL of the current bind.
                holder.avatar.setTag(userInfo.getPhotoUrl());
                if(!TextUtils.isEmpty(userInfo.getPhotoUrl())){
                    ImageLoader.getInstance().displayImage(userInfo.getPhotoUrl(), holder.avatar, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if(holder.avatar.getTag()!=null && holder.avatar.getTag().equals(imageUri)){
                                holder.avatar.setImageBitmap(loadedImage);
                            }
                        }
                    });
                }else{
                    // An empty URL cancels any pending load for this view and clears the image, so
                    // a recycled row shows no stale avatar.
                    ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
                    holder.avatar.setImageDrawable(null);
                }
                // Each badge is VISIBLE only when its flag equals UserConstant.VERIFIED and GONE
                // otherwise.
                int isgirl = userInfo.getGirlAuth();
                if(isgirl == UserConstant.VERIFIED){
                    holder.girl.setVisibility(View.VISIBLE);
                }else{
                    holder.girl.setVisibility(View.GONE);
                }

                int isdoubi = userInfo.getFunny();
                if(isdoubi == UserConstant.VERIFIED){
                    holder.doubi.setVisibility(View.VISIBLE);
                }else{
                    holder.doubi.setVisibility(View.GONE);
                }

                int isdashen = userInfo.getBigGod();
                if(isdashen == UserConstant.VERIFIED){
                    holder.dashen.setVisibility(View.VISIBLE);
                }else{
                    holder.dashen.setVisibility(View.GONE);
                }

            // Unlike the other fields, the nickname is set unconditionally. A null or empty name
            // shows empty text while the view stays visible.
            holder.nickNameTv.setText(getItem(position).getNickName());

                // A non-null sex shows the icon. A value matching neither constant keeps the
                // icon's previous image.
                if(userInfo.getSex()!=null){
                    holder.genderIv.setVisibility(View.VISIBLE);
                    if (userInfo.getSex() == UserConstant.MALE_INTEGER){
                        holder.genderIv.setImageResource(R.drawable.peiniwan_nan);
                    }else if (userInfo.getSex() == UserConstant.FEMALE_INTEGER){
                        holder.genderIv.setImageResource(R.drawable.peiniwan_nv);
                    }
                }else{
                    holder.genderIv.setVisibility(View.GONE);
                }

                // A null fee, or one whose intValue is 0, shows the free marker. Otherwise the
                // text is "¥" + fee + "/小时"; for example, 30 gives ¥30/小时.
                if((userInfo.getPlayFee() == null) || (userInfo.getPlayFee().intValue() == 0)){
                    holder.priceTv.setVisibility(View.GONE);
                    holder.free.setVisibility(View.VISIBLE);
                }else{
                    holder.priceTv.setVisibility(View.VISIBLE);
                    holder.priceTv.setText("¥"+userInfo.getPlayFee() + "/小时");
                    holder.free.setVisibility(View.GONE);
                }

                // lastLoginTime is a numeric string read with Long.parseLong. A non-numeric value
                // throws NumberFormatException, which the catch below logs, and orderNum is then
                // left unbound for this row. An empty value leaves the time label unchanged.
                if(!TextUtils.isEmpty(userInfo.getLastLoginTime())){
                    long createTime = Long.parseLong(userInfo.getLastLoginTime());
                    holder.timeStampTv.setText(TimeUtils.prettyTime(SystemTimeHelper.getInstance().getSystemTime(), createTime));
                }

                // Shows how many orders the user has received; for example, 7 gives 接单数7次. It is
                // hidden when the count is null.
                if(userInfo.getReceiveOrderTimes()!=null){
                    holder.orderNum.setVisibility(View.VISIBLE);
                    holder.orderNum.setText("接单数"+userInfo.getReceiveOrderTimes()+"次");
                }else{
                    holder.orderNum.setVisibility(View.GONE);
                }

        }catch (Exception e){
            // The exception is logged with an empty message, and the partly bound row is still
            // returned.
            LogUtil.e("",e);
        }

        return convertView;
    }

    /**
     * Holds the child views found at inflation and stays on the row's tag while the row is
     * recycled.
     */
    public static class ViewHolder{
        public RoundedImageView avatar;
        public View girl;
        public View doubi;
        public View dashen;
        public TextView nickNameTv;
        public ImageView genderIv;
        public TextView priceTv;
        public View free;
        public TextView timeStampTv;
        public TextView orderNum;
        public StarView starView;
        public TextView rating;
    }


    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
