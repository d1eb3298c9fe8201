// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview, not served): one list row, the adapter's view over its menu.
package com.baoyz.swipemenulistview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The menu buttons sit at the row's right edge under the content view. Opening slides the content
 * left by the menu's width, which uncovers the buttons; closing slides it back and hides them.
 */
class SwipeMenuLayout extends FrameLayout {

    private static final int ANIMATION_MS = 200;

    private final SwipeMenuListView listView;
    private final SwipeMenu menu;
    private final LinearLayout menuView;
    private View contentView;
    private int position;
    private boolean open;

    SwipeMenuLayout(SwipeMenuListView listView, SwipeMenu menu) {
        super(listView.getContext());
        this.listView = listView;
        this.menu = menu;
        menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            menuView.addView(createItemView(items.get(i), i));
        }
        menuView.setVisibility(View.GONE);
        addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    private TextView createItemView(SwipeMenuItem item, final int index) {
        // Each button is a lone text view here; the library builds it as a vertical layout holding
        // the item's icon, when one is set, above its title.
        TextView itemView = new TextView(getContext());
        itemView.setGravity(Gravity.CENTER);
        itemView.setText(item.getTitle());
        itemView.setTextColor(item.getTitleColor());
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
        if (item.getBackground() != null) {
            itemView.setBackground(item.getBackground());
        }
        // An unset width of 0 becomes WRAP_CONTENT here, whereas the library lays the button out
        // at the item's width as given, so a button whose width was never set has no width there.
        int width = item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
        itemView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.onMenuItemClicked(SwipeMenuLayout.this, index);
            }
        });
        return itemView;
    }

    /** Puts the adapter's row view on top of the menu, replacing the previous one. */
    void setContentView(View view) {
        if (contentView == view) {
            return;
        }
        if (contentView != null) {
            removeView(contentView);
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentView = view;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setTranslationX(open ? -getMenuWidth() : 0);
    }

    View getContentView() {
        return contentView;
    }

    SwipeMenu getMenu() {
        return menu;
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    boolean isOpen() {
        return open;
    }

    int getMenuWidth() {
        int width = 0;
        for (int i = 0; i < menuView.getChildCount(); i++) {
            View child = menuView.getChildAt(i);
            int w = child.getLayoutParams().width;
            if (w <= 0) {
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                w = child.getMeasuredWidth();
            }
            width += w;
        }
        return width;
    }

    /** Follows the finger while the row is dragged: offset is the content's left shift (0 or less). */
    void dragTo(float offset) {
        if (contentView == null) {
            return;
        }
        float clamped = Math.max(-getMenuWidth(), Math.min(0, offset));
        contentView.animate().cancel();
        menuView.setVisibility(View.VISIBLE);
        contentView.setTranslationX(clamped);
    }

    float getOffset() {
        return contentView == null ? 0 : contentView.getTranslationX();
    }

    void setOpen(boolean open, boolean animate) {
        this.open = open;
        if (contentView == null) {
            menuView.setVisibility(open ? View.VISIBLE : View.GONE);
            return;
        }
        contentView.animate().cancel();
        float target = open ? -getMenuWidth() : 0;
        if (open) {
            menuView.setVisibility(View.VISIBLE);
        }
        if (!animate) {
            contentView.setTranslationX(target);
            if (!open) {
                menuView.setVisibility(View.GONE);
            }
            return;
        }
        contentView.animate().translationX(target).setDuration(ANIMATION_MS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!SwipeMenuLayout.this.open) {
                            menuView.setVisibility(View.GONE);
                        }
                    }
                }).start();
    }
}
