package com.elnovik.ptm.helpers;

import android.text.TextUtils;

/**
 * 描述:  房间id处理辅助类
 */

public class RoomIdHelper {

    /**
     * actualId 转化为 showId 比如actualId=19650  showId=196500
     *
     * @param actualId 真实id
     * @return
     */
    public static String toShowId(String actualId) {
        String showId = "";
        // Only non-empty ids shorter than 6 characters get a trailing "0", e.g. "19650" becomes
        // "196500"; anything else returns an empty string.
        if (!TextUtils.isEmpty(actualId) && actualId.length() < 6) {
            showId = actualId + "0";
        }
        return showId;
    }

    /**
     * showId 转化为 actualId 比如showId=196500  actualId=19650
     *
     * @param showId
     * @return
     */
    public static String toActualId(String showId) {
        String actualId = showId;

        //双号对应真实房间号
        if (showId.length() == 6) {

            int showIdInt = Integer.parseInt(showId);

            // Only even 6-digit ids lose their last character. Any other id comes back unchanged.
            // Non-digit input throws NumberFormatException.
            if (showIdInt % 2 == 0) {
                actualId = showId.substring(0, 5);
            }
        }

        return actualId;
    }

}
