// Stand-in for the Hyphenate (Easemob) IM SDK (not served): chat kept in memory on this device, no server.
package com.hyphenate.chat.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's stored record. Members are the users who are neither owner nor admin.
 */
public class EMAGroup {
    final String groupId;
    String subject;
    String description;
    String owner;
    final List<String> admins = new ArrayList<String>();
    final List<String> members = new ArrayList<String>();
    int maxUsers;
    boolean isPublic;
    boolean inviteNeedConfirm;

    EMAGroup(String groupId) {
        this.groupId = groupId;
    }

    public String groupId() {
        return groupId;
    }

    public synchronized String groupSubject() {
        return subject;
    }

    public synchronized String groupDescription() {
        return description;
    }

    public synchronized String getOwner() {
        return owner;
    }

    public synchronized List<String> getAdminList() {
        return new ArrayList<String>(admins);
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    /**
     * Owner, admins and members together.
     */
    public synchronized int getMemberCount() {
        return (owner == null ? 0 : 1) + admins.size() + members.size();
    }

    synchronized boolean isMember(String user) {
        return user != null && (user.equals(owner) || admins.contains(user) || members.contains(user));
    }

    synchronized boolean isOwnerOrAdmin(String user) {
        return user != null && (user.equals(owner) || admins.contains(user));
    }
}
