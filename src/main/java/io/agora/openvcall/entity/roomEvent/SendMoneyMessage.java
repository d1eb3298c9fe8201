package io.agora.openvcall.entity.roomEvent;

/**
 * Tells the room that one user sent money to another; built with type 1002. The from/to ids and
 * names are fields of their own, apart from the stamped sender name of BaseMessage.
 */
public class SendMoneyMessage extends BaseMessage {
    private int fromId;
    private String fromName;
    private int toId;
    private String toName;
    private float amount;

    public SendMoneyMessage() {
        super();
    }

    public SendMoneyMessage(int type, String roomId, String senderName, String senderPhotoUrl, int fromId, String fromName, int toId, String toName, float amount) {
        super(type, roomId, senderName, senderPhotoUrl);
        this.fromId = fromId;
        this.fromName = fromName;
        this.toId = toId;
        this.toName = toName;
        this.amount = amount;
    }

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public int getToId() {
        return toId;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
