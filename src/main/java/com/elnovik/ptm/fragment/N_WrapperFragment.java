/*
 * Shows two pages, a chat room list and a conversation list, in a ViewPager whose tabs are two
 * text buttons in a title bar. A tap on a button moves the pager to page 0 or 1. The page-change
 * callback then flips the buttons' activated state so that one is active at a time. onCreateView
 * finds the views and sets the adapter before initEvent attaches the click listeners, since the
 * button fields are null until then.
 */
package com.elnovik.ptm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.ptm.R;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class N_WrapperFragment extends BaseFragment implements View.OnClickListener{

    private View title;
    private TextView left_btn;
    private TextView right_btn;
    private ViewPager viewPager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Must run after onCreateView has assigned both buttons, or the calls fail on null fields.
     */
    private void initEvent(){
        left_btn.setOnClickListener(this);
        right_btn.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            // Button-to-page indexes follow the order in which pagerItems are added: 0 is the room
            // list and 1 is the conversation list. Changing the page triggers onPageSelected,
            // which updates the button highlight.
            case R.id.fragment_wrapper_follow:
                viewPager.setCurrentItem(0);
                break;
            case R.id.fragment_wrapper_fan:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wrapper, null);
        title = rootView.findViewById(R.id.fragment_wrapper_title);
        left_btn = (TextView) title.findViewById(R.id.fragment_wrapper_follow);
        // The pager starts on page 0 and onPageSelected is not called for that first page, so the
        // left button is activated here by hand.
        left_btn.setActivated(true);
        right_btn = (TextView) title.findViewById(R.id.fragment_wrapper_fan);
        viewPager = (ViewPager) rootView.findViewById(R.id.fragment_wrapper_vp);
        FragmentPagerItems pagerItems = new FragmentPagerItems(getActivity());
        pagerItems.add(FragmentPagerItem.of("房间", N_ChatRoomListFragment.class));
        pagerItems.add(FragmentPagerItem.of("消息", N_ConversationFragment.class));
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        viewPager.setAdapter(new FragmentPagerItemAdapter(getChildFragmentManager(),pagerItems));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 activates the right button; with two pages that means
                // page 1.
                if(position==0){
                    left_btn.setActivated(true);
                    right_btn.setActivated(false);

                }else{
                    left_btn.setActivated(false);
                    right_btn.setActivated(true);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initEvent();
        return rootView;
    }
}
