package com.elnovik.ptm.bean.certify;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of the certification query (jdsz). No member is read by the app, so the server's fields
 * are accepted and dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CertificateResult {
}
