/*
 * Integer codes for three certification states, numbered 0, 1 and 2.
 */
package com.elnovik.ptm.helpers;

public class CertifyStatus {
    public static final Integer UNDER_CERTIFY = 0;
    public static final Integer CERTIFIED = 1;
    public static final Integer CERTIFY_DENIED = 2;
}
