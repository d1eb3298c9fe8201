// Stand-in for the Qiniu upload SDK (the served one reaches only Qiniu's cloud hosts): stores the uploaded bytes in a local bucket folder.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The bucket is the folder named by the system property ptm.qiniu.dir (default
 * java.io.tmpdir/qiniu-bucket); an upload writes its bytes to the file named by the key there.
 * The token must have the form accessKey:signature:policy. The bytes are stored before put
 * returns; the completion handler (and a progress handler, if given) is then called on the main
 * thread: with the key, an OK ResponseInfo and
 * {"key","hash","fsize"} on success; with the key, an error ResponseInfo and no response otherwise.
 */
public class UploadManager {

    public static final String BUCKET_DIR_PROPERTY = "ptm.qiniu.dir";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager() {
    }

    /** The bucket folder currently in force. */
    public static File bucketDir() {
        String dir = System.getProperty(BUCKET_DIR_PROPERTY);
        if (dir == null || dir.length() == 0) {
            dir = new File(System.getProperty("java.io.tmpdir"), "qiniu-bucket").getPath();
        }
        return new File(dir);
    }

    public void put(byte[] data, String key, String token, UpCompletionHandler completionHandler, UploadOptions options) {
        UpProgressHandler progressHandler = options == null ? null : options.progressHandler;
        UpCancellationSignal cancellationSignal = options == null ? null : options.cancellationSignal;

        if (!isWellFormed(token)) {
            finish(completionHandler, key, new ResponseInfo(ResponseInfo.InvalidToken, "invalid token"), null);
            return;
        }
        if (data == null) {
            finish(completionHandler, key, new ResponseInfo(ResponseInfo.InvalidArgument, "no input data"), null);
            return;
        }
        String hash = sha1(data);
        String storedKey = key == null ? hash : key;
        File bucket = bucketDir();
        File target = new File(bucket, storedKey);
        try {
            if (storedKey.length() == 0 || !target.getCanonicalPath().startsWith(bucket.getCanonicalPath() + File.separator)) {
                finish(completionHandler, key, new ResponseInfo(ResponseInfo.InvalidArgument, "invalid key"), null);
                return;
            }
        } catch (IOException e) {
            finish(completionHandler, key, new ResponseInfo(ResponseInfo.FileError, e.toString()), null);
            return;
        }
        if (cancellationSignal != null && cancellationSignal.isCancelled()) {
            finish(completionHandler, key, new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user"), null);
            return;
        }
        JSONObject response = new JSONObject();
        try {
            File parent = target.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            FileOutputStream out = new FileOutputStream(target);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            response.put("key", storedKey);
            response.put("hash", hash);
            response.put("fsize", data.length);
        } catch (IOException e) {
            finish(completionHandler, key, new ResponseInfo(ResponseInfo.FileError, e.toString()), null);
            return;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (progressHandler != null) {
            final UpProgressHandler progress = progressHandler;
            final String progressKey = storedKey;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    progress.progress(progressKey, 1.0);
                }
            });
        }
        finish(completionHandler, storedKey, new ResponseInfo(ResponseInfo.OK, null), response);
    }

    private void finish(final UpCompletionHandler handler, final String key, final ResponseInfo info, final JSONObject response) {
        if (handler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, response);
            }
        });
    }

    private static boolean isWellFormed(String token) {
        if (token == null || token.length() == 0) {
            return false;
        }
        String[] parts = token.split(":", -1);
        if (parts.length != 3) {
            return false;
        }
        for (String part : parts) {
            if (part.length() == 0) {
                return false;
            }
        }
        return true;
    }

    private static String sha1(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
