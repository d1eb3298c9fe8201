package com.elnovik.ptm.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.elnovik.ptm.utils.ChannelUtils;
import com.elnovik.ptm.utils.LogUtil;

public final class ChannelHelper {

    /**
     * Falls back to "elnovik" when ChannelUtils returns null or empty, so the result is never
     * empty.
     */
    public static String getChannel(Context context) {
        String umengChannel = ChannelUtils.getChannel(context);
        if (TextUtils.isEmpty(umengChannel)) {
            umengChannel = "elnovik";
        }
        LogUtil.d("当前的渠道是 == " + umengChannel);
        return umengChannel;
    }
}
