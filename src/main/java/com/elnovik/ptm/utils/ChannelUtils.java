/*
 * Reads a channel name from the installed APK archive. It scans the archive's entries for the
 * first one whose name contains the marker string and returns the part of that name after its
 * first underscore. It returns an empty string when no entry matches, when the archive can't be
 * read, or when the name has no usable underscore.
 */
package com.elnovik.ptm.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {

    /**
     * get the channel which specified
     * attention it will return an empty string if application not write mtchannel
     */
    public static String getChannel(Context context) {
        String channelName = "";
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.contains("mtchannel")) {
                    channelName = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String[] sSplits = channelName.split("_");
        // Example: entry name "a_b_c" splits into three parts and yields "b_c"; "abc_" gives one
        // part, since split drops trailing empty strings, and yields "".
        if (sSplits == null || sSplits.length < 2) {
            return "";
        }
        //parse channel: everything after the first "_"
        return channelName.substring(sSplits[0].length() + 1);
    }
}
