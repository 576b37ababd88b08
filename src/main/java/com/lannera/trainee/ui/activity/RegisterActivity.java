/*
 * Registers a phone-number account in three steps: fetch a check code for a validated number,
 * verify the entered code against the stored code info, then register with phone and password.
 * State across the steps lives in fields: checkCodeInfo and checkCodePhone from the fetch, phone
 * and pwd from the latest click. onRegisterClick validates the form top to bottom, showing one
 * error at a time on the matching TextInputLayout, and calls verifyCheckCode only when a code was
 * fetched for the same phone. The verify callback then calls register(), and on success the phone
 * and password return to the caller as a RESULT_OK intent under LoginActivity's keys.
 */
package com.lannera.trainee.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lannera.trainee.R;
import com.lannera.trainee.base.BaseActivity;
import com.lannera.trainee.mvp.presenter.RegisterPresenter;
import com.lannera.trainee.mvp.view.RegisterView;
import com.lannera.trainee.net.Params;
import com.lannera.trainee.net.bean.BaseBean;
import com.lannera.trainee.net.bean.FetchCheckCodeBean;
import com.lannera.trainee.util.RegularUtil;
import com.lannera.trainee.widget.CheckCodeButton;
import com.lannera.trainee.widget.LoadingButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    @ViewInject(R.id.input_layout_phone)
    private TextInputLayout inputLayoutPhone;
    @ViewInject(R.id.input_layout_pwd)
    private TextInputLayout inputLayoutPwd;
    @ViewInject(R.id.input_layout_confirm_pwd)
    private TextInputLayout inputLayoutConfirmPwd;
    @ViewInject(R.id.input_layout_check_code)
    private TextInputLayout inputLayoutCheckCode;
    @ViewInject(R.id.loading_btn_register)
    private LoadingButton loadingBtnRegister;

    @ViewInject(R.id.et_phone)
    private EditText etPhone;
    @ViewInject(R.id.et_pwd)
    private EditText etPwd;
    @ViewInject(R.id.et_confirm_pwd)
    private EditText etConfirmPwd;
    @ViewInject(R.id.et_check_code)
    private EditText etCheckCode;


    @ViewInject(R.id.btn_check_code)
    private CheckCodeButton btnCheckCode;

    // 手机号
    private String phone;
    // 密码
    private String pwd;
    // 确认密码
    private String confirmPwd;

    // 验证码信息
    private FetchCheckCodeBean.CheckCodeInfo checkCodeInfo;
    // 获取验证码的手机号
    private String checkCodePhone;

    private RegisterPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // The counter only displays the length against 11; it does not stop longer input, so
        // onRegisterClick still checks the format.
        inputLayoutPhone.setCounterEnabled(true);
        inputLayoutPhone.setCounterMaxLength(11);

        inputLayoutPwd.setCounterEnabled(true);
        // Both password counters read the same resource as the length check in onRegisterClick,
        // keeping the display and the validation in step.
        inputLayoutPwd.setCounterMaxLength(getResources().getInteger(R.integer.pwd_max_length));

        inputLayoutConfirmPwd.setCounterEnabled(true);
        inputLayoutConfirmPwd.setCounterMaxLength(getResources().
                getInteger(R.integer.pwd_max_length));

        presenter = new RegisterPresenter(new RegisterView() {
            @Override
            public void onRegisterSuccess(BaseBean baseBean) {
                // A completed request can still carry a server-side failure; isSuccess separates
                // the two, and the server's own error message is shown otherwise.
                if (baseBean.isSuccess()) {
                    toast("注册成功");

                    Intent data = new Intent();
                    // phone and pwd hold the values captured by the most recent onRegisterClick,
                    // the same fields register() sent.
                    data.putExtra(LoginActivity.KEY_PHONE, phone);
                    data.putExtra(LoginActivity.KEY_PWD, pwd);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    toast(baseBean.getErrorMessage());
                }
            }

            @Override
            public void onRegisterError(int code, Throwable throwable) {
                String msg = BaseBean.parseErrMsg("注册失败", code, throwable);

                toast(msg);
            }

            @Override
            public void onRegisterStart() {
                loadingBtnRegister.onLoadingStart();
                // Only the phone and password fields are locked during the request;
                // onRegisterFinish re-enables exactly these two.
                etPhone.setEnabled(false);
                etPwd.setEnabled(false);
                showLoading();
            }

            @Override
            public void onRegisterFinish() {
                loadingBtnRegister.onLoadingFinish();
                etPhone.setEnabled(true);
                etPwd.setEnabled(true);
                dismissLoading();
            }

            @Override
            public void onFetchCheckCode(FetchCheckCodeBean.CheckCodeInfo data) {
                // Stored even when null; a null value makes onRegisterClick refuse with the "get a
                // code first" toast.
                checkCodeInfo = data;

                btnCheckCode.onGetCheckCode();

                // When the response carries the code itself, it is shown in a toast and filled
                // into the code field, so the user need not type it.
                if (data != null && !TextUtils.isEmpty(data.getCode())) {
                    toast("验证码是：" + data.getCode());
                    etCheckCode.setText(data.getCode());
                }
            }

            @Override
            public void onFetchCheckCodeError(int code, Throwable throwable) {
                String msg = BaseBean.parseErrMsg("获取验证码失败", code, throwable);
                toast(msg);
            }

            @Override
            public void onFetchCheckCodeStart() {
                // Disabled for the whole request so repeated taps can't fire several fetches.
                btnCheckCode.setEnabled(false);
            }

            @Override
            public void onFetchCheckCodeFinish() {
                // Re-enabled only when no countdown is running, so a started countdown keeps the
                // button disabled.
                if (! btnCheckCode.isCountingTime()) {
                    btnCheckCode.setEnabled(true);
                }
            }

            @Override
            public void onStart() {
                // 验证验证码不单独显示加载状态
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onVerifyCheckCode() {
                // A successful verification is the only path that reaches register().
                register();
            }

            @Override
            public void onVerifyCheckCodeError(int code, Throwable throwable) {
                inputLayoutCheckCode.setError("验证码校验失败");
                toast(BaseBean.parseErrMsg("验证码校验失败", code, throwable));
            }
        });
    }

    @Event(R.id.btn_confirm)
    private void onRegisterClick(View view) {
        // Inputs are trimmed, so a field of only spaces counts as empty; phone and pwd are written
        // to fields even if a later check rejects the attempt.
        phone = etPhone.getText().toString().trim();
        String checkCode = etCheckCode.getText().toString().trim();
        pwd = etPwd.getText().toString().trim();
        confirmPwd = etConfirmPwd.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            inputLayoutPhone.setError("请输入手机号");
            return;
        } else {
            inputLayoutPhone.setError(null);
        }

        if (! RegularUtil.checkMobile(phone)) {
            inputLayoutPhone.setError("手机号格式不正确");
            return;
        } else {
            inputLayoutPhone.setError(null);
        }

        if (TextUtils.isEmpty(checkCode)) {
            inputLayoutCheckCode.setError("请输入验证码");
            return;
        } else {
            inputLayoutCheckCode.setError(null);
        }

        if (TextUtils.isEmpty(pwd)) {
            inputLayoutPwd.setError("请输入密码");
            return;
        } else {
            inputLayoutPwd.setError(null);
        }

        // If the bounds were 6 and 16, a 5-character password would fail and format would fill
        // both numbers into pwd_error_msg.
        int pwdMinLength = getResources().getInteger(R.integer.pwd_min_length);
        int pwdMaxLength = getResources().getInteger(R.integer.pwd_max_length);
        String pwdErrorMsg = getResources().getString(R.string.pwd_error_msg);
        if (pwd.length() < pwdMinLength || pwd.length() > pwdMaxLength) {
            inputLayoutPwd.setError(String.format(pwdErrorMsg, pwdMinLength, pwdMaxLength));
            return;
        } else {
            inputLayoutPwd.setError(null);
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            inputLayoutConfirmPwd.setError("请确认密码");
            return;
        } else {
            inputLayoutConfirmPwd.setError(null);
        }

        if (! pwd.equals(confirmPwd)) {
            inputLayoutConfirmPwd.setError("两次输入的密码不一致");
            return;
        } else {
            inputLayoutConfirmPwd.setError(null);
        }

        // Requires a code fetched for exactly this phone: editing the number after fetching makes
        // checkCodePhone differ and forces a new fetch. checkCodeInfo is also null while a fetch
        // is pending or after it returned no info.
        if (checkCodeInfo == null || ! phone.equals(checkCodePhone)) {
            toast("请先获取验证码");
            return;
        }

        presenter.verifyCheckCode(checkCodeInfo.getId(), checkCode);
    }

    @Event(R.id.btn_check_code)
    private void onCheckCodeBtnClick(View view) {
        phone = etPhone.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            inputLayoutPhone.setError("请输入手机号");
            return;
        } else {
            inputLayoutPhone.setError(null);
        }

        if (! RegularUtil.checkMobile(phone)) {
            inputLayoutPhone.setError("手机号格式不正确");
            return;
        } else {
            inputLayoutPhone.setError(null);
        }

        // Cleared before each fetch so a code fetched for an earlier number can't be verified for
        // this one.
        checkCodeInfo = null;
        checkCodePhone = phone;
        presenter.fetchCheckCode(phone);
    }

    private void register() {
        Params.RegisterParams params = new Params.RegisterParams(phone, pwd);
        presenter.register(params);
    }

    public void onBackPressed(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Guarded because presenter is only assigned in init().
        if (presenter != null) {
            presenter.cancel();
        }
        super.onDestroy();
    }
}
