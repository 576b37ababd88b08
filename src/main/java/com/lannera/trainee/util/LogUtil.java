/*
 * Thin wrappers over android.util.Log: e(String) uses the fixed tag trainee, while the others turn
 * their tag argument into a string.
 */
package com.lannera.trainee.util;

import android.util.Log;

/**
 * 日志工具，tag为字符串时直接使用，否则取其类名
 */
public class LogUtil {
    private static final String TAG = "trainee";

    public static void d(Object tag, String msg) {
        Log.d(tag(tag), msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Object tag, String msg) {
        Log.e(tag(tag), msg);
    }

    private static String tag(Object tag) {
        // A null tag throws NullPointerException, since getClass is called on it.
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }
}
