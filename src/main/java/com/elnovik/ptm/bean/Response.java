package com.elnovik.ptm.bean;

/**
 * Envelope of a v1 server answer: errorCode 0 means success and result then holds the payload;
 * any other errorCode comes with the server's errorMessage.
 */
public class Response<T> {

    private int errorCode;
    private String errorMessage;
    private T result;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
