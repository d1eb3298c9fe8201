/*
 * Plain holder of one guild's data, filled through its setters and read back through its getters.
 * Unlike the order beans, it is not Serializable. Every field is an object type, so any of them
 * can be null when the server leaves it out.
 */
package com.elnovik.ptm.bean.guild;

/**
 * 公会: an IM group with its game and owner. createTime is epoch millis; joined is whether the
 * current user is a member, null when unknown.
 */
public class Guild {

    private String id;
    private String name;
    private String image;
    private String announcement;
    /**
     * ownerId, ownerName and ownerImageUrl are kept side by side, and each setter changes only its
     * own field. Changing the owner therefore means setting all three, or the name and picture go
     * on showing the previous owner.
     */
    private String ownerId;
    private String ownerName;
    private String ownerImageUrl;
    /**
     * The game fields follow the same rule as the owner fields: each setter updates one field
     * only, so a new gameId needs its gameName and gameIcon set with it.
     */
    private String gameId;
    private String gameName;
    private String gameIcon;
    private Long createTime;
    /**
     * Boxed counts: null when unset, so code that unboxes memberCount or unreadMessageCount to
     * int, for example to add or compare them, must check for null first.
     */
    private Integer memberCount;
    private Integer unreadMessageCount;
    private Boolean joined;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerImageUrl() {
        return ownerImageUrl;
    }

    public void setOwnerImageUrl(String ownerImageUrl) {
        this.ownerImageUrl = ownerImageUrl;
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

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(Integer memberCount) {
        this.memberCount = memberCount;
    }

    public Integer getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(Integer unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    /**
     * Returns the boxed value as stored, so a test like if (guild.getJoined()) throws
     * NullPointerException when membership is unknown; Boolean.TRUE.equals(guild.getJoined())
     * treats unknown as not joined.
     */
    public Boolean getJoined() {
        return joined;
    }

    public void setJoined(Boolean joined) {
        this.joined = joined;
    }
}
