/*
 * Same dialog helpers and ActivityStack lifecycle reporting as DialogActivity, but for
 * support-library FragmentActivity screens. It stores no Context field. Its dialog methods are
 * public, so fragments hosted here can call them directly.
 */
package com.elnovik.ptm.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elnovik.ptm.utils.ActivityStack;

import net.lorleto.dialog.DialogUtil;

class DialogFragmentActivity extends FragmentActivity {

    public void showProgressDialog(final Context context, final String content, final boolean cancelable, final boolean canceledOnTouchOutside) {
        // Posted to the UI thread, so callbacks on any thread can show the dialog.
        runOnUiThread(new Runnable() {
            public void run() {
                DialogUtil.showProgressDialog(context, content, cancelable, canceledOnTouchOutside);
            }
        });
    }

    public void closeProgressDialog() {
        runOnUiThread(new Runnable() {
            public void run() {
                DialogUtil.closeProgressDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        // Records the resume in ActivityStack before the framework's own onResume runs.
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
    }

    @Override
    protected void onDestroy() {
        // Unlike DialogActivity, this removes the activity from ActivityStack before closing the
        // progress dialog.
        ActivityStack.getInstance().onDestroy(this);
        closeProgressDialog();
        super.onDestroy();
    }
}
