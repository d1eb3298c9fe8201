/*
 * Keeps a header strip as a system overlay window, with a bar that reopens the room chat screen.
 * setInRoomActivity stores the room id that the bar click uses. show adds the view to the
 * WindowManager and hide clears the room state and removes the view. isShowing makes repeated show
 * or hide calls do nothing until the other one has run. Failures while adding are logged; failures
 * while removing are ignored.
 */
package com.elnovik.ptm.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.elnovik.ptm.R;
import com.elnovik.ptm.utils.ActivityStack;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.utils.LogUtil;

import io.agora.openvcall.ui.N_AgoraChatActivity;

import java.lang.ref.WeakReference;

public class StickyHeaderView {
    private View contentView;
    private View root;
    private View bar;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Held weakly. If the reference is cleared, show and hide skip the window work.
     */
    private WeakReference<WindowManager> windowManagerWeakReference;
    private Context context;
    /**
     * volatile makes a write from one thread visible to readers on another.
     */
    private volatile boolean isInRoomActivity = false;//当前活动是不是房间
    private String roomShortId;
    /**
     * Set only after addView succeeds and cleared only after removeView succeeds, so the view is
     * never added twice.
     */
    private boolean isShowing = false;

    public StickyHeaderView(Context context) {
        this.context = context;
        contentView = View.inflate(context, R.layout.layout_sticky_header_view, null);

        root = contentView.findViewById(R.id.layout_sticky_header_view_root);//header条
        bar = contentView.findViewById(R.id.layout_sticky_header_view_bar);//header条下的返回到房间横条

        windowManagerWeakReference = new WeakReference<WindowManager>((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));

        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no room id or no current activity the click does nothing. The activity from
                // ActivityStack starts N_AgoraChatActivity with the stored ROOM_SHORT_ID.
                if(TextUtils.isEmpty(roomShortId) || ActivityStack.getInstance().currentInstance() == null)
                    return;
                Intent intent = new Intent(ActivityStack.getInstance().currentInstance(), N_AgoraChatActivity.class);
                // With CLEAR_TOP, a chat activity already in the task is reused, and the
                // activities above it are finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ROOM_SHORT_ID", roomShortId);
                ActivityStack.getInstance().currentInstance().startActivity(intent);
            }
        });

        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                                                     //VIEW正好包裹内容
        layoutParams.gravity = Gravity.TOP;//显示在顶部
        // This overlay type needs the draw-over-other-apps permission. Without it addView throws,
        // and the catch in show logs the error.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;//在别的app之上创建悬浮窗
        layoutParams.format = PixelFormat.TRANSLUCENT;//背景半透明
        layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS//透明状态栏
                                                                                |WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; //不获取焦点
        // The window is 44dp tall. The root's 24dp top padding leaves 20dp below it for the rest
        // of the content.
        layoutParams.height = AndroidUtil.dp2px(context, 44);
        root.setPadding(0, AndroidUtil.dp2px(context, 24), 0, 0);
    }

    public boolean isInRoomActivity() {
        return isInRoomActivity;
    }

    /**
     * Must be called with a non-empty id before a bar click can open the room.
     */
    public void setInRoomActivity(boolean inRoomActivity, String id) {
        this.isInRoomActivity = inRoomActivity;
        this.roomShortId = id;
    }

    public void show() {
        try {
            if (windowManagerWeakReference != null && windowManagerWeakReference.get() != null) {
                LogUtil.d(String.valueOf(isShowing));
                // A second show while the view is attached adds nothing.
                if (!isShowing) {
                    windowManagerWeakReference.get().addView(contentView, layoutParams);
                    isShowing = true;
                }
            }
        } catch (RuntimeException e) {
            LogUtil.e("Failed to add sticky header overlay", e);
        }
    }

    public void hide() {
        try {
            // The room state is cleared even when the view is not showing or its removal fails.
            isInRoomActivity = false;
            roomShortId = null;
            LogUtil.d(String.valueOf(isShowing));

            // Removal runs only while the view is marked as showing. If removeView throws, the
            // exception is swallowed and isShowing stays true.
            if (windowManagerWeakReference != null && windowManagerWeakReference.get() != null && isShowing) {
                windowManagerWeakReference.get().removeView(contentView);
                isShowing = false;
            }
        } catch (RuntimeException e) {
        }
    }

}
