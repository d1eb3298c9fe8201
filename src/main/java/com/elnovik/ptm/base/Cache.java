/*
 * A single process-wide holder reached through getInstance. Certification steps keep the chosen
 * picture URIs in static fields until clearCertificate. The order chat room state sits in volatile
 * fields that any thread may read. Dialogs registered with cacheDialog are all dismissed later by
 * clearDialog, and both methods lock the instance around the list.
 */
package com.elnovik.ptm.base;

import android.app.Dialog;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 进程内的临时缓存：认证流程里选过的图片、订单聊天室的状态、需要随页面关闭的弹窗。
 */
public class Cache {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final Cache INSTANCE = new Cache();

    /**
     * 认证第二步选的段位截图，重新打开该步骤时显示。
     */
    public static Uri gameSnapshotUri;

    /**
     * 认证第三步选的身份证照片。
     */
    public static Uri idcardUri;

    /**
     * 当前是否在订单聊天室里。
     */
    public volatile boolean isInOrderChatRoom = false;

    /**
     * 订单聊天室不显示（或重新开始）计时。
     */
    public volatile boolean isNoRecordTime = false;

    /**
     * 订单聊天室计时的起点（毫秒）。
     */
    public volatile long timeMillis = 0L;

    private final List<Dialog> dialogs = new ArrayList<>();

    private Cache() {
    }

    public static Cache getInstance() {
        return INSTANCE;
    }

    public Uri getGameSnapshotUri() {
        return gameSnapshotUri;
    }

    public Uri getIdcardUri() {
        return idcardUri;
    }

    /**
     * 认证提交后清除保存的认证图片。
     */
    public void clearCertificate() {
        gameSnapshotUri = null;
        idcardUri = null;
    }

    /**
     * 记下一个弹窗，页面离开前台时由 clearDialog 关掉。
     */
    public synchronized void cacheDialog(Dialog dialog) {
        // Dialog keeps Object's equals, so contains tests identity and the same dialog is listed
        // once.
        if (dialog != null && !dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    /**
     * 关掉并忘记所有记下的弹窗。
     */
    public synchronized void clearDialog() {
        for (Dialog dialog : dialogs) {
            // The try sits inside the loop, so one dialog that fails to dismiss does not stop the
            // rest.
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (RuntimeException e) {
                // The dialog's window is already gone with its activity.
            }
        }
        // The list is emptied even when a dismiss failed, so no dialog stays referenced after this
        // call.
        dialogs.clear();
    }
}
