/*
 * Static helpers for resource lookup by name, left padding and the current year.
 */
package com.jalvirex.adf.tools;

import android.content.Context;

import java.util.Calendar;

public class Utilities {

    /**
     * 按名称查找应用包下的资源id，不存在时为0
     */
    public static int getResourceID(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 左补字符到指定长度，已够长的字符串原样返回
     */
    public static String lpad(String s, int length, char c) {
        StringBuilder sb = new StringBuilder();
        // Adds length minus s.length() pad characters: lpad("7", 3, '0') gives "007"; if s is
        // already 3 or longer the loop never runs.
        for (int i = s.length(); i < length; i++) {
            sb.append(c);
        }
        return sb.append(s).toString();
    }

    public static int getFullYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
