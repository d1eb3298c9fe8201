/*
 * Serializable holder for one list of N_GamePlayRoom. The list stays null until
 * setGamePlayRoomDTOList is called, and the getter returns that same reference.
 */
package com.elnovik.ptm.bean.gamePlayRoom;

import java.io.Serializable;
import java.util.List;

/**
 * 穿越结果 包
 */

public class N_GamePlayRoomListResult implements Serializable {
    private List<N_GamePlayRoom> gamePlayRoomDTOList;

    public List<N_GamePlayRoom> getGamePlayRoomDTOList() {
        return gamePlayRoomDTOList;
    }

    public void setGamePlayRoomDTOList(List<N_GamePlayRoom> gamePlayRoomDTOList) {
        this.gamePlayRoomDTOList = gamePlayRoomDTOList;
    }
}
