/*
 * Turns a list of GameRangeOrder items into list rows. Each row describes the user attached to the
 * order: avatar, three badge markers, nickname, gender icon, hourly fee or free marker, a relative
 * creation time and an order count. getView keeps each row's child views in a ViewHolder stored as
 * the row's tag, so lookups by id happen only when a row is first inflated. Avatars load
 * asynchronously through the shared ImageLoader, and the avatar's tag decides whether a finished
 * load may still draw. Taps on any row's accept button go through one shared click listener, which
 * reads the row position from the button's tag and passes it to the PnwListener given at
 * construction.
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
import com.elnovik.ptm.bean.gameplayorderresource.GameRangeOrder;
import com.elnovik.ptm.helpers.SystemTimeHelper;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.TimeUtils;
import com.elnovik.ptm.views.StarView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class PnwAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stores the caller's list reference, and getCount and getView read it on every call. A caller
     * that changes the list must call notifyDataSetChanged before the ListView shows the change.
     */
    private List<GameRangeOrder> gameRangeOrders;

    public interface PnwListener{
        void onPnw(int position);
    }

    private PnwListener pnwListener;
    /**
     * One listener instance serves every row. It relies on getView storing the row position on the
     * accept button as an Integer tag before attaching it, and a missing or non-Integer tag would
     * throw here. With a null pnwListener, taps do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(pnwListener!=null){
                pnwListener.onPnw((Integer)v.getTag());
            }
        }
    };

    public PnwAdapter(Context context,List<GameRangeOrder> gameRangeOrders,PnwListener pnwListener){
        this.context = context;
        this.gameRangeOrders = gameRangeOrders;
        this.pnwListener = pnwListener;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the adapter reports zero rows instead of failing
        // here.
        return gameRangeOrders != null ? gameRangeOrders.size() : 0;
    }

    @Override
    public GameRangeOrder getItem(int position) {
        return gameRangeOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position,View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no recycled row is available. The layout is inflated, each
        // child is looked up once and the children are kept in a ViewHolder on the row's tag.
        // Otherwise the recycled row's holder is reused and its fields are rebound below.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.adapter_pnw,null);
            holder = new ViewHolder();
            holder.avatar = (RoundedImageView) convertView.findViewById(R.id.adapter_pnw_avatar);
            holder.girl = convertView.findViewById(R.id.adapter_pnw_girl);
            holder.doubi = convertView.findViewById(R.id.adapter_pnw_doubi);
            holder.dashen = convertView.findViewById(R.id.adapter_pnw_dashen);
            holder.nickNameTv =  (TextView) convertView.findViewById(R.id.adapter_pnw_nickname);
            holder.genderIv = (ImageView) convertView.findViewById(R.id.adapter_pnw_gender);
            holder.free = convertView.findViewById(R.id.adapter_pnw_free);
            holder.priceTv = (TextView) convertView.findViewById(R.id.adapter_pnw_price);
            holder.timeStampTv = (TextView) convertView.findViewById(R.id.adapter_pnw_time_stamp);
            holder.orderNum = (TextView) convertView.findViewById(R.id.adapter_pnw_ordernum);
            holder.starView = (StarView) convertView.findViewById(R.id.adapter_pnw_starview);
            holder.rating = (TextView) convertView.findViewById(R.id.adapter_pnw_rating);
            holder.accept = convertView.findViewById(R.id.adapter_pnw_accept);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        GameRangeOrder gameRangeOrder = getItem(position);

        // The position is re-tagged on every bind because a recycled row still carries the tag of
        // the item it showed before. This happens before the try block, so the button reports the
        // right position even if the binding below throws.
        holder.accept.setTag(position);
        holder.accept.setOnClickListener(clickListener);

        try{
            // Without user info the fields below are not bound, so a reused view keeps the previous
            // row's content apart from the accept button.
            if(gameRangeOrder.getUserInfo()!=null){
                if(!TextUtils.isEmpty(gameRangeOrder.getUserInfo().getPhotoUrl())){
                    // The completion callback sets the bitmap only when the avatar's tag is
                    // non-null and matches the loaded URI. The tag holds the URL of the current bind.
                    holder.avatar.setTag(gameRangeOrder.getUserInfo().getPhotoUrl());
                    ImageLoader.getInstance().displayImage(gameRangeOrder.getUserInfo().getPhotoUrl(), holder.avatar, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if(holder.avatar.getTag()!=null && holder.avatar.getTag().equals(imageUri)){
                                holder.avatar.setImageBitmap(loadedImage);
                            }
                        }
                    });
                }else{
                    // With no photo URL, any load still pending for this view is cancelled and the
                    // image is cleared. A recycled row therefore neither shows nor later receives
                    // another user's avatar.
                    ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
                    holder.avatar.setImageDrawable(null);
                }
                // Each of the three badges is shown only when its flag equals
                // UserConstant.VERIFIED and is set to GONE otherwise. Both branches set the
                // visibility, so a recycled row does not keep a badge from its previous item.
                int isgirl = gameRangeOrder.getUserInfo().getGirlAuth();
                if(isgirl == UserConstant.VERIFIED){
                    holder.girl.setVisibility(View.VISIBLE);
                }else{
                    holder.girl.setVisibility(View.GONE);
                }

                int isdoubi = gameRangeOrder.getUserInfo().getFunny();
                if(isdoubi == UserConstant.VERIFIED){
                    holder.doubi.setVisibility(View.VISIBLE);
                }else{
                    holder.doubi.setVisibility(View.GONE);
                }

                int isdashen = gameRangeOrder.getUserInfo().getBigGod();
                if(isdashen == UserConstant.VERIFIED){
                    holder.dashen.setVisibility(View.VISIBLE);
                }else{
                    holder.dashen.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(gameRangeOrder.getUserInfo().getNickName())){
                    holder.nickNameTv.setVisibility(View.VISIBLE);
                    holder.nickNameTv.setText(gameRangeOrder.getUserInfo().getNickName());
                }else{
                    holder.nickNameTv.setVisibility(View.GONE);
                }

                // A non-null sex makes the gender icon visible. If the value matches neither
                // MALE_INTEGER nor FEMALE_INTEGER, the icon keeps whatever image it last had.
                if(gameRangeOrder.getUserInfo().getSex()!=null){
                    holder.genderIv.setVisibility(View.VISIBLE);
                    if (gameRangeOrder.getUserInfo().getSex() == UserConstant.MALE_INTEGER){
                        holder.genderIv.setImageResource(R.drawable.peiniwan_nan);
                    }else if (gameRangeOrder.getUserInfo().getSex() == UserConstant.FEMALE_INTEGER){
                        holder.genderIv.setImageResource(R.drawable.peiniwan_nv);
                    }
                }else{
                    holder.genderIv.setVisibility(View.GONE);
                }

                // The fee is tested through intValue, so a null fee or one whose integer part is 0
                // shows the free marker and hides the price. Otherwise the text is "¥" + fee +
                // "/小时"; for example, a fee of 30 gives ¥30/小时.
                if((gameRangeOrder.getUserInfo().getPlayFee() == null) || (gameRangeOrder.getUserInfo().getPlayFee().intValue() == 0)){
                    holder.free.setVisibility(View.VISIBLE);
                    holder.priceTv.setVisibility(View.GONE);
                }else{
                    holder.free.setVisibility(View.GONE);
                    holder.priceTv.setVisibility(View.VISIBLE);
                    holder.priceTv.setText("¥"+gameRangeOrder.getUserInfo().getPlayFee() + "/小时");
                }


                // The creation time is taken from the order, not from the user. It is passed to
                // TimeUtils.prettyTime together with the current time from SystemTimeHelper to
                // build the relative label, and the label is hidden when the time is null.
                if(gameRangeOrder.getCreateTime()!=null){
                    holder.timeStampTv.setVisibility(View.VISIBLE);
                    holder.timeStampTv.setText(TimeUtils.prettyTime(SystemTimeHelper.getInstance().getSystemTime(), gameRangeOrder.getCreateTime().longValue()));
                }else{
                    holder.timeStampTv.setVisibility(View.GONE);
                }
                // Shows how many orders the user has placed; for example, 12 gives 下单数12次. It is
                // hidden when the count is null.
                if(gameRangeOrder.getUserInfo().getCreateOrderTimes()!=null){
                    holder.orderNum.setVisibility(View.VISIBLE);
                    holder.orderNum.setText("下单数"+gameRangeOrder.getUserInfo().getCreateOrderTimes()+"次");
                }else{
                    holder.orderNum.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            // Any exception during binding is only logged. The row is returned with the fields
            // bound up to that point, and the remaining fields keep what they showed before.
            LogUtil.d(e.toString());
        }

        return convertView;
    }

    /**
     * Holds the child views found at inflation. It lives in the row's tag for as long as the row
     * is recycled.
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
        public View accept;

    }
}
