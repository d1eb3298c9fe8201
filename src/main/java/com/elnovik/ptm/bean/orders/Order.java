package com.elnovik.ptm.bean.orders;

import android.text.TextUtils;

import com.elnovik.ptm.socket.bean.receive.OrderAcceptedByImposter;
import com.elnovik.ptm.socket.bean.receive.UserReady;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.List;

/**
 * 陪玩订单. Carried between screens as the "ORDER_INFO" extra and posted on the event bus. The
 * status walks 20 (paid) -> 21 (a companion took it) -> 30 (the user is ready, the game runs)
 * -> 23 (the companion finished it); a directional order waits at 22 for its companion, who may
 * decline it (32); the user may cancel it (31). 0, 10 and 11 are orders not paid yet.
 */
public class Order implements Serializable {

    public static final int STATUS_PAID_BUT_NOT_MATCHED = 20;       // 付款但未接单
    public static final int STATUS_MATCHED = 21;                    // 已接单
    public static final int STATUS_WAITING_4_IMPOSTER_CONFIRM = 22; // 指定单，等待陪玩确认
    public static final int STATUS_FINISHED = 23;                   // 陪玩完成了订单
    public static final int STATUS_MARKED_READY = 30;               // 用户已就绪，陪玩进行中
    public static final int STATUS_CANCELED = 31;                   // 被用户取消
    public static final int STATUS_DECLINED_BY_IMPOSTER = 32;       // 陪玩拒单

    private Integer id; // 订单id
    private Integer requestId; // id of the request the order pays for (e.g. a certification)
    private Integer uid; // the user who placed the order
    private String userName;
    private String userAvatar;
    private int imposterUid; // the companion serving it, 0 while none
    private String imposterName;
    private String imposterAvatar;
    private int imposterLevel;
    private Integer roomId; // voice room of the order
    private Integer status; // one of the STATUS_ values
    private String platform;
    private String server;
    private Integer level;
    private String gameMode;
    private Integer amount; // number of games (or of productUnit)
    private String productUnit;
    private String parPrice; // price of one unit, in yuan
    private String totalPrice; // price to pay, in yuan
    private String earnPrice; // what the companion earns, in yuan
    private Integer couponId;
    private List<String> services; // names of the extra services taken, see Service.toOrderField
    private String createdAt;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getRequestId() {
        return requestId;
    }

