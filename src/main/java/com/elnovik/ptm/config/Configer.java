/*
 * Singleton that gathers device and app facts (version code, language, network type, device id,
 * brand, model, OS release), compares the local version code with the server's version config,
 * records the last day the app was opened, and uploads a diagnostic log. uploadLog chains three
 * asynchronous steps: fetch an upload token, put the log bytes under a generated key, then post
 * the resulting address to the log endpoint. A failure at any step only logs a warning and stops
 * the chain. In checkVersion, each of the two service outcomes ends in exactly one callback
 * method, so a caller waiting on it is always released.
 */
package com.elnovik.ptm.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.bean.config.CheckVersionResult;
import com.elnovik.ptm.bean.config.VersionConfig;
import com.elnovik.ptm.bean.qiniu.QiniuTokenResult;
import com.elnovik.ptm.helpers.UploadHelper;
import com.elnovik.ptm.service.QiniuService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedConfigService;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.PreferenceUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 客户端配置：请求头里的设备信息、版本检查（configs/bootstrap）、每天第一次打开、日志上传。
 */
public class Configer {

    /**
     * Preference key storing the last day, as yyyy-MM-dd text, on which isTodayFirstOpen returned
     * true.
     */
    private static final String LAST_OPEN_DAY_KEY = "configer_last_open_day";
    /**
     * Prefix joined as-is with the upload key to form the logUrl posted by uploadLog.
     */
    private static final String UPLOAD_URL_PREFIX = "http://uploads.example/";

    /**
     * Created eagerly at class load; the constructor is private, so this is the only instance.
     */
    private static final Configer INSTANCE = new Configer();

    /**
     * 版本检查的结果。
     */
    public interface CheckVersionCallback {
        /**
         * 当前版本低于最低可用版本（baseVersion），必须更新。
         */
        void mustUpdate(String updateUrl, String imageUrl);

        /**
         * 当前版本低于最新版本（latestVersion），可以更新。
         */
        void needToUpdate(String updateUrl, String imageUrl);

        /**
         * 已是最新版本，或检查失败。
         */
        void noNeedToUpdate();
    }

    private Configer() {
    }

    public static Configer getInstance() {
        return INSTANCE;
    }

    /**
     * Every lookup uses the application object, so the singleton never holds an Activity.
     */
    private Context context() {
        return MyApplication.getInstance();
    }

    public int getVersionCode() {
        return AndroidUtil.getVerCode(context());
    }

