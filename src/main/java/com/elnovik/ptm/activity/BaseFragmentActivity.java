/*
 * FragmentActivity counterpart of BaseActivity. It pushes each instance onto DemoHelper's activity
 * stack in onCreate and pops it in onDestroy, and it offers progress-dialog helpers that run on
 * the UI thread. The helpers are public so that other objects holding the activity can call them.
 * It has no link routing in onStart.
 */
package com.elnovik.ptm.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.hyphenate.chatuidemo.DemoHelper;

import net.lorleto.dialog.DialogUtil;

public class BaseFragmentActivity extends FragmentActivity {

    // 显示进度条
    public void showProgressDialog(final Context context, final String
            content, final boolean cancelable, final boolean canceledOnTouchOutside) {
        // 接下来就会操作ui的（主操作线程操作ui都要放到ui线程中）
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showProgressDialog(context, content, cancelable, canceledOnTouchOutside);
            }
        });
    }

    public void closeProgressDialog() {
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
    protected void onDestroy() {

        // Called on the UI thread, so runOnUiThread closes the dialog immediately, before the
        // stack pop and super.onDestroy.
        closeProgressDialog();

        // 从环信activity堆栈移除
        DemoHelper.getInstance().popActivity(this);

        super.onDestroy();
    }
}
