package com.elnovik.ptm.bean.gamePlayRoom;

import java.util.List;

public class GamePlayRoomListResult {
    /**
     * Package-private and unset by default, so getRoomList may return null.
     */
    List<GamePlayRoom> roomList;

    public List<GamePlayRoom> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<GamePlayRoom> roomList) {
        this.roomList = roomList;
    }
}
