package com.elnovik.ptm.bean.banner;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of the banner list. No member is read by the app, so the server's fields are accepted
 * and dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerResult {
}
