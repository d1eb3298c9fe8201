// Stand-in for the Agora video pre-processing plugin (not served; native): starting and stopping it does nothing here.
package io.agora.videoprp;

import android.content.Context;

/** The plugin smooths camera frames before they are sent; no frames are sent from here. */
public class AgoraYuvEnhancer {

    public AgoraYuvEnhancer(Context context) {
    }

    public synchronized int StartPreProcess() {
        return 0;
    }

    public synchronized int StopPreProcess() {
        return 0;
    }
}
