/*
 * Validates mobile numbers; null or empty input fails before the pattern runs, and the whole
 * string must match, with a second digit of 3 to 9.
 */
package com.lannera.trainee.util;

import android.text.TextUtils;

public class RegularUtil {

    /**
     * 中国大陆手机号：1开头的11位数字
     */
    public static boolean checkMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && mobile.matches("1[3-9]\\d{9}");
    }
}
