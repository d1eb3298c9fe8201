// Stand-in for the Agora demo headset helpers (not served): passes headset plug changes to the listeners.
package io.agora.propeller.headset;

import java.util.concurrent.CopyOnWriteArrayList;

public class HeadsetPlugManager {

    private static final HeadsetPlugManager INSTANCE = new HeadsetPlugManager();

    private final CopyOnWriteArrayList<IHeadsetPlugListener> listeners = new CopyOnWriteArrayList<IHeadsetPlugListener>();

    private HeadsetPlugManager() {
    }

    public static HeadsetPlugManager getInstance() {
        return INSTANCE;
    }

    public void registerHeadsetPlugListener(IHeadsetPlugListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unregisterHeadsetPlugListener(IHeadsetPlugListener listener) {
        listeners.remove(listener);
    }

    public void notifyHeadsetPlugged(boolean plugged, Object... extraData) {
        for (IHeadsetPlugListener listener : listeners) {
            listener.notifyHeadsetPlugged(plugged, extraData);
        }
    }
}
