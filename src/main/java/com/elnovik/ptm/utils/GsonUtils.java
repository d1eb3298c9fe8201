package com.elnovik.ptm.utils;

import com.fasterxml.jackson.core.JsonProcessingException;

/**
 * 对象转 json 字符串（new_socket 用）。Written over the same Jackson mapper as JsonUtil.
 */
public class GsonUtils {

    private GsonUtils() {
    }

    /**
     * A null object gives "null"; an object that cannot be written is logged and gives null.
     */
    public static String format(Object obj) {
        try {
            return JsonUtil.getMapper().writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            LogUtil.e("GsonUtils.format failed", e);
            return null;
        }
    }
}
