/*
 * Real-name reply; Data gives the status flag, plus the recorded name and ID card number as
 * strings.
 */
package com.tellerel.sdk2.beans;

/**
 * 实名信息 (ac=idcard_info)。
 */
public class VerifyInfoBean extends BaseBean<VerifyInfoBean.Data> {
    public static class Data {
        private int status; //1: 已实名
        private String name;
        private String idcard;

        public int getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public String getIdcard() {
            return idcard;
        }
    }
}
