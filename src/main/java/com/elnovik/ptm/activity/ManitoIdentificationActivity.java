package com.elnovik.ptm.activity;

/**
 * 大神认证 (companion certification) opened from the profile page: the first step of the
 * certification flow, CertifyStep1Activity, which leads on to steps 2 to 4.
 */
public class ManitoIdentificationActivity extends CertifyStep1Activity {
}
