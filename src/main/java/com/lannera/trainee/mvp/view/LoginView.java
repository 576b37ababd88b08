package com.lannera.trainee.mvp.view;

import com.lannera.trainee.mvp.BaseView;

/**
 * 登录View
 */
public interface LoginView extends BaseView {

    /**
     * 登录开始
     */
    void onLoginStart();

    /**
     * 登录成功
     */
    void onLoginSuccess();

    /**
     * 登录失败
     *
     * @param code 返回码
     * @param t    异常
     */
    void onLoginError(int code, Throwable t);

    /**
     * 登录结束
     */
    void onLoginFinish();

    /**
     * 网易云登录失败
     *
     * @param t 网易云，错误码
     */
    void onLoginNimError(Throwable t);


}
