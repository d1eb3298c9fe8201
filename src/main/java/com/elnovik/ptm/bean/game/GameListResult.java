package com.elnovik.ptm.bean.game;

import java.util.List;

/**
 * The game list stays null until set; check before iterating.
 */
public class GameListResult {

    private List<Game> gameList;

    public List<Game> getGameList() {
        return gameList;
    }

    public void setGameList(List<Game> gameList) {
        this.gameList = gameList;
    }
}
