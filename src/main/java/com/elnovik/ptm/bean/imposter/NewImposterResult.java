/*
 * Serializable result with a total count and a list of NewImposter objects. Both are public fields
 * and are also reachable through getters and setters. The list constructor sets only the list,
 * leaving total at 0.
 */
package com.elnovik.ptm.bean.imposter;

import java.io.Serializable;
import java.util.List;

public class NewImposterResult implements Serializable {
    public int total;
    public List<NewImposter> list;

    public List<NewImposter> getList() {
        return list;
    }

    public void setList(List<NewImposter> list) {
        this.list = list;
    }

    public NewImposterResult(List<NewImposter> list) {
        this.list = list;
    }

    public NewImposterResult() {
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Prints only the list, so total does not appear in the text.
     */
    @Override
    public String toString() {
        return "NewImposterResult{" +
                "list=" + list +
                '}';
    }
}
