// Stand-in for the VelteLio (MagicWindow) deep-link SDK (not served): routes the app's own links on this device.
package cn.veltelio;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.veltelio.mlink.MLinkCallback;
import cn.veltelio.mlink.YYBCallback;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the callbacks the app registers by key, plus a default one. router(uri) reads the link's
 * query parameters and calls the callback of the link's key: the "mlink" query parameter when
 * present, otherwise the last path segment, otherwise the host (as in app://start?roomShortId=1).
 * A link whose key matches nothing goes to the default callback.
 */
public class MLinkAPI {

    private static final String TAG = "MLinkAPI";
    /** Query parameter naming the key of a link, when the link carries it explicitly. */
    public static final String KEY_PARAM = "mlink";

    private final Context context;
    private final Map<String, MLinkCallback> callbacks = new HashMap<String, MLinkCallback>();
    private MLinkCallback defaultCallback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    MLinkAPI(Context context) {
        this.context = context;
    }

    public synchronized void registerDefault(MLinkCallback callback) {
        defaultCallback = callback;
    }

    public synchronized void register(String key, MLinkCallback callback) {
        if (key == null) {
            return;
        }
        if (callback == null) {
            callbacks.remove(key);
        } else {
            callbacks.put(key, callback);
        }
    }

    public void router(Uri uri) {
        if (uri == null) {
            return;
        }
        Map<String, String> params = parseParams(uri);
        MLinkCallback callback;
        synchronized (this) {
            callback = callbackFor(uri);
        }
        if (callback == null) {
            Log.w(TAG, "no callback for " + uri);
            return;
        }
        Log.d(TAG, "router " + uri + " -> " + params);
        callback.execute(params, uri, context);
    }

    /**
     * The app-store (YYB) hand-over brings a link clicked before the app was installed. No store
     * referral reaches this device, so there is never a pending link: the callback hears onFailed.
     */
    public void checkYYB(YYBCallback callback) {
        checkYYB(context, callback);
    }

    public void checkYYB(final Context caller, final YYBCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(caller);
            }
        });
    }

    private MLinkCallback callbackFor(Uri uri) {
        String key = uri.isHierarchical() ? uri.getQueryParameter(KEY_PARAM) : null;
        if (key != null && callbacks.containsKey(key)) {
            return callbacks.get(key);
        }
        List<String> segments = uri.getPathSegments();
        if (!segments.isEmpty()) {
            key = segments.get(segments.size() - 1);
            if (callbacks.containsKey(key)) {
                return callbacks.get(key);
            }
        }
        key = uri.getHost();
        if (key != null && callbacks.containsKey(key)) {
            return callbacks.get(key);
        }
        return defaultCallback;
    }

    private static Map<String, String> parseParams(Uri uri) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (!uri.isHierarchical()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            params.put(name, value == null ? "" : value);
        }
        return params;
    }
}
