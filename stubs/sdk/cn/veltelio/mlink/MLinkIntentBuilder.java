// Stand-in for the VelteLio (MagicWindow) deep-link SDK (not served): opens a screen with a link's parameters.
package cn.veltelio.mlink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public class MLinkIntentBuilder {

    /** Starts the activity with every link parameter as a String extra. */
    public static void buildIntent(Map<String, String> params, Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
