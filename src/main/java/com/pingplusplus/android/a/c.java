/*
 * Sets up the superclass's a_3 with its own client objects, and opens the system image chooser
 * when asked for a file. It also reads a channel name and a channel-specific string from a
 * credential JSON, then passes that string, with null, to an inherited a method.
 */
package com.pingplusplus.android.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import java.util.Objects;

import org.json.JSONObject;

public class c extends com.pingplusplus.android.e {

    boolean o = true;
    public c(Activity activity,JSONObject arguments) {
        super(activity,arguments);
    }

    @Override
    protected void a() {
        a_3.setWebViewClient(new c$1(this,Objects.requireNonNull(a_3)));
        a_3.setWebChromeClient(new c$2(this,Objects.requireNonNull(a_3)));

    }

    // 打开系统图片选择器，结果通过 l 回调
    private void a(ValueCallback<Uri[]> filePathCallback ) {
        // The callback is kept in l so the chosen image can be handed back later, and request code
        // 2 identifies this chooser's result.
        l = filePathCallback;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INTENT, intent);
        chooser.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

        b_3.startActivityForResult(chooser, 2);
    }

    /**
     * Static entry point that forwards a callback to the private chooser method, so other classes
     * can reach it.
     */
    static void access$5800(c target, ValueCallback callback) {
        target.a(callback);
    }

    @Override
    protected void a(JSONObject credential) {
        h = credential.optString("channel");
        JSONObject channelCredential = credential.optJSONObject("credential");
        // With channel "x" this reads credential.x as a string, while "qgbc_wap" reads
        // credential.qgbc_wap.url. In either case optString yields "" when the key is missing.
        c_3 = !"qgbc_wap".equals(h)
                ? channelCredential.optString(h)
                : channelCredential.optJSONObject(h).optString("url");
        a(c_3, null);
    }

}
