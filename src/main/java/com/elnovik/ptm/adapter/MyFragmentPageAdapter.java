/*
 * Supplies a pager's pages from a list the caller builds: getItem returns the fragment stored at
 * each position, and getCount sizes the pager from that same list.
 */
package com.elnovik.ptm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, in list order.
 */
public class MyFragmentPageAdapter extends FragmentPagerAdapter {

    private final List<Fragment> list;

    public MyFragmentPageAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, so the pager has no position to ask getItem about.
        return list == null ? 0 : list.size();
    }
}
