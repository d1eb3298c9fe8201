/*
 * Downloads a file from the address given at start into local storage on a worker thread, and
 * reports progress and outcome through one notification. onCreate registers the channel that
 * notifyText's builder needs. onStartCommand checks the address, sets the downloading flag and
 * starts a thread that calls download, which picks the target with getDownloadDir and fileName and
 * posts progress through notifyText. The volatile downloading and lastStartId fields are shared
 * between the main thread and the worker: starts that arrive during a download only update
 * lastStartId, and the worker uses that latest id when it stops the service.
 */
package com.elnovik.ptm.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.elnovik.ptm.R;
import com.elnovik.ptm.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本的 apk。Started with the download address as the "url" extra (SplashActivity,
 * SettingActivity); the file goes to the app's external download dir (or its cache dir when no
 * external storage is mounted) and a notification shows the progress and the result. A second
 * start while a download runs is ignored.
 */
public class UpdateService extends Service {

    public static final String EXTRA_URL = "url";

    private static final String CHANNEL_ID = "update";
    /**
     * One fixed id, so each notifyText call replaces the previous notification and the final
     * result replaces the ongoing progress bar.
     */
    private static final int NOTIFICATION_ID = 0x0D0A;
    /**
     * Milliseconds, applied separately to connecting and to each read that waits for data.
     */
    private static final int TIMEOUT = 30000;

    /**
     * Volatile because the main thread checks and sets these while the worker thread reads and
     * clears them.
     */
    private volatile boolean downloading = false;
    private volatile int lastStartId;
    private NotificationManager notificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification must name a registered channel, as the builder in
        // notifyText does; low importance posts it without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent and a missing or empty extra end the same way: this start id is stopped at
        // once.
        final String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            LogUtil.e("UpdateService: no url");
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Recorded even when the start is ignored below, so the worker's stopSelf names the newest
        // start; stopSelf(int) only stops the service when its id matches the most recent start.
        lastStartId = startId;
        if (downloading) {
            LogUtil.d("UpdateService: already downloading");
            return START_NOT_STICKY;
        }
        downloading = true;
        // Network access is not allowed on the main thread, where Android throws
        // NetworkOnMainThreadException, so the transfer runs here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apk = download(url);
                int stopId = lastStartId;
                downloading = false;
                if (apk != null) {
                    notifyText("下载完成", apk.getAbsolutePath(), -1);
                } else {
                    notifyText("下载失败", url, -1);
                }
                stopSelf(stopId);
            }
        }, "UpdateService").start();
        // Not sticky: if the process is killed, the download is not restarted.
        return START_NOT_STICKY;
    }

    /**
     * Gives the downloaded file, or null on any failure (a partial file is deleted).
     */
    File download(String address) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        // Resolved before connecting so the catch block can delete a partial file; for a non-200
        // answer no file has been opened yet.
        File target = new File(getDownloadDir(), fileName(address));
        try {
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtil.e("UpdateService: HTTP " + code + " for " + address);
                return null;
            }
            // This is -1 when the server sends no length; the bar then stays at the initial 0%.
            long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int read;
            notifyText("正在下载新版本", "0%", 0);
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // Computed in long, so done * 100 cannot overflow for large files.
                    int percent = (int) (done * 100 / total);
                    // Updates come only every 5 points: with total 20,000,000 bytes, 1,000,000
                    // done gives 5, shown since 5 >= -1 + 5, and the next update waits for 10.
                    if (percent >= lastPercent + 5) {
                        lastPercent = percent;
                        notifyText("正在下载新版本", percent + "%", percent);
                    }
                }
            }
            out.flush();
            LogUtil.i("UpdateService: downloaded " + done + " bytes to " + target.getAbsolutePath());
            return target;
        } catch (Exception e) {
            LogUtil.e("UpdateService: download failed " + address, e);
            // A failed delete is only logged; the null result still reports the failure.
            if (target.exists() && !target.delete()) {
                LogUtil.w("UpdateService: could not delete " + target.getAbsolutePath());
            }
            return null;
        } finally {
            // A close failure is logged and does not change the returned value.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                LogUtil.w("UpdateService: close", e);
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private File getDownloadDir() {
        // Null when external storage is not available, so the cache dir is used instead.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getCacheDir();
        }
        // A failure to create the dir is only logged; opening the file then throws in download,
        // which reports the failure.
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.w("UpdateService: could not make " + dir.getAbsolutePath());
        }
        return dir;
    }

    /**
     * The last path segment when it names an apk, e.g. ".../ptm-2.3.0.apk"; otherwise "update.apk".
     */
    static String fileName(String address) {
        String path = address;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        // The check ignores case, but the returned name keeps its own, so "APP.APK" stays
        // "APP.APK".
        return name.toLowerCase().endsWith(".apk") ? name : "update.apk";
    }

    /**
     * progress 0-100 shows a bar; -1 shows the text alone.
     */
    private void notifyText(String title, String text, int progress) {
        // With no manager from onCreate, progress is skipped silently and the download itself goes
        // on.
        if (notificationManager == null) {
            return;
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID)
                : new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.app_logo)
                .setContentTitle(title)
                .setContentText(text)
                .setOnlyAlertOnce(true);
        // While progress shows, the notification is ongoing and cannot be swiped away; the final
        // text is auto-cancelled instead.
        if (progress >= 0) {
            builder.setProgress(100, progress, false).setOngoing(true);
        } else {
            builder.setAutoCancel(true);
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
