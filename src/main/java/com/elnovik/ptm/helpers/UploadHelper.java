/*
 * Static helpers for uploads: JPEG bytes from a bitmap, and a unique key built from the current
 * second plus a random UUID.
 */
package com.elnovik.ptm.helpers;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 七牛上传用的小工具：图片转字节、生成文件名（key）。
 */
public class UploadHelper {

    private UploadHelper() {
    }

    /**
     * 图片压成 JPEG（质量 80）的字节。
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return baos.toByteArray();
    }

    /**
     * 不带后缀的唯一 key，例如 "20240101120000_3f2a...".
     */
    public static String generateKey() {
        return generateKey("");
    }

    /**
     * 带后缀的唯一 key，例如 generateKey(".jpg")。
     */
    public static String generateKey(String suffix) {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        // The UUID without dashes is 32 hex characters, so two keys made within the same second
        // still differ. A null suffix is treated as empty.
        String random = UUID.randomUUID().toString().replace("-", "");
        return time + "_" + random + (suffix == null ? "" : suffix);
    }
}
