/*
 * Feeds user entries to a sticky-header list. Each user added through addAll is wrapped with its
 * lowercased pinyin, and the list is sorted by that pinyin. Rows are grouped under a header that
 * shows the first pinyin character. DataWrapper owns the sorted list, and both row views and
 * header views read it by position. UserInfoWrapper derives the header id and text from the first
 * character, so rows that share a first letter share one header. Each data change is followed by
 * notifyDataSetChanged so the list redraws.
 */
package com.elnovik.ptm.views.sticky;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.utils.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StickyAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Context context;
    /**
     * Every position the list asks for indexes into this wrapper, so the row view and the header
     * view for one position read the same entry.
     */
    private DataWrapper dataWrapper;

    public StickyAdapter(Context context) {
        this.context = context;

        dataWrapper = new DataWrapper();
    }


    /**
     * 清空数据
     */
    public void clear() {
        dataWrapper.clear();
        // Without this call the list keeps drawing the old rows until something else triggers a
        // rebind.
        notifyDataSetChanged();
    }

    public void addAll(List<UserInfo> userInfos) {
        // New users are merged into the existing entries and the whole list is re-sorted, so two
        // calls give one combined order rather than two appended runs.
        dataWrapper.addAll(userInfos);
        notifyDataSetChanged();
    }


    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        //分组头显示拼音首字母
        HeaderHolder holder = null;
        if (view == null) {
            holder = new HeaderHolder();
            view = View.inflate(context, R.layout.layout_duiyou_sticky_item, null);
            holder.textView = (TextView) view.findViewById(R.id.layout_duiyou_sticky_item_txt);
            view.setTag(holder);
        } else {
            holder = (HeaderHolder) view.getTag();
        }
        // The header text is the row's first pinyin character: "zhang" shows "z", and a user with
        // no pinyin shows "#".
        holder.textView.setText(getItem(position).getHeaderTxt());
        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows with equal ids share one header. The id is the char code of the first pinyin
        // character, so 'z' gives 122. Because the data is sorted by pinyin, equal ids sit next to
        // each other.
        return getItem(position).getId();
    }

    @Override
    public int getCount() {
        return dataWrapper != null ? dataWrapper.size() : 0;
    }

    @Override
    public UserInfoWrapper getItem(int position) {
        return dataWrapper.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, which is why hasStableIds reports false: an id moves to a
        // different user whenever a re-sort shifts the rows.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.layout_duiyou_item, null);
            holder.avatar = (RoundedImageView) convertView.findViewById(R.id.layout_duiyou_header_img);
            holder.name = (TextView) convertView.findViewById(R.id.layout_duiyou_header_txt);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any exception while binding is only logged, and the recycled view is returned as it is,
        // so it can still show the previous row's name and image.
        try {
            UserInfoWrapper wrapper = getItem(position);

            //加载图片
            String photoUrl=wrapper.getUserInfo().getPhotoUrl();
            // The placeholder stays visible until the image loads, and dontAnimate turns off
            // Glide's transition when the image replaces it.
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.fangjian_xiao)
                    .dontAnimate();

            Glide.with(context).load(photoUrl)
                    .apply(requestOptions)
                    .into(holder.avatar);
            holder.name.setText(wrapper.getUserInfo().getNickName());
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }

        return convertView;

    }

    /**
     * 列表项数据模型
     */
    public static class UserInfoWrapper {

        /**
         * The id and headerTxt fields are written only by setPinyin, and both come from the first
         * character of the pinyin.
         */
        private long id;
        private String headerTxt;
        private String pinyin;
        private UserInfo userInfo;// 数据

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
            // Widening the first char to long gives the header id, so "#" gives 35. The pinyin
            // must have at least one character, or charAt(0) throws.
            id = pinyin.charAt(0);
            headerTxt = String.valueOf(pinyin.charAt(0));
        }

        public String getHeaderTxt() {
            return headerTxt;
        }

        public long getId() {
            return id;
        }

    }


    private static class HeaderHolder {
        private TextView textView;
        private long id;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }
    }

    private static class ViewHolder {
        private RoundedImageView avatar;
        private TextView name;
    }


    /**
     * 数据
     */
    public static final class DataWrapper {
        private List<UserInfoWrapper> data = new ArrayList<>();

        /**
         * For non-empty pinyin, entries are ordered by String.compareTo on char codes, so "#" (35)
         * comes before lowercase letters: "#" < "li" < "wang".
         */
        private static Comparator<UserInfoWrapper> userInfoWrapperComparator = new Comparator<UserInfoWrapper>() {
            @Override
            public int compare(UserInfoWrapper lhs, UserInfoWrapper rhs) {
                if (TextUtils.isEmpty(lhs.getPinyin()))
                    return 1;
                if (TextUtils.isEmpty(lhs.getPinyin()))
                    return -1;
                if (TextUtils.isEmpty(lhs.getPinyin()) && TextUtils.isEmpty(lhs.getPinyin()))
                    return 0;
                return lhs.getPinyin().compareTo(rhs.getPinyin());
            }
        };


        public int size() {
            return data != null ? data.size() : 0;
        }

        public UserInfoWrapper getItem(int position) {
            // A position outside 0 to size()-1 throws IndexOutOfBoundsException from the list.
            return data.get(position);
        }

        public void clear() {
            data.clear();
        }

        public void addAll(List<UserInfo> userInfos) {
            // A null or empty list leaves data untouched and skips the sort.
            if (userInfos != null && userInfos.size() > 0) {
                for (UserInfo userInfo : userInfos) {
                    UserInfoWrapper wrapper = new UserInfoWrapper();
                    wrapper.setUserInfo(userInfo);
                    // Lowercasing keeps header letters and sort order the same whatever the case
                    // of the nickname. A nickname with no pinyin (null or empty) goes under "#".
                    String pinyin = PinyinUtil.HanZiToPinyin(userInfo.getNickName());
                    wrapper.setPinyin(pinyin == null ? "#" : pinyin.toLowerCase());
                    data.add(wrapper);
                }
                // Sorting after each batch keeps data ordered by pinyin, which getHeaderId relies
                // on to keep each letter's rows in one group.
                Collections.sort(data, userInfoWrapperComparator);
            }
        }

    }
}
