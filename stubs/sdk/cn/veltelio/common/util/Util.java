// Stand-in for the VelteLio (MagicWindow) deep-link SDK (not served): helper of its share flow.
package cn.veltelio.common.util;

public class Util {

    /**
     * Closes the SDK's loading dialog of the share flow. That dialog belongs to the SDK's network
     * fetch of share content, which never runs here, so there is no dialog open to close.
     */
    public static void dismissDialog() {
    }
}
