package com.elnovik.ptm.bean.wallet;

import com.elnovik.ptm.bean.Paginate;
import com.elnovik.ptm.bean.orders.Wallet;

import java.util.List;

/**
 * 我的钱包: the wallet and one page of its transactions. Either may be null.
 */
public class WalletResult {

    private Wallet wallet;
    private TransactionPage transactions;

    public Wallet getWallet() {
        return wallet;
    }

    public void setWallet(Wallet wallet) {
        this.wallet = wallet;
    }

    public TransactionPage getTransactions() {
        return transactions;
    }

    public void setTransactions(TransactionPage transactions) {
        this.transactions = transactions;
    }

    /**
     * A page of transactions; paginate tells where the next page starts.
     */
    public static class TransactionPage {

        private List<Transaction> list;
        private Paginate paginate;

        public List<Transaction> getList() {
            return list;
        }

        public void setList(List<Transaction> list) {
            this.list = list;
        }

        public Paginate getPaginate() {
            return paginate;
        }

        public void setPaginate(Paginate paginate) {
            this.paginate = paginate;
        }
    }
}
