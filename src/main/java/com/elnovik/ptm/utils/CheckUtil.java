/*
 * Tells whether a value is null or, for text, collections, maps and arrays, has no content.
 */
package com.elnovik.ptm.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 判空：null 为空；字符串、集合、Map、数组在没有内容时也为空；其他对象只看是否为 null。
 */
public class CheckUtil {

    private CheckUtil() {
    }

    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Reflection covers arrays of any element type, primitives included.
        if (obj.getClass().isArray()) {
            return Array.getLength(obj) == 0;
        }
        // Any other object, such as Integer 0, is not empty.
        return false;
    }
}
