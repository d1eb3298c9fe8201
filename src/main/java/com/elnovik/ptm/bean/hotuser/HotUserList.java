package com.elnovik.ptm.bean.hotuser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One entry of HotUserListResult.hotUserList. No member is read by the app, so the server's fields
 * are accepted and dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HotUserList {
}
