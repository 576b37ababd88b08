/*
 * Display metric helpers; dip2px rounds by adding 0.5 before truncating, so 3 dp at density 1.5
 * gives 4.5 + 0.5 = 5 px.
 */
package com.lannera.trainee.util;

import android.content.Context;

public class DimenUtil {

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
