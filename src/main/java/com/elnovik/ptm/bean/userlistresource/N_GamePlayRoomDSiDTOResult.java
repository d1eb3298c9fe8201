/*
 * Wraps a list of GamePlayRoom under gamePlayRoomDSiDTOs; the setter stores the caller's list and
 * the getter returns that same reference.
 */
package com.elnovik.ptm.bean.userlistresource;

import com.elnovik.ptm.bean.gamePlayRoom.GamePlayRoom;

import java.util.List;

/**
 * 根据位置获取该位置的游戏种类
 *
 */

public class N_GamePlayRoomDSiDTOResult {
    private List<GamePlayRoom> gamePlayRoomDSiDTOs;

    public List<GamePlayRoom> getGamePlayRoomDSiDTOs() {
        return gamePlayRoomDSiDTOs;
    }

    public void setGamePlayRoomDSiDTOs(List<GamePlayRoom> gamePlayRoomDSiDTOs) {
        this.gamePlayRoomDSiDTOs = gamePlayRoomDSiDTOs;
    }
}