    /**
     * 系统语言，例如 "zh"。
     */
    public String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * "WIFI"、"MOBILE"、其他网络的类型名，没有网络时为 "NONE"。
     */
    public String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, and a network that exists but is not connected all
        // report NONE.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        // Types other than Wi-Fi and mobile fall back to the platform's own type name.
        return info.getTypeName();
    }

    public String getDeviceId() {
        return AndroidUtil.getDeviceId(context());
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getSystemModel() {
        return Build.MODEL;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 向服务器取版本配置并和本机 versionCode 比较。A failed request, an answer without configs or
     * without an update url counts as "no need to update", so the caller goes on.
     */
    public void checkVersion(final CheckVersionCallback callback) {
        new GeneratedConfigService().getCheckVersion(context(), new SimpleServiceCallBack<CheckVersionResult>() {
            @Override
            public void onFailed(int errCode, String showMsg, String detailMsg) {
                LogUtil.w("checkVersion failed: " + errCode + ", " + showMsg);
                callback.noNeedToUpdate();
            }

            @Override
            public void onSuccess(CheckVersionResult result) {
                // The url check comes first because no prompt can work without a url. Both
                // comparisons are strict. Example with base 10 and latest 15: current 9 gets
                // mustUpdate, current 12 gets needToUpdate, and current 15 gets noNeedToUpdate.
                VersionConfig config = result == null ? null : result.getConfigs();
                int current = getVersionCode();
                if (config == null || TextUtils.isEmpty(config.getUpdateUrl())) {
                    callback.noNeedToUpdate();
                } else if (current < config.getBaseVersion()) {
                    callback.mustUpdate(config.getUpdateUrl(), config.getUpdateImageUrl());
                } else if (current < config.getLatestVersion()) {
                    callback.needToUpdate(config.getUpdateUrl(), config.getUpdateImageUrl());
                } else {
                    callback.noNeedToUpdate();
                }
            }
        });
    }

    /**
     * 今天第一次问时为 true（并记下今天），同一天再问为 false。
     */
    public synchronized boolean isTodayFirstOpen() {
        // Only equality with the stored day is tested, so any different day, earlier or later,
        // counts as a first open. synchronized so that two callers on the same day cannot both see
        // the old value and both get true.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String last = PreferenceUtil.getPreferenceString(context(), LAST_OPEN_DAY_KEY, "");
        if (today.equals(last)) {
            return false;
        }
        PreferenceUtil.setPreferenceString(context(), LAST_OPEN_DAY_KEY, today);
        return true;
    }

    /**
     * 上传日志：设备信息和最近的错误日志写成文本传到七牛，再把地址交给日志收集接口（sys/log 的 logUrl）。
     */
    public void uploadLog(final Context context) {
        // The log text is built and encoded once, before the token request, so its time and recent
        // entries are those of the call, not of the later upload.
        final byte[] log = buildLog().getBytes(Charset.forName("UTF-8"));
        new QiniuService().getQiniuToken(new SimpleServiceCallBack<QiniuTokenResult>() {
            @Override
            public void onFailed(int errCode, String showMsg, String detailMsg) {
                LogUtil.w("uploadLog: no upload token, " + errCode + ", " + showMsg);
            }

            @Override
            public void onSuccess(QiniuTokenResult result) {
                if (result == null || TextUtils.isEmpty(result.getToken())) {
                    LogUtil.w("uploadLog: empty upload token");
                    return;
                }
                // The key ends in .log and is made unique by UploadHelper.generateKey. The
                // trailing null is the upload options argument.
                new UploadManager().put(log, UploadHelper.generateKey(".log"), result.getToken(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // A failed upload completes without a response body.
                        if (response == null || TextUtils.isEmpty(key)) {
                            LogUtil.w("uploadLog: upload failed " + info);
                            return;
                        }
                        Map<String, Object> params = new HashMap<>();
                        // The posted address is the prefix plus the key reported by the completion
                        // handler, not the key generated above.
                        params.put("logUrl", UPLOAD_URL_PREFIX + key);
                        // The callback is null, so the outcome of this post is not observed.
                        new GeneratedConfigService().postLogStash(context, params, null);
                    }
                }, null);
            }
        });
    }

    private String buildLog() {
        StringBuilder sb = new StringBuilder();
        // Layout: one line each for time, user, version name with the code in brackets, and device
        // (brand, model, Android release, network type), then a blank line and LogUtil.recent().
        sb.append("time: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())).append('\n');
        String userId = null;
        try {
            if (UserHolder.getInstance().getCurrentUserInfo() != null) {
                userId = UserHolder.getInstance().getCurrentUserInfo().getUserId();
            }
        } catch (RuntimeException e) {
            // UserHolder not initialised: the log goes without a user id.
        }
        // With no user the line reads "user: null", because StringBuilder appends a null reference
        // as that text.
        sb.append("user: ").append(userId).append('\n');
        sb.append("version: ").append(AndroidUtil.getVerName(context())).append(" (").append(getVersionCode()).append(")\n");
        sb.append("device: ").append(getDeviceBrand()).append(' ').append(getSystemModel())
                .append(", android ").append(getSystemVersion()).append(", network ").append(getNetworkType()).append('\n');
        sb.append('\n').append(LogUtil.recent());
        return sb.toString();
    }
}
