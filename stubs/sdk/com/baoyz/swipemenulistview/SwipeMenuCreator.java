// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview, not served): builds the menu of one row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
