/*
 * Treats Hyphenate chat groups as guilds whose extra data (image, game, owner display data, create
 * time, declaration) is stored as JSON in the group description. The read methods build Guild or
 * EaseUser lists from the groups the SDK has cached locally. changeGuildProperty either renames
 * the group on a background thread or rewrites one description field and pushes the new JSON
 * through the SDK's internal manager. The join, add, leave and destroy wrappers only submit async
 * SDK requests. The fetch methods refresh the local cache from the server on new threads and then
 * call CallBack.updated.
 */
package com.elnovik.ptm.helpers;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.adapter.EMAError;
import com.hyphenate.chat.adapter.EMAGroupManager;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;
import com.elnovik.ptm.bean.guild.Guild;
import com.elnovik.ptm.bean.guild.GuildDescription;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GuildHelper {

    /**
     * A "groupName" rename runs on its own thread and only logs failures, so the caller sees no
     * error from it. Any other name must be a declared field of GuildDescription; for example,
     * "gameName" sets that field and pushes the whole re-serialized description. Errors on that
     * path are logged and rethrown.
     */
    public static void changeGuildProperty(final String groupId, final String propertyName, final String propertyValue) throws Exception {
        try {
            // Read from the local cache; only the description branch uses it.
            final EMGroup emGroup = EMClient.getInstance().groupManager().getGroup(groupId);

            if (propertyName != null && propertyName.equals("groupName")) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            EMClient.getInstance().groupManager().changeGroupName(groupId, propertyValue);
                        } catch (Exception e) {
                            LogUtil.e("", e);
                        }
                    }
                }.start();

            } else {
                GuildDescription guildDescription = JsonUtil.json2pojo(emGroup.getDescription(), GuildDescription.class);
                changeGuildDescriptionProperty(guildDescription, propertyName, propertyValue);
                changeEaseGroup(groupId, JsonUtil.pojo2json(guildDescription));
            }

        } catch (Exception e) {
            LogUtil.e("", e);
            throw e;
        }
    }

    private static void changeGuildDescriptionProperty(GuildDescription guildDescription, String propertyName, String propertyValue) throws Exception {
        // Reflection throws NoSuchFieldException for an unknown name and IllegalArgumentException
        // if the field cannot hold a String.
        Field field = guildDescription.getClass().getDeclaredField(propertyName);
        field.setAccessible(true);
        field.set(guildDescription, propertyValue);
    }

    // Updates the group description through the SDK's internal emaObject via reflection
    private static void changeEaseGroup(String groupId, String description) throws Exception {
        EMGroupManager manager = EMClient.getInstance().groupManager();
        Field emaObjectField = EMGroupManager.class.getDeclaredField("emaObject");
        emaObjectField.setAccessible(true);
        // The manager's private field is read by name, so this depends on the SDK's internal
        // layout.
        EMAGroupManager emaObject = (EMAGroupManager) emaObjectField.get(manager);

        EMAError error = new EMAError();
        Method changeGroupDescriptionMethod = EMAGroupManager.class.getMethod("changeGroupDescription", String.class, String.class, EMAError.class);
        changeGroupDescriptionMethod.invoke(emaObject, groupId, description, error);
        // A nonzero code means the change failed; the thrown exception carries only the group id,
        // not the code.
        if (error.errCode() != 0) {
            throw new HyphenateException(groupId);
        }
    }

    /**
     * Always returns a Guild object, possibly partly filled: any exception is logged and the
     * fields set so far are kept.
     */
    public static Guild getGuildById(String easeGroupId) {
        Guild guild = new Guild();
        try {
            EMGroup g = EMClient.getInstance().groupManager().getGroup(easeGroupId);
            guild.setId(g.getGroupId());
            guild.setName(g.getGroupName());
            guild.setOwnerId(g.getOwner());

            GuildDescription gDescription = JsonUtil.json2pojo(g.getDescription(), GuildDescription.class);
            if (gDescription != null) {
                guild.setImage(gDescription.getImageUrl());
                guild.setGameId(gDescription.getGameId());
                guild.setGameName(gDescription.getGameName());
                guild.setGameIcon(gDescription.getGameIcon());
                guild.setOwnerName(gDescription.getGroupOwnerName());
                guild.setOwnerImageUrl(gDescription.getGroupOwnerImageUrl());

                // A missing or non-numeric createTime makes parseLong throw, so the announcement
                // on the next line is then left unset.
                guild.setCreateTime(Long.parseLong(gDescription.getCreateTime()));
                guild.setAnnouncement(gDescription.getGroupDeclaration());
            }

        } catch (Exception e) {
            LogUtil.e("", e);
        }

        return guild;
    }

    /**
     * Each cached group is converted on its own; an exception skips only that group. Fewer
     * description fields are copied here than in getGuildById.
     */
    public static List<Guild> getAllGuilds() {
        List<Guild> results = new ArrayList<Guild>();

        List<EMGroup> grouplist = EMClient.getInstance().groupManager().getAllGroups();

        for (EMGroup g : grouplist) {
            try {
                LogUtil.i("GuildHelper -- " + g.getDescription());

                Guild guild = new Guild();
                guild.setId(g.getGroupId());
                guild.setName(g.getGroupName());
                guild.setOwnerId(g.getOwner());

                GuildDescription gDescription = JsonUtil.json2pojo(g.getDescription(), GuildDescription.class);
                if (gDescription != null) {
                    guild.setImage(gDescription.getImageUrl());
                    guild.setGameId(gDescription.getGameId());
                    guild.setGameName(gDescription.getGameName());
                    // Because add comes after this parse, a bad createTime drops the whole guild
                    // from the result.
                    guild.setCreateTime(Long.parseLong(gDescription.getCreateTime()));
                }

                results.add(guild);

            } catch (Exception e) {
                LogUtil.e("", e);
            }
        }

        return results;
    }

    /**
     * True means only that the request was submitted without throwing; the outcome arrives through
     * emCallBack. The next three wrappers follow the same rule.
     */
    public static boolean joinEaseGroup(String groupId, EMCallBack emCallBack) {
        boolean result;
        try {
            EMClient.getInstance().groupManager().asyncJoinGroup(groupId, emCallBack);
            result = true;
        } catch (Exception e) {
            LogUtil.e("", e);
            result = false;
        }
        return result;
    }

    public static boolean addUsersToGroup(String groupId, String[] newMembers, EMCallBack emCallBack) {
        boolean result;
        try {
            EMClient.getInstance().groupManager().asyncAddUsersToGroup(groupId, newMembers, emCallBack);
            result = true;
        } catch (Exception e) {
            LogUtil.e("", e);
            result = false;
        }

        return result;
    }

    public static boolean leaveEaseGroup(String groupId, EMCallBack emCallBack) {
        boolean result;
        try {
            EMClient.getInstance().groupManager().asyncLeaveGroup(groupId, emCallBack);
            result = true;
        } catch (Exception e) {
            LogUtil.e("", e);
            result = false;
        }

        return result;
    }

    public static boolean destroyEaseGroup(String groupId, EMCallBack emCallBack) {
        boolean result;
        try {
            EMClient.getInstance().groupManager().asyncDestroyGroup(groupId, emCallBack);
            result = true;
        } catch (Exception e) {
            LogUtil.e("", e);
            result = false;
        }

        return result;
    }

    /**
     * Builds a list with the owner first, then admins, then members, using the local group cache.
     * Ids unknown to EaseUserHelper become bare EaseUser objects. The owner lookup is outside any
     * try, so its exceptions reach the caller.
     */
    public static List<EaseUser> getGuildMembers(String groupId) {
        List<EaseUser> result = new ArrayList<>();

        EMGroup easeGroup = EMClient.getInstance().groupManager().getGroup(groupId);

        EaseUser owner = EaseUserHelper.getEaseUser(easeGroup.getOwner());
        if (owner == null) {
            owner = new EaseUser(easeGroup.getOwner());
        }
        result.add(owner);

        List<String> memberIds = easeGroup.getAdminList();
        for (String memberId : memberIds) {
            try {
                EaseUser member = EaseUserHelper.getEaseUser(memberId);
                if (member == null) {
                    member = new EaseUser(memberId);
                }

                result.add(member);
            } catch (Exception e) {
                LogUtil.e("", e);
            }
        }


        memberIds = easeGroup.getMembers();
        for (String memberId : memberIds) {
            try {
                EaseUser member = EaseUserHelper.getEaseUser(memberId);
                if (member == null) {
                    member = new EaseUser(memberId);
                }

                result.add(member);
            } catch (Exception e) {
                LogUtil.e("", e);
            }
        }

        return result;
    }

    /**
     * updated() is called even when the server fetch failed, and it runs on the worker thread, not
     * the main thread.
     */
    public static void fetchGroupsFromServer(final CallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                if (callBack != null) {
                    callBack.updated();
                }
            }
        }).start();
    }

    /**
     * Same pattern for one group: refresh it from the server, then notify on the worker thread
     * regardless of success.
     */
    public static void fetchGroupFromServer(final String groupId, final CallBack callBack) {
       new Thread(new Runnable() {
           @Override
           public void run() {
               try {
                   EMClient.getInstance().groupManager().getGroupFromServer(groupId, true);
               } catch (HyphenateException e) {
                   e.printStackTrace();
               }
               if (callBack != null) {
                   callBack.updated();
               }
           }
       }).start();
    }

    public static void fetchMembersFromServer(final String groupId, final CallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> memberList = new ArrayList<>();
                    EMCursorResult<String> result = null;
                    // Page through members 20 at a time until a short page is returned
                    do {
                        // The first call passes an empty cursor, and later calls use the previous
                        // page's cursor. With 45 members the pages are 20, 20 and 5, and the loop
                        // stops after the 5.
                        result = EMClient.getInstance().groupManager().fetchGroupMembers(groupId, result != null ? result.getCursor() : "", 20);
                        memberList.addAll(result.getData());
                    } while (result.getData().size() == 20);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                if (callBack != null) {
                    callBack.updated();
                }
            }
        }).start();
    }

    /**
     * Implemented by callers of the fetch methods; called once per fetch, after the attempt
     * finishes.
     */
    public static interface CallBack {
        public void updated();
    }
}
