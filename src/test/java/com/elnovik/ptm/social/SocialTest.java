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
}
