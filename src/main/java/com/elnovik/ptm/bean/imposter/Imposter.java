package com.elnovik.ptm.bean.imposter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Held by ImposterResult. No member is read by the app, so the server's fields are accepted and
 * dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Imposter {
}
