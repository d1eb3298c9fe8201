/*
 * Builds v2 URLs for certification records and orders under the wzry path, each annotated with a
 * comment, a method suffix, a result type and, for the posts, argument names. The builders take an
 * id per call, except getAuthOrder. Three different segments are in use (imposters, impost,
 * imposter), so similar-looking methods reach different paths.
 */
package com.elnovik.ptm.urls.v2;

import com.elnovik.ap.v2.annotation.NewGet;
import com.elnovik.ap.v2.annotation.NewPost;
import com.elnovik.ptm.bean.certify.CertificateInfo;
import com.elnovik.ptm.bean.certify.CertificateResult;
import com.elnovik.ptm.bean.imposter.ImposterResult;
import com.elnovik.ptm.bean.orders.OrderCreateResult;
import com.elnovik.ptm.bean.userresource.UserIdentificationResult;
import com.elnovik.ptm.urls.BaseContact;

public class CertifyService extends BaseContact {


    /**
     * The uid goes both into the path and into the listed posted arguments, next to gameSnapshot,
     * idcardFront and id.
     */
    @NewPost(comment = "用户发起代练认证申请请求，提交认证信息", methodSuffix = "Imposters",
            resultType = CertificateInfo.class,
            arguments = {"uid", "gameSnapshot", "idcardFront", "id"})
    public static final String renzheng(String uid) {
        return getBaseUrlV2() + "wzry/imposters/" + uid;
    }

    /**
     * Uses the segment impost, not imposter or imposters, so it reaches a path distinct from its
     * neighbours.
     */
    @NewGet(comment = "通过这个接口用户可以看到自己是否已认证", methodSuffix = "jdsz",
            resultType = CertificateResult.class)
    public static final String jdsz(String uid) {
        return getBaseUrlV2() + "wzry/impost/" + uid;
    }

    /**
     * For an equal id this builds the same string as getUserIdentification; only the annotations'
     * suffix and result type differ.
     */
    @NewGet(comment = "获取最新的已审核代练认证信息", methodSuffix = "Imposters",
            resultType = CertificateInfo.class)
    public static final String renzhengxinxi(String uid) {
        return getBaseUrlV2() + "wzry/imposter/" + uid;
    }

    @NewGet(comment = "获取陪玩信息", methodSuffix = "ImposterInfoById",
            resultType = ImposterResult.class)
    public static final String getImposterInfoById(String imposterId) {
        return getBaseUrlV2() + "wzry/imposters/" + imposterId + "/info";

    }

    /**
     * A constant fixed at class load, unlike the other entries here, which take an id per call.
     */
    @NewPost(comment = "认证下单接口", methodSuffix = "AuthOrder",
            resultType = OrderCreateResult.class)
    public final static String getAuthOrder = getBaseUrlV2() + "wzry/orders/auth";

    @NewGet(comment = "获取代练认证信息", methodSuffix = "UserIdentification",
            resultType = UserIdentificationResult.class)
    public final static String getUserIdentification(String id) {
        return getBaseUrlV2() + "wzry/imposter/" + id;
    }

}
