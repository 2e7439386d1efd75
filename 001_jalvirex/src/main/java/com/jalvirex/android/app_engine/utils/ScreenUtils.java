/*
 * Reads the display height in pixels and converts dp to unrounded pixels, e.g. 10 dp at density 2
 * gives 20.0.
 */
package com.jalvirex.android.app_engine.utils;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
