// Stand-in for the Hyphenate (Easemob) IM SDK (not served): chat kept in memory on this device, no server.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.adapter.EMAError;
import com.hyphenate.chat.adapter.EMAGroup;
import com.hyphenate.chat.adapter.EMAGroupManager;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups of the current user. The groups themselves are kept by the adapter-layer store in
 * emaObject (which the app also reaches by reflection to change a description); the "async"
 * calls complete at once on the calling thread.
 */
public class EMGroupManager {

    public enum EMGroupStyle {
        /** private, only the owner may invite */
        EMGroupStylePrivateOnlyOwnerInvite,
        /** private, members may invite */
        EMGroupStylePrivateMemberCanInvite,
        /** public, joining needs the owner's approval */
        EMGroupStylePublicJoinNeedApproval,
        /** public, anyone may join */
        EMGroupStylePublicOpenJoin
    }

    public static class EMGroupOptions {
        public int maxUsers = 200;
        public boolean inviteNeedConfirm;
        public EMGroupStyle style = EMGroupStyle.EMGroupStylePrivateOnlyOwnerInvite;
    }

    EMAGroupManager emaObject = new EMAGroupManager();

    EMGroupManager() {
    }

    private static void check(EMAError error) throws HyphenateException {
        if (error.errCode() != 0) {
            throw new HyphenateException(error.errCode(), error.errMsg());
        }
    }

    private static void complete(EMAError error, EMCallBack callback) {
        if (callback == null) {
            return;
        }
        if (error.errCode() == 0) {
            callback.onSuccess();
        } else {
            callback.onError(error.errCode(), error.errMsg());
        }
    }

    /**
     * Groups live in memory, so they are always loaded.
     */
    public void loadAllGroups() {
    }

    public EMGroup getGroup(String groupId) {
        EMAGroup group = emaObject.getGroup(groupId);
        return group == null ? null : new EMGroup(group);
    }

    /**
     * The groups the current user belongs to.
     */
    public List<EMGroup> getAllGroups() {
        List<EMGroup> result = new ArrayList<EMGroup>();
        for (EMAGroup group : emaObject.joinedGroups()) {
            result.add(new EMGroup(group));
        }
        return result;
    }

    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) {
            throw new HyphenateException(com.hyphenate.EMError.USER_NOT_LOGIN, "not logged in");
        }
        return getAllGroups();
    }

    public EMGroup getGroupFromServer(String groupId, boolean fetchMembers) throws HyphenateException {
        EMGroup group = getGroup(groupId);
        if (group == null) {
            throw new HyphenateException(com.hyphenate.EMError.GROUP_INVALID_ID, "group " + groupId + " does not exist");
        }
        return group;
    }

    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        return getGroupFromServer(groupId, false);
    }

    /**
     * Members (other than owner and admins) a page at a time; cursor is "" or null for the first
     * page and the returned cursor is "" after the last one.
     */
    public EMCursorResult<String> fetchGroupMembers(String groupId, String cursor, int pageSize) throws HyphenateException {
        EMGroup group = getGroupFromServer(groupId);
        List<String> members = group.getMembers();
        int start = 0;
        if (cursor != null && cursor.length() > 0) {
            try {
                start = Math.max(0, Integer.parseInt(cursor));
            } catch (NumberFormatException e) {
                throw new HyphenateException(com.hyphenate.EMError.GENERAL_ERROR, "bad cursor " + cursor);
            }
        }
        start = Math.min(start, members.size());
        int end = Math.min(members.size(), start + Math.max(0, pageSize));
        EMCursorResult<String> result = new EMCursorResult<String>();
        result.setData(new ArrayList<String>(members.subList(start, end)));
        result.setCursor(end < members.size() ? String.valueOf(end) : "");
        return result;
    }

    /**
     * Creates a group owned by the current user; members are the others to put in it.
     */
    public EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason,
                               EMGroupOptions option) throws HyphenateException {
        if (option == null) {
            option = new EMGroupOptions();
        }
        boolean isPublic = option.style == EMGroupStyle.EMGroupStylePublicOpenJoin
                || option.style == EMGroupStyle.EMGroupStylePublicJoinNeedApproval;
        EMAError error = new EMAError();
        EMAGroup group = emaObject.createGroup(groupName, desc, allMembers, option.maxUsers, isPublic,
                option.inviteNeedConfirm, error);
        check(error);
        return new EMGroup(group);
    }

    public void changeGroupName(String groupId, String changedGroupName) throws HyphenateException {
        EMAError error = new EMAError();
        emaObject.changeGroupSubject(groupId, changedGroupName, error);
        check(error);
    }

    public void asyncJoinGroup(String groupId, EMCallBack callback) {
        EMAError error = new EMAError();
        emaObject.joinPublicGroup(groupId, error);
        complete(error, callback);
    }

    public void asyncAddUsersToGroup(String groupId, String[] newMembers, EMCallBack callback) {
        EMAError error = new EMAError();
        emaObject.addMembers(groupId, newMembers, error);
        complete(error, callback);
    }

    public void asyncLeaveGroup(String groupId, EMCallBack callback) {
        EMAError error = new EMAError();
        emaObject.leaveGroup(groupId, error);
        if (error.errCode() == 0) {
            afterExit(groupId);
        }
        complete(error, callback);
    }

    public void asyncDestroyGroup(String groupId, EMCallBack callback) {
        EMAError error = new EMAError();
        emaObject.destroyGroup(groupId, error);
        if (error.errCode() == 0) {
            afterExit(groupId);
        }
        complete(error, callback);
    }

    public void asyncRemoveUserFromGroup(String groupId, String username, EMCallBack callback) {
        EMAError error = new EMAError();
        emaObject.removeMember(groupId, username, error);
        complete(error, callback);
    }

    /**
     * After leaving or destroying a group its chat goes too, when the options say so.
     */
    private void afterExit(String groupId) {
        if (EMClient.getInstance().getOptions().isDeleteMessagesAsExitGroup()) {
            EMClient.getInstance().chatManager().deleteConversation(groupId, true);
        }
    }
}
