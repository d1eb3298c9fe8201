package com.elnovik.ptm.base;

/**
 * 长连接（心跳）服务器地址；端口由各个 socket 服务自己给出。
 */
public class HeartBeatConstant {

    /**
     * A host name with no scheme, the same host as SocketConstant.
     */
    public static String getAddress() {
        return SocketConstant.SOCKET_ADDRESS;
    }
}
