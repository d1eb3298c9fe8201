/*
 * Carries two separate lists of GamePlayRoom objects, roomList and gamePlayRoomDTOList, each with
 * its own getter and setter. Setting one never fills the other, so a reader must use the field
 * that its data source fills.
 */
package com.elnovik.ptm.bean.gamePlayRoom;

import java.util.List;

public class GamePlayRoomListResult {
    /**
     * This field is package-private, unlike the other list, so code in the same package can assign
     * it without the setter.
     */
    List<GamePlayRoom> roomList;

    public List<GamePlayRoom> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<GamePlayRoom> roomList) {
        this.roomList = roomList;
    }

    /**
     * Rooms of the room-list and friend-room queries; null until set.
     */
    private List<GamePlayRoom> gamePlayRoomDTOList;

    public List<GamePlayRoom> getGamePlayRoomDTOList() {
        return gamePlayRoomDTOList;
    }

    public void setGamePlayRoomDTOList(List<GamePlayRoom> gamePlayRoomDTOList) {
        this.gamePlayRoomDTOList = gamePlayRoomDTOList;
    }
}
