// Stand-in for the Hyphenate (Easemob) IM SDK (not served): chat kept in memory on this device, no server.
package com.hyphenate.chat;

import android.os.Parcel;

/**
 * A command message: an action name, with its data in the message attributes.
 */
public class EMCmdMessageBody extends EMMessageBody {
    private String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    @Override
    EMMessage.Type type() {
        return EMMessage.Type.CMD;
    }

    @Override
    void write(Parcel out) {
        out.writeString(action);
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
