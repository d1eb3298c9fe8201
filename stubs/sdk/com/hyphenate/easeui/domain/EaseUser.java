// Stand-in for EaseUI, the Easemob chat UI library (customized build, not served): chat screens built in code.
package com.hyphenate.easeui.domain;

/**
 * A chat user's profile as shown in the chat UI: user name, nickname and avatar url.
 */
public class EaseUser {
    private final String username;
    private String nick;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setNickname(String nickname) {
        this.nick = nickname;
    }

    /**
     * The nickname, or the user name when none is set.
     */
    public String getNickname() {
        return nick != null ? nick : username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EaseUser && username != null && username.equals(((EaseUser) o).username);
    }

    @Override
    public int hashCode() {
        return username == null ? 0 : username.hashCode();
    }

    @Override
    public String toString() {
        return getNickname();
    }
}
