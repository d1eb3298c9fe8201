package com.elnovik.ptm.service;

import com.elnovik.ptm.service.v1.GeneratedUserFriendResourceService;
import com.elnovik.ptm.service.v1.GeneratedUserListResourceService;
import com.elnovik.ptm.bean.userFriendResource.UserFriendListResult;

/**
 * Adds only getFriendList without a context; every other method comes from
 * GeneratedUserFriendResourceService.
 */
public class UserFriendResourceService extends GeneratedUserFriendResourceService {

    /**
     * 获得用户好友列表信息; the same request as GeneratedUserListResourceService.getFriendList, sent
     * without a context.
     */
    public void getFriendList(final ServiceCallBack<UserFriendListResult> callback) {
        new GeneratedUserListResourceService().getFriendList(null, callback);
    }

}
