/*
 * Shares a title, text, image and link to WeChat, WeChat Moments, QQ or Qzone through the Umeng
 * social ShareAction. warmUp must run first: it builds one ShareAction per platform from the given
 * Activity and keeps them in a static map. shareToPlatform reuses the cached action for the chosen
 * platform, and cleanUp empties the map. sharePerson and shareQuestion build link URLs that can be
 * passed in as url.
 */
package com.elnovik.ptm.helpers;

import android.app.Activity;

import com.elnovik.ptm.utils.LogUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class ShareHelper {
    /**
     * Being static, entries stay until cleanUp is called or a later warmUp replaces them with
     * actions built from another Activity.
     */
    private static final Map<SHARE_MEDIA, ShareAction> cache = new HashMap<>();

    public final static void warmUp(Activity context) {
        ShareAction shareWeixinHaoyou = new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN);
        cache.put(SHARE_MEDIA.WEIXIN, shareWeixinHaoyou);
        ShareAction shareWeixinPengyouquan = new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        cache.put(SHARE_MEDIA.WEIXIN_CIRCLE, shareWeixinPengyouquan);
        ShareAction shareQqHaoyou = new ShareAction(context).setPlatform(SHARE_MEDIA.QQ);
        cache.put(SHARE_MEDIA.QQ, shareQqHaoyou);
        ShareAction shareQqKongjian = new ShareAction(context).setPlatform(SHARE_MEDIA.QZONE);
        cache.put(SHARE_MEDIA.QZONE, shareQqKongjian);
    }

    public final static void cleanUp() {
        cache.clear();
    }

    public final static String sharePerson(String ownerId) {
        // Appends ownerId directly as the responderId query value; no encoding is applied here.
        return "http://www.share-site.example/dist/index.html?responderId=" + ownerId;
    }

    public final static String shareQuestion(String questionId) {
        return "http://www.share-site.example/dist/index.html?quspage=" + questionId;
    }

    public final static void shareToPlatform(SHARE_MEDIA type, String title, String desc,
                                             UMImage image, String url,
                                             final IOnShareListener iOnShareListener) {
        // Any platform that warmUp does not set up, and every platform after cleanUp, has no
        // cached action, so the call throws.
        if (cache.get(type) == null) {
            throw new RuntimeException("ShareHelper: must warm up first");
        } else {
            // The same cached action is reconfigured on every call, so the title, text, media, URL
            // and callback from the previous share are replaced before share runs.
            cache.get(type)
                    .withTitle(title)
                    .withText(desc)
                    .withMedia(image)
                    .withTargetUrl(url)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            // Success, error and cancel all end by calling onFinish, so the
                            // listener hears that the share ended whatever the outcome; a WeChat
                            // favourite success is only logged with a different message.
                            if (platform.name().equals("WEIXIN_FAVORITE")) {
                                LogUtil.e(platform + " 收藏成功啦");
                            } else {
                                LogUtil.e(platform + " 分享成功啦");
                            }
                            if (iOnShareListener != null) {
                                iOnShareListener.onFinish();
                            }
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            if (t != null) {
                                LogUtil.e(platform + " 分享失败啦", t);
                            } else {
                                LogUtil.e(platform + " 分享失败啦");
                            }
                            if (iOnShareListener != null) {
                                iOnShareListener.onFinish();
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            LogUtil.e(platform + " 分享取消了");
                            if (iOnShareListener != null) {
                                iOnShareListener.onFinish();
                            }
                        }
                    })
                    .share();
        }
    }

    public interface IOnShareListener {
        void onFinish();
    }

}
