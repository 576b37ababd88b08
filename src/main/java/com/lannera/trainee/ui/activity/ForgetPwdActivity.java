/*
 * Resets a forgotten password in three server steps through FindPwdPresenter: fetch a check code
 * for a phone number, verify that code, then submit the new password. The activity validates the
 * form and calls the presenter. An anonymous FindPwdView reacts to the replies, toggles button and
 * field states, and chains a passed verification into findPwd(). A successful reset returns
 * RESULT_OK with the phone and password as extras under LoginActivity's keys, then finishes.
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
import com.lannera.trainee.mvp.presenter.FindPwdPresenter;
import com.lannera.trainee.mvp.view.FindPwdView;
import com.lannera.trainee.net.Params;
import com.lannera.trainee.net.bean.BaseBean;
import com.lannera.trainee.net.bean.FetchCheckCodeBean;
import com.lannera.trainee.util.RegularUtil;
import com.lannera.trainee.widget.CheckCodeButton;
import com.lannera.trainee.widget.LoadingButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forget_pwd)
public class ForgetPwdActivity extends BaseActivity {
    @ViewInject(R.id.input_layout_phone)
    private TextInputLayout inputLayoutPhone;
    @ViewInject(R.id.et_phone)
    private EditText etPhone;
    @ViewInject(R.id.input_layout_check_code)
    private TextInputLayout inputLayoutCheckCode;
    @ViewInject(R.id.et_check_code)
    private EditText etCheckCode;
    @ViewInject(R.id.btn_check_code)
    private CheckCodeButton btnCheckCode;
    @ViewInject(R.id.input_layout_pwd)
    private TextInputLayout inputLayoutPwd;
    @ViewInject(R.id.et_pwd)
    private EditText etPwd;
    @ViewInject(R.id.input_layout_confirm_pwd)
    private TextInputLayout inputLayoutConfirmPwd;
    @ViewInject(R.id.et_confirm_pwd)
    private EditText etConfirmPwd;
    @ViewInject(R.id.loading_btn_find_pwd)
    private LoadingButton loadingBtnFindPwd;

    private FindPwdPresenter presenter;
    /**
     * Kept in fields rather than locals because the verify callback calls findPwd() and the
     * success callback returns phone and pwd as result extras, both after onFindPwdClick has
     * returned.
     */
    private String phone, pwd, confirmPwd;
    /**
     * Reply to the last successful fetch; its id is sent with the typed code for verification, and
     * null means no usable code yet.
     */
    private FetchCheckCodeBean.CheckCodeInfo checkCodeInfo;
    /**
     * Phone number the current checkCodeInfo was requested for; submit is refused if the typed
     * number differs from it.
     */
    private String checkCodePhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        inputLayoutPhone.setCounterEnabled(true);
        inputLayoutPhone.setCounterMaxLength(11);

        inputLayoutPwd.setCounterEnabled(true);
        inputLayoutPwd.setCounterMaxLength(getResources().getInteger(R.integer.pwd_max_length));

        inputLayoutConfirmPwd.setCounterEnabled(true);
        inputLayoutConfirmPwd.setCounterMaxLength(getResources().getInteger(R.integer.pwd_max_length));

        presenter = new FindPwdPresenter(new FindPwdView() {
            @Override
            public void onFindPwdSuccess(BaseBean baseBean) {
                // A reply can arrive without a transport error yet still report failure; only
                // isSuccess() leads to handing the credentials back to the caller through
                // onActivityResult.
                if (baseBean.isSuccess()) {
                    toast("密码找回成功");
                    Intent data = new Intent();
                    data.putExtra(LoginActivity.KEY_PHONE, phone);
                    data.putExtra(LoginActivity.KEY_PWD, pwd);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    toast(baseBean.getErrorMessage());
                }
            }

            @Override
            public void onFindPwdError(int code, Throwable throwable) {
                toast(BaseBean.parseErrMsg("注册失败", code, throwable));
            }

            @Override
            public void onStart() {
                // Phone and password inputs are locked while the reset request runs and unlocked
                // again in onFinish.
                loadingBtnFindPwd.onLoadingStart();
                etPhone.setEnabled(false);
                etPwd.setEnabled(false);
                showLoading();
            }

            @Override
            public void onFinish() {
                loadingBtnFindPwd.onLoadingFinish();
                etPhone.setEnabled(true);
                etPwd.setEnabled(true);
                dismissLoading();
            }

            @Override
            public void onFetchCheckCode(FetchCheckCodeBean.CheckCodeInfo data) {
                // Stored even when null, so a null reply leaves submit blocked with the prompt to
                // fetch a code first.
                checkCodeInfo = data;
                btnCheckCode.onGetCheckCode();
                if (data != null && !TextUtils.isEmpty(data.getCode())) {
                    toast("验证码是：" + data.getCode());
                    etCheckCode.setText(data.getCode());
                }
            }

            @Override
            public void onFetchCheckCodeError(int code, Throwable throwable) {
                toast(BaseBean.parseErrMsg("获取验证码失败", code, throwable));
            }

            @Override
            public void onFetchCheckCodeStart() {
                btnCheckCode.setEnabled(false);
            }

            @Override
            public void onFetchCheckCodeFinish() {
                // Re-enable only if the button is not still counting after a successful fetch;
                // otherwise its enabled state is left to the button itself.
                if (!btnCheckCode.isCountingTime()) {
                    btnCheckCode.setEnabled(true);
                }
            }

            @Override
            public void onVerifyCheckCode() {
                // Verification passed, so the reset is sent with the phone and pwd captured by the
                // same submit click.
                findPwd();
            }

            @Override
            public void onVerifyCheckCodeError(int code, Throwable throwable) {
                // Marks the check code field as well as showing a toast, so the user sees which
                // input to correct.
                inputLayoutCheckCode.setError("验证码校验失败");
                toast(BaseBean.parseErrMsg("验证码校验失败", code, throwable));
            }
        });
    }

    @Event(R.id.btn_find_pwd)
    private void onFindPwdClick(View view) {
        // Checks run in form order and stop at the first failure; each passing check clears that
        // field's error, but fields after the failing one keep whatever error they showed before.
        phone = etPhone.getText().toString().trim();
        final String checkCode = etCheckCode.getText().toString().trim();
        pwd = etPwd.getText().toString().trim();
        confirmPwd = etConfirmPwd.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            inputLayoutPhone.setError("请输入手机号");
            return;
        } else {
            inputLayoutPhone.setError(null);
        }

        if (!RegularUtil.checkMobile(phone)) {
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

        // The bounds come from resources that also set the counters in init(); with bounds of 6
        // and 16, for example, a 5-character password fails and pwd_error_msg is formatted with 6
        // and 16.
        final int minPwdLength = getResources().getInteger(R.integer.pwd_min_length);
        final int maxPwdLength = getResources().getInteger(R.integer.pwd_max_length);
        String pwdErrorMsg = getResources().getString(R.string.pwd_error_msg);
        if (pwd.length() < minPwdLength || pwd.length() > maxPwdLength) {
            inputLayoutPwd.setError(String.format(pwdErrorMsg, minPwdLength, maxPwdLength));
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

        // Both values were trimmed, so passwords that differ only in leading or trailing spaces
        // count as equal, and the trimmed one is what gets sent.
        if (!pwd.equals(confirmPwd)) {
            inputLayoutConfirmPwd.setError("两次输入的密码不一致");
            return;
        } else {
            inputLayoutConfirmPwd.setError(null);
        }

        // Blocks a code fetched for another number: fetching for A and then editing the field to B
        // gives phone B and checkCodePhone A, so the user is told to fetch again.
        if (checkCodeInfo == null || !phone.equals(checkCodePhone)) {
            toast("请先获取验证码");
            return;
        } else {
            presenter.verifyCheckCode(checkCodeInfo.getId(), checkCode);
        }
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

        if (!RegularUtil.checkMobile(phone)) {
            inputLayoutPhone.setError("手机号格式不正确");
            return;
        } else {
            inputLayoutPhone.setError(null);
        }

        // Cleared before the request so a failed or pending fetch can never leave an earlier reply
        // paired with the new number.
        checkCodeInfo = null;
        checkCodePhone = phone;
        presenter.fetchCheckCode(phone);
    }

    private void findPwd() {
        presenter.findPwd(new Params.FindPwdParams(phone, pwd));
    }

    public void onBackPressed(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Null only if init() never ran; cancel is requested before the activity is torn down by
        // super.onDestroy.
        if (presenter != null) {
            presenter.cancel();
        }
        super.onDestroy();
    }
}
