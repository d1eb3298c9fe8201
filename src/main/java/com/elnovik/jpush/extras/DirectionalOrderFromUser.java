/*
 * Data holder for the extras of a directed-order push: eleven fields, each with a getter and a
 * setter that checks nothing, so a setter accepts null or any text and a getter returns whatever
 * was last set. Number-like values such as earnPrice and amount stay as text, and parsing them is
 * left to whoever reads them.
 */
package com.elnovik.jpush.extras;

import java.util.List;

/**
 * 指定订单来啦（推送）。The push counterpart of the socket payload
 * socket.bean.receive.DirectionalOrderFromUser; values are kept as strings, as in
 * DirectionalOrderDeclinedByImposter, and any may be null when the push omits it.
 */
public class DirectionalOrderFromUser {

    private String orderId;

    private String uid;

    private String userName;

    private String userAvatar;

    /**
     * Kept as the pushed text; nothing here checks that it is a number.
     */
    private String earnPrice;

    /**
     * The only field that is not a String; it is null when the push omits it, so check for null
     * before iterating.
     */
    private List<String> services;

    private String amount;

    private String platform;

    private String server;

    private String level;

    private String gameMode;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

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

    public String getEarnPrice() {
        return earnPrice;
    }

    public void setEarnPrice(String earnPrice) {
        this.earnPrice = earnPrice;
    }

    public List<String> getServices() {
        return services;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getServices.
     */
    public void setServices(List<String> services) {
        this.services = services;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getGameMode() {
        return gameMode;
    }

    public void setGameMode(String gameMode) {
        this.gameMode = gameMode;
    }

    /**
     * Leaves out userAvatar and services, so a logged instance never shows them.
     */
    @Override
    public String toString() {
        return "DirectionalOrderFromUser{orderId='" + orderId + "', uid='" + uid + "', userName='" + userName
                + "', earnPrice='" + earnPrice + "', amount='" + amount + "', platform='" + platform
                + "', server='" + server + "', level='" + level + "', gameMode='" + gameMode + "'}";
    }
}
