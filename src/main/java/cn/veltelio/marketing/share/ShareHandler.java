/*
 * Handles results posted back after share content is prepared: it closes the loading dialog, then
 * either starts a share (what 0) or shows a network-failure toast (what 1). The Activity is held
 * weakly, so once it is collected the message is logged and dropped.
 */
package cn.veltelio.marketing.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.veltelio.MWConfiguration;
import cn.veltelio.common.util.Util;
import cn.veltelio.marketing.share.domain.ShareData;

import java.lang.ref.WeakReference;

/*
 * 关闭加载框，并根据消息类型执行分享或提示网络错误
 */
class ShareHandler extends Handler {

    private WeakReference<Context> contextRef;

    public ShareHandler(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    @Override
    public void handleMessage(Message msg) {
        // Casts without a check, so the Context passed to the constructor must be an Activity or
        // this throws ClassCastException.
        Activity activity = (Activity) contextRef.get();
        Log.e("BMShare","dismiss free memory:"+ShareHelper.getAvailMemory(MWConfiguration.getContext()));
        // Called before the null check, so the dialog is closed even when the activity is gone.
        Util.dismissDialog();
        if (activity != null) {
            Log.e("BMShare","msg.what:"+msg.what);
            switch (msg.what) {
                case 0:
                    // For what 0 the sender must put a ShareData in obj; ShareHelper.shareTarget
                    // is read now, not when the message was sent.
                    ShareData shareData = (ShareData) msg.obj;
                    ShareHelper.share(activity, ShareHelper.shareTarget, shareData);
                    break;

                case 1:
                    Toast.makeText(activity.getApplicationContext(), "Failed to connect network...", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    }
}
