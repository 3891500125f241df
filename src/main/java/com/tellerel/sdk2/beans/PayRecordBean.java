package com.tellerel.sdk2.beans;

import java.util.ArrayList;

/**
 * 充值记录 (ac=pay)。
 */
public class PayRecordBean {
    private int code;
    private String message;
    private ArrayList<Data> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Data> getData() {
        return data;
    }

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
