// Stand-in for the MagicWindow deep-link SDK, old com.zxinsight names (not served): access to the link router.
package com.zxinsight;

import cn.veltelio.MWConfiguration;

public class VelteLioSDK {

    /** The router of the context given to cn.veltelio.MWConfiguration when the SDK was set up. */
    public static MLink getMLink() {
        if (MWConfiguration.getContext() == null) {
            throw new IllegalStateException("VelteLioSDK is not initialised: create an MWConfiguration first");
        }
        return MLink.getInstance(MWConfiguration.getContext());
    }
}
