package io.agora.openvcall.entity;

import java.util.UUID;

/**
 * One line of the room's text chat. isLeft marks a message from another user (shown on the left);
 * the id and the time are set when the message is made, so each message is unique in the list.
 */
public class TextMessage {
    private final String id;
    private final long time;
    private final boolean isLeft;
    private final int senderId;
    private final String photoUrl;
    private final String content;

    public TextMessage(boolean isLeft, int senderId, String photoUrl, String content) {
        this.id = UUID.randomUUID().toString();
        this.time = System.currentTimeMillis();
        this.isLeft = isLeft;
        this.senderId = senderId;
        this.photoUrl = photoUrl;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    /**
     * Milliseconds since the epoch at which the message was made.
     */
    public long getTime() {
        return time;
    }

    public boolean isLeft() {
        return isLeft;
    }

    public int getSenderId() {
        return senderId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getContent() {
        return content;
    }
}
