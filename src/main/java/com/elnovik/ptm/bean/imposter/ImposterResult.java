/*
 * Wrapper holding one Imposter object in its imposter field, which is null until set.
 */
package com.elnovik.ptm.bean.imposter;

public class ImposterResult {

    private Imposter imposter;

    public Imposter getImposter() {
        return imposter;
    }

    public void setImposter(Imposter imposter) {
        this.imposter = imposter;
    }
}
