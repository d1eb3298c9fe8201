package com.elnovik.ptm.bean.imposter;

import java.util.List;

/**
 * The steps of one withdrawal; the list stays null until set.
 */
public class ImposterTransactionDetail {

    private List<Transaction> list;

    public List<Transaction> getList() {
        return list;
    }

    public void setList(List<Transaction> list) {
        this.list = list;
    }
}
