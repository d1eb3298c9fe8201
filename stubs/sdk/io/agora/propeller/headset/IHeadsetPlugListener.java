// Stand-in for the Agora demo headset helpers (not served): told when a headset is plugged or unplugged.
package io.agora.propeller.headset;

public interface IHeadsetPlugListener {

    void notifyHeadsetPlugged(boolean plugged, Object... extraData);
}
