/*
 * Plain holders for the register, find-password and login arguments, which Api reads field by
 * field when it builds each Call.
 */
package com.lannera.trainee.net;

/**
 * 请求参数
 */
public class Params {

    /**
     * 注册
     */
    public static class RegisterParams {

        public String phone;
        public String pwd;

        public RegisterParams(String phone, String pwd) {
            this.phone = phone;
            this.pwd = pwd;
        }
    }

    /**
     * 找回密码
     */
    public static class FindPwdParams {

        public String phone;
        public String pwd;

        public FindPwdParams(String phone, String pwd) {
            this.phone = phone;
            this.pwd = pwd;
        }
    }

    /**
     * 登录
     */
    public static class LoginParams {

        public String phone;
        public String pwd;
        public String registerId;   // 推送注册id
        /**
         * Fixed to "android" and sent as the plat parameter; the constructor does not set
         * registerId, so it stays null until assigned.
         */
        public final String plat = "android";

        public LoginParams(String phone, String pwd) {
            this.phone = phone;
            this.pwd = pwd;
        }

    }
}
