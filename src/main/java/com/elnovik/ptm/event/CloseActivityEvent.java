/*
 * Mutable holder for two tags, a target tag and a from tag; either constructor sets the target,
 * and both tags can be changed later through setters.
 */
package com.elnovik.ptm.event;

public class CloseActivityEvent {
    private String targetTag;
    private String fromTag;

    public CloseActivityEvent(String fromTag,String targetTag){
        this.fromTag = fromTag;
        this.targetTag = targetTag;
    }

    /**
     * Leaves fromTag null.
     */
    public CloseActivityEvent(String targetTag){
        this.targetTag = targetTag;
    }

    public String getTargetTag() {
        return targetTag;
    }

    public void setTargetTag(String targetTag) {
        this.targetTag = targetTag;
    }

    public String getFromTag() {
        return fromTag;
    }

    public void setFromTag(String fromTag) {
        this.fromTag = fromTag;
    }
}
