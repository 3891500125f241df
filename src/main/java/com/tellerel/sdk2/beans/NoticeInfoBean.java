/*
 * One notice in full; Data gives its id, title and content, all strings.
 */
package com.tellerel.sdk2.beans;

/**
 * 公告详情 (ac=news_info)。
 */
public class NoticeInfoBean extends BaseBean<NoticeInfoBean.Data> {
    public static class Data {
        private String id;
        private String title;
        private String content;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
