/*
 * Collects string key-value pairs and reports them as a Umeng analytics event, adding the current
 * user's id under "uid". Calls chain as getInstance, then put for each field, then post. If init
 * has not stored a Context before post, the failure is only logged.
 */
package com.elnovik.ptm.helpers;

import android.content.Context;

import com.elnovik.UserHolder;
import com.elnovik.ptm.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class UMHelper {

    private static UMHelper INSTANCE;

    private Map<String, String> map = new HashMap<>();

    private WeakReference<Context> reference;

    private UMHelper() {
    }

    public void init(Context context) {
        // Only the first Context is kept; later calls have no effect, even if that Context has
        // since been garbage collected.
        if (INSTANCE.reference == null) {
            INSTANCE.reference = new WeakReference<Context>(context);
        }
    }

    public static UMHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UMHelper();
        }
        // Each getInstance call empties the shared map, so fields from an earlier event do not
        // carry into the next one; another getInstance call in the middle of a chain wipes the
        // fields put so far.
        INSTANCE.map.clear();
        return INSTANCE;
    }
    public UMHelper put(String key,Object value){
        try{
            // A value that is not a String fails the cast, is logged, and is left out of the
            // event.
            INSTANCE.map.put(key,(String)value);
        }catch (Exception e){
            LogUtil.e(e.toString());
        }
        return INSTANCE;
    }

    public void post(String eventName) {
        try{
            onEvent(INSTANCE.reference.get(), eventName, INSTANCE.map);
        }catch (Exception e){
            LogUtil.e(e.toString());
        }
    }

    private void onEvent(Context context, String eventName, Map<String, String> map) {
        try{
            map.put("uid", UserHolder.getInstance().getCurrentUserInfo().getUserId());
            MobclickAgent.onEvent(context, eventName, map);
            LogUtil.d("UM " + eventName + " : " + map.toString());
        }catch (Exception e){
            LogUtil.e(e.toString());
        }
    }
}
