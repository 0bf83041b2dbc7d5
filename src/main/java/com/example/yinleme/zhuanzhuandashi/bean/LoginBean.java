/*
 * Nests the login reply three levels deep: data holds userInfo, which holds the token and the user
 * id. Reading the token means stepping through getData and getUserInfo, and either of them can
 * return null.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * Reply of phoneLogin and thirdLogin.
 */
public class LoginBean extends BaseSocketBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private UserInfo userInfo;

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }

    public static class UserInfo {
        private String token;
        /**
         * user_id is a string, the same type as in MyBean.Data.
         */
        private String user_id;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
