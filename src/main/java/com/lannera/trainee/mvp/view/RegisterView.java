package com.lannera.trainee.mvp.view;

import com.lannera.trainee.mvp.BaseView;
import com.lannera.trainee.net.bean.BaseBean;
import com.lannera.trainee.net.bean.FetchCheckCodeBean;

/**
 * 注册View
 */
public interface RegisterView extends BaseView {

    /**
     * 请求验证码-开始
     */
    void onFetchCheckCodeStart();

    /**
     * 请求验证码-成功
     */
    void onFetchCheckCode(FetchCheckCodeBean.CheckCodeInfo testCode);

    /**
     * 请求验证码-错误
     */
    void onFetchCheckCodeError(int code, Throwable t);

    /**
     * 请求验证码-结束
     */
    void onFetchCheckCodeFinish();

    /**
     * 验证验证码-开始
     */
    void onStart();

    /**
     * 验证验证码-成功
     */
    void onVerifyCheckCode();

    /**
     * 验证验证码-错误
     */
    void onVerifyCheckCodeError(int code, Throwable t);

    /**
     * 验证验证码-结束
     */
    void onFinish();

    /**
     * 注册-开始
     */
    void onRegisterStart();

    /**
     * 注册-成功
     */
    void onRegisterSuccess(BaseBean data);

    /**
     * 注册-失败
     */
    void onRegisterError(int code, Throwable t);

    /**
     * 注册-结束
     */
    void onRegisterFinish();
}
