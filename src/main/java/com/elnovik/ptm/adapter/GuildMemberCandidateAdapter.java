/*
 * Lists contact candidates for a guild, each row with a tappable selection mark. Each UserInfo
 * carries its own selection status: null for unselected, 0 for already a member and 2 for
 * selected. Tapping the mark switches a row between unselected and selected, redraws, and tells
 * the listener; tapping elsewhere on the row reports its position. getView shows a non-null status
 * as the already-member icon when the user id matches a username in currentMembers, and as the
 * selected icon otherwise. The host reads the final choice through getSelectedContact or
 * getSelectedContactIds.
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
import com.hyphenate.easeui.domain.EaseUser;
import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.utils.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GuildMemberCandidateAdapter extends BaseAdapter {
    /**
     * Statuses are compared with ==. Autoboxed values from -128 to 127 come from Integer's shared
     * cache, so boxed 0 and 2 are the same references as these constants.
     */
    public static final Integer not_selected = null;
    public static final Integer alreadyMember = 0;
    public static final Integer selected = 2;

    private Context context;
    private List<UserInfo> userInfos;
    /**
     * Held weakly so the adapter does not keep the listener alive; each click checks it, and once
     * it is cleared, clicks are ignored.
     */
    private WeakReference<Listener> listenerWeakReference;
    /**
     * Used only to pick the icon for rows whose status is not null.
     */
    private List<EaseUser> currentMembers;

    private View.OnClickListener cellClickListener = new View.OnClickListener(){
        @Override
        @Instrumented
        public void onClick(View v){
            VdsAgent.onClick(this, v);
            if(listenerWeakReference != null && listenerWeakReference.get() != null){
                listenerWeakReference.get().onClickItem((int)v.getTag());
            }
        }
    };

    private View.OnClickListener selectionClickListener = new View.OnClickListener(){
        @Override
        @Instrumented
        public void onClick(View v){
            VdsAgent.onClick(this, v);
            // The status is read once before any change, so at most one of the checks below acts:
            // null becomes 2, and 2 becomes null. A second tap on the same row therefore undoes
            // the first.
            Integer selection = getItem((int)v.getTag()).getSelectionStatus();
            if(selection == not_selected){ //如果未选择，就选择
                getItem((int)v.getTag()).setSelectionStatus(selected);
            }

            if(selection == alreadyMember){//如果已存在，就什么都不做，反正不会选中的

            }

            if(selection == selected){//如果已选择，就改成未选择
                getItem((int)v.getTag()).setSelectionStatus(not_selected);;
            }
            // Redraws so the icon updates, then notifies the listener on every mark tap, including
            // taps on rows with status 0.
            GuildMemberCandidateAdapter.this.notifyDataSetChanged();

            if(listenerWeakReference != null && listenerWeakReference.get() != null){
                listenerWeakReference.get().onSelectMore();
            }
        }
    };

    public GuildMemberCandidateAdapter(Context context, List<UserInfo> objects, Listener listener, List<EaseUser> currentMembers){
        this.context = context;
        this.userInfos = objects;
        this.listenerWeakReference = new WeakReference<>(listener);
        this.currentMembers = currentMembers;
    }

    /**
     * Compares the candidate's user id with each current member's username and stops at the first
     * match.
     */
    private boolean alreadyMember(String userInfoId){
        for(EaseUser easeUser : currentMembers){
            if(easeUser.getUsername().equals(userInfoId)){
                return true;
            }
        }
        return false;
    }


    @Override
    public int getCount(){
        return null == userInfos? 0: userInfos.size();
    }

    @Override
    public UserInfo getItem(int i){
        // Indexes the list directly; getCount treats a null list as empty, so no row requests an
        // item then.
        return userInfos.get(i);
    }

    @Override
    public long getItemId(int i){
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.adapter_contact, null);
            viewHolder = new ViewHolder();
            viewHolder.root = convertView.findViewById(R.id.adapter_contact_root);
            viewHolder.avatar = (RoundedImageView)convertView.findViewById(R.id.adapter_contact_avatar);
            viewHolder.nickName = (TextView)convertView.findViewById(R.id.adapter_contact_name);
            viewHolder.signature = (TextView)convertView.findViewById(R.id.adapter_contact_extra);
            viewHolder.selection = (ImageView)convertView.findViewById(R.id.activity_contact_selection);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        try {
            UserInfo userInfo = getItem(position);
            String photoUrl = userInfo.getPhotoUrl();
            // Tagged before loading so the callback can check the finished URL against the row
            // this view shows now.
            viewHolder.avatar.setTag(position);
            if (TextUtils.isEmpty(photoUrl)) {
                // An empty URL cancels any load left from the view's earlier row, so it cannot
                // overwrite the logo.
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.avatar);
                viewHolder.avatar.setImageResource(R.drawable.app_logo);
            } else {
                final ViewHolder holder = viewHolder;
                ImageLoader.getInstance().displayImage(photoUrl, viewHolder.avatar, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Drops the bitmap if the recycled view has since been bound to a row with
                        // a different photo URL.
                        if (imageUri != null && imageUri.equals(getItem((int) holder.avatar.getTag()).getPhotoUrl())) {
                            holder.avatar.setImageBitmap(loadedImage);
                        }
                    }
                });
            }
            // Null or empty names and signatures are shown as empty text.
            viewHolder.nickName.setText(TextUtils.isEmpty(userInfo.getNickName()) ? "" : userInfo.getNickName());
            viewHolder.signature.setText(TextUtils.isEmpty(userInfo.getSignature()) ? "" : userInfo.getSignature());

            // A null status shows the unselected icon. Any other status picks between the
            // already-member and selected icons by membership, not by the status value.
            if(userInfo.getSelectionStatus() == not_selected) {
                viewHolder.selection.setImageResource(R.drawable.xuanzelianxiren_weixuanze);
            }else {
                if(alreadyMember(userInfo.getUserId())){
                    viewHolder.selection.setImageResource(R.drawable.xuanzelianxiren_yicunzai);
                }else{
                    viewHolder.selection.setImageResource(R.drawable.xuanzelianxiren_xuanzhong);
                }
            }

            // The selection view and the root both carry the position, so their shared listeners
            // know which row was tapped.
            viewHolder.selection.setTag(position);
            viewHolder.selection.setOnClickListener(selectionClickListener);

            viewHolder.root.setTag(position);
            viewHolder.root.setOnClickListener(cellClickListener);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        return convertView;
    }

    /**
     * Collects the rows whose status is 2, in list order; rows with status 0 or null are left out.
     */
    public List<UserInfo> getSelectedContact(){
        List<UserInfo> result = new ArrayList<>();
        for(UserInfo userInfo: userInfos){
            if(userInfo.getSelectionStatus() == selected){
                result.add(userInfo);
            }
        }
        return result;
    }

    /**
     * Applies the same filter as getSelectedContact but returns the user ids; with nothing
     * selected the array is empty, not null.
     */
    public String[] getSelectedContactIds(){
        List<String> result = new ArrayList<>();
        for(UserInfo userInfo: userInfos){
            if(userInfo.getSelectionStatus() == selected){
                result.add(userInfo.getUserId());
            }
        }

        String[] resultInArray = new String[result.size()];
        result.toArray(resultInArray);
        return resultInArray;
    }


    public static class  ViewHolder{
        public View root;
        public RoundedImageView avatar;
        public TextView nickName;
        public TextView signature;
        public ImageView selection;
    }

    /**
     * onClickItem gets the tapped row's position; onSelectMore fires after each tap on a selection
     * mark.
     */
    public interface Listener{
        void onClickItem(int position);
        void onSelectMore();
    }
}
