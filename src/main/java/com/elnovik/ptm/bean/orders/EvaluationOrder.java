/*
 * Plain holder for one finished order's evaluation data, filled through its setters and read back
 * through its getters, with no checks between fields. It is not Serializable, so it cannot be
 * passed by itself through Java serialization; it reaches the app inside
 * OrderEvaluationInfoResult.
 */
package com.elnovik.ptm.bean.orders;

/**
 * A finished order as the evaluation pages show it: both sides, the game account played on,
 * the number of games (amount) and how many of them were won and lost.
 */
public class EvaluationOrder {

    private String userName;
    private String userAvatar;
    private String imposterName;
    private String imposterAvatar;
    private String platform;
    private String server;
    /**
     * Boxed like wins and loses, so it is null when no value is given.
     */
    private Integer levelCode;
    private String gameMode;
    /**
     * Primitive, so it is never null: it reads 0 until set. A win rate such as wins / amount, for
     * example 2 of 3 games, needs a guard for amount 0 and for a null wins.
     */
    private int amount;
    /**
     * Nothing ties wins and loses to amount; for example, a count of 2 and 1 with an amount of 3
     * matches only if whoever fills the object keeps it so.
     */
    private Integer wins;
    private Integer loses;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getImposterName() {
        return imposterName;
    }

    public void setImposterName(String imposterName) {
        this.imposterName = imposterName;
    }

    public String getImposterAvatar() {
        return imposterAvatar;
    }

    public void setImposterAvatar(String imposterAvatar) {
        this.imposterAvatar = imposterAvatar;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public Integer getLevelCode() {
        return levelCode;
    }

    public void setLevelCode(Integer levelCode) {
        this.levelCode = levelCode;
    }

    public String getGameMode() {
        return gameMode;
    }

    public void setGameMode(String gameMode) {
        this.gameMode = gameMode;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public Integer getWins() {
        return wins;
    }

    public void setWins(Integer wins) {
        this.wins = wins;
    }

    public Integer getLoses() {
        return loses;
    }

    public void setLoses(Integer loses) {
        this.loses = loses;
    }
}
