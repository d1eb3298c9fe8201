// Stand-in for the Hyphenate (Easemob) IM SDK (not served): chat kept in memory on this device, no server.
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One chat message: sender, receiver, a body and extra attributes (ext). Attributes are typed: a
 * value set as int is not found by getStringAttribute, and the other way round.
 */
public class EMMessage implements Parcelable {

    /**
     * The real SDK also has VOICE, VIDEO, LOCATION and FILE message types, which this stub lacks.
     */
    public enum Type {
        TXT, IMAGE, CMD
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    private static final AtomicLong ID_SEQUENCE = new AtomicLong(System.currentTimeMillis() * 1000);

    private String msgId;
    private String from;
    private String to;
    private Type type;
    private Direct direct;
    private ChatType chatType = ChatType.Chat;
    private Status status = Status.CREATE;
    private long msgTime;
    private boolean unread;
    private EMMessageBody body;
    private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();
    private transient EMCallBack messageStatusCallback;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.msgId = String.valueOf(ID_SEQUENCE.incrementAndGet());
        this.msgTime = System.currentTimeMillis();
        this.unread = direct == Direct.RECEIVE;
    }

    private static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = createSendMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setTo(username);
        return message;
    }

    /**
     * sendOriginalImage is ignored here. In the real SDK it chooses whether the full-size picture
     * is sent instead of a compressed one.
     */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
        EMMessage message = createSendMessage(Type.IMAGE);
        message.addBody(new EMImageMessageBody(filePath == null ? null : new File(filePath)));
        message.setTo(username);
        return message;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    /**
     * Only String, int and boolean values can be set in this stub. The real SDK also takes long
     * values and JSON objects and arrays.
     */
    public void setAttribute(String attribute, String value) {
        putAttribute(attribute, value);
    }

    public void setAttribute(String attribute, int value) {
        putAttribute(attribute, Integer.valueOf(value));
    }

    public void setAttribute(String attribute, boolean value) {
        putAttribute(attribute, Boolean.valueOf(value));
    }

    private synchronized void putAttribute(String attribute, Object value) {
        if (attribute != null) {
            attributes.put(attribute, value);
        }
    }

    private synchronized Object attribute(String attribute) {
        return attributes.get(attribute);
    }

    public String getStringAttribute(String attribute) throws HyphenateException {
        Object value = attribute(attribute);
        if (value instanceof String) {
            return (String) value;
        }
        throw new HyphenateException("attribute " + attribute + " not found");
    }

    public String getStringAttribute(String attribute, String defaultValue) {
        Object value = attribute(attribute);
        return value instanceof String ? (String) value : defaultValue;
    }

    public int getIntAttribute(String attribute) throws HyphenateException {
        Object value = attribute(attribute);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        throw new HyphenateException("attribute " + attribute + " not found");
    }

    public int getIntAttribute(String attribute, int defaultValue) {
        Object value = attribute(attribute);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    /**
     * A copy of all attributes.
     */
    private synchronized Map<String, Object> ext() {
        return new HashMap<String, Object>(attributes);
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * The other side of the conversation: the receiver of a sent message, the sender of a
     * received one; for group and room messages, the group or room id.
     */
    public String getUserName() {
        if (chatType != ChatType.Chat) {
            return to;
        }
        return direct == Direct.RECEIVE ? from : to;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /**
     * Told when this message's sending ends (onSuccess or onError).
     */
    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return messageStatusCallback;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", id:" + msgId + ", type:" + type + ", body:" + body
                + ", ext:" + ext() + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(msgId);
        out.writeString(from);
        out.writeString(to);
        out.writeString(type.name());
        out.writeString(direct.name());
        out.writeString(chatType.name());
        out.writeString(status.name());
        out.writeLong(msgTime);
        out.writeInt(unread ? 1 : 0);
        out.writeInt(body == null ? 0 : 1);
        if (body != null) {
            out.writeString(body.type().name());
            body.write(out);
        }
        Map<String, Object> ext = ext();
        out.writeInt(ext.size());
        for (Map.Entry<String, Object> entry : ext.entrySet()) {
            out.writeString(entry.getKey());
            out.writeValue(entry.getValue());
        }
    }

    private EMMessage(Parcel in) {
        msgId = in.readString();
        from = in.readString();
        to = in.readString();
        type = Type.valueOf(in.readString());
        direct = Direct.valueOf(in.readString());
        chatType = ChatType.valueOf(in.readString());
        status = Status.valueOf(in.readString());
        msgTime = in.readLong();
        unread = in.readInt() == 1;
        if (in.readInt() == 1) {
            body = EMMessageBody.read(Type.valueOf(in.readString()), in);
        }
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            attributes.put(key, in.readValue(EMMessage.class.getClassLoader()));
        }
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            return new EMMessage(in);
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
