/*
 * Shows the order amount, loads payment methods and balance in two separate requests, and on
 * confirm places the order through payCoin with the chosen method. Every way out goes through
 * payResult, which uses reported so the game's PayListener hears one result for this screen.
 * onDestroy turns any finish that skipped payResult into a cancel.
 */
package com.tellerel.sdk2.pager.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellerel.sdk2.adapter.PayWayAdapter;
import com.tellerel.sdk2.beans.PayBean;
import com.tellerel.sdk2.beans.PayConfigBean;
import com.tellerel.sdk2.beans.PayConfigBean.Data.PayMent;
import com.tellerel.sdk2.beans.PayUserInfoBean;
import com.tellerel.sdk2.init.KyzhManager;
import com.tellerel.sdk2.listener.PayListener;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.net.request.pay.PayRequest;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.ToastUtils;
import com.tellerel.sdk2.utils.log.LogU;

import java.util.ArrayList;

/**
 * 支付页: 订单金额、支付方式(payConfig)、余额(payUserInfo), 确认后 payCoin 下单,
 * 结果只回调一次 KyzhManager 的 PayListener; 关闭页面视为取消支付.
 */
public class KyzhPayActivity extends Activity {
    /**
     * Key of the intent extra that carries the PayBean from start to onCreate.
     */
    private static final String PAY_BEAN = "kyzh_pay_bean";

    private PayBean payBean;
    /**
     * Starts empty so the click handler and pay() can loop over it before payConfig answers. When
     * the config arrives the list is replaced, not filled.
     */
    private ArrayList<PayMent> payWays = new ArrayList<>();
    private PayWayAdapter payWayAdapter;
    private TextView tvPayBalance;
    // 已回调过 PayListener 后不再回调
    private boolean reported = false;

    public static void start(Activity activity, PayBean payBean) {
        Intent intent = new Intent(activity, KyzhPayActivity.class);
        // PayBean is passed as a Serializable extra and read back with getSerializableExtra.
        intent.putExtra(PAY_BEAN, payBean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_pay"));
        payBean = (PayBean) getIntent().getSerializableExtra(PAY_BEAN);
        // A missing bean reports failure and finishes before any view or request is set up.
        if (payBean == null) {
            payResult(false, "购买参数错误");
            return;
        }
        LogU.getInstance("KYZH支付").i(payBean.toString());

        TextView tvPayAmount = findViewById(CPResourceUtil.getId("tvPayAmount"));
        tvPayAmount.setText("支付金额：" + payBean.getAmount() + "元");
        tvPayBalance = findViewById(CPResourceUtil.getId("tvPayBalance"));
        ListView lvPayWay = findViewById(CPResourceUtil.getId("lvPayWay"));
        payWayAdapter = new PayWayAdapter(this);
        lvPayWay.setAdapter(payWayAdapter);
        lvPayWay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: only the tapped index stays marked.
                for (int i = 0; i < payWays.size(); i++) {
                    payWays.get(i).setSelect(i == position);
                }
                payWayAdapter.notifyDataSetChanged();
            }
        });
        findViewById(CPResourceUtil.getId("tvPayClose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payResult(false, "取消支付");
            }
        });
        findViewById(CPResourceUtil.getId("btnPay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        // The two requests do not depend on each other, and a failure in either only shows a toast
        // and keeps the page open.
        PayRequest.payConfig(new RequestListener<PayConfigBean.Data>() {
            @Override
            public void onSuccess(PayConfigBean.Data data) {
                // A null list becomes empty, and pay() then says no method is chosen.
                payWays = data.getPayment() == null ? new ArrayList<PayMent>() : data.getPayment();
                // 默认选中第一种支付方式
                for (int i = 0; i < payWays.size(); i++) {
                    payWays.get(i).setSelect(i == 0);
                }
                payWayAdapter.setData(payWays);
            }

            @Override
            public void error(String msg) {
                ToastUtils.showL(KyzhPayActivity.this, msg);
            }
        });
        PayRequest.payUserInfo(new RequestListener<PayUserInfoBean.Data>() {
            @Override
            public void onSuccess(PayUserInfoBean.Data data) {
                // A missing coin_name adds nothing, so a coin of 50 with no name shows "余额：50".
                tvPayBalance.setText("余额：" + data.getCoin() + (data.getCoin_name() == null ? "" : data.getCoin_name()));
            }

            @Override
            public void error(String msg) {
                ToastUtils.showL(KyzhPayActivity.this, msg);
            }
        });
    }

    private void pay() {
        PayMent way = null;
        // The last selected entry is used.
        for (PayMent item : payWays) {
            if (item.getSelect()) {
                way = item;
            }
        }
        if (way == null) {
            ToastUtils.showL(this, "请选择支付方式");
            return;
        }
        // The amount comes from the PayBean passed in, not from user input.
        PayRequest.payCoin(payBean.getAmount(), way.getType(), new RequestListener<String>() {
            @Override
            public void onSuccess(String orderNo) {
                payResult(true, orderNo);
            }

            @Override
            public void error(String msg) {
                // 余额不足等拒绝: 提示并回调失败
                ToastUtils.showL(KyzhPayActivity.this, msg);
                payResult(false, msg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not simply close; it reports a cancel first.
        payResult(false, "取消支付");
    }

    @Override
    protected void onDestroy() {
        // 其他方式关闭页面(未支付)也按取消回调
        if (isFinishing() && !reported) {
            // isFinishing is false when Android destroys the activity for a configuration change,
            // so a rotation reports nothing. Example: the close button calls payResult, which sets
            // reported and finishes; onDestroy then sees reported and skips.
            payResult(false, "取消支付");
        }
        super.onDestroy();
    }

    /**
     * 回调支付结果(只回调一次)并关闭页面.
     */
    private void payResult(boolean success, String msg) {
        // reported is set before the listener runs, so a later call, such as the one from
        // onDestroy, cannot report again, while finish still runs each time. With a null listener
        // the result still counts as reported.
        if (!reported) {
            reported = true;
            PayListener listener = KyzhManager.getInstance().getPayListener();
            if (listener != null) {
                if (success) {
                    listener.success(msg);
                } else {
                    listener.error(msg);
                }
            }
        }
        finish();
    }
}
