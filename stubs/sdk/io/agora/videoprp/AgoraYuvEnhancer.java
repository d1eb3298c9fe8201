// Stand-in for the Agora video pre-processing plugin (not served; native): keeps whether beautifying is on.
package io.agora.videoprp;

import android.content.Context;

/** The plugin smooths camera frames before they are sent; no frames are sent from here. */
public class AgoraYuvEnhancer {

    private boolean running;

    public AgoraYuvEnhancer(Context context) {
    }

    public synchronized int StartPreProcess() {
        running = true;
        return 0;
    }

    public synchronized int StopPreProcess() {
        running = false;
        return 0;
    }

    public synchronized boolean isRunning() {
        return running;
    }
}
