package com.elnovik.ptm.leftovers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.elnovik.ptm.account.AccountTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older screens nothing else tests: a logged-in user 1001, and what their tests share. */
public abstract class LeftoversTest extends AccountTest {

    /** The screen that from started last, checked to be of this type. */
    static Intent next(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** Answers the gallery pick that the screen asked for with a small picture. */
    Uri pickPicture(Activity screen, String name) throws Exception {
        File file = new File(app.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return Uri.fromFile(file);
    }

    /** The visible texts under a view. */
    static List<String> texts(View view) {
        return stubserver.StartApp.texts(view);
    }

    /** Lays a list out so its rows exist, where its parent placed it (below the title bar). */
    static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + 1000, list.getTop() + 1600);
    }
}
