/*
 * Response whose data holds a user's video visibility settings. see1 and see2 are raw server
 * flags, and only the value 2 counts as visible, so any other value reads as false.
 */
package com.lannera.trainee.net.bean;

public class FetchVideoConfigBean extends BaseBean<FetchVideoConfigBean.FetchVideoConfig>{
    public static class FetchVideoConfig {
        private int see1;// 对学员主页可见, 2表示可见
        private int see2;// 允许学员浏览主页, 2表示可见

        private int id;

        public boolean isShowOthers() {
            return see1 == 2;
        }

        public void setSee1(int see1) {
            this.see1 = see1;
        }

        public boolean isShowMyselfToOthers() {
            return see2 == 2;
        }

        public void setSee2(int see2) {
            this.see2 = see2;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
