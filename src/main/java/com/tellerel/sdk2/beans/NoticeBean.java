package com.tellerel.sdk2.beans;

import java.util.ArrayList;

/**
 * 公告列表 (ac=news)。
 */
public class NoticeBean {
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
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
