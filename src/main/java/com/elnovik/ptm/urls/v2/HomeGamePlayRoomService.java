/*
 * Builds the v2 room-search URL, encoding the search text as one path segment.
 */
package com.elnovik.ptm.urls.v2;

import com.elnovik.ap.v2.annotation.NewGet;
import com.elnovik.ptm.bean.gamePlayRoom.GamePlayRoomListResult;
import com.elnovik.ptm.urls.BaseContact;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HomeGamePlayRoomService extends BaseContact {
    //首页房间搜索
    @NewGet(comment = "房间首页搜索", methodSuffix = "HomeGamePlayRoomList", resultType = GamePlayRoomListResult.class)
    public final static String getHomeGamePlayRoomList(String seek) {
        // The search text is encoded first, so it cannot add extra segments or start a query.
        return getBaseUrlV2() + "rooms/seek/" + encodePathSegment(seek);
    }

    private static String encodePathSegment(String s) {
        try {
            // String.valueOf turns null into "null". Form encoding writes spaces as + and a
            // literal plus as %2B, so only spaces are swapped: "a b+c" becomes a+b%2Bc and then
            // a%20b%2Bc.
            return URLEncoder.encode(String.valueOf(s), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this branch is not reached in
            // practice.
            throw new IllegalStateException(e);
        }
    }

}
