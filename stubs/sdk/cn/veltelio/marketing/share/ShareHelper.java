// Stand-in for the VelteLio (MagicWindow) marketing SDK (not served): shares to a platform whose app is absent here.
package cn.veltelio.marketing.share;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.veltelio.marketing.share.domain.ShareData;

public class ShareHelper {

    /** Platform of the pending share (0 WeChat, 1 WeChat moments, 2 Weibo, 3 QQ). */
    public static int shareTarget;

    private static final String[] TARGET_NAMES = {"WeChat", "WeChat Moments", "Weibo", "QQ"};

    /** Free memory of the device in bytes, or -1 without a context. */
    public static long getAvailMemory(Context context) {
        if (context == null) {
            return -1;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return -1;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    /**
     * Sharing goes through the platform's own app, which this device does not have: the user is
     * told so, as on a phone without it, and nothing is shared.
     */
    public static void share(Activity activity, int target, ShareData shareData) {
        String name = target >= 0 && target < TARGET_NAMES.length ? TARGET_NAMES[target] : "the share app";
        Log.w("BMShare", "share to " + name + " not possible: app not installed"
                + (shareData == null ? "" : " (" + shareData.getTitle() + ")"));
        if (activity != null) {
            Toast.makeText(activity.getApplicationContext(), name + " is not installed", Toast.LENGTH_SHORT).show();
        }
    }
}
