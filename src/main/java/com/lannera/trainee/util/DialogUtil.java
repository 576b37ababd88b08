/*
 * Builds and shows an AlertDialog with a message and one or two buttons, and leaves all click
 * handling to the listeners passed in.
 */
package com.lannera.trainee.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogUtil {
    public static void showDialog(Context context, String msg, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener noListener, boolean cancelable) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(msg);

        dialog.setPositiveButton("确定", okListener);
        dialog.setNegativeButton("取消", noListener);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /**
     * Same as the five-argument form but with no negative button, so the only choices are confirm
     * and, when cancelable is true, the back key.
     */
    public static void showDialog(Context context, String msg, DialogInterface.OnClickListener okListener, boolean cancelable) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(msg);
        dialog.setPositiveButton("确定", okListener);
        dialog.setCancelable(cancelable);
        dialog.show();
    }
}
