/*
 * Combines a WithDrawSummary with the list of WithDrawHistoryItem entries, both as public fields.
 */
package com.elnovik.ptm.bean.withdraw;

import java.util.List;

public class WithDrawResult {
    public WithDrawSummary summary;
    public List<WithDrawHistoryItem> list;
}
