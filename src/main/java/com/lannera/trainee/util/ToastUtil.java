/*
 * Shows messages in one shared Toast, centered on screen, whose view is a freshly inflated
 * layout_toast with the text put into tv_toast_msg. The overloads without a Context use the xUtils
 * application context, and resource IDs are turned into strings first.
 */
package com.lannera.trainee.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lannera.trainee.R;

import org.xutils.x;

public class ToastUtil {
    private static Toast toast;

    /**
     * The Toast is built once, with the first Context passed, and reused by every later call, so
     * each message replaces the view on that same object.
     */
    private static Toast getToast(Context context) {
        if (toast == null) {
            toast = new Toast(context);
        }
        return toast;
    }

    public static void showToast(String message) {
        showToast(x.app(), message);
    }

    public static void showToast(int res) {
        showToast(x.app(), res);
    }

    public static void showToast(Context context, String message) {
        Toast t = getCustomToast(context, message);
        t.show();
    }

    public static void showToast(Context context, int res) {
        String message = context.getResources().getString(res);
        Toast t = getCustomToast(context, message);
        t.show();
    }

    @SuppressLint("InflateParams")
    private static Toast getCustomToast(Context context, String message) {
        Toast t = getToast(context);
        setGravity(Gravity.CENTER);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
        TextView view = contentView.findViewById(R.id.tv_toast_msg);
        view.setText(message);
        t.setView(contentView);
        return t;
    }

    /**
     * Works on the shared Toast, so a show call must already have created it.
     */
    public static void setGravity(int gravity) {
        toast.setGravity(gravity, 0, 0);
    }

}
