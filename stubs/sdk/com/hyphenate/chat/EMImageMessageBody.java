// Stand-in for the Hyphenate (Easemob) IM SDK (not served): chat kept in memory on this device, no server.
package com.hyphenate.chat;

import android.os.Parcel;

import java.io.File;

/**
 * A picture: the local file it was sent from.
 */
public class EMImageMessageBody extends EMMessageBody {
    private String localUrl;

    public EMImageMessageBody(File imageFile) {
        this(imageFile == null ? null : imageFile.getAbsolutePath());
    }

    EMImageMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    @Override
    EMMessage.Type type() {
        return EMMessage.Type.IMAGE;
    }

    @Override
    void write(Parcel out) {
        out.writeString(localUrl);
    }

    @Override
    public String toString() {
        return "image:" + localUrl;
    }
}
