/*
 * Wraps one GiftCardRechargeOrder in a public order field.
 */
package com.elnovik.ptm.bean.wallet;

public class GiftCardRechargeResult {
   public GiftCardRechargeOrder order;
}
