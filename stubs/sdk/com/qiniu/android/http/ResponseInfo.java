// Stand-in for the Qiniu upload SDK (the served one reaches only Qiniu's cloud hosts): answer of one upload.
package com.qiniu.android.http;

public final class ResponseInfo {

    public static final int OK = 200;
    public static final int Cancelled = -2;
    public static final int FileError = -3;
    public static final int InvalidArgument = -4;
    public static final int InvalidToken = -5;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == OK;
    }

    @Override
    public String toString() {
        return "{ResponseInfo statusCode:" + statusCode + ", error:" + error + "}";
    }
}
