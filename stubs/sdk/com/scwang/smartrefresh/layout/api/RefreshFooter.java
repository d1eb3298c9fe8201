// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served): the view shown below the content while pulling up.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshFooter {

    View getView();

    SpinnerStyle getSpinnerStyle();

    /** The content is pulled offset pixels up; extent is the offset at which releasing loads more. */
    void onMoving(int offset, int extent);

    /** Loading has started and the footer stays shown until it finishes. */
    void onStartAnimator();

    /** Loading has finished. */
    void onFinish();
}
