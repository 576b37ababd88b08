/*
 * Static helpers over one private preferences file, trainee_sp, fetched through xUtils'
 * application on every call, so x.Ext.init must have run first. Writes use apply, which saves
 * asynchronously; getString yields null for a missing key, while getInt yields the caller's
 * default.
 */
package com.lannera.trainee.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.xutils.x;

/**
 * 应用的SharedPreferences
 */
public class SPreference {
    private static final String NAME = "trainee_sp";

    private static SharedPreferences sp() {
        return x.app().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return sp().getString(key, null);
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
