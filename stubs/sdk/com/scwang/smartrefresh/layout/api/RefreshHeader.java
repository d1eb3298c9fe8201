// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served): the view shown above the content while pulling down.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {

    View getView();

    SpinnerStyle getSpinnerStyle();

    /** The content is pulled offset pixels down; extent is the offset at which releasing refreshes. */
    void onMoving(int offset, int extent);

    /** The refresh has started and the header stays shown until it finishes. */
    void onStartAnimator();

    /** The refresh has finished. */
    void onFinish();
}
