// Stand-in for appcompat-v7's ContextThemeWrapper (appcompat is not in the build): Glide 4.9 names it in
// DrawableDecoderCompat, and without it the JVM cannot verify that class, so every placeholder load fails.
package android.support.v7.view;

import android.content.Context;
import android.content.res.Resources;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {

    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, theme);
    }
}
