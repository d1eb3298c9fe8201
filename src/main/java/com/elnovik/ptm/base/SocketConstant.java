/*
 * Takes the host from the ptm.host property and keeps only the part before any colon.
 */
package com.elnovik.ptm.base;

/**
 * socket地址
 */

public final class SocketConstant {
    public static final String SOCKET_ADDRESS = System.getProperty("ptm.host", "test.api.app.example").split(":")[0];
    public static final int SOCKET_PORT = 6666;
}
