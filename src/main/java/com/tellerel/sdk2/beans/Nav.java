/*
 * One entry of a menu. Its type string chooses what the entry opens, and its other fields supply
 * the page data.
 */
package com.tellerel.sdk2.beans;

/**
 * 福利中心/悬浮菜单的入口。type: url页面、SDK2004充值、11手机、12密码、13悬浮球、14自动登录、999 H5。
 */
public class Nav {
    private String name;
    private String type;
    private String url;
    private String content;
    private String icon;
    private boolean back; //true: 返回福利中心 false: 关闭页面
    private String o;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public boolean getBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    /**
     * Only a setter exists for o; no getter is present here.
     */
    public void setO(String o) {
        this.o = o;
    }

    /**
     * Writes straight into the single Nav it holds, so build() returns that same object every
     * time. A setter called after build() changes a Nav already handed out.
     */
    public static class NavBuilder {
        private final Nav nav = new Nav();

        /**
         * Name and type are required; url and content stay null and back false unless set. icon
         * and o cannot be set through the builder.
         */
        public NavBuilder(String name, String type) {
            nav.name = name;
            nav.type = type;
        }

        public NavBuilder setUrl(String url) {
            nav.url = url;
            return this;
        }

        public NavBuilder setContent(String content) {
            nav.content = content;
            return this;
        }

        public NavBuilder setBack(boolean back) {
            nav.back = back;
            return this;
        }

        public Nav build() {
            return nav;
        }
    }
}
