/*
 * Looks up, filters and serializes Game objects kept in a list, and is also the four-string record
 * written out for each game. The lookups scan the list in order and stop at the first match, keyed
 * on either getId or getGameId. The two generate methods copy each Game into a ParameterGame and
 * turn that list into JSON through JsonUtil.pojo2json.
 */
package com.elnovik.ptm.bean;

import com.elnovik.ptm.bean.game.Game;
import com.elnovik.ptm.utils.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ParameterGame {

    private String gameId;
    private String gameName;
    private String icon;
    private String gameAliasName;

    public ParameterGame(String gameId, String gameName, String icon, String gameAliasName) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.icon = icon;
        this.gameAliasName = gameAliasName;
    }
    /**
     * 通过游戏id在集合中查找游戏
     *
     * @param id
     * @param dataSet
     * @return
     */
    public static final Game getGameById(String id, List<Game> dataSet) {
        // Linear scan: the first game whose getId equals id wins, later duplicates are ignored,
        // and null is returned when nothing matches or the list is empty.
        for (Game game : dataSet) {
            if (game.getId().equals(id)) {
                return game;
            }
        }
        return null;
    }
    /**
     * 通过游戏gameid在集合中查找游戏
     *
     * @param id
     * @param dataSet
     * @return
     */
    public static final Game getGameByGameId(String id, List<Game> dataSet) {
        for (Game game : dataSet) {
            if (game.getGameId().equals(id)) {
                return game;
            }
        }
        return null;
    }
    public static List<Game> filterOutSelectedGame(List<Game> dataSet) {
        // Builds a new list and leaves the input untouched, keeping order: [A selected, B not, C
        // selected] gives [A, C].
        List<Game> result = new ArrayList<>();
        for (Game game : dataSet) {
            if (game.isSelected()) {
                result.add(game);
            }
        }
        return result;
    }

    /**
     * 游戏是否被选中
     *
     * @param id
     * @param dataSet
     * @return
     */
    public static boolean isSelectedByGameId(String id, List<Game> dataSet) {
        // Keeps scanning past unselected matches, so the result is true if any game with this
        // gameId is selected.
        for (Game game : dataSet) {
            if (game.getGameId().equals(id) && game.isSelected()) {
                return true;
            }
        }
        return false;
    }
    /**
     * 游戏是否被选中
     *
     * @param id
     * @param dataSet
     * @return
     */
    public static boolean isSelectedById(String id, List<Game> dataSet) {
        for (Game game : dataSet) {
            if (game.getId().equals(id)) {
                if (game.isSelected()) {
                    return true;
                }
                // Stops at the first game with this id, so an unselected first match gives false
                // even if a later game with the same id is selected.
                break;
            }
        }
        return false;
    }

    /**
     * 将选中的游戏集合转换成，传递给后台的字符串
     *
     * @param games
     * @return
     */
    public static String generateGameStringById(List<Game> games) {
        String result = null;
        List<ParameterGame> parameterGames = new ArrayList<>();
        for (Game game : games) {
            // The gameId slot of each ParameterGame receives Game.getId here, not getGameId.
            parameterGames.add(new ParameterGame(game.getId(), game.getGameName(), game.getIcon(), game.getGameAliasName()));
        }
        try {
            // An empty input list skips serialization and returns null.
            if (parameterGames.size() > 0) {
                result = JsonUtil.pojo2json(parameterGames);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将选中的游戏集合转换成，传递给后台的字符串
     *
     * @param games
     * @return
     */
    public static String generateGameStringByGameId(List<Game> games) {
        String result = null;
        List<ParameterGame> parameterGames = new ArrayList<>();
        for (Game game : games) {
            // Same as generateGameStringById, except that the gameId slot receives Game.getGameId.
            parameterGames.add(new ParameterGame(game.getGameId(), game.getGameName(), game.getIcon(), game.getGameAliasName()));
        }
        try {
            if (parameterGames.size() > 0) {
                result = JsonUtil.pojo2json(parameterGames);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }
    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getGameAliasName() {
        return gameAliasName;
    }

    public void setGameAliasName(String gameAliasName) {
        this.gameAliasName = gameAliasName;
    }
}
