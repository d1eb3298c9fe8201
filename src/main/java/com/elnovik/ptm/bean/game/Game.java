package com.elnovik.ptm.bean.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏: id is the game's own id, gameId the id of the game it stands for in a user's bound game
 * list. selected marks it chosen in a picker.
 */
public class Game implements Parcelable, Serializable {

    private String id;
    private String gameId;
    private String gameName;
    private String gameAliasName;
    private String icon;
    private boolean selected;

    public Game() {
    }

    protected Game(Parcel in) {
        id = in.readString();
        gameId = in.readString();
        gameName = in.readString();
        gameAliasName = in.readString();
        icon = in.readString();
        selected = in.readByte() != 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getGameAliasName() {
        return gameAliasName;
    }

    public void setGameAliasName(String gameAliasName) {
        this.gameAliasName = gameAliasName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Icon URL of the game of the given type (matched on id, then on gameId), or null when the
     * list is null or holds no such game.
     */
    public static String getGameIconUrl(List<Game> games, String gameType) {
        if (games == null || gameType == null) {
            return null;
        }
        for (Game game : games) {
            if (game != null && gameType.equals(game.getId())) {
                return game.getIcon();
            }
        }
        for (Game game : games) {
            if (game != null && gameType.equals(game.getGameId())) {
                return game.getIcon();
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(gameId);
        dest.writeString(gameName);
        dest.writeString(gameAliasName);
        dest.writeString(icon);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Creator<Game> CREATOR = new Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel source) {
            return new Game(source);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };
}
