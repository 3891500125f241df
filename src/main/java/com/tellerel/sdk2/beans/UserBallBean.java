/*
 * Float-ball user data. It is not a BaseBean; it is the object carried in the reply's data,
 * holding the user and two Nav lists.
 */
package com.tellerel.sdk2.beans;

import java.util.ArrayList;

/**
 * 悬浮球用户信息 (ac=user，data 为 AES 加密的本对象)。
 */
public class UserBallBean {
    /**
     * Profile and balance data of the player.
     */
    private User user;
    /**
     * Nav entries, kept apart from nav_3.
     */
    private ArrayList<Nav> nav_1;
    private ArrayList<Nav> nav_3;

    public User getUser() {
        return user;
    }

    public ArrayList<Nav> getNav_1() {
        return nav_1;
    }

    public ArrayList<Nav> getNav_3() {
        return nav_3;
    }

    /**
     * Besides head, nickname, user name and phone, the coin and bind fields form two parallel
     * groups. Each group has an amount kept as text, its display name and an int switch. The bind
     * group also has a URL.
     */
    public static class User {
        private String head;
        private String pet_name;
        private String user_name;
        private String phone;
        private String coin;
        private String coin_name;
        private int coin_pay; //1: 显示充值入口
        private String bind;
        private String bind_name;
        private int bind_pay; //1: 显示绑定币入口
        private String bind_url;

        public String getHead() {
            return head;
        }

        public String getPet_name() {
            return pet_name;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getPhone() {
            return phone;
        }

        public String getCoin() {
            return coin;
        }

        public String getCoin_name() {
            return coin_name;
        }

        public int getCoin_pay() {
            return coin_pay;
        }

        public String getBind() {
            return bind;
        }

        public String getBind_name() {
            return bind_name;
        }

        public int getBind_pay() {
            return bind_pay;
        }

        public String getBind_url() {
            return bind_url;
        }
    }
}
