/*
 * Tells whether the caller runs on the Android main thread by comparing the main Looper with the
 * current thread's Looper.
 */
package com.elnovik.ptm.utils;

import android.os.Looper;
import android.text.TextUtils;

public class ThreadUtil {
	public final static boolean isMainThread(String logTag) {
		boolean result;
		// myLooper() is null on a thread without a Looper, so such a thread counts as not main.
		if (Looper.getMainLooper().equals(Looper.myLooper())) {
			if (!TextUtils.isEmpty(logTag)) {
				LogUtil.i(logTag + " Current Thread is UIThread/MainThread");
			} else {
				LogUtil.i("Current Thread is UIThread/MainThread");
			}
			result = true;
		} else {
			if (!TextUtils.isEmpty(logTag)) {
				LogUtil.i(logTag + " Current Thread not UIThread/MainThread");
			} else {
				LogUtil.i("Current Thread not UIThread/MainThread");
			}
			result = false;
		}
		return result;
	}

	public final static boolean isMainThread() {
		return Looper.getMainLooper().equals(Looper.myLooper());
	}
}
