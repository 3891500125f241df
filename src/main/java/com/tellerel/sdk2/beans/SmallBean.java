/*
 * Small-account list reply; data wraps the list in one more object, so callers read
 * getData().getSmall_list().
 */
package com.tellerel.sdk2.beans;

import java.util.ArrayList;

/**
 * 小号列表 (ac=Small_list)。
 */
public class SmallBean extends BaseBean<SmallBean.Data> {
    public static class Data {
        private ArrayList<Small_list> small_list;

        public ArrayList<Small_list> getSmall_list() {
            return small_list;
        }

        /**
         * Each entry carries its own uid and token, the same pair of fields a LoginBean gives,
         * plus a user name.
         */
        public static class Small_list {
            private String uid;
            private String token;
            private String user_name;

            public String getUid() {
                return uid;
            }

            public String getToken() {
                return token;
            }

            public String getUser_name() {
                return user_name;
            }
        }
    }
}
