package com.elnovik.ptm.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a fixed gap (px) between neighbouring items of a horizontal RecyclerView; no gap before
 * the first item.
 */
public class HorizontalSpaceItemDecorator extends RecyclerView.ItemDecoration {

    private final int space;

    public HorizontalSpaceItemDecorator(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = space;
        }
    }
}
