/*
 * Shows two FafFragment pages in a ViewPager, the first built with argument 0 under
 * FafFragment.TAG and the second with 1. Two header tabs sit above the pages. Tab taps and page
 * swipes both go through selectTab, which activates one tab and shows only its indicator. That
 * keeps the header and the pager in step whichever one the user moves.
 */
package com.elnovik.ptm.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseFragmentActivity;
import com.elnovik.ptm.adapter.MyFragmentPageAdapter;
import com.elnovik.ptm.fragment.FafFragment;

import java.util.ArrayList;
import java.util.List;

public class FafActivity extends BaseFragmentActivity implements View.OnClickListener {
    @BindView(R.id.layout_daohanglan_fanhui)
    protected ImageView layout_daohanglan_fanhui;
    @BindView(R.id.activity_faf_title)
    protected LinearLayout activity_faf_title;
    @BindView(R.id.activity_faf_follow)
    protected TextView activity_faf_follow;
    @BindView(R.id.activity_faf_follow_indicator)
    protected View follow_indicator;
    @BindView(R.id.activity_faf_fan)
    protected TextView activity_faf_fan;
    @BindView(R.id.activity_faf_fan_indicator)
    protected View fan_indicator;
    @BindView(R.id.activity_faf_vp)
    protected ViewPager activity_faf_vp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * The layout must be set before ButterKnife.bind, which fills the annotated fields. The list
     * order becomes the page index, matching the tab numbers used by selectTab.
     */
    public void initView() {
        setContentView(R.layout.activity_faf);
        ButterKnife.bind(this);
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        Fragment fragment1;
        fragment1 = new FafFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt(FafFragment.TAG, 0);
        fragment1.setArguments(bundle1);
        Fragment fragment2;
        fragment2 = new FafFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt(FafFragment.TAG, 1);
        fragment2.setArguments(bundle2);
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        MyFragmentPageAdapter mAdapter = new MyFragmentPageAdapter(fm, fragmentList);
        activity_faf_vp.setAdapter(mAdapter);
        // Marks the first tab at start, since the pager opens on page 0 without a page-selected
        // event.
        selectTab(0);
    }

    @OnPageChange(R.id.activity_faf_vp)
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @OnClick({R.id.layout_daohanglan_fanhui, R.id.activity_faf_follow, R.id.activity_faf_fan})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.activity_faf_follow:
                selectTab(0);
                // Setting the page afterwards fires onPageSelected with the same index, which
                // repeats selectTab harmlessly.
                activity_faf_vp.setCurrentItem(0, true);
                break;
            case R.id.activity_faf_fan:
                selectTab(1);
                activity_faf_vp.setCurrentItem(1, true);
                break;
        }
    }

    /**
     * Only 0 and 1 change anything; any other value leaves the header as it is.
     */
    private void selectTab(int tab) {
        if (tab == 0) {
            activity_faf_follow.setActivated(true);
            follow_indicator.setVisibility(View.VISIBLE);
            activity_faf_fan.setActivated(false);
            fan_indicator.setVisibility(View.INVISIBLE);
        }
        if (tab == 1) {
            activity_faf_follow.setActivated(false);
            follow_indicator.setVisibility(View.INVISIBLE);
            activity_faf_fan.setActivated(true);
            fan_indicator.setVisibility(View.VISIBLE);
        }
    }
}
