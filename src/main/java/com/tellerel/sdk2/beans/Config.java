/*
 * Config reply. Data carries the notice text, an app id, a package name and int switches. Ints
 * that the reply leaves unset stay 0.
 */
package com.tellerel.sdk2.beans;

/**
 * 初始化配置 (ac=config)。
 */
public class Config extends BaseBean<Config.Data> {
    /**
     * Typed payload reached through getData().
     */
    public static class Data {
        private String gonggao; //公告
        private String juliang_appid; //巨量appid
        private int tiaoshi; //调试日志 1:打印 0:不打印
        private String android_build; //分包包名
        private int is_coin; //是否显示平台币 1:显示
        private int littlePop; //0:点击悬浮球先请求用户信息

        public String getGonggao() {
            return gonggao;
        }

        public String getJuliang_appid() {
            return juliang_appid;
        }

        public int getTiaoshi() {
            return tiaoshi;
        }

        public String getAndroid_build() {
            return android_build;
        }

        public int getIs_coin() {
            return is_coin;
        }

        public int getLittlePop() {
            return littlePop;
        }
    }
}
