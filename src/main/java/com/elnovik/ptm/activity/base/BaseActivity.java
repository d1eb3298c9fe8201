/*
 * Shared lifecycle behaviour for plain activities built on DialogActivity. On start, activities
 * other than SplashActivity check their launch intent for a data URI. On resume, the content root
 * gets padding when either sticky header is in room mode, and each header is shown or hidden. The
 * activity is then registered with the chat helper, analytics, Session and the route hook, and
 * onPause undoes those registrations and clears the cached dialog.
 */
package com.elnovik.ptm.activity.base;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import cn.veltelio.MLinkAPIFactory;
import cn.veltelio.Session;

import com.hyphenate.chatuidemo.DemoHelper;
import com.elnovik.MyApplication;
import com.elnovik.ptm.activity.SplashActivity;
import com.elnovik.ptm.base.Cache;
import com.elnovik.ptm.helpers.ActivityRouteHelper;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import net.lorleto.dialog.DialogUtil;

public abstract class BaseActivity extends DialogActivity {
    @Override
    protected void onStart() {
        super.onStart();
        // SplashActivity is skipped. For every other activity, a launch without a data URI calls
        // checkYYB(null) on the MLink API.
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

    @Override
    protected void onDestroy() {
        // Tears down DialogUtil state before super.onDestroy, which then closes the progress
        // dialog in DialogActivity.
        DialogUtil.destroy();
        super.onDestroy();
    }

    /**
     * Returns the context stored in DialogActivity.onCreate, which is null until onCreate has run.
     */
    protected Context getPageContext() {
        return this.context;
    }

    /**
     * 用于消除StickyHeaderView和页面中的控件交叉显示的问题
     */
    private void fixForStickyHeaderView() {
        // When either header is in room mode, the content root gets 20dp of top padding, converted
        // to pixels. Otherwise the padding is reset to 0, so padding from an earlier resume does
        // not stay after the header goes away.
        if (MyApplication.getInstance().getStickyHeaderView().isInRoomActivity() || MyApplication.getInstance().getStickyHeaderViewForOrder().isInRoomActivity()) {
            ViewGroup rootView = (ViewGroup) this.findViewById(android.R.id.content);
            int stickyHeaderHeight = (int) AndroidUtil.dp2px(BaseActivity.this, 20);
            rootView.setPadding(0, stickyHeaderHeight, 0, 0);
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            rootView.invalidate();
        } else {
            ViewGroup rootView = (ViewGroup) this.findViewById(android.R.id.content);
            rootView.setPadding(0, 0, 0, 0);
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            rootView.invalidate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Padding is adjusted before the headers are shown or hidden. super.onResume has already
        // updated ActivityStack through DialogActivity.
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
        // These analytics and Session calls are matched by onPause.
        MobclickAgent.onResume(this);
        Session.onResume(this);
        ActivityRouteHelper.hook(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //try to remove me from stack
        DemoHelper.getInstance().popActivity(this);
        MobclickAgent.onPause(this);
        Session.onPause(this);
        Cache.getInstance().clearDialog();
    }
}
