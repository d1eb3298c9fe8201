// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served): how a header or footer follows the pull.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** Keeps its own height and moves with the content. */
    Translate,
    /** Stays at the edge and is stretched to the pulled distance. */
    Scale
}
