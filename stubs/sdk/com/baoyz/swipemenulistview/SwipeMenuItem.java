// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview, not served): one button of a row's menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private String title;
    private Drawable background;
    private int titleColor = Color.WHITE;
    /** Text size in sp. */
    private int titleSize = 16;
    /** Width in pixels; 0 means as wide as the title needs. */
    private int width;

    public SwipeMenuItem(Context context) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    String getTitle() {
        return title;
    }

    Drawable getBackground() {
        return background;
    }

    int getTitleColor() {
        return titleColor;
    }

    int getTitleSize() {
        return titleSize;
    }

    int getWidth() {
        return width;
    }
}
