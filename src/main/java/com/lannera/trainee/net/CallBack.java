package com.lannera.trainee.net;

/**
 * 网络请求回调
 */
public abstract class CallBack<T> {

    /**
     * 开始请求
     */
    public void onStart() {

    }

    /**
     * 请求成功
     *
     * @param t 返回数据
     */
    public abstract void onSuccess(T t);

    /**
     * 请求失败
     *
     * @param code 返回码
     * @param t    异常
     */
    public abstract void onError(int code, Throwable t);

    /**
     * 请求结束
     */
    public void onFinish() {

    }
}
