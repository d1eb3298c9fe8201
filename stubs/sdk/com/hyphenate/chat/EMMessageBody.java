// Stand-in for the Hyphenate (Easemob) IM SDK (not served): chat kept in memory on this device, no server.
package com.hyphenate.chat;

import android.os.Parcel;

/**
 * Content of a message. Each kind writes its own fields so that an EMMessage can travel in an
 * Intent.
 */
public abstract class EMMessageBody {

    abstract EMMessage.Type type();

    abstract void write(Parcel out);

    static EMMessageBody read(EMMessage.Type type, Parcel in) {
        switch (type) {
            case TXT:
                return new EMTextMessageBody(in.readString());
            case IMAGE:
                return new EMImageMessageBody(in.readString());
            case CMD:
                return new EMCmdMessageBody(in.readString());
            default:
                return null;
        }
    }
}
