/*
 * Recharges platform coins inside the welfare center. Account and balance come from the nav
 * content when it parses as a JSON object, and otherwise from payUserInfo. payConfig supplies the
 * amounts and payment methods, each shown in an adapter with a single choice. Confirm sends the
 * selected amount and method to payCoin, and on success returns through the activity's pageDone,
 * which fetches the user info again.
 */
package com.tellerel.sdk2.pager.weal.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.tellerel.sdk2.adapter.PayMoneyAdapter;
import com.tellerel.sdk2.adapter.PayWayAdapter;
import com.tellerel.sdk2.beans.Goods;
import com.tellerel.sdk2.beans.PayConfigBean;
import com.tellerel.sdk2.beans.PayConfigBean.Data.PayMent;
import com.tellerel.sdk2.beans.PayUserInfoBean;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.net.request.pay.PayRequest;
import com.tellerel.sdk2.utils.CPResourceUtil;

import java.util.ArrayList;

/**
 * 充值平台币页：账号与余额来自导航项内容(JSON: coin, account)，内容不是该 JSON 时取钱包(payUserInfo)，金额与支付方式来自 payConfig，确认后 payCoin 下单。
 */
public class RechargeFragment extends WealPage {
    /**
     * Both lists start empty and are replaced by the payConfig lists. The click handlers read
     * these fields at tap time, so they act on the current lists.
     */
    private ArrayList<Goods> goods = new ArrayList<>();
    private ArrayList<PayMent> payWays = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(CPResourceUtil.getLayoutId("kyzh_page_recharge"), container, false);
        bindTitle(view, getNav().getName());
        JsonObject content = null;
        try {
            // Gson returns null for null content, which also leads to the payUserInfo branch.
            content = new Gson().fromJson(getNav().getContent(), JsonObject.class);
        } catch (JsonParseException e) {
            // 导航行的 content 是展示文字(如"首充双倍"), 不是账号与余额
        }
        final TextView tvAccount = view.findViewById(CPResourceUtil.getId("tvRechargeAccount"));
        final TextView tvCoin = view.findViewById(CPResourceUtil.getId("tvRechargeCoin"));
        if (content != null) {
            // A missing key falls back to "" for the account and "0" for the balance. Example:
            // {"coin":"20"} shows "充值账号：" and "余额：20".
            tvAccount.setText("充值账号：" + (content.has("account") ? content.get("account").getAsString() : ""));
            tvCoin.setText("余额：" + (content.has("coin") ? content.get("coin").getAsString() : "0"));
        } else {
            PayRequest.payUserInfo(new RequestListener<PayUserInfoBean.Data>() {
                @Override
                public void onSuccess(PayUserInfoBean.Data data) {
                    tvAccount.setText("充值账号：" + data.getUser_name());
                    tvCoin.setText("余额：" + data.getCoin());
                }

                @Override
                public void error(String msg) {
                    toast(msg);
                }
            });
        }
        final PayMoneyAdapter moneyAdapter = new PayMoneyAdapter(getActivity());
        GridView gvMoney = view.findViewById(CPResourceUtil.getId("gvMoney"));
        gvMoney.setAdapter(moneyAdapter);
        gvMoney.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only the tapped amount stays marked.
                for (int i = 0; i < goods.size(); i++) {
                    goods.get(i).setSelect(i == position);
                }
                moneyAdapter.notifyDataSetChanged();
            }
        });
        final PayWayAdapter wayAdapter = new PayWayAdapter(getActivity());
        ListView lvPayWay = view.findViewById(CPResourceUtil.getId("lvPayWay"));
        lvPayWay.setAdapter(wayAdapter);
        lvPayWay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                for (int i = 0; i < payWays.size(); i++) {
                    payWays.get(i).setSelect(i == position);
                }
                wayAdapter.notifyDataSetChanged();
            }
        });
        PayRequest.payConfig(new RequestListener<PayConfigBean.Data>() {
            @Override
            public void onSuccess(PayConfigBean.Data data) {
                // A null list from the server keeps the current one, so a partial config does not
                // clear what is shown.
                if (data.getGoods() != null) {
                    goods = data.getGoods();
                }
                if (data.getPayment() != null) {
                    payWays = data.getPayment();
                }
                // 默认选中第一项
                if (!goods.isEmpty()) {
                    // The first item is preselected, so confirm works without a tap.
                    goods.get(0).setSelect(true);
                }
                if (!payWays.isEmpty()) {
                    payWays.get(0).setSelect(true);
                }
                moneyAdapter.setData(goods);
                wayAdapter.setData(payWays);
            }

            @Override
            public void error(String msg) {
                toast(msg);
            }
        });
        view.findViewById(CPResourceUtil.getId("btnRecharge")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Goods money = null;
                // In each list the last selected item is used.
                for (Goods g : goods) {
                    if (g.getSelect()) money = g;
                }
                PayMent way = null;
                for (PayMent p : payWays) {
                    if (p.getSelect()) way = p;
                }
                // If either list is empty or has nothing selected, no order is placed.
                if (money == null || way == null) {
                    toast("请选择充值金额和支付方式");
                    return;
                }
                PayRequest.payCoin(money.getMoney(), way.getType(), new RequestListener<String>() {
                    @Override
                    public void onSuccess(String orderNo) {
                        toast("充值成功，订单号：" + orderNo);
                        // The fragment may be detached by the time the order returns, and then
                        // there is no activity to go back to.
                        if (getActivity() != null) {
                            weal().pageDone();
                        }
                    }

                    @Override
                    public void error(String msg) {
                        toast(msg);
                    }
                });
            }
        });
        return view;
    }
}
