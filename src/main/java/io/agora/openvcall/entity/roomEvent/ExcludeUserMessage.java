/*
 * Room event message that adds the uid of the user to exclude to the BaseMessage fields.
 * AgoraMessageHelper creates it with type 1003, and the no-argument constructor leaves
 * excludedUserId at 0.
 */
package io.agora.openvcall.entity.roomEvent;

public class ExcludeUserMessage extends BaseMessage{

    private int excludedUserId;

    public ExcludeUserMessage() {
        super();
    }

    public ExcludeUserMessage(int type,String roomId, String senderName, String senderPhotoUrl,int excludedUserId) {
        super(type,roomId, senderName, senderPhotoUrl);
        this.excludedUserId = excludedUserId;
    }

    public int getExcludedUserId() {
        return excludedUserId;
    }

    public void setExcludedUserId(int excludedUserId) {
        this.excludedUserId = excludedUserId;
    }
}
