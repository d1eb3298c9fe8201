package com.elnovik.ptm.bean.imposter;

import com.elnovik.ptm.bean.wallet.Transaction;

/**
 * 陪玩收入流水. Same fields as a wallet transaction; type is "income" or "withdraw".
 */
public class ImposterTransaction extends Transaction {
}