    public void setRequestId(Integer requestId) {
        this.requestId = requestId;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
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

    public int getImposterUid() {
        return imposterUid;
    }

    public void setImposterUid(int imposterUid) {
        this.imposterUid = imposterUid;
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

    public int getImposterLevel() {
        return imposterLevel;
    }

    public void setImposterLevel(int imposterLevel) {
        this.imposterLevel = imposterLevel;
    }

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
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

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getGameMode() {
        return gameMode;
    }

    public void setGameMode(String gameMode) {
        this.gameMode = gameMode;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public String getParPrice() {
        return parPrice;
    }

    public void setParPrice(String parPrice) {
        this.parPrice = parPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getEarnPrice() {
        return earnPrice;
    }

    public void setEarnPrice(String earnPrice) {
        this.earnPrice = earnPrice;
    }

    public Integer getCouponId() {
        return couponId;
    }

    public void setCouponId(Integer couponId) {
        this.couponId = couponId;
    }

    public List<String> getServices() {
        return services;
    }

    public void setServices(List<String> services) {
        this.services = services;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
    private boolean statusIs(int value) {
        return status != null && status == value;
    }

    public boolean statusOrderPaidButNotMatched() {
        return statusIs(STATUS_PAID_BUT_NOT_MATCHED);
    }

    public boolean statusOrderMatched() {
        return statusIs(STATUS_MATCHED);
    }

    public boolean statusOrderWaiting4ImposterConfirm() {
        return statusIs(STATUS_WAITING_4_IMPOSTER_CONFIRM);
    }

    public boolean statusOrderMarkedReady() {
        return statusIs(STATUS_MARKED_READY);
    }

    public boolean statusOrderCanceled() {
        return statusIs(STATUS_CANCELED);
    }

    public boolean statusOrderDeclinedByImposter() {
        return statusIs(STATUS_DECLINED_BY_IMPOSTER);
    }

    /**
     * A companion has taken the order: matched, or already playing.
     */
    @JsonIgnore
    public boolean isOrderAccept() {
        return statusOrderMatched() || statusOrderMarkedReady();
    }

    /**
     * Paid and still open, but no companion has taken it yet.
     */
    @JsonIgnore
    public boolean isOrderUnfinishedButNotAccepted() {
        return statusOrderPaidButNotMatched() || statusOrderWaiting4ImposterConfirm();
    }

    /**
     * Whether an extra service (翻车险) is taken with the order.
     */
    @JsonIgnore
    public boolean isInsured() {
        return services != null && !services.isEmpty();
    }

    public void markPaidButNotMatched() {
        status = STATUS_PAID_BUT_NOT_MATCHED;
    }

    public void markReady() {
        status = STATUS_MARKED_READY;
    }

    public void markFinish() {
        status = STATUS_FINISHED;
    }

    public void markCanceledByUser() {
        status = STATUS_CANCELED;
    }

    /**
     * A companion took the order: takes over the companion, the room, and the matched status.
     */
    public void updateFromOrderAccepted(OrderAcceptedByImposter event) {
        if (event == null) {
            return;
        }
        imposterUid = event.getImposterUid();
        if (event.getImposter() != null) {
            imposterName = event.getImposter().getName();
            imposterAvatar = event.getImposter().getAvatar();
            imposterLevel = event.getImposter().getLevel();
        }
        roomId = event.getRoomId();
        status = STATUS_MATCHED;
    }

    /**
     * A directional order sent to the companion (socket message): it waits for the companion's
     * answer.
     */
    public static Order from(com.elnovik.ptm.socket.bean.receive.DirectionalOrderFromUser data) {
        Order order = new Order();
        if (data != null) {
            order.id = data.getOrderId();
            order.uid = data.getUid();
            order.userName = data.getUserName();
            order.userAvatar = data.getUserAvatar();
            order.earnPrice = data.getEarnPrice();
            order.services = data.getServices();
            order.amount = data.getAmount();
            order.platform = data.getPlatform();
            order.server = data.getServer();
            order.level = data.getLevel();
            order.gameMode = data.getGameMode();
        }
        order.status = STATUS_WAITING_4_IMPOSTER_CONFIRM;
        return order;
    }

    /**
     * The same directional order as a push notification's extras, where every value is text.
     */
    public static Order from(com.elnovik.jpush.extras.DirectionalOrderFromUser data) {
        Order order = new Order();
        if (data != null) {
            order.id = parseInteger(data.getOrderId());
            order.uid = parseInteger(data.getUid());
            order.userName = data.getUserName();
            order.userAvatar = data.getUserAvatar();
            order.earnPrice = data.getEarnPrice();
            order.services = data.getServices();
            order.amount = parseInteger(data.getAmount());
            order.platform = data.getPlatform();
            order.server = data.getServer();
            order.level = parseInteger(data.getLevel());
            order.gameMode = data.getGameMode();
        }
        order.status = STATUS_WAITING_4_IMPOSTER_CONFIRM;
        return order;
    }

    /**
     * The companion declined the user's directional order (socket message).
     */
    public static Order from(com.elnovik.ptm.socket.bean.receive.DirectionalOrderDeclinedByImposter data) {
        Order order = new Order();
        if (data != null) {
            order.id = data.getOrderId();
            if (data.getImposterUid() != null) {
                order.imposterUid = data.getImposterUid();
            }
            if (data.getImposter() != null) {
                order.imposterName = data.getImposter().getName();
                order.imposterAvatar = data.getImposter().getAvatar();
                if (data.getImposter().getLevel() != null) {
                    order.imposterLevel = data.getImposter().getLevel();
                }
            }
        }
        order.status = STATUS_DECLINED_BY_IMPOSTER;
        return order;
    }

    /**
     * The same decline as a push notification's extras, where every value is text.
     */
    public static Order from(com.elnovik.jpush.extras.DirectionalOrderDeclinedByImposter data) {
        Order order = new Order();
        if (data != null) {
            order.id = parseInteger(data.getOrderId());
            Integer imposterUid = parseInteger(data.getImposterUid());
            if (imposterUid != null) {
                order.imposterUid = imposterUid;
            }
            order.imposterName = data.getImposterName();
            order.imposterAvatar = data.getImposterAvatar();
            Integer imposterLevel = parseInteger(data.getImposterLevel());
            if (imposterLevel != null) {
                order.imposterLevel = imposterLevel;
            }
        }
        order.status = STATUS_DECLINED_BY_IMPOSTER;
        return order;
    }

    /**
     * The user got ready: the event's order (or a new one when it has none) with the event's
     * values, now running.
     */
    public static Order from(UserReady userReady) {
        Order order = null;
        if (userReady != null) {
            order = userReady.getOrder();
        }
        if (order == null) {
            order = new Order();
        }
        if (userReady != null) {
            if (userReady.getOrderId() != null) {
                order.id = userReady.getOrderId();
            }
            if (userReady.getUid() != null) {
                order.uid = userReady.getUid();
            }
            if (userReady.getServer() != null) {
                order.server = userReady.getServer();
            }
            if (userReady.getPlatform() != null) {
                order.platform = userReady.getPlatform();
            }
            if (userReady.getGameMode() != null) {
                order.gameMode = userReady.getGameMode();
            }
            if (userReady.getUser() != null) {
                if (userReady.getUser().getAvatar() != null) {
                    order.userAvatar = userReady.getUser().getAvatar();
                }
                if (userReady.getUser().getName() != null) {
                    order.userName = userReady.getUser().getName();
                }
                if (userReady.getUser().getLevel() != null) {
                    order.level = userReady.getUser().getLevel();
                }
            }
            if (userReady.getTotalPrice() != null) {
                order.totalPrice = userReady.getTotalPrice();
            }
        }
        order.status = STATUS_MARKED_READY;
        return order;
    }

    /**
     * The number in a push value, or null when it is empty or not a whole number.
     */
    private static Integer parseInteger(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
