/*
 * List adapter for picking contacts, where each row shows an avatar, nickname, signature and a
 * selection icon. Selection lives on each UserInfo as an Integer status: null is not selected, 0
 * is already a member and 2 is selected. Tapping the icon toggles between not selected and
 * selected, redraws the list and tells the listener. Tapping the row reports its position. The
 * listener is held weakly, and the getSelected methods collect the users whose status is selected.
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

public class ContactAdapter extends BaseAdapter {
    /**
     * Statuses are compared with ==, which matches null and values boxed by autoboxing or
     * Integer.valueOf, since Java caches Integer objects from -128 to 127.
     */
    public static final Integer not_selected = null;
    public static final Integer alreadyMember = 0;
    public static final Integer selected = 2;

    private List<UserInfo> userInfos;
    private List<EaseUser> currentMembers;
    private Context context;

    /**
     * A weak reference keeps the adapter from holding the listener alive; once it is collected,
     * both click handlers skip the callback.
     */
    private WeakReference<Listener> listenerWeakReference;

    private View.OnClickListener cellClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listenerWeakReference != null && listenerWeakReference.get() != null) {
                // The position comes from the tag that getView sets on the row root.
                listenerWeakReference.get().onClickItem((Integer) v.getTag());
            }
        }
    };
    private View.OnClickListener selectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The status is read once before any change, so a tap that sets selected is not
            // flipped back by the later selected check in the same click. An already-member status
            // stays as it is.
            Integer selectionStatus = getItem((Integer) v.getTag()).getSelectionStatus();
            if (selectionStatus == not_selected) {
                getItem((Integer) v.getTag()).setSelectionStatus(selected);
            }
            if (selectionStatus == alreadyMember) {
                //不用干什么
            }
            if (selectionStatus == selected) {
                getItem((Integer) v.getTag()).setSelectionStatus(not_selected);
            }
            // The list is redrawn and onSelectMore fires on every icon tap, including taps on
            // members whose status did not change.
            notifyDataSetChanged();
            if (listenerWeakReference != null && listenerWeakReference.get() != null) {
                listenerWeakReference.get().onSelectMore();
            }
        }
    };

    public ContactAdapter(Context c, List<UserInfo> objects, Listener listener, List<EaseUser> currentMembers) {
        context = c;
        userInfos = objects;
        listenerWeakReference = new WeakReference<Listener>(listener);
        this.currentMembers = currentMembers;
    }

    /**
     * Linear scan that matches each member's username against the given user id; currentMembers
     * must not be null.
     */
    private boolean alreadyMember(String userId) {
        for (EaseUser easeUser : currentMembers) {
            if (easeUser.getUsername().equals(userId)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows.
        return userInfos != null ? userInfos.size() : 0;
    }

    @Override
    public UserInfo getItem(int position) {
        return userInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a new view is inflated only when none is offered, and its holder is
        // stored as the view tag for reuse.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_contact, null);
            holder = new ViewHolder();
            holder.root = convertView.findViewById(R.id.adapter_contact_root);
            holder.avatar = (RoundedImageView) convertView.findViewById(R.id.adapter_contact_avatar);
            holder.nickName = (TextView) convertView.findViewById(R.id.adapter_contact_name);
            holder.signature = (TextView) convertView.findViewById(R.id.adapter_contact_signature);
            holder.selection= (ImageView) convertView.findViewById(R.id.activity_contact_selection);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            UserInfo userInfo = getItem(position);
            String photoUrl = userInfo.getPhotoUrl();

            // The avatar tag records which position the row now shows, so a late image load can
            // tell whether the row was recycled.
            holder.avatar.setTag(position);
            if (TextUtils.isEmpty(photoUrl)) {
                // With no URL, any pending load for this view is cancelled so it cannot replace
                // the logo afterwards.
                ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
                holder.avatar.setImageResource(R.drawable.app_logo);
            } else {
                final ViewHolder finalHolder = holder;
                ImageLoader.getInstance().displayImage(photoUrl, holder.avatar, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // If row views from position 3 are reused for position 10, the tag becomes
                        // 10, and a finished load for item 3's URL no longer equals item 10's URL,
                        // so its bitmap is not set.
                        if (imageUri != null && imageUri.equals(getItem((Integer) finalHolder.avatar.getTag()).getPhotoUrl()))
                            finalHolder.avatar.setImageBitmap(loadedImage);
                    }
                });
            }

            holder.nickName.setText(TextUtils.isEmpty(userInfo.getNickName()) ? "" : userInfo.getNickName());
            holder.signature.setText(TextUtils.isEmpty(userInfo.getSignature()) ? "" : userInfo.getSignature());

            // A null status shows the unselected icon. Any other status shows the existing-member
            // icon if the user id is in currentMembers, and the selected icon otherwise.
            if (userInfo.getSelectionStatus() == not_selected) {
                holder.selection.setImageResource(R.drawable.xuanzelianxiren_weixuanze);
            } else if (alreadyMember(userInfo.getUserId())) {
                holder.selection.setImageResource(R.drawable.xuanzelianxiren_yicunzai);
            } else {
                holder.selection.setImageResource(R.drawable.xuanzelianxiren_xuanzhong);
            }

            holder.selection.setTag(position);
            holder.selection.setOnClickListener(selectionClickListener);

            holder.root.setTag(position);
            holder.root.setOnClickListener(cellClickListener);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        return convertView;
    }

    /**
     * Returns selected users in list order; the list must not be null.
     */
    public List<UserInfo> getSelectedContact() {
        List<UserInfo> list = new ArrayList<>();
        for (UserInfo userInfo : userInfos) {
            if(userInfo.getSelectionStatus() == selected){
                list.add(userInfo);
            }
        }
        return list;
    }

    //获取选择的用户
    public String[] getSelectedContactIds(){
        List<String> list = new ArrayList<>();
        for (UserInfo userInfo : userInfos) {
            if(userInfo.getSelectionStatus() == selected){
                list.add(userInfo.getUserId());
            }
        }
        // The array is sized to the list so toArray fills it in place instead of allocating
        // another.
        String[] memberIds = new String[list.size()];
        list.toArray(memberIds);
        return memberIds;
    }

    public static class ViewHolder {
        public View root;
        public RoundedImageView avatar;
        public TextView nickName;
        public TextView signature;
        public ImageView selection;
    }

    /**
     * Callbacks for a row tap with its position, and for any change made through a selection icon.
     */
    public interface Listener {
        void onClickItem(int position);

        void onSelectMore();
    }
}
