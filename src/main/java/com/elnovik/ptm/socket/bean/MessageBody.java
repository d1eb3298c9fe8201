package com.elnovik.ptm.socket.bean;

/**
 * 长连接消息体：{"code": .., "message": .., "data": {..}}。data is bound to the type argument given
 * by the TypeReference, e.g. MessageBody&lt;OrderFinishedByImposter&gt;.
 */
public class MessageBody<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
