/*
 * Base for the app's activities: it sets up the window, injects views, registers with AppManager
 * and adds shared helpers. On create it applies window settings before xUtils view injection,
 * keeps itself in context and pushes itself onto the AppManager stack; on destroy it removes
 * itself. Start and finish are overridden to play the app's transition animations, and a lazily
 * built loading dialog is shown and dismissed through two helpers.
 */
package com.lannera.trainee.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.lannera.trainee.R;
import com.lannera.trainee.app.AppManager;
import com.lannera.trainee.ui.dialog.LoadingDialog;
import com.lannera.trainee.util.ToastUtil;

import org.xutils.x;

public class BaseActivity extends AppCompatActivity {
    protected BaseActivity context;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before injection sets the content view, because requestWindowFeature fails once
        // content is set.
        config();
        x.view().inject(this);
        context = this;
        AppManager.getInstance().add(this);
    }

    @Override
    protected void onDestroy() {
        // AppManager.finish calls finish on this activity again and drops it from the stack.
        AppManager.getInstance().finish(this);
        super.onDestroy();
    }

    private void config() {
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        configInputMethod(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        configOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//默认竖屏
    }

    /**
     * Subclasses return true for a full-screen window; it is read once, in onCreate.
     */
    protected boolean isFullScreen() {
        return false;
    }

    protected void configOrientation(int screenOrientation) {
        setRequestedOrientation(screenOrientation);
    }

    protected void configInputMethod(int flags) {
        getWindow().setSoftInputMode(flags);
    }

    protected void toast(String msg) {
        ToastUtil.showToast(msg);
    }

    protected void toast(int resId) {
        ToastUtil.showToast(resId);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_start_enter_anim, R.anim.activity_start_exit_anim);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the closing animation pair, also when finish is called from AppManager.
        overridePendingTransition(R.anim.activity_finish_enter_anim, R.anim.activity_finish_exit_anim);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_start_enter_anim, R.anim.activity_start_exit_anim);
    }

    /**
     * 显示加载框
     */
    protected void showLoading() {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(context, R.style.LoadingDialog);
        loadingDialog.show();
    }

    /**
     * 取消加载框
     */
    protected void dismissLoading() {
        // Requires a prior showLoading, since the dialog is only created there.
        loadingDialog.dismiss();
    }

}
