/*
 * Immutable event holding one page index, fixed at construction and read through getPosition.
 */
package com.elnovik.ptm.event;

/**
 * 主页 ViewPager 选中了第 position 页。
 */
public class ViewPagerDispatchPageSelectEvent {

    private final int position;

    public ViewPagerDispatchPageSelectEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
