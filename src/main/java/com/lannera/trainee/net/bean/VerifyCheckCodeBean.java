/*
 * Reply to a check-code verification; data holds a VerifyResult whose success flag stays false
 * unless the reply sets it.
 */
package com.lannera.trainee.net.bean;

public class VerifyCheckCodeBean extends BaseBean<VerifyCheckCodeBean.VerifyResult> {

    public static class VerifyResult {
        private boolean success; // 验证码是否匹配

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }
}
