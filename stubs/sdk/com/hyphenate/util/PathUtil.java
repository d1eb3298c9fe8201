// Stand-in for the Hyphenate (Easemob) IM SDK (not served): chat kept in memory on this device, no server.
package com.hyphenate.util;

import android.content.Context;

import com.hyphenate.chat.EMClient;

import java.io.File;

/**
 * Folders for the current user's chat files, under the app's external files folder (or its
 * internal one when there is no external storage).
 */
public class PathUtil {

    private static PathUtil instance;

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    private File userDir() {
        Context context = EMClient.getInstance().getContext();
        File base = null;
        if (context != null) {
            base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
        }
        if (base == null) {
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        String user = EMClient.getInstance().getCurrentUser();
        return new File(new File(base, "hyphenate"), user == null || user.length() == 0 ? "anonymous" : user);
    }

    public File getImagePath() {
        return new File(userDir(), "image");
    }
}
