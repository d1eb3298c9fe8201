// Stand-in for the Hyphenate (Easemob) IM SDK (not served): chat kept in memory on this device, no server.
package com.hyphenate.chat.adapter;

import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The groups known on this device (standing in for the server's group store). Every call acts
 * as the current user and reports problems through its EMAError: changing a group's name or
 * description, adding or removing members and destroying need its owner or an admin.
 */
public class EMAGroupManager {

    /**
     * Group ids come from this counter, which starts at the clock's milliseconds and goes up by
     * one for each created group, so an id is unique only within this process. In the real SDK the
     * server assigns group ids.
     */
    private static final AtomicLong ID_SEQUENCE = new AtomicLong(System.currentTimeMillis());

    private final Map<String, EMAGroup> groups = new LinkedHashMap<String, EMAGroup>();

    private static String currentUser() {
        return EMClient.getInstance().getCurrentUser();
    }

    /**
     * The group, or null with GROUP_INVALID_ID in error.
     */
    private EMAGroup find(String groupId, EMAError error) {
        EMAGroup group = groupId == null ? null : groups.get(groupId);
        if (group == null) {
            error.set(EMError.GROUP_INVALID_ID, "group " + groupId + " does not exist");
        }
        return group;
    }

    /**
     * The group, when the current user is logged in and its owner or an admin.
     */
    private EMAGroup findManaged(String groupId, EMAError error) {
        String user = currentUser();
        if (user == null) {
            error.set(EMError.USER_NOT_LOGIN, "not logged in");
            return null;
        }
        EMAGroup group = find(groupId, error);
        if (group != null && !group.isOwnerOrAdmin(user)) {
            error.set(EMError.GROUP_PERMISSION_DENIED, user + " is not owner or admin of group " + groupId);
            return null;
        }
        return group;
    }

    public synchronized EMAGroup createGroup(String subject, String description, String[] members,
                                             int maxUsers, boolean isPublic, boolean inviteNeedConfirm,
                                             EMAError error) {
        String user = currentUser();
        if (user == null) {
            error.set(EMError.USER_NOT_LOGIN, "not logged in");
            return null;
        }
        EMAGroup group = new EMAGroup(String.valueOf(ID_SEQUENCE.incrementAndGet()));
        group.subject = subject;
        group.description = description;
        group.owner = user;
        group.maxUsers = maxUsers;
        group.isPublic = isPublic;
        group.inviteNeedConfirm = inviteNeedConfirm;
        if (members != null) {
            for (String member : members) {
                if (member != null && !group.isMember(member)) {
                    group.members.add(member);
                }
            }
        }
        if (maxUsers > 0 && group.getMemberCount() > maxUsers) {
            error.set(EMError.GROUP_MEMBERS_FULL, "more members than maxUsers " + maxUsers);
            return null;
        }
        groups.put(group.groupId, group);
        return group;
    }

    public synchronized EMAGroup getGroup(String groupId) {
        return groupId == null ? null : groups.get(groupId);
    }

    /**
     * The groups the current user belongs to.
     */
    public synchronized List<EMAGroup> joinedGroups() {
        List<EMAGroup> result = new ArrayList<EMAGroup>();
        String user = currentUser();
        for (EMAGroup group : groups.values()) {
            if (group.isMember(user)) {
                result.add(group);
            }
        }
        return result;
    }

    public synchronized void changeGroupSubject(String groupId, String subject, EMAError error) {
        EMAGroup group = findManaged(groupId, error);
        if (group != null) {
            synchronized (group) {
                group.subject = subject;
            }
        }
    }

    public synchronized void changeGroupDescription(String groupId, String description, EMAError error) {
        EMAGroup group = findManaged(groupId, error);
        if (group != null) {
            synchronized (group) {
                group.description = description;
            }
        }
    }

    /**
     * Joins a public group as the current user.
     */
    public synchronized void joinPublicGroup(String groupId, EMAError error) {
        String user = currentUser();
        if (user == null) {
            error.set(EMError.USER_NOT_LOGIN, "not logged in");
            return;
        }
        EMAGroup group = find(groupId, error);
        if (group == null) {
            return;
        }
        synchronized (group) {
            if (group.isMember(user)) {
                error.set(EMError.GROUP_ALREADY_JOINED, user + " is already in group " + groupId);
            } else if (!group.isPublic) {
                error.set(EMError.GROUP_PERMISSION_DENIED, "group " + groupId + " is not public");
            } else if (group.maxUsers > 0 && group.getMemberCount() >= group.maxUsers) {
                error.set(EMError.GROUP_MEMBERS_FULL, "group " + groupId + " is full");
            } else {
                group.members.add(user);
            }
        }
    }

    public synchronized void addMembers(String groupId, String[] newMembers, EMAError error) {
        EMAGroup group = findManaged(groupId, error);
        if (group == null || newMembers == null) {
            return;
        }
        synchronized (group) {
            List<String> toAdd = new ArrayList<String>();
            for (String member : newMembers) {
                if (member != null && !group.isMember(member) && !toAdd.contains(member)) {
                    toAdd.add(member);
                }
            }
            if (group.maxUsers > 0 && group.getMemberCount() + toAdd.size() > group.maxUsers) {
                error.set(EMError.GROUP_MEMBERS_FULL, "group " + groupId + " would exceed " + group.maxUsers);
                return;
            }
            group.members.addAll(toAdd);
        }
    }

    public synchronized void removeMember(String groupId, String username, EMAError error) {
        EMAGroup group = findManaged(groupId, error);
        if (group == null) {
            return;
        }
        synchronized (group) {
            if (username != null && username.equals(group.owner)) {
                error.set(EMError.GROUP_PERMISSION_DENIED, "the owner cannot be removed");
            } else if (!group.members.remove(username) && !group.admins.remove(username)) {
                error.set(EMError.GROUP_NOT_JOINED, username + " is not in group " + groupId);
            }
        }
    }

    /**
     * The current user leaves; the owner cannot leave (the group is destroyed instead).
     */
    public synchronized void leaveGroup(String groupId, EMAError error) {
        String user = currentUser();
        if (user == null) {
            error.set(EMError.USER_NOT_LOGIN, "not logged in");
            return;
        }
        EMAGroup group = find(groupId, error);
        if (group == null) {
            return;
        }
        synchronized (group) {
            if (user.equals(group.owner)) {
                error.set(EMError.GROUP_PERMISSION_DENIED, "the owner cannot leave group " + groupId);
            } else if (!group.members.remove(user) && !group.admins.remove(user)) {
                error.set(EMError.GROUP_NOT_JOINED, user + " is not in group " + groupId);
            }
        }
    }

    public synchronized void destroyGroup(String groupId, EMAError error) {
        String user = currentUser();
        if (user == null) {
            error.set(EMError.USER_NOT_LOGIN, "not logged in");
            return;
        }
        EMAGroup group = find(groupId, error);
        if (group == null) {
            return;
        }
        if (!user.equals(group.getOwner())) {
            error.set(EMError.GROUP_PERMISSION_DENIED, "only the owner can destroy group " + groupId);
            return;
        }
        groups.remove(groupId);
    }
}
