/*
 * Builds v2 rating URLs per order, each posted with Object as its result type.
 */
package com.elnovik.ptm.urls.v2;

import com.elnovik.ap.v2.annotation.NewPost;
import com.elnovik.ptm.urls.BaseContact;

public class EvaluationService extends BaseContact {
    //评价玩家
    @NewPost(comment = "评价玩家", methodSuffix = "EvaluationUser", resultType = Object.class,
            arguments = {"rate", "tagIds", "content"})
    public final static String evaluationUser(String uid, String oId) {
        return getBaseUrlV2() + "users/" + "imposters" + "/" + uid +"/orders/" + oId + "/rate";
    }


    //评价陪玩
    @NewPost(comment = "评价陪玩", methodSuffix = "EvaluationImposter", resultType = Object.class,
            arguments = {"rate", "tagIds", "content"})
    public final static String evaluationImposter(String uid, String oId) {
        return getBaseUrlV2() + "users/" + uid +"/orders/" + oId + "/rate";
    }

    //新版评价陪玩
    @NewPost(comment = "新版评价陪玩", methodSuffix = "EvaluationImposter2", resultType = Object.class,
            arguments = {"fightScores", "serScores", "teaScores", "tagCnts", "wins", "loses","content"})
    public final static String evaluationImposter2(String oId) {
        // Takes only the order id, so the rater is absent from the path; the seven posted
        // arguments carry the scores, tags and results.
        return getBaseUrlV2() + "users/" +"orders/" + oId + "/rateV2";
    }
}
