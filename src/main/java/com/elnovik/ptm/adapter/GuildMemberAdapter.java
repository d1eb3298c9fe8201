/*
 * Feeds a grid of guild member avatars, optionally followed by two control cells. When a
 * MemberControlListener is given, the last two positions are an add cell and a delete cell, and
 * maxDisplayNum can cap how many members appear before them. getView stores each cell's position
 * in its avatar's tag, and the click listeners read that tag back. Member taps go to
 * MemberClickListener along with the current edit flag. Control taps go through OwnerVerifier,
 * which must be set first. Tapping the delete cell flips isInEditMode and redraws, which shows or
 * hides each member's delete badge.
 */
package com.elnovik.ptm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.easeui.domain.EaseUser;
import com.elnovik.ptm.R;
import com.elnovik.ptm.utils.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import net.lorleto.dialog.DialogUtil;

public class GuildMemberAdapter extends BaseAdapter {
    private Context context;
    private List<EaseUser> userInfoList;
    private MemberClickListener memberClickListener;
    private OwnerVerifier ownerVerifier;
    private MemberControlListener memberControlListener;

    /**
     * Shared by getView and both click listeners; only a tap on the delete cell changes it, and it
     * starts off in every new adapter.
     */
    private boolean isInEditMode = false;

    /**
     * Reads the position from the tapped avatar's tag, which getView sets, and passes it on with
     * the current edit flag; with no member listener, nothing happens.
     */
    private View.OnClickListener onMemberClickListener = new View.OnClickListener(){
        @Override
        @Instrumented
        public void onClick(View v){
            VdsAgent.onClick(this, v);
            if(memberClickListener != null){
                memberClickListener.onClick(isInEditMode,(int)v.getTag());
            }
        }
    };

    /**
     * -1 means no cap; any other value limits the member cells counted in getCount.
     */
    private int maxDisplayNum = -1;

    public GuildMemberAdapter(Context context, List<EaseUser> userInfos, MemberClickListener memberClickListener,
                              MemberControlListener memberControlListener){
        this.context = context;
        this.userInfoList = userInfos;
        this.memberClickListener = memberClickListener;
        this.memberControlListener = memberControlListener;
    }

    /**
     * The cap only affects the count when a control listener is present.
     */
    public GuildMemberAdapter(Context context, List<EaseUser> userInfos, MemberClickListener memberClickListener,
                              MemberControlListener memberControlListener, int maxDisplayNum){
        this.context = context;
        this.userInfoList = userInfos;
        this.memberClickListener = memberClickListener;
        this.memberControlListener = memberControlListener;
        this.maxDisplayNum = maxDisplayNum;
    }

    /**
     * Must be called before any control cell is tapped, because that click throws a
     * RuntimeException while this is null.
     */
    public void setOwnerVerifier(OwnerVerifier ownerVerifier){
        this.ownerVerifier = ownerVerifier;
    }

    @Override
    public int getCount(){
        if(memberControlListener != null){
            // For example, maxDisplayNum 5 gives 7 cells with 8 users and 5 cells with 3 users; a
            // null list still yields the two control cells.
            if(maxDisplayNum == -1) {
                return null == userInfoList ? 2 : userInfoList.size() + 2;
            }else{
                if(userInfoList != null) {
                    // members are capped at maxDisplayNum, plus the add and delete cells
                    return userInfoList.size()> maxDisplayNum? maxDisplayNum+2: userInfoList.size()+2;
                }else{
                    return 2;
                }
            }
        }else{
            // Without a control listener there are no control cells, and a null list counts as
            // empty.
            return null == userInfoList ? 0 : userInfoList.size();
        }
    }

