package com.elnovik.ptm.service;

/**
 * Adds nothing, so every method comes from GeneratedUserFriendResourceService.
 */
public class UserFriendResourceService extends GeneratedUserFriendResourceService {
}
