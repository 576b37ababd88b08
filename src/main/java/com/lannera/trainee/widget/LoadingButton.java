/*
 * Frame layout that inflates widget_loading_btn, lets xUtils inject its text view and progress
 * bar, and styles the text from the android:textSize, android:text and android:textColor
 * attributes. onLoadingStart swaps the label for a wait message, shows the spinner and disables
 * the view. onLoadingFinish restores the saved text, hides the spinner and enables the view again.
 */
package com.lannera.trainee.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannera.trainee.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class LoadingButton extends FrameLayout {
    @ViewInject(R.id.tv)
    private TextView tv;
    @ViewInject(R.id.progress_bar)
    private ProgressBar progressBar;
    private int textSize;
    private String text;
    private int color;

    public LoadingButton(@NonNull Context context) {
        this(context, null);
    }

    public LoadingButton(@NonNull Context context, @Nullable AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public LoadingButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        FrameLayout view = (FrameLayout) inflate(context, R.layout.widget_loading_btn, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The injected fields stay null until this call, so it has to come after addView and
        // before progressBar is first used below.
        x.view().inject(this, this);

        progressBar.setVisibility(GONE);

        // 获取自定义属性
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LoadingButton, defStyleAttr, 0);
        // A missing size gives -1, missing text gives null, and a missing color gives black.
        textSize = array.getDimensionPixelSize(R.styleable.LoadingButton_android_textSize, -1);
        text = array.getString(R.styleable.LoadingButton_android_text);
        color = array.getColor(R.styleable.LoadingButton_android_textColor, Color.BLACK);
        array.recycle();

        // 设置属性
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setText(text);
        tv.setTextColor(color);
    }

    public void onLoadingStart() {
        tv.setText("请稍等...");
        progressBar.setVisibility(VISIBLE);
        setEnabled(false);
    }

    public void onLoadingFinish() {
        // Restores the text read from the attributes in the constructor, which is null when none
        // was given.
        tv.setText(text);
        progressBar.setVisibility(GONE);
        setEnabled(true);
    }
}
