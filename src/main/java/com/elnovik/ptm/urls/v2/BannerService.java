/*
 * Holds one constant v2 banner URL, annotated with @NewGet to give suffix BannerList and result
 * type BannerResult.
 */
package com.elnovik.ptm.urls.v2;

import com.elnovik.ap.v2.annotation.NewGet;
import com.elnovik.ptm.bean.banner.BannerResult;
import com.elnovik.ptm.urls.BaseContact;

public class BannerService extends BaseContact {
    @NewGet(comment = "通过这个接口获取轮播banner数据", methodSuffix = "BannerList", resultType = BannerResult.class)
    public final static String Banner_List = getBaseUrlV2() + "/sys/banners";

}
