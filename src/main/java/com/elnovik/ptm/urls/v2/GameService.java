/*
 * Builds a hero-list query URL by putting the caller's keyword into the keyword query parameter.
 */
package com.elnovik.ptm.urls.v2;

import com.elnovik.ap.v2.annotation.NewGet;
import com.elnovik.ptm.bean.game.HeroResult;
import com.elnovik.ptm.urls.BaseContact;

public class GameService extends BaseContact {

    //按关键字查询英雄列表
    @NewGet(comment = "推荐陪玩接口", methodSuffix = "HeroList", resultType = HeroResult.class)
    public final static String getHeroList(String keyword) {
        return getBaseUrlV2() + "users/card/type?keyword=" + keyword;
    }

}
