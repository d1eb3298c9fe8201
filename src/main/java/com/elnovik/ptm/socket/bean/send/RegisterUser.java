package com.elnovik.ptm.socket.bean.send;

/**
 * 注册用户 <br/>
 * socket 消息体
 */
public class RegisterUser {
    /**
     * 用户id
     */
    public int uid;
}
