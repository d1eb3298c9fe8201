/*
 * Holds one recharge channel for display in a list: an icon resource, a display name, a tag
 * identifying the channel, an optional description, and flags for whether it is selected and
 * whether it can be used. Only the selected flag can change after construction.
 */
package com.elnovik.ptm.adapter;

public class RechargeChannel {

    /**
     * 图标资源id
     */
    private int iconResId;

    /**
     * 名字
     */
    private String channel_name;

    /**
     * 标识
     */
    private String tag;

    /**
     * 描述
     */
    private String description;

    /**
     * 是否已选中
     */
    private boolean isSelected;

    /**
     * 是否有效，可用
     */
    private boolean available;


    /**
     * Not selected, available, no description.
     */
    public RechargeChannel(int iconResId, String channel_name, String tag) {
        // Delegates with selected false and available true; description stays null.
        this(iconResId, channel_name, tag, false, true);
    }

    /**
     * Available, no description.
     */
    public RechargeChannel(int iconResId, String channel_name, String tag, boolean isSelected) {
        // Same as the shorter form, but the caller sets the selection state.
        this(iconResId, channel_name, tag, isSelected, true);
    }

    /**
     * Leaves description null, so getDescription returns null for objects built through this or
     * the shorter constructors.
     */
    public RechargeChannel(int iconResId, String channel_name, String tag, boolean isSelected, boolean available) {
        this.iconResId = iconResId;
        this.channel_name = channel_name;
        this.tag = tag;
        this.isSelected = isSelected;
        this.available = available;
    }

    public RechargeChannel(int iconResId, String channel_name, String tag, String description, boolean isSelected, boolean available) {
        this.iconResId = iconResId;
        this.channel_name = channel_name;
        this.tag = tag;
        this.description = description;
        this.isSelected = isSelected;
        this.available = available;
    }

    public int getIconResId() {
        return iconResId;
    }


    public String getChannel_name() {
        return channel_name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The only mutator; RechargeChannelAdapter flips it to keep at most one channel selected.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * The adapter compares this against fixed strings to decide how a row is shown.
     */
    public String getTag() {
        return tag;
    }

    /**
     * 是否可用
     */
    public boolean isAvailable() {
        return available;
    }

    public String getDescription() {
        return description;
    }

}
