package com.elnovik.ptm.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One entry of WithdrawInfoResult.toUserInfo. No member is read by the app, so the server's
 * fields are accepted and dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WithDrawInfo {
}
