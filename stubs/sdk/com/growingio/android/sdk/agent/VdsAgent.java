// Stand-in for the GrowingIO analytics agent (not served): the hooks collect nothing; showToast/showDialog show what they are given.
package com.growingio.android.sdk.agent;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Toast;

/**
 * The app calls these hooks where the agent's bytecode instrumentation would have put them.
 * The event hooks only observe; the two display hooks replace the original show() calls, so they show.
 */
public class VdsAgent {

    public static void onClick(Object listener, View view) {
    }

    public static void onCheckedChanged(Object listener, CompoundButton buttonView, boolean isChecked) {
    }

    public static void onItemClick(Object listener, AdapterView parent, View view, int position, long id) {
    }

    public static void onFragmentResume(Object fragment) {
    }

    public static void onFragmentPause(Object fragment) {
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }

    public static void showToast(Toast toast) {
        if (toast != null) {
            toast.show();
        }
    }

    public static void showDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.show();
        }
    }
}
