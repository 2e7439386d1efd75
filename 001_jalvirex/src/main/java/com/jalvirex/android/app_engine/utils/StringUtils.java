/*
 * Treats null, empty and whitespace-only strings as blank.
 */
package com.jalvirex.android.app_engine.utils;

public class StringUtils {

    public static boolean isBlank(String string) {
        return null == string || string.trim().length() == 0;
    }
}
