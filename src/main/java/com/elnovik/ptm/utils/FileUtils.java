/*
 * Helpers for primary external storage: whether it is mounted, and its absolute path.
 */
package com.elnovik.ptm.utils;

import android.os.Environment;

public class FileUtils {

    /** SD卡文件存储是否存在。 */
    public static boolean isSdcardExist()
    {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /** 路径后不带"/ 文件分割符" */
    public static String getSDCardPath()
    {
        // Stays empty when storage is not mounted, so callers must check it.
        String sd_path = "";
        if (isSdcardExist())
        {
            sd_path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        return sd_path;
    }
}
