/*
 * Collects event parameters in one shared singleton and sends them to Umeng analytics: getInstance
 * stores a weak context reference and empties the map, put adds values, and post sends them under
 * an event id. Callers share one map, so each getInstance, put, post sequence must finish before
 * another starts.
 */
package com.elnovik.ptm.utils;

import android.content.Context;

import com.elnovik.UserHolder;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 友盟数据上传
 */
public class UMPoster {
    private Map<String, String> map;
    private WeakReference<Context> reference;

    private static UMPoster INSTANCE;

    private UMPoster() {
        this.map = new HashMap<>();
    }

    public static UMPoster getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new UMPoster();
        }
        // Being weak, the reference lets the context be collected, in which case post passes null.
        INSTANCE.reference = new WeakReference<>(context);
        INSTANCE.map.clear();
        return INSTANCE;
    }

    public UMPoster put(String k, Object v) {
        try {
            // A non-String value throws ClassCastException, which is logged, and that pair is
            // skipped.
            INSTANCE.map.put(k, (String) v);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        return INSTANCE;
    }

    public void post(String event) {
        try {
            onEvent(INSTANCE.reference.get(), event, INSTANCE.map);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    private void onEvent(Context context, String eventId, Map<String, String> map) {
        try {
            // This overwrites any caller-supplied "uid"; if the user lookup throws, the event is
            // logged instead of sent.
            map.put("uid", UserHolder.getInstance().getCurrentUserInfo().getUserId());
            MobclickAgent.onEvent(context, eventId, map);
            LogUtil.d("UM " + eventId + " : " + map.toString());
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }
}
