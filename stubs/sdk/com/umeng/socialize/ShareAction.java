// Stand-in for the Umeng social share/login SDK (not served): shares answered as on a phone without the platform's app.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * One share; its content is not kept. open() shows the share board (a list of the display
 * platforms); share() would hand the content to the platform's app, which is not installed here, so
 * the callback hears onError on the main thread and nothing is shared.
 */
public class ShareAction {

    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list == null ? new SHARE_MEDIA[0] : list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener listener = callback;
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(target, new Throwable(appNotInstalled(target)));
            }
        });
    }

    /**
     * Shows the board. A tap goes to the board listener when one is set, otherwise it shares to
     * the tapped platform with this action's content.
     */
    public void open() {
        if (activity == null || activity.isFinishing() || displayList.length == 0) {
            return;
        }
        final SnsPlatform[] entries = new SnsPlatform[displayList.length];
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            entries[i] = new SnsPlatform(displayList[i], showWord(displayList[i]));
            names[i] = entries[i].mShowWord;
        }
        new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (boardListener != null) {
                            boardListener.onclick(entries[which], entries[which].mPlatform);
                        } else {
                            setPlatform(entries[which].mPlatform);
                            share();
                        }
                    }
                })
                .show();
    }

    static String appNotInstalled(SHARE_MEDIA platform) {
        return showWord(platform) + " is not installed";
    }

    private static String showWord(SHARE_MEDIA platform) {
        if (platform == null) {
            return "The share app";
        }
        switch (platform) {
            case WEIXIN:
                return "WeChat";
            case WEIXIN_CIRCLE:
                return "WeChat Moments";
            case QQ:
                return "QQ";
            case QZONE:
                return "Qzone";
            case SINA:
                return "Weibo";
            default:
                return platform.name();
        }
    }
}
