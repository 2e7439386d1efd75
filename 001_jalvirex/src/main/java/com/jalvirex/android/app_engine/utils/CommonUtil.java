/*
 * Helpers to trim definition text and turn dp into whole pixels, rounding half up: 11 dp at
 * density 1.5 gives 16.5 + 0.5, so 17.
 */
package com.jalvirex.android.app_engine.utils;

import android.content.Context;

public class CommonUtil {

    /**
     * 去掉定义文件中元素文本两端的空白
     */
    public static String clearString(String string) {
        return string.trim();
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
