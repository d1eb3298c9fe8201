/*
 * Holds two fixed v2 URLs: a bootstrap configuration read returning CheckVersionResult, and a
 * log-collection post taking logUrl with an Object result; both are built once from getBaseUrlV2()
 * at class load.
 */
package com.elnovik.ptm.urls.v2;

import com.elnovik.ap.v2.annotation.NewGet;
import com.elnovik.ap.v2.annotation.NewPost;
import com.elnovik.ptm.bean.config.CheckVersionResult;
import com.elnovik.ptm.urls.BaseContact;

public class ConfigService extends BaseContact {
    //系统版本号相关
    @NewGet(comment = "当客户端首次登陆，或者每隔1个小时，或者收到系统推送消息的时候，都需要通过这个接口获取一些系统的配置参数",
            methodSuffix = "CheckVersion", resultType = CheckVersionResult.class)
    public final static String CHECK_VERSION = getBaseUrlV2() + "configs/bootstrap";


    //日志
    @NewPost(comment = "日志收集接口", methodSuffix = "LogStash",
            resultType = Object.class, arguments = {"logUrl"})
    public final static String LOG_STASH = getBaseUrlV2() + "/sys/log";
}
