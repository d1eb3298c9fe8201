/*
 * One withdrawal entry in public fields; amount is a float and updated_at is text.
 */
package com.elnovik.ptm.bean.withdraw;

public class WithDrawHistoryItem {
    public float amount;
    public int status;
    public int id;
    public String updated_at;
}
