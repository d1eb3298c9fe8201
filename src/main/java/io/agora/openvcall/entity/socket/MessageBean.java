package io.agora.openvcall.entity.socket;

/**
 * Envelope written to the voice-room socket as JSON: a message type and its body.
 */
public class MessageBean {
    private int messageType;
    private Object messageBody;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public Object getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(Object messageBody) {
        this.messageBody = messageBody;
    }
}
