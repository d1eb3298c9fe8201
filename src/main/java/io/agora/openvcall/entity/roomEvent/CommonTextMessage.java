/*
 * Holds one chat text alongside the type, room and sender data passed up to BaseMessage.
 */
package io.agora.openvcall.entity.roomEvent;

/**
 * A chat line typed in the room; built with type 1001.
 */
public class CommonTextMessage extends BaseMessage {
    private String content;

    /**
     * Leaves content null until setContent is called.
     */
    public CommonTextMessage() {
        super();
    }

    public CommonTextMessage(int type, String roomId, String senderName, String senderPhotoUrl, String content) {
        super(type, roomId, senderName, senderPhotoUrl);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
