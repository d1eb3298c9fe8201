package com.elnovik.ptm.bean.wallet;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of posting an invitation code. No member is read by the app, so the server's fields are
 * accepted and dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InvitionCodeResult {
}
