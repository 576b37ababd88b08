/*
 * Full-screen entry screen that waits one second through handler, then either reveals the login
 * and register buttons with an animation or, when UserLogic reports auto-login, logs in silently
 * with the stored phone and password plus the push registration id. Silent login success opens
 * MainActivity in a fresh task; either login error opens LoginActivity and finishes this screen.
 * The two delayed steps are told apart by the what codes, and any still pending are dropped in
 * onDestroy.
 */
package com.lannera.trainee.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.lannera.trainee.R;
import com.lannera.trainee.base.BaseActivity;
import com.lannera.trainee.helper.UserLogic;
import com.lannera.trainee.mvp.presenter.LoginPresenter;
import com.lannera.trainee.mvp.view.LoginView;
import com.lannera.trainee.net.Params;
import com.lannera.trainee.receiver.PushReceiver;
import com.lannera.trainee.util.SPreference;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity {

    private static final int WHAT_SHOW_LOGIN_BTN = 1;
    private static final int WHAT_SILENT_LOGIN = 2;
    @ViewInject(R.id.layout_center)
    private View layoutCenter;
    @ViewInject(R.id.btn_login)
    private Button btnLogin;
    @ViewInject(R.id.btn_register)
    private Button btnRegister;

    private LoginPresenter presenter;

    /**
     * Created on the main thread without a looper argument, so it binds to the main looper and
     * every message runs on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case WHAT_SHOW_LOGIN_BTN:
                    Animation anim = AnimationUtils.loadAnimation(context, R.anim.welcome_enter);
                    layoutCenter.setVisibility(View.VISIBLE);
                    layoutCenter.startAnimation(anim);
                    break;
                case WHAT_SILENT_LOGIN:
                    doSilentLogin();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    private void init() {
        boolean isAutoLogin = UserLogic.getInstance().isAutoLogin();

        if (! isAutoLogin) {
            showLoginButton();
        } else {
            // Posted before presenter is assigned, which works because the message is handled on
            // this same thread at least a second later, after init has returned.
            doSilentLoginDelay();
            presenter = new LoginPresenter(new LoginView() {
                @Override
                public void onLoginSuccess() {
                    Intent i = new Intent(context, MainActivity.class);
                    // CLEAR_TASK only takes effect together with NEW_TASK
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // No finish() is needed: CLEAR_TASK removes every activity in the task, this
                    // one included.
                    startActivity(i);
                }

                @Override
                public void onLoginError(int code, Throwable throwable) {
                    startActivity(new Intent(context, LoginActivity.class));
                    finish();
                }

                @Override
                public void onLoginNimError(Throwable throwable) {
                    startActivity(new Intent(context, LoginActivity.class));
                    finish();
                }

                @Override
                public void onLoginStart() {

                }

                @Override
                public void onLoginFinish() {

                }
            });
        }
    }

    private void showLoginButton() {
        handler.sendEmptyMessageDelayed(WHAT_SHOW_LOGIN_BTN, 1000);
    }

    private void doSilentLoginDelay() {
        handler.sendEmptyMessageDelayed(WHAT_SILENT_LOGIN, 1000);
    }

    private void doSilentLogin() {
        String phone = UserLogic.getInstance().getUserPhone();
        String pwd = UserLogic.getInstance().getUserPwd();

        Params.LoginParams params = new Params.LoginParams(phone, pwd);
        // The registration id is read from SPreference under PushReceiver's key and sent along
        // with the login.
        params.registerId = SPreference.getString(PushReceiver.SP_KEY_REGISTRATION_ID);

        presenter.login(params);
    }

    @Event(R.id.btn_login)
    private void onLoginClick(View view) {
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Event(R.id.btn_register)
    private void onRegisterClick(View view) {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending message, so a closed screen neither animates nor logs
        // in, and the handler stops holding this activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
