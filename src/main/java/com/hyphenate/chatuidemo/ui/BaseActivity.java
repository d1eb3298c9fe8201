/*
 * Base activity for the chat screens that adds progress-dialog helpers, analytics session calls
 * and top padding for the sticky header views held by MyApplication. On each resume it reports to
 * MobclickAgent and recomputes the content padding. It then shows or hides each of the two sticky
 * header views according to its isInRoomActivity flag.
 */
package com.hyphenate.chatuidemo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.elnovik.MyApplication;
import com.elnovik.ptm.utils.AndroidUtil;
import com.umeng.analytics.MobclickAgent;

import net.lorleto.dialog.DialogUtil;

@SuppressLint("Registered")
public class BaseActivity extends EaseBaseActivity {

    /**
     * Posts to the UI thread, so callers such as network callbacks can use it from any thread; the
     * same holds for closeProgressDialog.
     */
    protected void showProgressDialog(final Context context, final String content, final boolean cancelabel, final boolean cancelouchoutside){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showProgressDialog(context, content, cancelabel, cancelouchoutside);
            }
        });
    }

    protected void closeProgressDialog(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.closeProgressDialog();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        fixForStickyHeaderView();
        if (MyApplication.getInstance().getStickyHeaderView().isInRoomActivity()) {
            MyApplication.getInstance().getStickyHeaderView().show();
        } else {
            MyApplication.getInstance().getStickyHeaderView().hide();
        }
        if (MyApplication.getInstance().getStickyHeaderViewForOrder().isInRoomActivity()) {
            MyApplication.getInstance().getStickyHeaderViewForOrder().show();
        } else {
            MyApplication.getInstance().getStickyHeaderViewForOrder().hide();
        }
    }

    /**
     * Lays the window out under the status bar and pads the content view down by the status bar
     * height, plus 20 dp when either sticky header is in a room activity. With a 72 px status bar
     * and dp2px returning 60 px, the top padding becomes 132 px.
     */
    private void fixForStickyHeaderView() {
        if (!MyApplication.getInstance().getStickyHeaderView().isInRoomActivity() && !MyApplication.getInstance().getStickyHeaderViewForOrder().isInRoomActivity()) {
            ViewGroup rootView = (ViewGroup)this.findViewById(android.R.id.content);
            // Looks up the platform's status_bar_height dimension by name, so the padding matches
            // the device's status bar.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);

            rootView.setPadding(0, statusBarHeight, 0, 0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            rootView.invalidate();
        } else {
            ViewGroup rootView = (ViewGroup)this.findViewById(android.R.id.content);
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            int stickyHeaderHeight = AndroidUtil.dp2px(this, 20);

            rootView.setPadding(0, statusBarHeight + stickyHeaderHeight, 0, 0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            rootView.invalidate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume to close the analytics session for this
        // screen.
        MobclickAgent.onPause(this);
    }
}
