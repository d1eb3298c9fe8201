/*
 * Plain holder for a guild's description: game id, name, image and icon, owner name and image,
 * declaration and creation time. Each field is a String with a getter and a setter, and nothing is
 * validated. Every field starts null and stays null until its setter is called.
 */
package com.elnovik.ptm.bean.guild;

/**
 * 公会介绍
 */

public class GuildDescription {

    private String gameId;
    private String gameName;
    private String imageUrl;
    private String gameIcon;
    private String groupOwnerName;
    private String groupOwnerImageUrl;
    private String groupDeclaration;
    /**
     * Kept as a raw String; nothing here parses it or checks its format.
     */
    private String createTime;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGroupOwnerName() {
        return groupOwnerName;
    }

    public void setGroupOwnerName(String groupOwnerName) {
        this.groupOwnerName = groupOwnerName;
    }

    public String getGroupOwnerImageUrl() {
        return groupOwnerImageUrl;
    }

    public void setGroupOwnerImageUrl(String groupOwnerImageUrl) {
        this.groupOwnerImageUrl = groupOwnerImageUrl;
    }

    public String getGroupDeclaration() {
        return groupDeclaration;
    }

    public void setGroupDeclaration(String groupDeclaration) {
        this.groupDeclaration = groupDeclaration;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
