/*
 * Carries a game's payment request as strings, with setters that return this so a request can be
 * built in one chain, such as new PayBean().setCpOrderId(id).setAmount(amt). It is Serializable so
 * it can go through Java serialization, and toString prints every field quoted for logs.
 */
package com.tellerel.sdk2.beans;

import java.io.Serializable;

public class PayBean implements Serializable {
    private String cpOrderId; //CP订单号
    private String serverId; //服务器ID
    /**
     * Kept as a string, so no numeric check or unit conversion happens here; the caller supplies
     * the value already converted.
     */
    private String amount; //游戏根据单位换算
    private String charid;  //角色id
    private String extinfo; //扩展参数

    public String getCpOrderId() {
        return cpOrderId;
    }

    public PayBean setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public PayBean setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getAmount() {
        return amount;
    }

    public PayBean setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public String getCharid() {
        return charid;
    }

    public PayBean setCharid(String charid) {
        this.charid = charid;
        return this;
    }

    public String getExtinfo() {
        return extinfo;
    }

    public PayBean setExtinfo(String extinfo) {
        this.extinfo = extinfo;
        return this;
    }

    @Override
    public String toString() {
        return "PayBean{" +
                "cpOrderId='" + cpOrderId + '\'' +
                ", serverId='" + serverId + '\'' +
                ", amount='" + amount + '\'' +
                ", charid='" + charid + '\'' +
                ", extinfo='" + extinfo + '\'' +
                '}';
    }
}
