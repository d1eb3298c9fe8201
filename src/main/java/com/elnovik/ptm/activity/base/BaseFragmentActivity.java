/*
 * Same lifecycle behaviour as BaseActivity, for FragmentActivity screens built on
 * DialogFragmentActivity. On start it checks the launch intent for a data URI; on resume it sets
 * the root padding and header visibility and registers with the chat helper, analytics and the
 * route hook. Compared with BaseActivity, it makes no Session calls and adds only
 * FLAG_LAYOUT_IN_SCREEN. Its lifecycle methods and fixForStickyHeaderView are open to subclasses.
 */
package com.elnovik.ptm.activity.base;

import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import cn.veltelio.MLinkAPIFactory;

import com.hyphenate.chatuidemo.DemoHelper;
import com.elnovik.MyApplication;
import com.elnovik.ptm.activity.SplashActivity;
import com.elnovik.ptm.base.Cache;
import com.elnovik.ptm.helpers.ActivityRouteHelper;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import net.lorleto.dialog.DialogUtil;

public abstract class BaseFragmentActivity extends DialogFragmentActivity {

    @Override
    protected void onStart() {
        super.onStart();
        // Every activity except SplashActivity that starts without a data URI triggers
        // checkYYB(null).
        if (!this.getClass().equals(SplashActivity.class)) {
            Uri mLink = getIntent().getData();
            if (mLink != null) {
                LogUtil.d(getClass().getSimpleName() + "mLink != null");
            } else {
                LogUtil.d(getClass().getSimpleName() + "mLink == null");
                MLinkAPIFactory.createAPI(MyApplication.getInstance()).checkYYB(null);
            }
        }
    }

    /**
     * Only passes the call to the parent, which registers the activity with ActivityStack.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // DialogUtil is torn down first. super.onDestroy then updates ActivityStack and closes the
        // progress dialog.
        DialogUtil.destroy();
        super.onDestroy();
    }

    /**
     * 用于消除StickyHeaderView和页面中的控件交叉显示的问题
     */
    protected void fixForStickyHeaderView() {
        // Uses 20dp of top padding when either sticky header is in room mode and 0 otherwise.
        // Subclasses can call this again after changing their layout.
        if (MyApplication.getInstance().getStickyHeaderView().isInRoomActivity() || MyApplication.getInstance().getStickyHeaderViewForOrder().isInRoomActivity()) {
            ViewGroup rootView = (ViewGroup) this.findViewById(android.R.id.content);
            int stickyHeaderHeight = (int) AndroidUtil.dp2px(BaseFragmentActivity.this, 20);
            rootView.setPadding(0, stickyHeaderHeight, 0, 0);
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            rootView.invalidate();
        } else {
            ViewGroup rootView = (ViewGroup) this.findViewById(android.R.id.content);
            rootView.setPadding(0, 0, 0, 0);
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            rootView.invalidate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, so ActivityStack already records the activity as resumed.
        fixForStickyHeaderView();

        if (MyApplication.getInstance().getStickyHeaderView().isInRoomActivity()) {
            //说明在组队页面
            MyApplication.getInstance().getStickyHeaderView().show();
        } else {
            MyApplication.getInstance().getStickyHeaderView().hide();
        }

        if (MyApplication.getInstance().getStickyHeaderViewForOrder().isInRoomActivity()) {
            //说明在组队页面
            MyApplication.getInstance().getStickyHeaderViewForOrder().show();
        } else {
            MyApplication.getInstance().getStickyHeaderViewForOrder().hide();
        }

        //to remind me when there is new mesage is coming
        DemoHelper.getInstance().pushActivity(this);
        MobclickAgent.onResume(this);
        ActivityRouteHelper.hook(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //try to remove me from stack
        DemoHelper.getInstance().popActivity(this);
        MobclickAgent.onPause(this);
        // Clears the cached dialog each time the activity leaves the foreground.
        Cache.getInstance().clearDialog();
    }

}
