/*
 * Shares a title, text, image and target link through the Umeng social library. It can either open
 * a share board or send straight to one platform. Images come from a resource id or an image URL,
 * wrapped in a UMImage. The board path lists four platforms and, when one is clicked, passes
 * everything on to shareToPlatform. Each send callback logs the outcome and then calls the
 * optional IOnShareListener.onFinish, whether the share succeeded, failed or was cancelled.
 */
package com.elnovik.ptm.utils;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareUtil {
	/**
	 * Builds the image from a resource id and opens the share board; nothing is sent until the
	 * user picks a platform.
	 */
	public static void share(final Activity activity, String title, String content, int id,
			String shareTagertUrl, final IOnShareListener iOnShareListener) {

		UMImage image = new UMImage(activity, id);
		share1(activity, title, content, image, shareTagertUrl, iOnShareListener);

	}

	/**
	 * Same as the resource-id overload, except that the image is loaded from imageUrl.
	 */
	public static void share(final Activity activity, String title, String content,
			String imageUrl, String shareTagertUrl,
			final IOnShareListener iOnShareListener) {

		UMImage image = new UMImage(activity, imageUrl);
		share1(activity, title, content, image, shareTagertUrl, iOnShareListener);

	}

	/**
	 * Skips the board and sends straight to SHARE_MEDIA.WEIXIN_CIRCLE, with the same logging and
	 * finish callback as shareToPlatform.
	 */
	public static void shareToWeixinCircle(final Activity activity, String title, String content,
			int id, String shareTagertUrl, final IOnShareListener iOnShareListener) {

		UMImage image = new UMImage(activity, id);
		new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withTitle(title)
				.withText(content).withMedia(image).withTargetUrl(shareTagertUrl)
				.setCallback(new UMShareListener() {

					@Override
					public void onResult(SHARE_MEDIA platform) {
						// A WEIXIN_FAVORITE result is logged as a saved favourite rather than a
						// share; both branches then finish.
						if (platform.name().equals("WEIXIN_FAVORITE")) {
							LogUtil.e(platform + " 收藏成功啦");
						} else {
							LogUtil.e(platform + " 分享成功啦");
						}
						// The listener may be null. When it is set, it gets the same onFinish for
						// success, error and cancel, so it cannot tell the outcomes apart.
						if (iOnShareListener != null) {
							iOnShareListener.onFinish();
						}
					}

					@Override
					public void onError(SHARE_MEDIA platform, Throwable t) {
						// t may be null, so the throwable is passed to the logger only when it is
						// present.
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
				}).share();

	}

	private static void share1(final Activity activity, String title, String content,
			final UMImage image, String shareTagertUrl, final IOnShareListener iOnShareListener) {
		// The board shows these four platforms in this order; the click path accepts any
		// SHARE_MEDIA, so the board's choices are set only here.
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, };

		new ShareAction(activity).setDisplayList(displaylist)
				.setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
						LogUtil.e("onclick, share_media:" + share_media);
						// The board click only picks the platform; the send happens here with the
						// captured title, text, image, link and listener.
						shareToPlatform(activity, share_media, title, content, image,
								shareTagertUrl, iOnShareListener);
					}
				}).open();
	}

	/**
	 * Wraps the resource id in a UMImage and delegates to the UMImage overload, which does the
	 * sending.
	 */
	public static void shareToPlatform(Activity activity, SHARE_MEDIA share_media, String title,
			String content, int id, String shareTagertUrl, IOnShareListener iOnShareListener) {
		UMImage image = new UMImage(activity, id);
		shareToPlatform(activity, share_media, title, content, image, shareTagertUrl,
				iOnShareListener);
	}

	public static void shareToPlatform(Activity activity, SHARE_MEDIA share_media, String title,
			String content, UMImage image, String shareTagertUrl,
			final IOnShareListener iOnShareListener) {
		new ShareAction(activity).setPlatform(share_media).withTitle(title).withText(content)
				.withMedia(image).withTargetUrl(shareTagertUrl).setCallback(new UMShareListener() {
					// onResult platform，分享成功的平台
					// onError platform，失败的平台 t，失败的信息
					// onCancel platform，取消的平台

					@Override
					public void onResult(SHARE_MEDIA platform) {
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
				}).share();
	}

	/**
	 * 分享回调结束
	 */
	public interface IOnShareListener {
		void onFinish();
	}

}
