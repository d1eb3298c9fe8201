/*
 * Holds one fixed bug-report URL built on getBaseUrlV1().
 */
package com.elnovik.ptm.urls.v1;

import com.elnovik.ptm.urls.Contact;

public class BugService extends Contact {

    //bug反馈
    public final static String BUG_REPORT = getBaseUrlV1() + "/bug/report";
}
