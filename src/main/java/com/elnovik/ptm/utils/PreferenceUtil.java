/*
 * Static wrappers over the context's default SharedPreferences, with a getter and setter pair per
 * stored type plus removal of one key or of every key. Each call looks up the preferences object
 * anew, and each write opens its own editor and commits at once. A setter therefore returns only
 * after its change is written, and several values set in a row each cost a separate write.
 */
package com.elnovik.ptm.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 *  - public static String getPreferenceString
 *  - public static void setPreferenceString
 *  - public static int getPreferenceInt
 *  - public static void setPreferenceInt
 *  - public static float getPreferenceFloat
 *  - public static void setPreferenceFloat
 *  - public static Boolean getPreferenceBoolean
 *  - public static void setPreferenceBoolean
 *  - public static Long getPreferenceLong
 *  - public static void setPreferenceLong
 *  - public static void removePreference
 *  - public static void clearSharedPreferencesData
 */
public final class PreferenceUtil
{
    public static String getPreferenceString(Context context, String Key, String defValue)
    {
        SharedPreferences mPreference =  PreferenceManager.getDefaultSharedPreferences(context);
        // Returns defValue when the key is absent; a key stored with another type makes the read
        // throw ClassCastException.
        return mPreference.getString(Key, defValue);
    }

    public static void setPreferenceString(Context context, String Key, String value)
    {
        SharedPreferences mPreference =  PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mPreference.edit();
        editor.putString(Key, value);
        editor.commit();
    }

    public static int getPreferenceInt(Context context, String key, int defValue)
    {
        SharedPreferences mPreference =  PreferenceManager.getDefaultSharedPreferences(context);
        return mPreference.getInt(key, defValue);
    }

    /**
     * Overwrites any earlier value under the key, even one of another type.
     */
    public static void setPreferenceInt(Context context, String Key, int value)
    {
        SharedPreferences mPreference =  PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mPreference.edit();
        editor.putInt(Key, value);
        editor.commit();
    }

    public static float getPreferenceFloat(Context context, String key, float defValue)
    {
        SharedPreferences mPreference =  PreferenceManager.getDefaultSharedPreferences(context);
        return mPreference.getFloat(key, defValue);
    }

    public static void setPreferenceFloat(Context context, String Key, float value)
    {
        SharedPreferences mPreference =  PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mPreference.edit();
        editor.putFloat(Key, value);
        editor.commit();
    }

    /**
     * The primitive result is boxed, so the returned Boolean is never null.
     */
    public static Boolean getPreferenceBoolean(Context context, String key, boolean defValue)
    {
        SharedPreferences mPreference =  PreferenceManager.getDefaultSharedPreferences(context);
        return mPreference.getBoolean(key, defValue);
    }

    /**
     * value is unboxed for putBoolean, so it must not be null.
     */
    public static void setPreferenceBoolean(Context context, String Key, Boolean value)
    {
        SharedPreferences mPreference =  PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mPreference.edit();
        editor.putBoolean(Key, value);
        editor.commit();
    }

    public static Long getPreferenceLong(Context context, String key, long defValue)
    {
        SharedPreferences mPreference =  PreferenceManager.getDefaultSharedPreferences(context);
        // getLong reads only values stored as long; an int stored under the same key by
        // setPreferenceInt throws instead of widening.
        return mPreference.getLong(key, defValue);
    }

    /**
     * As with the boolean setter, a null value can't be unboxed.
     */
    public static void setPreferenceLong(Context context, String Key, Long value)
    {
        SharedPreferences mPreference =  PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mPreference.edit();
        editor.putLong(Key, value);
        editor.commit();
    }

    public static void removePreference(Context context, String Key)
    {
        SharedPreferences mPreference =  PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = mPreference.edit();
        // Removes the key whatever type its value has; a missing key is not an error.
        editor.remove(Key);
        editor.commit();
    }

    public static void clearSharedPreferencesData(Context context)
    {
        SharedPreferences mPreference =  PreferenceManager.getDefaultSharedPreferences(context);
        // Drops every key in the default preferences, not only those set through this class.
        mPreference.edit().clear().commit();
    }
}
