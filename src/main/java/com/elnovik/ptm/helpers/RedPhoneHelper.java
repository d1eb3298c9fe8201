/*
 * Opens the phone dialer with the fixed NUMBER once the CALL_PHONE permission is held, or shows a
 * toast if the user refuses the permission.
 */
package com.elnovik.ptm.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.hyphenate.chatuidemo.runtimepermissions.PermissionsManager;
import com.hyphenate.chatuidemo.runtimepermissions.PermissionsResultAction;

import net.lorleto.dialog.DialogUtil;

/**
 * 救命电话
 */
public class RedPhoneHelper {

    public static final String NUMBER = "4000000000";

    public static void dialM4Murder(final Activity activity) {
        // A null activity returns at once, because both the permission request and startActivity
        // need it.
        if (activity == null) return;

        // ACTION_DIAL only fills the number into the dialer, and the user still has to place the
        // call; if permission is denied, a toast is shown and the dialer is not opened.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity,
                new String[]{Manifest.permission.CALL_PHONE},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + NUMBER);
                        intent.setData(data);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onDenied(String permission) {
                        DialogUtil.showToast(activity, "没有相应的权限");
                    }

                });

    }
}
