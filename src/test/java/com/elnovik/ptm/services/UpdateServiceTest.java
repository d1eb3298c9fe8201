/*
 * Tests the update download from end to end against the stub API server. The bootstrap config that
 * the start screen reads advertises a newer version and an apk URL. Tapping the offered dialog
 * queues UpdateService, and the test then starts the service by hand with that queued intent.
 * Success and failure are both read from the title of the service's notification, which is polled
 * through until because the download does not finish inside the call.
 */
package com.elnovik.ptm.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.SplashActivity;
import com.elnovik.ptm.service.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The update the start screen offers is downloaded by UpdateService from the API server into the download folder. */
public class UpdateServiceTest extends ServiceTest {

    @Test
    public void updateChosenOnTheStartScreenDownloadsTheApk() throws Exception {
        String url = "http://127.0.0.1:" + server.port() + "/download/ptm-2.3.0.apk";
        server.answer("GET /configs/bootstrap", "{\"configs\":{\"baseVersion\":2,\"latestVersion\":3,\"updateUrl\":\"" + url + "\"}}");
        server.answer("GET /download/ptm-2.3.0.apk", "PK-apk-bytes");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The dialog appears only after the bootstrap answer comes back, so it is polled for
        // rather than read at once.
        until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv).performClick();
        assertEquals("正在后台下载", toast());

        Intent start;
        // The start screen may start other services too, so started intents are drained in order
        // until the UpdateService one comes up.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!start.getComponent().getClassName().equals(UpdateService.class.getName()));
        assertEquals(url, start.getStringExtra("url"));
        // Robolectric only records a start request, so the service is built with the recorded
        // intent and started here to run the download.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        until(() -> "下载完成".equals(title()));
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ptm-2.3.0.apk");
        assertEquals("PK-apk-bytes", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void missingApkLeavesNoFileAndSaysTheDownloadFailed() throws Exception {
        String url = "http://127.0.0.1:" + server.port() + "/download/gone.apk";
        Robolectric.buildService(UpdateService.class, new Intent(app, UpdateService.class).putExtra("url", url))
                .create().startCommand(0, 1);
        until(() -> "下载失败".equals(title()));
        assertFalse(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "gone.apk").exists());
    }

    /**
     * Returns null while nothing has been posted under that id, which keeps until polling rather
     * than failing at once.
     */
    private String title() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(manager).getNotification(0x0D0A);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
