/*
 * One amount option of the recharge page; select is the only field with a setter, for marking the
 * chosen option.
 */
package com.tellerel.sdk2.beans;

/**
 * 充值金额选项。
 */
public class Goods {
    private String name;
    private String money;
    private boolean select;

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
