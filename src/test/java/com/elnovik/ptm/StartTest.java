/*
 * Drives the app's start-up from the splash screen under Robolectric against a local API server,
 * and checks which screen it ends on: the guide on the first start of a version, login without a
 * saved user, and main with one. Each test resets the server and may queue canned answers before
 * starting. Helpers mark the guide seen and put a user into UserHolder. start() builds the splash
 * activity and hands it to StartApp.follow with a 10 s limit. Other tests cover the start-page ad
 * being saved and shown on the next start, the ad's tap and web page, message-socket registration,
 * and forced or optional update dialogs.
 */
package com.elnovik.ptm;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnovik.UserHolder;
import com.elnovik.ptm.activity.AdvertisementActivity;
import com.elnovik.ptm.activity.AdvertisementWebViewActivity;
import com.elnovik.ptm.activity.GuideActivity;
import com.elnovik.ptm.activity.LoginActivity;
import com.elnovik.ptm.activity.MainActivity;
import com.elnovik.ptm.activity.SplashActivity;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.helpers.PreferenceHelper;
import com.elnovik.ptm.socket.service.MessageService;
import com.elnovik.ptm.utils.AndroidUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;
import stubserver.MessageSocketServer;
import stubserver.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Static, so one server serves every test in the class; setUp resets it before each test so
     * queued answers and recorded requests do not carry over.
     */
    static final ApiServer server = ApiServer.start();
    Application app;

    @Before
    public void setUp() {
        server.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Clears any default uncaught-exception handler set during the test, so it does not reach
        // the next test.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private void guideSeen() {
        // Marks the guide as seen for the running version name, so start() goes past
        // GuideActivity; guideOnFirstStartOfVersionOnly leaves this out to reach the guide.
        PreferenceHelper.setIsFirstTimeEnterByVersion(app, AndroidUtil.getVerName(app));
    }

    private void logIn() {
        UserInfo user = new UserInfo();
        user.setUserId("1001");
        user.setAuthKey("key-1001");
        // A user with an id and an auth key in UserHolder is what these tests treat as a saved
        // login (see savedLoginLandsOnMain).
        UserHolder.getInstance().setCurrentUserInfo(user);
    }

    private Activity start() throws Exception {
        // setup() takes the splash activity through create, start and resume; StartApp.follow gets
        // 10000 ms and returns an activity, whose class the tests assert.
        return StartApp.follow(app, Robolectric.buildActivity(SplashActivity.class).setup().get(), 10000);
    }

    @Test
    public void newUserLandsOnLogin() throws Exception {
        guideSeen();
        assertEquals(LoginActivity.class, start().getClass());
        // Even without a user, the start asks for both the bootstrap config and the start-page
        // picture list.
        assertNotNull(server.last("GET", "/configs/bootstrap"));
        assertNotNull(server.last("GET", "/startPage/picture/1.0.0/0"));
    }

    @Test
    public void startPageIsKeptAndItsAdShownNextTime() throws Exception {
        guideSeen();
        logIn();
        // The start-page answer carries one entry; its icon and link are what the first start must
        // save into preferences.
        server.answer("GET /pig-server-service/restful/startPage/picture/1.0.0/0",
                "{\"errorCode\":0,\"result\":{\"startPages\":[{\"icon\":\"http://127.0.0.1/ad.png\",\"link\":\"http://127.0.0.1/ad\"}]}}");
        assertEquals(MainActivity.class, start().getClass());
        assertEquals("http://127.0.0.1/ad.png", PreferenceHelper.getAdvertisementImgUrl(app));
        assertEquals("http://127.0.0.1/ad", PreferenceHelper.getAdvertisementLinkUrl(app));

        // Marking that image as downloaded and clearing the trail lets the second start record
        // AdvertisementActivity first on its way to MainActivity.
        PreferenceHelper.setHasDownloadAdvertisementImg(app, "http://127.0.0.1/ad.png", true);
        StartApp.trail.clear();
        assertEquals(MainActivity.class, start().getClass());
        assertEquals("AdvertisementActivity", StartApp.trail.get(0));
    }

    @Test
    public void tapOnAdWithLinkOpensItsPage() {
        // With a saved link, a tap on the ad image starts AdvertisementWebViewActivity and
        // finishes the ad screen.
        PreferenceHelper.setAdvertisementLinkUrl(app, "http://127.0.0.1/ad");
        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        ad.activity_advertisement_iv.performClick();
        assertEquals(AdvertisementWebViewActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void adPageShowsTheLinkAndGoesOnToMain() {
        logIn();
        PreferenceHelper.setAdvertisementLinkUrl(app, "http://127.0.0.1/ad");
        // the Intent the ad's tap starts: no extras, the link is the saved one
        AdvertisementWebViewActivity page = Robolectric.buildActivity(AdvertisementWebViewActivity.class,
                new Intent(app, AdvertisementWebViewActivity.class)).setup().get();
        // The title is fixed text, and the loaded URL is the saved link, because the Intent
        // carries nothing.
        assertEquals("活动", ((TextView) page.findViewById(R.id.layout_daohanglan_title)).getText().toString());
        assertEquals("http://127.0.0.1/ad", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // Back from the ad page starts MainActivity and finishes the page, so the start still ends
        // on main.
        page.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void savedLoginLandsOnMain() throws Exception {
        guideSeen();
        logIn();
        assertEquals(MainActivity.class, start().getClass());
    }

    @Test
    public void savedLoginRegistersWithTheMessageSocket() throws Exception {
        MessageSocketServer socket = MessageSocketServer.start();
        guideSeen();
        logIn();
        // The system hands the bound service to the app's connection.
        MessageService service = Robolectric.buildService(MessageService.class).create().get();
        shadowOf(app).getBoundServiceConnections().get(0)
                .onServiceConnected(new ComponentName(app, MessageService.class), service.onBind(new Intent()));
        assertEquals(MainActivity.class, start().getClass());
        // The socket message is not there yet when start() returns, so this polls every 50 ms for
        // up to 10 s; if nothing arrives, get(0) fails the test.
        long deadline = System.currentTimeMillis() + 10000;
        while (socket.received.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        // The first message is type 1 and holds the saved user's id, 1001, as a JSON number rather
        // than the string set in logIn.
        assertEquals(1, socket.received.get(0).type);
        assertEquals("{\"uid\":1001}", socket.received.get(0).body);
    }

    @Test
    public void guideOnFirstStartOfVersionOnly() throws Exception {
        // There is no guideSeen here. The first start shows GuideActivity and clears the
        // first-time flag for this version, so a second start goes on to LoginActivity.
        assertEquals(GuideActivity.class, start().getClass());
        assertFalse(PreferenceHelper.getIsFirstTimeEnterByVersion(app, AndroidUtil.getVerName(app)));
        assertEquals(LoginActivity.class, start().getClass());
    }

    @Test
    public void versionBelowBaseForcesUpdate() throws Exception {
        guideSeen();
        // A baseVersion of 2 is above the running version, so start-up must stop: the splash stays
        // and an update dialog shows.
        server.answer("GET /configs/bootstrap", "{\"configs\":{\"baseVersion\":2,\"latestVersion\":3,\"updateUrl\":\"http://127.0.0.1/app.apk\"}}");
        Activity splash = start();
        assertEquals(SplashActivity.class, splash.getClass());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back must not dismiss a forced-update dialog.
        dialog.onBackPressed();
        assertTrue("a forced update cannot be cancelled", dialog.isShowing());
    }

    @Test
    public void optionalUpdateCancelledGoesOn() throws Exception {
        guideSeen();
        server.answer("GET /configs/bootstrap", "{\"configs\":{\"baseVersion\":1,\"latestVersion\":3,\"updateUrl\":\"http://127.0.0.1/app.apk\"}}");
        // The splash is kept so it can be followed again after the dialog closes; the first 3 s
        // follow only gives the dialog time to appear.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StartApp.follow(app, splash, 3000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling an optional update (latestVersion 3 above the version, baseVersion 1 not)
        // lets the start go on to login, since no user is saved.
        dialog.cancel();
        assertEquals(LoginActivity.class, StartApp.follow(app, splash, 10000).getClass());
    }
}
