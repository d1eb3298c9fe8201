/*
 * Tests the settings screen and the profile fragment that leads to it: the cache size shown and
 * cleared, the message-notify switch toggling push, the update check, logout, saved switch states,
 * the about page and the welcome screen closing. settings() opens SettingActivity and polls until
 * its size label exists, since the layout appears only after the cache is counted. Each test then
 * taps views and checks preferences, the push state and toasts.
 */
package com.elnovik.ptm.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;

import com.elnovik.MyApplication;
import com.bumptech.glide.Glide;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.AboutActivity;
import com.elnovik.ptm.activity.LoginActivity;
import com.elnovik.ptm.activity.SettingActivity;
import com.elnovik.ptm.activity.StaticPageWebViewActivity;
import com.elnovik.ptm.activity.WelcomeActivity;
import com.elnovik.ptm.fragment.N_ProfileFragment;
import com.elnovik.ptm.helpers.PathHelper;
import com.elnovik.ptm.helpers.PreferenceHelper;
import com.elnovik.ptm.utils.AndroidUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends AccountTest {

    /** The settings screen sets its layout once the cache size is counted in the background. */
    private SettingActivity settings(Intent intent) throws Exception {
        SettingActivity settings = open(SettingActivity.class, intent);
        // Polls up to 100 times at 50 ms, about 5 s; if the label never appears, the activity is
        // returned anyway and later lookups fail.
        for (int i = 0; i < 100 && settings.findViewById(R.id.activity_setting_qchc_tv) == null; i++) {
            idle(50);
        }
        return settings;
    }

    @Test
    public void cacheSizeShownAndCleared() throws Exception {
        // 1024 bytes in the app cache plus 512 in Glide's photo cache make 1536 bytes, shown as
        // 1.50KB (1536 / 1024).
        File cached = new File(PathHelper.getCachePath(), "a.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1024]);
        }
        File glideCached = new File(Glide.getPhotoCacheDir(app), "b.0");
        try (FileOutputStream out = new FileOutputStream(glideCached)) {
            out.write(new byte[512]);
        }
        SettingActivity settings = settings(new Intent(app, SettingActivity.class));
        assertEquals("设置", text(settings, R.id.layout_daohanglan_title));
        assertEquals("1.50KB", text(settings, R.id.activity_setting_qchc_tv));
        assertEquals(AndroidUtil.getVerName(app), text(settings, R.id.activity_setting_bbgx_tv));
        click(settings, R.id.activity_setting_qchc);
        // The label drops to 0B at once, while Glide's file is removed later.
        assertEquals("0B", text(settings, R.id.activity_setting_qchc_tv));
        assertEquals("已清除缓存", toast());
        assertFalse(cached.exists());
        // Glide's cache is cleared on a thread of its own; it must end within this test, while the app still exists.
        for (int i = 0; i < 200 && glideCached.exists(); i++) {
            idle(50);
        }
        assertFalse(glideCached.exists());
    }

    @Test
    public void messageNotifySwitchStopsAndResumesPush() throws Exception {
        SettingActivity settings = settings(new Intent(app, SettingActivity.class));
        // The starting value is read rather than set, so the test holds either way: each tap flips
        // the preference, and push is stopped exactly when notify is off.
        boolean on = PreferenceHelper.getIsMessageNotify(app);
        click(settings, R.id.n_fragment_profile_dkxxtz_sb);
        assertEquals(!on, PreferenceHelper.getIsMessageNotify(app));
        assertEquals(on, JPushInterface.isPushStopped(app));
        click(settings, R.id.n_fragment_profile_dkxxtz_sb);
        assertEquals(on, PreferenceHelper.getIsMessageNotify(app));
        assertEquals(!on, JPushInterface.isPushStopped(app));
    }

    @Test
    public void updateCheckSaysLatestOrOffersTheUpdate() throws Exception {
        SettingActivity settings = settings(new Intent(app, SettingActivity.class));
        click(settings, R.id.activity_setting_bbgx);
        awaitRequests(1);
        assertEquals("当前已是最新版本", toast());
        // After the first check reports the latest version, an answer with latestVersion 3 makes
        // the second check show an update dialog, polled for up to 15 s (300 x 50 ms).
        server.answer("GET /configs/bootstrap", "{\"configs\":{\"baseVersion\":1,\"latestVersion\":3,\"updateUrl\":\"http://127.0.0.1/app.apk\"}}");
        click(settings, R.id.activity_setting_bbgx);
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null; i++) {
            idle(50);
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoutFromTheProfileClearsTheUserAndReturnsToLogin() throws Exception {
        loggedIn();
        // onLogin gives the application the logged-in state that logout is expected to undo.
        MyApplication.getInstance().onLogin(UserHolder.getInstance().getCurrentUserInfo());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment's views at once, so its buttons can be tapped.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new N_ProfileFragment()).commitNow();
        click(host, R.id.n_fragment_profile_sz);
        // peek leaves the request queued; its Intent opens the settings screen, and the same
        // Intent is used to deliver the LOGOUT result back to the host.
        Intent toSettings = shadowOf(host).peekNextStartedActivityForResult().intent;
        SettingActivity settings = settings(toSettings);
        click(settings, R.id.activity_setting_tcdl);
        assertEquals(SettingActivity.LOGOUT, shadowOf(settings).getResultCode());
        // On the LOGOUT result the host clears the user and the Authorization header, stops push,
        // finishes and starts LoginActivity.
        shadowOf(host).receiveResult(toSettings, SettingActivity.LOGOUT, null);
        idle(100);
        assertNull(UserHolder.getInstance().getCurrentUserInfo());
        assertNull(headers().get("Authorization"));
        assertTrue(JPushInterface.isPushStopped(app));
        assertTrue(host.isFinishing());
        Intent next;
        // Other starts may come first, so they are skipped until the LoginActivity Intent.
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(LoginActivity.class.getName()));
    }

    @Test
    public void profileSwitchesShowTheSavedSettings() throws Exception {
        // The two switches get opposite values to show that each checkbox reads its own
        // preference.
        PreferenceHelper.setIsEnterRoomNotify(app, false);
        PreferenceHelper.setIsMessageNotify(app, true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new N_ProfileFragment()).commitNow();
        assertFalse(((CheckBox) host.findViewById(R.id.n_fragment_profile_fjjctx_sb)).isChecked());
        assertTrue(((CheckBox) host.findViewById(R.id.n_fragment_profile_dkxxtz_sb)).isChecked());
    }

    @Test
    public void aboutShowsTheVersionAndTheAgreement() throws Exception {
        SettingActivity settings = settings(new Intent(app, SettingActivity.class));
        click(settings, R.id.activity_setting_gy);
        AboutActivity about = open(AboutActivity.class, shadowOf(settings).getNextStartedActivity());
        // The about label puts a fixed word before the version name, the same name settings shows.
        assertEquals("版本 " + AndroidUtil.getVerName(app), text(about, R.id.activity_about_version));
        click(about, R.id.activity_about_agreement);
        assertEquals(StaticPageWebViewActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void welcomeClosesOnceTheAppIsInitialized() throws Exception {
        Activity welcome = open(WelcomeActivity.class);
        // Idling 50 ms is enough for the welcome screen to finish, since the application is
        // already initialized.
        idle(50);
        assertTrue(welcome.isFinishing());
    }
}
