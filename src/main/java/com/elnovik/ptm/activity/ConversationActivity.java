/*
 * Shows the user's conversations in two swipeable tabs, private chats and group chats, each backed
 * by a ConversationFragment whose argument bundle carries the matching EMConversationType. The two
 * title texts act as tab buttons: tapping one moves the ViewPager, and the page-change listener
 * then swaps the title background and the two text colours to mark the active tab. The lifecycle
 * and touch overrides forward events to the analytics and bug-reporting libraries.
 */
package com.elnovik.ptm.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.chat.EMConversation;
import com.elnovik.ptm.R;
import com.elnovik.ptm.fragment.ConversationFragment;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.umeng.analytics.MobclickAgent;

public class ConversationActivity extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * 私聊
     */
    private TextView title_siliao;
    /**
     * 群聊
     */
    private TextView title_qunliao;
    private ViewPager viewPager;
    private View title;

    private int txtColorSelected;
    private int txtColorNormal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both colours are parsed once here so the page listener can reuse them; the grey marks
        // the active tab and the white the inactive one.
        txtColorSelected = Color.parseColor("#6d6d6d");
        txtColorNormal = Color.parseColor("#ffffff");
        initView();
        initEvent();
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        title_siliao.setOnClickListener(this);
        title_qunliao.setOnClickListener(this);
    }

    private void initView() {
        setContentView(R.layout.activity_conversation);
        title = findViewById(R.id.activity_conversation_title);
        title_siliao = (TextView) title.findViewById(R.id.activity_conversation_siliao);
        title_qunliao = (TextView) title.findViewById(R.id.activity_conversation_qunliao);
        viewPager = (ViewPager) findViewById(R.id.activity_conversation_vp);

        // Each page gets its own bundle under the same key, so one fragment class can serve both
        // tabs and differ only by conversation type.
        Bundle friend = new Bundle();
        friend.putSerializable("CONVERSATION_TYPE", EMConversation.EMConversationType.Chat);
        Bundle group = new Bundle();
        group.putSerializable("CONVERSATION_TYPE", EMConversation.EMConversationType.GroupChat);

        // The order pages are added fixes their indexes, private chat at 0 and group chat at 1,
        // which onPageSelected and onClick both rely on.
        FragmentPagerItems pages = new FragmentPagerItems(this);
        pages.add(FragmentPagerItem.of("私聊", ConversationFragment.class,friend));
        pages.add(FragmentPagerItem.of("群聊", ConversationFragment.class,group));
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        /**
         * 移动点击
         */
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 1 is the group tab; any other index is treated as the private tab, so the
                // background drawable and both text colours are always switched together.
                if (position == 1){
                    title.setBackgroundResource(R.drawable.guanzhu_xuanzhong);
                    title_siliao.setTextColor(txtColorNormal);
                    title_qunliao.setTextColor(txtColorSelected);
                }else {
                    title.setBackgroundResource(R.drawable.fensi_xuanzhong);
                    title_siliao.setTextColor(txtColorSelected);
                    title_qunliao.setTextColor(txtColorNormal);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.activity_conversation_siliao:
                // Changing the current item fires onPageSelected, which restyles the title, so
                // these cases only need to move the pager.
                viewPager.setCurrentItem(0);
                break;
            case R.id.activity_conversation_qunliao:
                viewPager.setCurrentItem(1);
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Bugtags.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Bugtags.onPause(this);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Bugtags sees each touch before normal dispatch, and the superclass result is returned
        // unchanged, so touch handling is not altered.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }
}
