/*
 * Wraps a list of Guild objects; the list is null until setGameGroupList is called.
 */
package com.elnovik.ptm.bean.guild;

import java.util.List;

public class GuildSearchResult {
    private List<Guild> gameGroupList;

    public List<Guild> getGameGroupList() {
        return gameGroupList;
    }

    public void setGameGroupList(List<Guild> gameGroupList) {
        this.gameGroupList = gameGroupList;
    }
}
