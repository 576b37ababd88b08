/*
 * Base response envelope for network results: a string code, a message and a data payload whose
 * type each subclass fixes. Success is decided by comparing the code with SUCCESS. getErrorMessage
 * prefers a non-empty String data over msg when building text for the user.
 */
package com.lannera.trainee.net.bean;

import android.text.TextUtils;

/**
 * 父类封装，所有请求Bean的父类
 * code <br/>
 * msg  <br/>
 * data 类型不一致由子类复写，子类根据实际情况约定具体的data的类型 <br/>
 */
public class BaseBean<T> {

    public static final String SUCCESS = "0000";

    protected String msg;
    protected String code;
    protected T data;

    public static boolean isSuccess(String code) {
        return SUCCESS.equals(code);
    }

    /**
     * Returns -1 when the code is null or not a decimal integer. For example, "0000" gives 0 and
     * "abc" gives -1, so -1 cannot be told apart from a literal "-1" code.
     */
    public static int code2Int(String code) {
        int value = -1;
        try {
            value = Integer.parseInt(code);
        } catch (Exception e) {
            value = -1;
        }
        return value;
    }

    public static String parseErrMsg(String msg, int errCode, Throwable exception) {
        // Appends the exception's message to msg unless that message is exactly "success". errCode
        // takes no part in the result.
        return msg + ("success".equals(exception.getMessage()) ? "" : exception.getMessage());
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * 是否成功
     */
    public boolean isSuccess() {
        return isSuccess(code);
    }

    public String getErrorMessage() {
        // data为非空字符串时优先作为错误信息
        if (data instanceof String) {
            // An empty String falls back to msg, and data that is not a String, including null,
            // also returns msg.
            return TextUtils.isEmpty((String) data) ? msg : (String) data;
        }
        return msg;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "msg='" + msg + '\'' +
                ", code='" + code + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
