/*
 * Button that, once a code request starts, stays disabled and counts down in its label with one
 * Handler message per second, then becomes clickable again. Each message's what field carries the
 * seconds left, so there is no separate counter.
 */
package com.lannera.trainee.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class CheckCodeButton extends AppCompatButton {
    private static final int DEFAULT_TWICE_GET_CHECK_CODE_SECONDS = 60;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With gapSeconds at 60, message 60 shows (60) and schedules 59 a second later, and so
            // on down to message 0. Its decrement gives -1, so the else branch re-enables the
            // button and at once overwrites (0), about 60 seconds after the start.
            int seconds = msg.what;
            setText("重新获取(" + seconds + ")");
            if (--seconds >= 0) {
                handler.sendEmptyMessageDelayed(seconds, 1000);
                setEnabled(false);
                isCountingTime = true;
            } else {
                setEnabled(true);
                isCountingTime = false;
                setText("重新获取");
            }
        }
    };
    private int gapSeconds = DEFAULT_TWICE_GET_CHECK_CODE_SECONDS;
    private boolean isCountingTime = false;

    public CheckCodeButton(Context context) {
        super(context);
    }

    public CheckCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onGetCheckCode() {
        setEnabled(false);
        handler.sendEmptyMessage(gapSeconds);
    }

    public void setGapTimeSeconds(int seconds) {
        gapSeconds = seconds;
    }

    public boolean isCountingTime() {
        return isCountingTime;
    }
}
