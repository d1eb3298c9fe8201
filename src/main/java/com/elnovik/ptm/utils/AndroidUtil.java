/*
 * Holds stateless static helpers that each take a Context for the system service they need.
 * Version name and code come from the app's own package info, with "" and 0 when it cannot be
 * read. The device id prefers ANDROID_ID and otherwise falls back to a random UUID stored through
 * PreferenceUtil, so later calls return the same value.
 */
package com.elnovik.ptm.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.UUID;

/**
 * Android 相关的小工具：版本、尺寸换算、软键盘、网络、设备号、剪贴板。
 */
public class AndroidUtil {

    /**
     * Preference key of the fallback device id; changing it makes existing installs generate a new
     * id.
     */
    private static final String DEVICE_ID_KEY = "android_util_device_id";

    private AndroidUtil() {
    }

    /**
     * 版本名，例如 "2.3.0"；读不到时为空串。
     */
    public static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Both a missing package info and a null versionName give "", so callers never get null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 版本号（versionCode）；读不到时为 0。
     */
    public static int getVerCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Looks up this app's own package; NameNotFoundException is logged and turned into null for
     * the two callers above.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("getPackageInfo", e);
            return null;
        }
    }

    /**
     * dp 转 px，四舍五入，例如密度 2.0 时 9dp 为 18px。
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: at density 1.5, 9dp is 13.5 + 0.5 =
        // 14px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void showSoftInput(Context context, EditText editText) {
        if (editText == null) {
            return;
        }
        // The view is focused first, since the input method shows the keyboard for the focused
        // view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 隐藏软键盘。editText 为 null 时，用 Activity 当前获得焦点的 view（或其窗口）。
     */
    public static void hideSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Token order: the given field's window, else the focused view's, else the activity decor
        // view's; a non-Activity context with no field hides nothing.
        IBinder token = null;
        if (editText != null) {
            token = editText.getWindowToken();
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                token = focus.getWindowToken();
            } else if (activity.getWindow() != null) {
                token = activity.getWindow().getDecorView().getWindowToken();
            }
        }
        if (token != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True only when there is an active network and it reports connected; no service also
        // gives false.
        return info != null && info.isConnected();
    }

    /**
     * ANDROID_ID; when the system has none, a random id made once and kept in the preferences.
     */
    public static String getDeviceId(Context context) {
        // ANDROID_ID can be null or empty on some devices, which is when the stored fallback is
        // used.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = PreferenceUtil.getPreferenceString(context, DEVICE_ID_KEY, null);
        if (TextUtils.isEmpty(id)) {
            // Stored right away so every later call, after a restart too, returns this same id.
            id = UUID.randomUUID().toString();
            PreferenceUtil.setPreferenceString(context, DEVICE_ID_KEY, id);
        }
        return id;
    }

    public static void sendToClipboard(Context context, String content) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Replaces the current clip with a plain-text clip labelled "text".
            clipboard.setPrimaryClip(ClipData.newPlainText("text", content));
        }
    }
}
