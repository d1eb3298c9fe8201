/*
 * Builds v2 companion-list URLs: a fixed recommendation URL and a paged list query whose key is
 * form-encoded.
 */
package com.elnovik.ptm.urls.v2;

import com.elnovik.ap.v2.annotation.NewGet;
import com.elnovik.ptm.bean.imposter.NewImposterResult;
import com.elnovik.ptm.urls.BaseContact;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ImposterListService extends BaseContact {

    //推荐陪玩
    @NewGet(comment = "推荐陪玩接口", methodSuffix = "NiceImposterList", resultType = NewImposterResult.class)
    public static final String GET_NICE_IMPOSTERLIST = getBaseUrlV2() + "wzry/products/recommend/list";


    //所有陪玩，分页查询
    @NewGet(comment = "所有陪玩接口", methodSuffix = "ImposterList", resultType = NewImposterResult.class)
    public final static String getImposterList(String page, String size, String key, String sort) {
        // Only key is encoded, while page, size and sort go in as given: page "1", size "20", key
        // "a b", sort "0" gives ...list/v3?page=1&size=20&key=a+b&sort=0.
        return getBaseUrlV2() + "wzry/products/imposter/list/v3?page=" + page
                + "&size=" + size + "&key=" + encodeParam(key) + "&sort=" + sort;
    }

    private static String encodeParam(String value) {
        if (value == null) {
            // The null comes back to the concatenation, so the query then carries key=null.
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The raw value is the fallback, though UTF-8 is always available in Java.
            return value;
        }
    }
}
