/*
 * Wallet reply; Data holds the user name, a coin amount kept as text, and that coin's display
 * name.
 */
package com.tellerel.sdk2.beans;

/**
 * 玩家钱包 (ac=wallet)。
 */
public class PayUserInfoBean extends BaseBean<PayUserInfoBean.Data> {
    public static class Data {
        private String user_name;
        private String coin;
        private String coin_name;

        public String getUser_name() {
            return user_name;
        }

        public String getCoin() {
            return coin;
        }

        public String getCoin_name() {
            return coin_name;
        }
    }
}
