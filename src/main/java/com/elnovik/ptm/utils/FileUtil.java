/*
 * Gives file and directory sizes, deletes trees recursively and formats byte counts. The size and
 * delete methods both walk directories with listFiles and recurse into each child.
 */
package com.elnovik.ptm.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件大小与目录清理（设置页的“清除缓存”用）。
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * 文件或目录（含子目录）的总字节数；不存在时为 0。
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null on an I/O error, and that directory then counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * 删除文件或整个目录（连同目录本身）。
     */
    public static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        // Children go first, because deleting a directory fails while it still has entries.
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteDir(child);
                }
            }
        }
        // A failure is only logged, and parent directories then also fail to delete.
        if (!dir.delete()) {
            LogUtil.w("could not delete " + dir.getAbsolutePath());
        }
    }

    /**
     * 字节数转可读字符串：0 为 "0B"，1536 为 "1.50KB"，依次 B/KB/MB/GB。
     */
    public static String FormatFileSize(long size) {
        // Negative sizes also give "0B".
        if (size <= 0) {
            return "0B";
        }
        // Two decimals: 1,572,864 bytes is 1.5 MB and prints "1.50MB"; the decimal separator
        // follows the default locale.
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        } else {
            return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
        }
    }
}
