package com.elnovik.ptm.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elnovik.UserHolder;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.utils.ButtonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.ApiServer;
import stubserver.StartApp;

import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: the stand-in API server, and driving a screen as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTest {

    protected static final ApiServer server = ApiServer.start();
    protected Application app;

    @Before
    public void setUp() throws Exception {
        server.reset();
        // The double-tap guard keeps its last tap in a static field, while each test's clock starts anew.
        java.lang.reflect.Field last = ButtonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // DialogUtil keeps its progress dialog in a static field; one left open by an earlier test belongs to a dead window.
        java.lang.reflect.Field progress = net.lorleto.dialog.DialogUtil.class.getDeclaredField("progressDialog");
        progress.setAccessible(true);
        progress.set(null, null);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Glide keeps the first test's application; each test has its own.
        com.bumptech.glide.Glide.tearDown();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Idles the main looper until the server has seen n more requests than before, or 5 s pass; then a little more for the answer. */
    protected void awaitRequests(int n) throws InterruptedException {
        int target = server.requests.size() + n;
        long deadline = System.currentTimeMillis() + 5000;
        while (server.requests.size() < target && System.currentTimeMillis() < deadline) {
            idle(50);
        }
        for (int i = 0; i < 10; i++) {
            idle(50);
        }
    }

    protected static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis);
    }

    protected Activity follow(Activity from) throws InterruptedException {
        return StartApp.follow(app, from, 8000);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The headers every later request carries (AsyncHttpClient keeps them in a private map). */
    @SuppressWarnings("unchecked")
    protected static java.util.Map<String, String> headers() throws Exception {
        java.lang.reflect.Field map = com.loopj.android.http.AsyncHttpClient.class.getDeclaredField("clientHeaderMap");
        map.setAccessible(true);
        return (java.util.Map<String, String>) map.get(com.elnovik.ptm.dao.BaseDaoNet.client);
    }

    /** Answers a crop request as a crop app that hands back no "data" bitmap does. */
    protected static void cropReturnsNoPicture(Activity a, Intent crop) {
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/6")).putExtra("outputX", 150));
    }

    protected static UserInfo loggedIn() {
        UserInfo user = new UserInfo();
        user.setUserId("1001");
        user.setAuthKey("key-1001");
        user.setNickName("小猪");
        UserHolder.getInstance().setCurrentUserInfo(user);
        UserInfo held = UserHolder.getInstance().getCurrentUserInfo();
        held.setPhone("13800000000");
        return held;
    }
}
