/*
 * Room event message that carries only the BaseMessage fields; AgoraMessageHelper creates it with
 * type 1004.
 */
package io.agora.openvcall.entity.roomEvent;

public class CloseRoomMessage extends BaseMessage {
    public CloseRoomMessage() {
        super();
    }

    public CloseRoomMessage(int type, String roomId, String senderName, String senderPhotoUrl) {
        super(type, roomId, senderName, senderPhotoUrl);
    }
}
