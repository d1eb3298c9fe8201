/*
 * Keeps a small bar pinned to the top of the screen as a system alert window; tapping it reopens
 * the order chat room for the stored order from the activity on top of ActivityStack. The
 * constructor inflates the layout and builds the window parameters once, and show and hide add and
 * remove that same view. Both are guarded by isShowing, so repeated calls do not add or remove it
 * twice. setInRoomActivity stores the order the bar will open, and hide clears it. The
 * WindowManager is held weakly, so show and hide do nothing once it has been collected.
 */
package com.elnovik.ptm.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.OrderChatRoomActivity;
import com.elnovik.ptm.bean.orders.Order;
import com.elnovik.ptm.utils.ActivityStack;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.lang.ref.WeakReference;

/**
 * 在订单聊天界面进入后台，返回桌面或者其它界面的时候可以增加在聊天订单界面的访问的机会
 *
 */
public class StickyHeaderViewForOrder {
    private View contentView;
    private WeakReference<WindowManager> windowManagerWeakReference;
    private WindowManager.LayoutParams layoutParams;
    private View root, bar;
    private Context context;
    /**
     * Written by setInRoomActivity and reset to false by hide; this class only reads it back
     * through isInRoomActivity.
     */
    private volatile boolean isInRoomActivity = false;
    /**
     * True from a successful addView until the matching removeView; adding an already attached
     * view to a WindowManager throws, so this flag keeps show from doing that.
     */
    private boolean isShowing = false;
    private Order order;


    public StickyHeaderViewForOrder(Context context) {
        this.context = context;
        contentView = View.inflate(context, R.layout.layout_sticky_header_view, null);
        root = contentView.findViewById(R.id.layout_sticky_header_view_root);
        bar = contentView.findViewById(R.id.layout_sticky_header_view_bar);
        windowManagerWeakReference = new WeakReference<>((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));

        bar.setOnClickListener(v -> {
            // Clicks do nothing when no order is set, as after hide, or when the stack has no
            // current activity; that current activity is the one that starts the chat room.
            if (order != null && ActivityStack.getInstance().currentInstance() != null) {
                Intent intent = new Intent(ActivityStack.getInstance().currentInstance(), OrderChatRoomActivity.class);
                // If an OrderChatRoomActivity is already in the task, CLEAR_TOP finishes the
                // activities above it instead of stacking another copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ORDER_INFO", order);
                ActivityStack.getInstance().currentInstance().startActivity(intent);
            }
        });

        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        // Adding a system alert window needs the overlay permission. Without it addView throws,
        // and show logs that.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = PixelFormat.TRANSLUCENT;//背景半透明
        layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The fixed 44dp height replaces the WRAP_CONTENT height given to the constructor; 24dp of
        // it is top padding on root, leaving about 20dp for the bar's content.
        layoutParams.height = AndroidUtil.dp2px(context, 44);
        root.setPadding(0, AndroidUtil.dp2px(context, 24), 0, 0);
    }

    public boolean isInRoomActivity() {
        return isInRoomActivity;
    }

    //设置当前的Activity是否是在订单界面OrderChatRoomActivity
    public void setInRoomActivity(boolean inRoomActivity, Order order) {
        this.isInRoomActivity = inRoomActivity;
        this.order = order;
    }

    //显示到桌面或者其它界面
    public void show() {
        try {
            if (windowManagerWeakReference != null
                    && windowManagerWeakReference.get() != null) {
                LogUtil.d(String.valueOf(isShowing));
                if (!isShowing) {
                    windowManagerWeakReference.get().addView(contentView, layoutParams);
                    isShowing = true;
                }
            }
        } catch (RuntimeException e) {//防止抛出异常程序崩溃
            LogUtil.e("", e);
        }
    }

    //隐藏不在Floating window上显示
    public void hide() {
        try {
            // These are cleared before the WindowManager checks, so the order and room flag reset
            // even when the view is not showing or the manager is gone.
            this.isInRoomActivity = false;
            this.order = null;
            LogUtil.d(String.valueOf(isShowing));
            if (windowManagerWeakReference != null && windowManagerWeakReference.get() != null) {
                if (isShowing) {
                    windowManagerWeakReference.get().removeView(contentView);
                    isShowing = false;
                }
            }
        } catch (RuntimeException ignored) {
        }
    }
}
