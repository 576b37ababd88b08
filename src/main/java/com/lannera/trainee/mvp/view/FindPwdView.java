package com.lannera.trainee.mvp.view;

import com.lannera.trainee.mvp.BaseView;
import com.lannera.trainee.net.bean.BaseBean;
import com.lannera.trainee.net.bean.FetchCheckCodeBean;

/**
 * 找回密码View
 */
public interface FindPwdView extends BaseView {

    /**
     * 请求验证码-开始
     */
    void onFetchCheckCodeStart();

    /**
     * 请求验证码-成功
     */
    void onFetchCheckCode(FetchCheckCodeBean.CheckCodeInfo data);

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
     *
     * @param code 返回码
     * @param t    异常
     */
    void onVerifyCheckCodeError(int code, Throwable t);

    /**
     * 验证验证码-结束
     */
    void onFinish();

    /**
     * 找回密码-成功
     */
    void onFindPwdSuccess(BaseBean o);

    /**
     * 找回密码-失败
     */
    void onFindPwdError(int code, Throwable t);

}
