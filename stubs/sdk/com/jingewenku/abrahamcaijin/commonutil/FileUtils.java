// Stand-in for CommonUtilLibrary (com.jingewenku.abrahamcaijin.commonutil, not served): reads and writes a SharedPreferences file as a map.
package com.jingewenku.abrahamcaijin.commonutil;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class FileUtils {

    /** Every entry stored in the SharedPreferences file of this name. */
    public static Map<String, ?> readShrePerface(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll();
    }

    /**
     * Stores each entry under its key with the type of its value (String, Integer, Long, Float,
     * Boolean or a String set; any other value as its string form). A null value removes the key.
     * Other keys of the file are kept.
     */
    @SuppressWarnings("unchecked")
    public static void writeShrePerface(Context context, String fileName, Map<String, ?> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Set) {
                editor.putStringSet(key, (Set<String>) value);
            } else {
                editor.putString(key, value.toString());
            }
        }
        editor.commit();
    }
}
