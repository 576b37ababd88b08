/*
 * Two-state switch kept in the View's selected flag and shown as one of two opaque background
 * colours. The constructor forces the off state and installs a click handler that flips the state
 * through setOn before telling the listener, if any, the new value; callers that use setOn
 * directly get no callback.
 */
package com.lannera.trainee.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点击切换状态并通知监听，setOn只改变状态；开为选中状态
 */
public class CustomCheckBox extends View {
    private static final int COLOR_ON = 0xFF2E7D32;
    private static final int COLOR_OFF = 0xFFBDBDBD;

    private OnSwitchStateChangeListener listener;

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOn(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOn(!isSelected());
                if (listener != null) {
                    listener.onSwitchStateChange(isSelected());
                }
            }
        });
    }

    public void setOn(boolean isOn) {
        setSelected(isOn);
        setBackgroundColor(isOn ? COLOR_ON : COLOR_OFF);
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }
}
