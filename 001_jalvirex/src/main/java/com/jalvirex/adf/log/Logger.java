/*
 * Writes info-level Android log lines, tagged with a class's full name or a fixed tag; a null
 * message logs as "null".
 */
package com.jalvirex.adf.log;

import android.util.Log;

/**
 * 框架日志，写入 Android 日志.
 */
public class Logger {

    private static final String TAG = "jalvirex";

    public static void info(Class<?> cls, String message) {
        Log.i(cls.getName(), String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }
}
