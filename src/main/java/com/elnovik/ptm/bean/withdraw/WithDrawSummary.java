/*
 * Three float totals, available, withdrawn and submited, as public fields that default to 0.
 */
package com.elnovik.ptm.bean.withdraw;

public class WithDrawSummary {
    public float available;
    public float withdrawn;
    public float submited;
}
