/*
 * Room event message that adds an assistantCommandId to the BaseMessage fields. AgoraMessageHelper
 * creates it with type 1005, and the no-argument constructor leaves the id at 0 until
 * setAssistantCommandId is called.
 */
package io.agora.openvcall.entity.roomEvent;

public class SetAssistantCommandMessage extends BaseMessage {
    private int assistantCommandId;

    public SetAssistantCommandMessage() {
        super();
    }

    public SetAssistantCommandMessage(int type,String roomId, String senderName, String senderPhotoUrl,int assistantCommandId) {
        super(type,roomId, senderName, senderPhotoUrl);
        this.assistantCommandId = assistantCommandId;
    }


    public int getAssistantCommandId() {
        return assistantCommandId;
    }

    public void setAssistantCommandId(int assistantCommandId) {
        this.assistantCommandId = assistantCommandId;
    }
}
