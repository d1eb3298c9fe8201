// Stand-in for the Hyphenate (Easemob) IM SDK (not served): chat kept in memory on this device, no server.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    protected int errorCode = -1;
    protected String desc = "";

    public HyphenateException() {
    }

    public HyphenateException(String message) {
        super(message);
        desc = message;
    }

    public HyphenateException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
        this.desc = message;
    }

    public HyphenateException(String message, Throwable cause) {
        super(message, cause);
        desc = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return desc;
    }
}
