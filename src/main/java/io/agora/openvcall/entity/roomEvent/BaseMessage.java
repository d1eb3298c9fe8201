package io.agora.openvcall.entity.roomEvent;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Common part of every room event sent over the RTC data stream as JSON. The type travels as
 * "code" (1001 text, 1002 money, 1003 exclude, 1004 close, 1005/1006 set/unset assistant), which
 * the receiver reads first to pick the class to decode with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseMessage {
    @JsonProperty("code")
    private int type;
    private String roomId;
    private String senderName;
    private String senderPhotoUrl;

    public BaseMessage() {
    }

    public BaseMessage(int type, String roomId, String senderName, String senderPhotoUrl) {
        this.type = type;
        this.roomId = roomId;
        this.senderName = senderName;
        this.senderPhotoUrl = senderPhotoUrl;
    }

    @JsonProperty("code")
    public int getType() {
        return type;
    }

    @JsonProperty("code")
    public void setType(int type) {
        this.type = type;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderPhotoUrl() {
        return senderPhotoUrl;
    }

    public void setSenderPhotoUrl(String senderPhotoUrl) {
        this.senderPhotoUrl = senderPhotoUrl;
    }
}
