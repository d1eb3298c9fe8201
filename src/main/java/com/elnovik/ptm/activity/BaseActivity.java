/*
 * Base for plain activities. It registers each instance in DemoHelper's activity stack in onCreate
 * and removes it in onDestroy. It offers progress-dialog show and close helpers that always run on
 * the UI thread. In onStart it hands any data URI from the launching intent to the VelteLioSDK
 * link router, or otherwise calls MLink's checkYYB.
 */
package com.elnovik.ptm.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.hyphenate.chatuidemo.DemoHelper;
import com.zxinsight.MLink;
import com.zxinsight.VelteLioSDK;

import net.lorleto.dialog.DialogUtil;

public class BaseActivity extends Activity {

    // 显示进度条
    protected void showProgressDialog(final Context context, final String
            content, final boolean cancelable, final boolean canceledOnTouchOutside) {
        // 接下来就会操作ui的（主操作线程操作ui都要放到ui线程中）
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showProgressDialog(context, content, cancelable, canceledOnTouchOutside);
            }
        });
    }

    protected void closeProgressDialog() {
        // 接下来就会操作ui的（主操作线程操作ui都要放到ui线程中）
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

        // 推送环信activity堆栈
        DemoHelper.getInstance().pushActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every onStart, not only on creation, so a URI in the launching intent is routed
        // again each time the activity becomes visible.
        Uri mLink = getIntent().getData();
        if (mLink != null)
        {
            VelteLioSDK.getMLink().router(mLink);
        }
        else
        {
            MLink.getInstance(this).checkYYB();
        }

    }

    @Override
    protected void onDestroy() {

        // onDestroy runs on the UI thread, so the posted close runs at once, before the activity
        // leaves the stack and is destroyed.
        closeProgressDialog();

        // 从环信activity堆栈移除
        DemoHelper.getInstance().popActivity(this);

        super.onDestroy();
    }
}
