// Stand-in for the Hyphenate (Easemob) IM SDK (not served): chat kept in memory on this device, no server.
package com.hyphenate.chat;

import android.os.Parcel;

import java.io.File;

/**
 * A picture: the local file it was sent from, and the remote url it was received with.
 */
public class EMImageMessageBody extends EMMessageBody {
    private String localUrl;
    private String remoteUrl;
    private String thumbnailUrl;
    private boolean sendOriginalImage;

    public EMImageMessageBody(File imageFile) {
        this(imageFile == null ? null : imageFile.getAbsolutePath());
    }

    EMImageMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getFileName() {
        return localUrl == null ? null : new File(localUrl).getName();
    }

    public boolean isSendOriginalImage() {
        return sendOriginalImage;
    }

    public void setSendOriginalImage(boolean sendOriginalImage) {
        this.sendOriginalImage = sendOriginalImage;
    }

    @Override
    EMMessage.Type type() {
        return EMMessage.Type.IMAGE;
    }

    @Override
    void write(Parcel out) {
        out.writeString(localUrl);
        out.writeString(remoteUrl);
        out.writeString(thumbnailUrl);
        out.writeInt(sendOriginalImage ? 1 : 0);
    }

    @Override
    public String toString() {
        return "image:" + (remoteUrl != null ? remoteUrl : localUrl);
    }
}
