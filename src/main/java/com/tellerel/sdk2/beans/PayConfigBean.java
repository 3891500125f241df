/*
 * Recharge page config reply. Data holds two lists, the amount options and the payment methods.
 */
package com.tellerel.sdk2.beans;

import java.util.ArrayList;

/**
 * 充值页面配置 (ac=paycoin): 金额选项与支付方式。
 */
public class PayConfigBean extends BaseBean<PayConfigBean.Data> {
    public static class Data {
        private ArrayList<Goods> goods;
        private ArrayList<PayMent> payment;

        public ArrayList<Goods> getGoods() {
            return goods;
        }

        public ArrayList<PayMent> getPayment() {
            return payment;
        }

        /**
         * A payment method: name, icon and a type string. Like Goods, it has a select flag with a
         * setter for marking the chosen entry.
         */
        public static class PayMent {
            private String name;
            private String icon;
            private String type;
            private boolean select;

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getType() {
                return type;
            }

            public boolean getSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
