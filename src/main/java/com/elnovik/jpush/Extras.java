package com.elnovik.jpush;

/**
 * The part of the push extras that JPushReceiver reads first: the message code (a MessageCode
 * value) and the sound key ("user", "imposter" or "rob"; other keys play nothing).
 */
public class Extras {

    private String code;

    private String sound;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    @Override
    public String toString() {
        return "Extras{code='" + code + "', sound='" + sound + "'}";
    }
}
