/*
 * Abstract Application base that exposes an EventBus through a final getter and can resolve a
 * process name from a pid. The eventBus field is not assigned here, so getEventBus returns null
 * until a subclass sets it.
 */
package com.elnovik.ptm;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.elnovik.ptm.utils.LogUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseApplication extends Application {

    protected EventBus eventBus;

    public final EventBus getEventBus() {
        return eventBus;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Scans ActivityManager's running processes and returns the name of the first entry whose pid
     * matches, or null when none matches.
     */
    protected String getProcessNameForPid(int pid) {
        String processName = null;
        ActivityManager am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            try {
                if (processInfo.pid == pid) {
                    processName = processInfo.processName;
                    return processName;
                } else {
                    continue;
                }
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }

        }
        return processName;
    }
}
