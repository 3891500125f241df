/*
 * Login or registration reply; Data gives token, uid and user name, all strings.
 */
package com.tellerel.sdk2.beans;

/**
 * 登录/注册返回。
 */
public class LoginBean extends BaseBean<LoginBean.Data> {
    public static class Data {
        private String token;
        private String uid;
        private String user_name;

        public String getToken() {
            return token;
        }

        public String getUid() {
            return uid;
        }

        public String getUser_name() {
            return user_name;
        }
    }
}
