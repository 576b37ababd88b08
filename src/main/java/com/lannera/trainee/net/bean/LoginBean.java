/*
 * Login reply that carries its payload beside BaseBean's string data: the user's details in base
 * and the messaging account in nim. DuDuInfo is mapped to the dudu_info table through xUtils
 * annotations, so each column name comes from its Column annotation rather than from the field.
 * NimInfo pairs an account id with its token.
 */
package com.lannera.trainee.net.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 登录返回值，base为用户基本信息，nim为网易云信账号
 */
public class LoginBean extends BaseBean<String> {

    private DuDuInfo base;
    private NimInfo nim;

    public DuDuInfo getBase() {
        return base;
    }

    public void setBase(DuDuInfo base) {
        this.base = base;
    }

    public NimInfo getNim() {
        return nim;
    }

    public void setNim(NimInfo nim) {
        this.nim = nim;
    }

    /**
     * 嘟嘟信息，以用户id为主键存入数据库
     */
    @Table(name = "dudu_info")
    public static class DuDuInfo {
        /**
         * isId makes id the primary key, and autoGen false stores the id from the reply instead of
         * letting the database generate one.
         */
        @Column(name = "id", isId = true, autoGen = false)
        private int id;
        @Column(name = "phone")
        private String phone;
        @Column(name = "name")
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class NimInfo {
        private String accid;
        private String token;

        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
