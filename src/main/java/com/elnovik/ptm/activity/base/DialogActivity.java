/*
 * Root base activity that registers each lifecycle step with ActivityStack and keeps the activity
 * as a Context for subclasses. Progress-dialog show and close calls go through runOnUiThread, so
 * network callbacks can call them from any thread. onDestroy closes any open progress dialog
 * before the activity is removed from the stack.
 */
package com.elnovik.ptm.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.elnovik.ptm.utils.ActivityStack;

import net.lorleto.dialog.DialogUtil;

class DialogActivity extends Activity {

    /**
     * Set to this activity in onCreate and read through BaseActivity.getPageContext.
     */
    protected Context context;

    protected void showProgressDialog(final Context context, final String content, final boolean cancelable, final boolean canceledOnTouchOutside) {
        // runOnUiThread runs at once on the UI thread and posts to it otherwise, so the dialog is
        // always touched on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                DialogUtil.showProgressDialog(context, content, cancelable, canceledOnTouchOutside);
            }
        });
    }

    protected void closeProgressDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                DialogUtil.closeProgressDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        // ActivityStack is told before super.onResume, so subclass resume code sees the stack
        // already updated.
        ActivityStack.getInstance().onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        ActivityStack.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().onCreate(this);
        context = this;
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that is still showing, so it does not outlive the activity.
        closeProgressDialog();
        ActivityStack.getInstance().onDestroy(this);
        super.onDestroy();
    }
}
