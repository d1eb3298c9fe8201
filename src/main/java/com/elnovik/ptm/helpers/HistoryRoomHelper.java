/*
 * Keeps a short history of visited game rooms in one preference string. Each room is serialized to
 * JSON, Base64-encoded and appended after a comma, so the stored string runs from oldest to
 * newest. getHistoryRooms decodes the string and reverses it so the newest room comes first, and
 * getLastHistoryRoom and addHistoryRoom take element zero on that basis. addHistoryRoom skips a
 * room that matches the newest entry and trims the oldest entry through removeEarliestHistoryRoom
 * once the list grows past 20.
 */
package com.elnovik.ptm.helpers;

import android.text.TextUtils;
import android.util.Base64;

import com.elnovik.MyApplication;
import com.elnovik.ptm.bean.gamePlayRoom.GamePlayRoom;
import com.elnovik.ptm.fragment.HistoryRoomFragment;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HistoryRoomHelper {
    /**
     * 从本地存储的历史room进行还原
     * 并且按照从新到旧的顺序排序
     */
    public static List<HistoryRoomFragment.HistoryRoom> getHistoryRooms() {
        List<HistoryRoomFragment.HistoryRoom> result = new ArrayList<HistoryRoomFragment.HistoryRoom>();

        String historyRoomsStr = PreferenceHelper.getHistoryRooms(MyApplication.getInstance());
        if (!TextUtils.isEmpty(historyRoomsStr)) {
            // Splitting on commas works because the standard Base64 alphabet has no comma, so an
            // encoded entry never contains one.
            String[] rooms = historyRoomsStr.split(",");
            for (String room : rooms) {
                // Each entry is parsed in its own try, so an entry that fails to decode or parse
                // is logged and skipped while the rest are still returned.
                try {
                    String roomJson = new String(Base64.decode(room, Base64.DEFAULT), "utf-8");
                    LogUtil.e("room:" + roomJson);
                    HistoryRoomFragment.HistoryRoom historyRoom = JsonUtil.json2pojo(roomJson, HistoryRoomFragment.HistoryRoom.class);
                    result.add(historyRoom);
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }
        }

        // Entries are appended oldest first, so the stored string "A,B,C" becomes the list C, B,
        // A, with the newest first.
        Collections.reverse(result);

        return result;
    }

    /**
     * 获取最近的一个历史room
     */
    public static HistoryRoomFragment.HistoryRoom getLastHistoryRoom() {
        // Returns null when nothing is stored or when no entry decodes.
        HistoryRoomFragment.HistoryRoom result = null;
        List<HistoryRoomFragment.HistoryRoom> list = getHistoryRooms();
        if (list != null && list.size() > 0) {
            result = list.get(0);
        }

        return result;
    }

    /**
     * 往本地存储历史room的addHistoryRoom
     */
    public static void addHistoryRoom(GamePlayRoom gamePlayRoom) {
        try {
            HistoryRoomFragment.HistoryRoom historyRoom = new HistoryRoomFragment.HistoryRoom();
            historyRoom.id = gamePlayRoom.getId();
            historyRoom.shortId = gamePlayRoom.getShortId();
            historyRoom.ownerId = gamePlayRoom.getOwnerId();
            historyRoom.nickname = gamePlayRoom.getOwnerName();
            // The avatar comes from the room's user info photo URL, else from the owner's cached
            // ease user, and otherwise stays unset.
            if (gamePlayRoom.getUserInfo() != null) {
                historyRoom.avatar = gamePlayRoom.getUserInfo().getPhotoUrl();
            } else if(EaseUserHelper.getEaseUser(historyRoom.ownerId) != null) {
                historyRoom.avatar = EaseUserHelper.getEaseUser(historyRoom.ownerId).getAvatar();
            }
            historyRoom.userNum = gamePlayRoom.getUserNum();

            String historyRoomStr = JsonUtil.pojo2json(historyRoom);
            LogUtil.e("historyRoomStr:" + historyRoomStr);
            historyRoomStr = Base64.encodeToString(historyRoomStr.getBytes("utf-8"), Base64.DEFAULT);

            // This is read before any trimming and is read again after a removal below, so the
            // append builds on the shortened string and does not restore the dropped entry.
            String historyRoomsStr = PreferenceHelper.getHistoryRooms(MyApplication.getInstance());

            HistoryRoomFragment.HistoryRoom lastHistoryRoom = null;

            List<HistoryRoomFragment.HistoryRoom> historyRooms = getHistoryRooms();
            if (historyRooms != null && historyRooms.size() > 0) {
                lastHistoryRoom = historyRooms.get(0);
            }

            if (lastHistoryRoom == null) {//空记录-》直接添加
                // With no decodable history, the whole stored string is replaced by this single
                // entry.
                PreferenceHelper.setHistoryRooms(MyApplication.getInstance(), historyRoomStr);

            } else if (lastHistoryRoom.id == null || !lastHistoryRoom.id.equals(historyRoom.id)) { //新的记录再添加
                // Only the newest entry is compared, so a room revisited after another room is
                // appended again, and a newest entry with a null id never matches.
                if (historyRooms != null && historyRooms.size() > 20) {//超过20条 删除最早的记录
                    // The size counts decoded entries only: with 21 of them, the oldest is removed
                    // and the new one appended, which leaves 21.
                    removeEarliestHistoryRoom();
                    historyRoomsStr = PreferenceHelper.getHistoryRooms(MyApplication.getInstance());
                }

                //追加新记录
                PreferenceHelper.setHistoryRooms(MyApplication.getInstance(), historyRoomsStr + "," + historyRoomStr);
            }

        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so callers get no sign that the room was not
            // saved.
            LogUtil.e("", e);
        }
    }

    /**
     * 删除最早的历史房间
     */
    public static void removeEarliestHistoryRoom() {
        try {
            String historyRoomStr = PreferenceHelper.getHistoryRooms(MyApplication.getInstance());

            // Drops everything up to and including the first comma, which is the oldest entry; a
            // single entry with no comma is kept.
            if (historyRoomStr != null && historyRoomStr.indexOf(",") > -1) {
                historyRoomStr = historyRoomStr.substring(historyRoomStr.indexOf(",") + 1);
                PreferenceHelper.setHistoryRooms(MyApplication.getInstance(), historyRoomStr);
            }

        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }
}
