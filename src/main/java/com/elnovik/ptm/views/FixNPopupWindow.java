package com.elnovik.ptm.views;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow for a full-size drop-down panel. From Android N on a MATCH_PARENT height covers the
 * whole window and ignores the anchor, so the height is cut to the room left below the place the
 * popup is shown at.
 */
public class FixNPopupWindow extends PopupWindow {

    private final int requestedHeight;

    public FixNPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.requestedHeight = height;
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (requestedHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            fitHeight(anchor, rect.bottom);
        }
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (requestedHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
            fitHeight(parent, y);
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    private void fitHeight(View view, int top) {
        int screenHeight = view.getResources().getDisplayMetrics().heightPixels;
        int height = screenHeight - top;
        setHeight(height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
