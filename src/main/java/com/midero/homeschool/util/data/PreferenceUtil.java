/*
 * Reads and writes single values in SharedPreferences files private to the app. Each overload
 * without a file name forwards to the one that takes a file and passes DEFAULT_FILE, so the short
 * and long forms share data only in that file. Every write uses commit, which stores the change
 * synchronously before returning and so blocks the calling thread.
 */
package com.midero.homeschool.util.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the J5 code: the calls without a file name use the default file "config".
 */
public class PreferenceUtil {
    private static final String DEFAULT_FILE = "config";

    public static SharedPreferences getSharedPreferences(Context context, String file) {
        // Going through the application context gives the same preference file for a given name,
        // whichever Context is passed in.
        return context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void clear(Context context) {
        // Only the default file is cleared; files named in the other calls keep their values.
        getSharedPreferences(context, DEFAULT_FILE).edit().clear().commit();
    }

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string here, not null.
        return getString(context, DEFAULT_FILE, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return getString(context, DEFAULT_FILE, key, defValue);
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return getSharedPreferences(context, file).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        putString(context, DEFAULT_FILE, key, value);
    }

    public static void putString(Context context, String file, String key, String value) {
        getSharedPreferences(context, file).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key reads as false.
        return getBoolean(context, DEFAULT_FILE, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean(context, DEFAULT_FILE, key, defValue);
    }

    public static boolean getBoolean(Context context, String file, String key) {
        return getBoolean(context, file, key, false);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return getSharedPreferences(context, file).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(context, DEFAULT_FILE, key, value);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        getSharedPreferences(context, file).edit().putBoolean(key, value).commit();
    }

    public static int getInteger(Context context, String key, int defValue) {
        return getInteger(context, DEFAULT_FILE, key, defValue);
    }

    public static int getInteger(Context context, String file, String key, int defValue) {
        // Reading a key that was stored with a different type, such as a string read through
        // getInteger, makes SharedPreferences throw ClassCastException.
        return getSharedPreferences(context, file).getInt(key, defValue);
    }

    public static void putInteger(Context context, String key, int value) {
        putInteger(context, DEFAULT_FILE, key, value);
    }

    public static void putInteger(Context context, String file, String key, int value) {
        getSharedPreferences(context, file).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        // getLong and putLong have no file-name form and always use DEFAULT_FILE.
        return getSharedPreferences(context, DEFAULT_FILE).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getSharedPreferences(context, DEFAULT_FILE).edit().putLong(key, value).commit();
    }
}