    @Override
    public EaseUser getItem(int position){
        // Indexes the list directly, so it only holds for member positions, never for the two
        // control cells.
        return userInfoList.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    /**
     * Handles both control cells by comparing the tag's position with the current count. With 7
     * cells, tag 6 is the delete cell and toggles edit mode, and tag 5 is the add cell and asks
     * the host to add a member.
     */
    private View.OnClickListener onMemberControlClickListener = new View.OnClickListener(){
        @Override
        @Instrumented
        public void onClick(final View v){
            VdsAgent.onClick(this, v);
            if(ownerVerifier == null) throw new RuntimeException("must set OwnerVerifier");
            if(ownerVerifier.amITheOwner()){
                if((Integer)v.getTag() == getCount()-1) {
                    if(isInEditMode){
                        isInEditMode = false;
                    }else{
                        isInEditMode = true;
                    }
                    // Requests a redraw so every member cell picks up the new badge state, then
                    // reports the new mode.
                    GuildMemberAdapter.this.notifyDataSetChanged();
                    if (memberControlListener != null) {
                        memberControlListener.onMemberControlDelete(isInEditMode);
                    }
                }
                if((Integer)v.getTag() == getCount()-2){
                    if(memberControlListener != null){
                        memberControlListener.onMemberControlAdd();
                    }
                }
            }else{
                // Non-owners only see a toast, and edit mode stays as it was.
                DialogUtil.showToast(context, "只有会长才能进行该操作");
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.adapter_guild_member, null);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (RoundedImageView)convertView.findViewById(R.id.adapter_guild_member_iv);
            viewHolder.name = (TextView)convertView.findViewById(R.id.adapter_guild_member_tv);
            viewHolder.delete = convertView.findViewById(R.id.adapter_guild_member_delete);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        try{
            // Set before any loading so the load callback and the click listeners know which
            // position this recycled view now holds.
            viewHolder.avatar.setTag(position);
            // Stops a load still running for this view's earlier position, so an old avatar cannot
            // land on a control cell.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.avatar);
            // Control cells are matched first so their positions never reach getItem. Reaching it
            // would index past the member list or, under a cap, hit a member that is not shown.
            if(memberControlListener != null && position == getCount()-1){
                viewHolder.avatar.setImageResource(R.drawable.gonghuimingpian_shanchu);
                viewHolder.avatar.setOnClickListener(onMemberControlClickListener);
                viewHolder.name.setVisibility(View.INVISIBLE);
                viewHolder.delete.setVisibility(View.GONE);
            }else if(memberControlListener != null && position == getCount()-2){
                viewHolder.avatar.setImageResource(R.drawable.gonghuimingpian_tianjia);
                viewHolder.avatar.setOnClickListener(onMemberControlClickListener);
                viewHolder.name.setVisibility(View.INVISIBLE);
                viewHolder.delete.setVisibility(View.GONE);
            }else {
                String url = getItem(position).getAvatar();
                if (!TextUtils.isEmpty(url)) {
                    final ViewHolder holder = viewHolder;
                    ImageLoader.getInstance().displayImage(url,
                            viewHolder.avatar, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // Applies the bitmap only if the view still holds a member
                                    // position whose avatar URL matches the finished one, since a
                                    // recycled view may have moved on during loading.
                                    if (holder.avatar.getTag() != null &&
                                            (int) holder.avatar.getTag() < getCount() - (memberControlListener != null ? 2 : 0) &&
                                            imageUri.equals(getItem((int) holder.avatar.getTag()).getAvatar())) {
                                        holder.avatar.setImageBitmap(loadedImage);
                                    }
                                }
                            });
                } else {
                    // Members with an empty avatar URL get the app logo.
                    viewHolder.avatar.setImageResource(R.drawable.app_logo);
                }
                viewHolder.avatar.setOnClickListener(onMemberClickListener);
                viewHolder.name.setVisibility(View.VISIBLE);
                viewHolder.name.setText(getItem(position).getNickname());

                if (isInEditMode) {
                    viewHolder.delete.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.delete.setVisibility(View.GONE);
                }
            }
        }catch(Exception e){
            // A failure while binding is logged, and the view is returned as far as it got bound.
            LogUtil.e(e.toString());
        }
        return convertView;
    }

    /**
     * Kept in the cell's tag so recycled cells skip the findViewById lookups.
     */
    public static class ViewHolder{
        private RoundedImageView avatar;
        private TextView name;
        private View delete;
    }

    /**
     * Its presence alone switches on the two control cells; it is also told about add requests and
     * about each edit-mode change.
     */
    public interface MemberControlListener{
        void onMemberControlAdd();
        void onMemberControlDelete(boolean isEditMode);
    }

    public interface MemberClickListener{
        void onClick(boolean isEditMode, int position);
    }

    /**
     * Consulted on every control-cell tap.
     */
    public interface OwnerVerifier{
        boolean  amITheOwner();
    }
}
