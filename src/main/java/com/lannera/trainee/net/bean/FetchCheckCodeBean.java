/*
 * Reply to a check-code request, typed through BaseBean so that its data is a CheckCodeInfo with
 * an int id and the code string.
 */
package com.lannera.trainee.net.bean;

public class FetchCheckCodeBean extends BaseBean<FetchCheckCodeBean.CheckCodeInfo> {

    /**
     * 验证码信息，id用于校验验证码
     */
    public static class CheckCodeInfo {
        private int id;
        private String code;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
