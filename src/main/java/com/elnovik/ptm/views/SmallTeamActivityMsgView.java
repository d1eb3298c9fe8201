/*
 * A message view that inflates a left and a right layout and shows one of them for each
 * TextMessage. refreshView picks the side from message.isLeft(). On the left side the nickname
 * comes from EaseUserHelper by sender id; on the right side it is the local user's name from
 * PreferenceHelper. Both sides load the photo URL through the shared ImageLoader and fill in the
 * time and the content. Every constructor runs initView, so the child views and image options
 * exist before refreshView is used.
 */
package com.elnovik.ptm.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.helpers.EaseUserHelper;
import com.elnovik.ptm.helpers.PreferenceHelper;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import io.agora.openvcall.entity.TextMessage;

import java.util.Date;

/**
 * 自定义的消息组建
 */
public class SmallTeamActivityMsgView extends FrameLayout {
    /**
     * The left side's child views, found in initView; each is null if the inflated layout lacks
     * that id, and refreshView then skips it.
     */
    private LinearLayout actiity_chat2_msg_item_left_layout;
    private ImageView actiity_chat2_msg_item_left_layout_iv;
    private TextView actiity_chat2_msg_item_left_layout_nickname;
    private TextView actiity_chat2_msg_item_left_layout_time;
    private TextView actiity_chat2_msg_item_left_layout_tv;

    /**
     * The right side's child views, found and null-checked the same way.
     */
    private LinearLayout actiity_chat2_msg_item_right_layout;
    private ImageView actiity_chat2_msg_item_right_layout_iv;
    private TextView actiity_chat2_msg_item_right_layout_nickname;
    private TextView actiity_chat2_msg_item_right_layout_time;
    private TextView actiity_chat2_msg_item_right_layout_tv;
    /**
     * Image options shared by both sides: caching in memory and on disk, app_logo while loading,
     * for an empty URI and on failure, and the view reset before each load so the previous photo
     * does not linger.
     */
    DisplayImageOptions imageOptions;

    /**
     * All three constructors call initView after super, so the view is set up whether it is built
     * in code or from XML.
     */
    public SmallTeamActivityMsgView(Context context) {
        super(context);
        initView();
    }
    public SmallTeamActivityMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    public SmallTeamActivityMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates with this FrameLayout as the parent, so the findViewById calls below find the
        // inflated children.
        inflate(getContext(), R.layout.layout_msg_view, this);

        actiity_chat2_msg_item_left_layout = (LinearLayout) findViewById(R.id.actiity_chat2_msg_item_left_layout);
        actiity_chat2_msg_item_left_layout_iv = (ImageView) findViewById(R.id.actiity_chat2_msg_item_left_layout_iv);
        actiity_chat2_msg_item_left_layout_nickname = (TextView) findViewById(R.id.actiity_chat2_msg_item_left_layout_nickname);
        actiity_chat2_msg_item_left_layout_time = (TextView) findViewById(R.id.actiity_chat2_msg_item_left_layout_time);
        actiity_chat2_msg_item_left_layout_tv = (TextView) findViewById(R.id.actiity_chat2_msg_item_left_layout_tv);

        actiity_chat2_msg_item_right_layout = (LinearLayout) findViewById(R.id.actiity_chat2_msg_item_right_layout);
        actiity_chat2_msg_item_right_layout_iv = (ImageView) findViewById(R.id.actiity_chat2_msg_item_right_layout_iv);
        actiity_chat2_msg_item_right_layout_nickname = (TextView) findViewById(R.id.actiity_chat2_msg_item_right_layout_nickname);
        actiity_chat2_msg_item_right_layout_time = (TextView) findViewById(R.id.actiity_chat2_msg_item_right_layout_time);
        actiity_chat2_msg_item_right_layout_tv = (TextView) findViewById(R.id.actiity_chat2_msg_item_right_layout_tv);

        // RGB_565 stores two bytes per pixel instead of four, and considerExifParams applies the
        // EXIF rotation.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.app_logo)
                .showImageForEmptyUri(R.drawable.app_logo)
                .showImageOnFail(R.drawable.app_logo)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)//缩放来减少内存消耗。如果加载的是大图，建议使用该类型。
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .build();
    }

    /**
     * Any exception, such as a null message or a missing side layout, is logged and swallowed,
     * which leaves the view partly updated.
     */
    public void refreshView(TextMessage message) {
        try {
            // The side that is not used is set to GONE rather than INVISIBLE, so it takes up no
            // space.
            if (message.isLeft()) {
                actiity_chat2_msg_item_left_layout.setVisibility(View.VISIBLE);
                actiity_chat2_msg_item_right_layout.setVisibility(View.GONE);

                if (actiity_chat2_msg_item_left_layout_iv != null)
                    ImageLoader.getInstance().displayImage(message.getPhotoUrl(), actiity_chat2_msg_item_left_layout_iv, imageOptions);
                if (actiity_chat2_msg_item_left_layout_nickname != null) {
                    // When the sender is not found, the nickname is set to an empty string so that
                    // no earlier text stays in the view.
                    if (EaseUserHelper.getEaseUser(String.valueOf(message.getSenderId())) != null)
                        actiity_chat2_msg_item_left_layout_nickname.setText(EaseUserHelper.getEaseUser(String.valueOf(message.getSenderId())).getNickname());
                    else actiity_chat2_msg_item_left_layout_nickname.setText("");
                }
                // getTime is handed to Date as epoch milliseconds.
                if (actiity_chat2_msg_item_left_layout_time != null)
                    actiity_chat2_msg_item_left_layout_time.setText(TimeUtils.getHM(new Date(message.getTime())));
                if (actiity_chat2_msg_item_left_layout_tv != null)
                    actiity_chat2_msg_item_left_layout_tv.setText(message.getContent());
            } else {
                actiity_chat2_msg_item_left_layout.setVisibility(View.GONE);
                actiity_chat2_msg_item_right_layout.setVisibility(View.VISIBLE);

                if (actiity_chat2_msg_item_right_layout_iv != null)
                    ImageLoader.getInstance().displayImage(message.getPhotoUrl(), actiity_chat2_msg_item_right_layout_iv, imageOptions);
                if (actiity_chat2_msg_item_right_layout_nickname != null){
                    // The name comes from stored preferences rather than from the message, so
                    // every right-side message shows the same nickname.
                    if (PreferenceHelper.getNickname(MyApplication.getInstance()) != null)
                        actiity_chat2_msg_item_right_layout_nickname.setText(PreferenceHelper.getNickname(MyApplication.getInstance()));
                    else actiity_chat2_msg_item_right_layout_nickname.setText("");
                }
                if (actiity_chat2_msg_item_right_layout_time != null)
                    actiity_chat2_msg_item_right_layout_time.setText(TimeUtils.getHM(new Date(message.getTime())));
                if (actiity_chat2_msg_item_right_layout_tv != null)
                    actiity_chat2_msg_item_right_layout_tv.setText(message.getContent());
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }
}
