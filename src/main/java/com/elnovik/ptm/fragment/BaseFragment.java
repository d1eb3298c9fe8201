/*
 * Abstract fragment base that gives subclasses progress-dialog helpers and a shared teardown step.
 * Both helpers post their DialogUtil call onto the given activity's UI thread, so they may be
 * called from a background thread. They do nothing when the activity is null, which is what
 * getActivity() returns once the fragment is detached. Subclasses must supply onCreateView, and
 * onDestroy calls DialogUtil.destroy before the framework's own destroy handling.
 */
package com.elnovik.ptm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.lorleto.dialog.DialogUtil;

public abstract class BaseFragment extends Fragment {


    /**
     * 显示加载中提示
     *
     * @param context          context
     * @param cancelAbleOut    点击外部是否取消
     * @param content          提示内容
     */
    public void showProgressDialog(final Activity context, final String content,
                                   final boolean cancelAbleOut, final boolean cancelAble) {
        if (context != null) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showProgressDialog(context, content, cancelAbleOut, cancelAble);
            }
        });
        }
    }
    public void closeProgressDialog(final Activity activity) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.closeProgressDialog();
                }
            });
        }
    }
    @Override
    public abstract View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                      @Nullable Bundle savedInstanceState);

    @Override
    public void onDestroy() {
        DialogUtil.destroy();
        super.onDestroy();
    }
}
