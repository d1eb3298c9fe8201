/*
 * Holds five text settings (platform, server, level, mode, amount) as plain strings.
 * fromPreference builds a filled instance from values read through PreferenceHelper. Setters and
 * getters only assign and return references, and no value is checked or converted.
 */
package com.elnovik.ptm.bean;

import android.content.Context;

import com.elnovik.ptm.helpers.PreferenceHelper;

public class OrderSettingInChoiceText {
    private String platform;
    private String server;
    private String level;
    private String mode;
    private String amount;
    public void setPlatform(String platform) {
        this.platform = platform;
    }
    public void setServer(String server) {
        this.server = server;
    }
    public void setLevel(String level) {
        this.level = level;
    }
    public void setMode(String mode) {
        this.mode = mode;
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }
    public String getPlatform() {
        return platform;
    }
    public String getServer() {
        return server;
    }
    public String getLevel() {
        return level;
    }
    public String getMode() {
        return mode;
    }
    public String getAmount() {
        return amount;
    }

    /**
     * Creates a new instance and sets each of the five fields from the matching PreferenceHelper
     * getter, using the given context. The values are read once, so later preference changes do
     * not reach the returned object.
     */
    public static OrderSettingInChoiceText fromPreference(Context context) {
        OrderSettingInChoiceText text = new OrderSettingInChoiceText();
        text.setPlatform(PreferenceHelper.getPlatform(context));
        text.setServer(PreferenceHelper.getServer(context));
        text.setLevel(PreferenceHelper.getLevel(context));
        text.setMode(PreferenceHelper.getMode(context));
        text.setAmount(PreferenceHelper.getAmount(context));
        return  text;
    }
}
