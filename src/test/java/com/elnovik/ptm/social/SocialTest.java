package com.elnovik.ptm.social;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovik.ptm.account.AccountTest;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

/** The social tests' helpers on top of the account tests' base. */
public abstract class SocialTest extends AccountTest {

    /** ButterKnife's tap guard is static and opens again from a posted task, which a test's paused looper may never run. */
    @org.junit.Before
    public void openTapGuard() throws Exception {
        java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Taps the view and runs what the tap posted (ButterKnife opens its tap guard that way). */
    protected static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Idles until a request whose path ends with the suffix and whose query holds the part has come, then for its answer. */
    protected ApiServer.Request await(String method, String pathSuffix, String queryPart) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            ApiServer.Request r = server.last(method, pathSuffix);
            if (r != null && (queryPart == null || (r.query != null && r.query.contains(queryPart)))) {
                for (int i = 0; i < 10; i++) {
                    idle(50);
                }
                return r;
            }
            idle(50);
        }
        throw new AssertionError("no " + method + " " + pathSuffix + " " + queryPart + " in " + server.requests);
    }

    /** The texts of the views with this id under root, in layout order (after a layout pass of root's window). */
    protected static List<String> texts(View root, int id) {
        View top = root.getRootView();
        for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            v.forceLayout();
        }
        top.measure(View.MeasureSpec.makeMeasureSpec(top.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(top.getHeight(), View.MeasureSpec.EXACTLY));
        top.layout(top.getLeft(), top.getTop(), top.getRight(), top.getBottom());
        List<String> out = new ArrayList<>();
        collect(root, id, out, null);
        return out;
    }

    /** The views with this id under root, in layout order. */
    protected static List<View> views(View root, int id) {
        List<View> out = new ArrayList<>();
        collect(root, id, null, out);
        return out;
    }

    /** The drawable resource each image with this id under root was made from (null if empty), in layout order. */
    public static List<Integer> images(View root, int id) {
        List<Integer> out = new ArrayList<>();
        for (View v : views(root, id)) {
            android.graphics.drawable.Drawable drawable = ((android.widget.ImageView) v).getDrawable();
            out.add(drawable == null ? null : org.robolectric.Shadows.shadowOf(drawable).getCreatedFromResId());
        }
        return out;
    }

    private static void collect(View v, int id, List<String> texts, List<View> views) {
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) {
            if (texts != null && v instanceof TextView) {
                texts.add(((TextView) v).getText().toString());
            }
            if (views != null) {
                views.add(v);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, texts, views);
            }
        }
    }

    /** Taps the first visible view under root that shows exactly this text. */
    protected static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on screen");
        }
        v.performClick();
    }

    /** The first visible text view under root showing exactly this text, or null. */
    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The decor view of the latest dialog. */
    protected static View dialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The first view of this type under root, or null. */
    protected static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = first(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A popup the screen keeps in a private field (Robolectric does not track popups shown at a location). */
    protected static android.widget.PopupWindow popup(Object owner, String field) throws Exception {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        android.widget.PopupWindow popup = (android.widget.PopupWindow) f.get(owner);
        if (popup == null || !popup.isShowing()) {
            throw new AssertionError(field + " is not showing");
        }
        return popup;
    }
}
