/*
 * Serializable card with the same fields and Str methods as GameCard, except that heroes is a list
 * of strings rather than Hero objects. getPositStr, getServerStr and getPlatformStr join their
 * list with single spaces and return null for a null or empty list. Setters and getters hand the
 * list references over directly, with no copying.
 */
package com.elnovik.ptm.bean.game;

import java.io.Serializable;
import java.util.List;

public class GameCard2 implements Serializable {
    private String id;
    private String uid;
    private String character;
    private List<String> posit;
    private List<String> server;
    private List<String> platform;
    private List<String> heroes;

    public List<String> getHeroes() {
        return heroes;
    }

    public void setHeroes(List<String> heroes) {
        this.heroes = heroes;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public List<String> getPosit() {
        return posit;
    }

    public void setPosit(List<String> posit) {
        this.posit = posit;
    }

    public List<String> getServer() {
        return server;
    }

    public void setServer(List<String> server) {
        this.server = server;
    }

    public List<String> getPlatform() {
        return platform;
    }

    public void setPlatform(List<String> platform) {
        this.platform = platform;
    }

    /**
     * For posit ["x","y"] the loop gives "x y". The space is added only between items, never after
     * the last one.
     */
    public String getPositStr() {
        if (posit != null && posit.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < posit.size(); i++) {
                builder.append(posit.get(i));
                if (i < posit.size() - 1) {
                    builder.append(" ");
                }
            }
            return builder.toString();
        }
        // Returns null, not an empty string, when posit is null or empty.
        return null;
    }

    /**
     * Uses the same join as getPositStr, applied to server. A null element is appended as the text
     * null.
     */
    public String getServerStr() {
        if (server != null && server.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < server.size(); i++) {
                builder.append(server.get(i));
                if (i < server.size() - 1) {
                    builder.append(" ");
                }
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Uses the same join and null result as getPositStr, applied to platform.
     */
    public String getPlatformStr() {
        if (platform != null && platform.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < platform.size(); i++) {
                builder.append(platform.get(i));
                if (i < platform.size() - 1) {
                    builder.append(" ");
                }
            }
            return builder.toString();
        }
        return null;
    }
}
