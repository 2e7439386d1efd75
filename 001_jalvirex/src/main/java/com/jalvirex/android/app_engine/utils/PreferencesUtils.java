/*
 * Int and string access to one private SharedPreferences file named "jalvirex"; writes use commit,
 * which saves synchronously and returns whether it succeeded.
 */
package com.jalvirex.android.app_engine.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    private static final String PREFERENCE_NAME = "jalvirex";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 未保存时为-1
     */
    public static int getInt(Context context, String key) {
        // A stored -1 cannot be told apart from a missing key with this overload.
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        // Each put opens its own editor, so writing two keys means two separate commits.
        return getPreferences(context).edit().putInt(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static boolean putString(Context context, String key, String value) {
        return getPreferences(context).edit().putString(key, value).commit();
    }
}
