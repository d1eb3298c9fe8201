/*
 * Holds an event about an order's user being ready. It carries the order's own fields, a nested
 * User with avatar, name and level, and the Order object itself, all through plain getters and
 * setters with no logic. Numeric fields are boxed, so any of them can be null when not set.
 */
package com.elnovik.ptm.socket.bean.receive;

import com.elnovik.ptm.bean.orders.Order;

/**
 * 用户已准备就绪（event-bus event）. Filled from the refreshed order; the order itself travels
 * with it.
 */
public class UserReady {

    /**
     * Boxed Integer, so an unset id reads as null rather than 0; callers unboxing it must check
     * first.
     */
    private Integer orderId;
    private Integer uid;
    private String server;
    private String platform;
    private String gameMode;
    /**
     * Kept as text, not as a number, so it can be shown exactly as received; parse it before any
     * arithmetic.
     */
    private String totalPrice;
    private User user;
    /**
     * The whole order object next to the copied fields; the flat fields and this object are set
     * separately, and nothing here keeps them in step.
     */
    private Order order;

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getGameMode() {
        return gameMode;
    }

    public void setGameMode(String gameMode) {
        this.gameMode = gameMode;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    /**
     * Static nested class, so it can be created and filled without an enclosing UserReady.
     */
    public static class User {
        private String avatar;
        private String name;
        /**
         * Boxed, so a missing level stays null.
         */
        private Integer level;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getLevel() {
            return level;
        }

        public void setLevel(Integer level) {
            this.level = level;
        }
    }
}
