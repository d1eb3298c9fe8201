/*
 * Maps each kind of socket message to the integer code carried on the wire. A static map, filled
 * from values() when the class loads, lets translate() turn a received code back into a constant.
 * Codes are not contiguous: 3, 4, 9 and 12 have no constant, for example, and any such code falls
 * back to unknown.
 */
package com.elnovik.ptm.socket.envelopes;

import java.util.HashMap;
import java.util.Map;

public enum MessageType {
    /**
     * 用户注册
     */
    registerUser(1),
    /**
     * 注销用户
     */
    unregisterUser(2),
    /**
     * 打手接单
     */
    order_accepted_by_imposter(5),
    /**
     * 订单被拒绝(订单被打手主动取消)
     */
    order_canceled_by_imposter(6),
    /**
     * 订单被打手完成
     */
    order_finished_by_imposter(7),
    /**
     * 用户主动取消订单
     */
    order_canceled_by_user(8),
    /**
     * 用户收到新消息
     */
    notification(11),
    /**
     * 连接时的成功提示
     */
    user_ready(15),
    /**
     * 未知错误标识
     */
    error(-1),
    /**
     * 未知消息
     */
    unknown(0),
    /**
     * 文字消息，图片消息等
     */
    message(10),
    /**
     * 打手收到新订单
     */
    got_new_order(20),
    /**
     * 定向接单，由玩家对打手发出
     */
    directional_order_from_user(30),
    /**
     * 定向接单，打手拒绝接单
     */
    directional_order_decline_by_imposter(31),
    /**
     * 连接检测
     */
    ping(99);

    /**
     * 代码和实体映射
     */
    private static final Map<Integer, MessageType> TYPE_MAP = new HashMap<>();

    /**
     * 为了加载后就初始化对应实体
     */
    static {
        // The map is keyed by code. If two constants shared a code, the one declared later would
        // overwrite the earlier, so codes must stay distinct.
        for (MessageType d : MessageType.values()) {
            TYPE_MAP.put(d.code, d);
        }
    }

    /**
     * This is the value sent on the wire. translate() finds constants only through the map built
     * from it at class load.
     */
    public int code;

    MessageType(int code) {
        this.code = code;
    }

    /**
     * 根据代码转换成{@link MessageType}，未知代码返回{@link #unknown}
     *
     * @param code code
     * @return {@link MessageType}
     */
    public static MessageType translate(int code) {
        // translate(99) gives ping, translate(-1) gives error and translate(42) gives unknown.
        MessageType type = TYPE_MAP.get(code);
        if (type == null) {
            type = unknown;
        }
        return type;
    }
}
