// Stand-in for the Hyphenate (Easemob) IM SDK (not served): chat kept in memory on this device, no server.
package com.hyphenate.chat;

import com.hyphenate.chat.adapter.EMAGroup;

import java.util.List;

/**
 * A view of a stored group: it always shows the group's current state.
 */
public class EMGroup {
    final EMAGroup emaObject;

    EMGroup(EMAGroup emaObject) {
        this.emaObject = emaObject;
    }

    public String getGroupId() {
        return emaObject.groupId();
    }

    public String getGroupName() {
        return emaObject.groupSubject();
    }

    public String getDescription() {
        return emaObject.groupDescription();
    }

    public String getOwner() {
        return emaObject.getOwner();
    }

    /**
     * Admins other than the owner.
     */
    public List<String> getAdminList() {
        return emaObject.getAdminList();
    }

    /**
     * Members other than the owner and the admins.
     */
    public List<String> getMembers() {
        return emaObject.getMembers();
    }

    @Override
    public String toString() {
        return getGroupName();
    }
}
