/*
 * Turns an image Uri into a local file path that the file APIs can open. It uses, in order, the
 * file scheme's path, the media store DATA column when it names an existing file, and a copy of
 * the content in the cache dir.
 */
package com.elnovik.ptm.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 从图片 Uri 得到可以 decodeFile 的本地路径。
 */
public class CropFileUtils {

    private CropFileUtils() {
    }

    /**
     * file:// 直接取路径；content:// 先查媒体库的 DATA 列，查不到时把内容复制到缓存目录再返回该文件路径。
     * Gives null when the uri cannot be read.
     */
    public static String getSmartFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme, such as one parsed from "/sdcard/a.jpg", is treated as a plain
        // path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String path = queryDataColumn(context, uri);
            // The DATA path is used only if that file exists; otherwise the content is read
            // through the resolver instead.
            if (path != null && new File(path).exists()) {
                return path;
            }
            return copyToCache(context, uri);
        }
        // Any other scheme, such as http, is not handled and gives null.
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            // Only the DATA column is requested, and the first row is read.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // The index is -1 when the provider has no DATA column, which gives null.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // Query failures are logged and give null, so the caller falls through to copying.
            LogUtil.w("query data column of " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // A timestamp name with a .jpg suffix whatever the content's type; copies are not
            // removed here and stay in the cache dir.
            File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Closing in the finally block ends the file before the caller opens it.
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtil.e("copy " + uri, e);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                LogUtil.w("close", e);
            }
        }
    }
}
