/*
 * Notice list reply; data is a list of entries that hold only an id and a title.
 */
package com.tellerel.sdk2.beans;

import java.util.ArrayList;

/**
 * 公告列表 (ac=news)。
 */
public class NoticeBean extends BaseBean<ArrayList<NoticeBean.Data>> {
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
