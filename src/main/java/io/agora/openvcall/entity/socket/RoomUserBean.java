package io.agora.openvcall.entity.socket;

/**
 * Body of the room-user socket message (type 15009): which room, what the user does there (opt),
 * and who the user is, by auth key or, without one, by user id.
 */
public class RoomUserBean {
    private String roomId;
    private int opt;
    private String authKey;
    private String userId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getOpt() {
        return opt;
    }

    public void setOpt(int opt) {
        this.opt = opt;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
