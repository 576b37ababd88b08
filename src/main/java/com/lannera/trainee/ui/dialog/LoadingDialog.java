/*
 * Dialog whose only content is a new ProgressBar, and which the back key or a tap outside cannot
 * dismiss.
 */
package com.lannera.trainee.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
