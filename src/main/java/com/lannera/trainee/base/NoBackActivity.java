/*
 * Back exits the whole app only when pressed twice within one second; the first press shows a
 * hint, and a delayed handler message clears the flag.
 */
package com.lannera.trainee.base;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.lannera.trainee.app.AppManager;

public class NoBackActivity extends BaseActivity {
    private boolean isExit = false;

    @SuppressLint("HandlerLeak")
    private Handler exitHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            isExit = false;
        }
    };

    @Override
    public void onBackPressed() {
        if (isExit) {
            exit();
        } else {
            // After 1000 ms the handler resets isExit, so a later press starts over.
            exitHandler.sendEmptyMessageDelayed(0, 1000);
            toast("再按一次退出程序");
            isExit = true;
        }
    }

    public void exit() {
        AppManager.getInstance().exit();
    }

}
