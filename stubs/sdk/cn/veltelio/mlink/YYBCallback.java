// Stand-in for the VelteLio (MagicWindow) deep-link SDK (not served): answer of the app-store link hand-over.
package cn.veltelio.mlink;

import android.content.Context;

public interface YYBCallback {

    void onFailed(Context context);

    void onSuccess();
}
