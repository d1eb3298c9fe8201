// The start command (README): runs the app under Robolectric against the stand-in servers and shows its first screen.
package stubserver;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovik.ptm.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MyApplication and SplashActivity, follows the started activities to the first screen a user sees,
 * prints that activity and its visible texts, and saves a PNG of it as target/start-screen.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    static {
        ApiServer.start();
    }

    @Test
    public void start() throws Exception {
        MessageSocketServer.start();
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Activity screen = follow(app, Robolectric.buildActivity(SplashActivity.class).setup().get(), 15000);
        if (screen instanceof com.elnovik.ptm.activity.GuideActivity) {
            // The guide of a first start: shown, then passed with its skip button as a user would.
            System.out.println("Guide: " + texts(screen.getWindow().getDecorView()));
            screen.findViewById(com.elnovik.ptm.R.id.activity_guide_skip).performClick();
            screen = follow(app, screen, 15000);
        }
        System.out.println("First screen: " + screen.getClass().getName());
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("  text: " + text);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        for (ApiServer.Request r : ApiServer.start().requests) {
            System.out.println("  api: " + r);
        }
    }

    /** The activities that follow started, in order. */
    public static final List<String> trail = new ArrayList<>();

    /** Idles the main looper and starts each activity the current one starts, until none is started for a while. */
    public static Activity follow(Application app, Activity current, long millis) throws InterruptedException {
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        long quietSince = System.currentTimeMillis();
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            android.content.Intent next = shadowApp.getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
                    current = controller.get();
                    trail.add(type.getSimpleName());
                    quietSince = System.currentTimeMillis();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else if (System.currentTimeMillis() - quietSince > 3000 && !current.isFinishing()) {
                break;
            }
            Thread.sleep(20);
        }
        return current;
    }

    /** The texts of the visible TextViews under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
