/*
 * Estimates server time. init fetches it once and records the local clock at that moment, and
 * getSystemTime adds the local time elapsed since then: a server time of 1,000,000 at local
 * 900,000, read at local 905,000, gives 1,005,000.
 */
package com.elnovik.ptm.helpers;

import com.elnovik.ptm.bean.userresource.SystemTimeResult;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.UserResourceService;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.ThreadUtil;

import java.util.Date;

/**
 * 获取系统时间
 */
public class SystemTimeHelper {

    private static SystemTimeHelper instance = null;

    public long systemTime;
    public long localTime;

    public static SystemTimeHelper getInstance() {
        if (SystemTimeHelper.instance == null) {
            SystemTimeHelper.instance = new SystemTimeHelper();
        }

        return SystemTimeHelper.instance;
    }

    public void init() {
        UserResourceService userResourceService = new UserResourceService();
        userResourceService.getSystemTime(new SimpleServiceCallBack<SystemTimeResult>() {
            @Override
            public void onSuccess(SystemTimeResult result) {
                // A missing value becomes 0, which getSystemTime treats as not synced.
                systemTime = (result.getObject() == null) ? 0 : result.getObject().longValue();
                localTime = System.currentTimeMillis();
            }

            @Override
            public void onFailed(int status, String msg, String errMsg) {

            }
        });
    }

    public long getSystemTime() {
        long result;

        if(systemTime > 0) {
            result = (System.currentTimeMillis() - localTime) + systemTime;
        } else {
            // Until a sync succeeds, the device clock is returned and another fetch is started, on
            // the main thread only; failures are ignored, so each such call fetches again.
            if(ThreadUtil.isMainThread("SystemTimeHelper")) {
                init();
            }
            result = System.currentTimeMillis();
        }

        LogUtil.i("getSystemTime,result:" + new Date(result));

        return result;
    }
}
