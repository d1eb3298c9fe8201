package com.elnovik.ptm.socket.bean.send;

/**
 * 注销用户 <br/>
 * socket 消息体
 */
public class UnregisterUser {
    /**
     * 用户id
     */
    public int uid;
}
