/*
 * Login screen that checks a phone number and password, then sends them with the stored push
 * registration id to a LoginPresenter and reacts to its callbacks. The anonymous LoginView
 * disables the form while a request runs and re-enables it when the request finishes. On success
 * it saves or clears the remembered password and replaces the whole task with MainActivity. A
 * saved phone and password are filled in on start. Results from the register and forgot-password
 * screens can fill the fields and start a login automatically, and the presenter is cancelled when
 * the activity is destroyed.
 */
package com.lannera.trainee.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lannera.trainee.R;
import com.lannera.trainee.base.BaseActivity;
import com.lannera.trainee.helper.UserLogic;
import com.lannera.trainee.mvp.presenter.LoginPresenter;
import com.lannera.trainee.mvp.view.LoginView;
import com.lannera.trainee.net.Params;
import com.lannera.trainee.net.bean.BaseBean;
import com.lannera.trainee.receiver.PushReceiver;
import com.lannera.trainee.util.RegularUtil;
import com.lannera.trainee.util.SPreference;
import com.lannera.trainee.widget.LoadingButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity
{
    @ViewInject(R.id.input_layout_phone)
    private TextInputLayout inputLayoutPhone;

    @ViewInject(R.id.et_phone)
    private EditText etPhone;

    @ViewInject(R.id.input_layout_pwd)
    private TextInputLayout inputLayoutPwd;

    @ViewInject(R.id.et_pwd)
    private EditText etPwd;

    @ViewInject(R.id.cb_remember_pwd)
    private CheckBox cbRememberPwd;

    @ViewInject(R.id.tv_forget_pwd)
    private TextView tvForgetPwd;

    @ViewInject(R.id.loading_btn_login)
    private LoadingButton loadingBtnLogin;

    private LoginPresenter presenter;

    /**
     * One request code is shared by RegisterActivity and ForgetPwdActivity, so onActivityResult
     * handles both results the same way.
     */
    private static final int request_code = 1000;

    /**
     * Extra keys that a launched screen uses in its result Intent to hand back the phone and
     * password; both must be present for the automatic login.
     */
    public static final String KEY_PHONE = "key_phone";
    public static final String KEY_PWD = "key_pwd";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init()
    {
        // The callbacks of this view set all UI state for one login attempt: start locks the form,
        // finish unlocks it, and success or an error toast comes in between.
        presenter = new LoginPresenter(new LoginView()
        {
            @Override
            public void onLoginError(int code, Throwable throwable)
            {
                String errMsg = BaseBean.parseErrMsg("登录失败 ",code, throwable);
                toast(errMsg);
            }

            @Override
            public void onLoginSuccess()
            {
                // The password is read again from the field when login succeeds and is stored only
                // if the box is ticked; otherwise any stored password is removed, so unticking the
                // box makes the app forget it.
                if(cbRememberPwd.isChecked())
                {
                    String psw = etPwd.getText().toString().trim();
                    UserLogic.getInstance().saveUserPwd(psw);
                }
                else
                {
                    UserLogic.getInstance().removeUserPwd();
                }
                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the current task, so the login screen
                // is not kept behind MainActivity and Back cannot return to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onLoginNimError(Throwable err)
            {
                // Problems with the video service login are only reported through a toast built
                // from the throwable's message.
                toast("登录云视频异常: " + err.getMessage());
            }

            @Override
            public void onLoginStart()
            {
                // The inputs and the forgot-password link are disabled so nothing can change while
                // the request is in flight; onLoginFinish enables them again.
                loadingBtnLogin.onLoadingStart();
                etPhone.setEnabled(false);
                etPwd.setEnabled(false);
                tvForgetPwd.setEnabled(false);
                showLoading();
            }

            @Override
            public void onLoginFinish()
            {
                loadingBtnLogin.onLoadingFinish();
                etPhone.setEnabled(true);
                etPwd.setEnabled(true);
                tvForgetPwd.setEnabled(true);
                dismissLoading();
            }
        });
        // Fields are filled only when a phone was saved; the password and the ticked box are
        // restored only together with it, so a saved password without a phone is ignored.
        if(!TextUtils.isEmpty(UserLogic.getInstance().getUserPhone()))
        {
            etPhone.setText(UserLogic.getInstance().getUserPhone());
            String pwd = UserLogic.getInstance().getUserPwd();
            if(!TextUtils.isEmpty(pwd))
            {
                etPwd.setText(pwd);
                cbRememberPwd.setChecked(true);
            }
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure: empty phone, bad phone
     * format, empty password, then a password shorter than 6 characters. Each check that passes
     * clears its layout's error. Example: a valid phone with password "abc" clears the phone
     * error, sets the password error because 3 < 6, and never calls login.
     */
    @Event(R.id.loading_btn_login)
    private void onLoginClick(View view)
    {
        String phone = etPhone.getText().toString().trim();
        String psw = etPwd.getText().toString().trim();

        if(TextUtils.isEmpty(phone))
        {
            inputLayoutPhone.setError("请输入手机号");
        }
        else
        {
            inputLayoutPhone.setError(null);
            if(! RegularUtil.checkMobile(phone))
            {
                inputLayoutPhone.setError("手机号格式不正确");
            }
            else
            {
                inputLayoutPhone.setError(null);
                if(TextUtils.isEmpty(psw))
                {
                    inputLayoutPwd.setError("请输入密码");
                }
                else
                {
                    inputLayoutPwd.setError(null);
                    if(psw.length() < 6)
                    {
                        inputLayoutPwd.setError("密码必须为6位到16位长度");
                    }
                    else
                    {
                        inputLayoutPwd.setError(null);
                        login(phone, psw);
                    }
                }
            }
        }
    }

    private void login(String phone, String psw)
    {
        Params.LoginParams params = new Params.LoginParams(phone, psw);
        // The push registration id read from preferences under PushReceiver's key is attached, so
        // it goes to the presenter with every login.
        params.registerId = SPreference.getString(PushReceiver.SP_KEY_REGISTRATION_ID);
        presenter.login(params);
    }

    @Event(R.id.tv_register)
    private void onRegisterClick(View view)
    {
        startActivityForResult(new Intent(context, RegisterActivity.class), request_code);
    }

    @Event(R.id.tv_forget_pwd)
    private void onForgetPwdClick(View view)
    {
        startActivityForResult(new Intent(context, ForgetPwdActivity.class), request_code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request_code that have RESULT_OK and both extras are used; a cancelled
        // result or a missing extra leaves the fields unchanged.
        if(requestCode == request_code)
        {
            if(resultCode == RESULT_OK)
            {
                if(data != null)
                {
                    String phone = data.getStringExtra(KEY_PHONE);
                    String pwd = data.getStringExtra(KEY_PWD);
                    if(phone != null && pwd != null)
                    {
                        etPhone.setText(phone);
                        etPwd.setText(pwd);
                        // Calls the click handler directly, so the returned values pass the same
                        // validation before login is sent.
                        onLoginClick(loadingBtnLogin); // 登录
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // presenter is null only if init never ran; cancel is called before super.onDestroy so the
        // activity is still intact while the presenter shuts down.
        if(presenter != null)
        {
            presenter.cancel();
        }
        super.onDestroy();
    }
}
