// Stand-in for the VelteLio (MagicWindow) deep-link SDK (not served): what a routed link runs.
package cn.veltelio.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {

    void execute(Map<String, String> paramMap, Uri uri, Context context);
}
