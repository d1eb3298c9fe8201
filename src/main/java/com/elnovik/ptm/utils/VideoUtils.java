/*
 * Reads a video's duration and its first-frame cover through MediaMetadataRetriever, from a local
 * path or a remote URL, and releases the retriever in every method.
 */
package com.elnovik.ptm.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class VideoUtils {
	public static int getDurationOfVideoInSeconds(String dataPath) {
		int result = 0;
		MediaMetadataRetriever mdp = new MediaMetadataRetriever();
		try {
			mdp.setDataSource(dataPath);
			String durationStr = mdp
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (!TextUtils.isEmpty(durationStr)) {
				try {
					// The duration metadata is in milliseconds and integer division truncates, so
					// "125900" gives 125; any failure leaves 0.
					result = Integer.valueOf(durationStr) / 1000;
				} catch (NumberFormatException errEx) {
					LogUtil.e("获取视频时长异常", errEx);
				}
			}
		} catch (Exception e) {
			LogUtil.e("获取视频时长异常", e);
		} finally {
			releaseRetriever(mdp);
		}
		return result;
	}

	public static Bitmap generateCoverFromLocal(String dataPath) {
		MediaMetadataRetriever mdp = new MediaMetadataRetriever();
		try {
			mdp.setDataSource(dataPath);
			// Exceptions from setDataSource or getFrameAtTime reach the caller, but the finally
			// block still releases the retriever.
			return mdp.getFrameAtTime(0);
		} finally {
			releaseRetriever(mdp);
		}
	}

	public static Bitmap generateCoverFromRemote(String dataPath) {
		MediaMetadataRetriever mdp = new MediaMetadataRetriever();

		Map<String, String> headers = new HashMap<String, String>();
		try {
			// Sends an empty header map with the remote request.
			mdp.setDataSource(dataPath, headers);

			return mdp.getFrameAtTime(0);
		} finally {
			releaseRetriever(mdp);
		}
	}

	/**
	 * A failed release is only logged, so it never hides the result or the exception that is
	 * already leaving the finally block.
	 */
	private static void releaseRetriever(MediaMetadataRetriever mdp) {
		try {
			mdp.release();
		} catch (Exception e) {
			LogUtil.e("Failed to release MediaMetadataRetriever", e);
		}
	}
}
