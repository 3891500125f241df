/*
 * Recharge record reply; data is a list of entries, each an order number and an amount, both
 * strings.
 */
package com.tellerel.sdk2.beans;

import java.util.ArrayList;

/**
 * 充值记录 (ac=pay)。
 */
public class PayRecordBean extends BaseBean<ArrayList<PayRecordBean.Data>> {
    public static class Data {
        private String order_no;
        private String money;

        public String getOrder_no() {
            return order_no;
        }

        public String getMoney() {
            return money;
        }
    }
}
