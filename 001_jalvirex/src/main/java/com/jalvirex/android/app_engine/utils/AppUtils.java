/*
 * Reads this app's versionCode from the package manager, returning -1 when its package info is not
 * found.
 */
package com.jalvirex.android.app_engine.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * 应用的 versionCode，取不到时为-1
     */
    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
