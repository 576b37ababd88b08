/*
 * Runs login as a chain. The HTTP login response must report success and carry a non-empty NIM
 * account id and token. Those are then used to log in to the NIM SDK, and only after that succeeds
 * is the user saved through UserLogic and the view told. Every ending path, whether HTTP error,
 * bad payload or NIM failure, calls onLoginFinish, so the view's loading state spans both steps.
 */
package com.lannera.trainee.mvp.presenter;

import android.text.TextUtils;

import com.lannera.trainee.helper.UserLogic;
import com.lannera.trainee.mvp.BasePresenter;
import com.lannera.trainee.mvp.model.LoginModel;
import com.lannera.trainee.mvp.view.LoginView;
import com.lannera.trainee.net.CallBack;
import com.lannera.trainee.net.Params;
import com.lannera.trainee.net.bean.BaseBean;
import com.lannera.trainee.net.bean.LoginBean;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class LoginPresenter extends BasePresenter {

    private LoginModel model;

    private LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
        this.model = new LoginModel();
    }

    @Override
    public void cancel() {
        if (this.model != null) {
            this.model.cancel();
        }
    }

    public void login(Params.LoginParams params) {
        this.model.login(params, new CallBack<LoginBean>() {
            @Override
            public void onStart() {
                view.onLoginStart();
            }

            // Left empty because the chain is not over when the HTTP call ends; onLoginFinish is
            // sent from the error and NIM result paths instead.
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(LoginBean loginBean) {
                if (loginBean.isSuccess()) {
                    // A missing nim object, or an empty accid or token, is treated as a malformed
                    // reply and reported with code -1.
                    if (loginBean.getNim() == null || TextUtils.isEmpty(loginBean.getNim().getAccid()) || TextUtils.isEmpty(loginBean.getNim().getToken())) {
                        onError(-1, new Exception("返回数据格式异常"));
                    } else {
                        loginNim(loginBean);
                    }
                } else {
                    onError(BaseBean.code2Int(loginBean.getCode()), new Exception(loginBean.getErrorMessage()));
                }
            }

            @Override
            public void onError(int errCode, Throwable tr) {
                view.onLoginError(errCode, tr);
                view.onLoginFinish();
            }
        });
    }

    private void loginNim(LoginBean loginBean) {
        this.model.loginNim(loginBean.getNim().getAccid(), loginBean.getNim().getToken(), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                UserLogic.getInstance().saveUserInfo(loginBean, loginInfo.getAccount(), loginInfo.getToken());
                view.onLoginSuccess();
                view.onLoginFinish();
            }

            @Override
            public void onFailed(int i) {
                // Wraps the numeric NIM code in an exception and reuses onException, so both
                // failure kinds reach onLoginNimError.
                onException(new Exception("errCode = " + i));
            }

            @Override
            public void onException(Throwable throwable) {
                view.onLoginNimError(throwable);
                view.onLoginFinish();
            }
        });
    }
}
