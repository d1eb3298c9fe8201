// Stand-in for the Hyphenate (Easemob) IM SDK (not served): chat kept in memory on this device, no server.
package com.hyphenate.chat.adapter;

/**
 * Out-parameter of the adapter layer's calls: 0 when the call went through.
 */
public class EMAError {
    int errCode;
    String errMsg = "";

    public EMAError() {
    }

    public int errCode() {
        return errCode;
    }

    public String errMsg() {
        return errMsg;
    }

    void set(int code, String message) {
        errCode = code;
        errMsg = message;
    }
}
