/*
 * Relays the channel payment result straight to the game's ResultCallback. Success passes the
 * channel's order number string as the result, and error sends code 1001 with the channel's
 * message.
 */
package com.tellerel.gamesdk.channel.juliang;

import com.tellerel.gamesdk.common.utils_base.listener.ResultCallback;
import com.tellerel.gamesdk.common.utils_base.tools.LogUtils;
import com.tellerel.sdk2.listener.PayListener;

class PayCallback implements PayListener{
    final DemoChannelSDK sdk;
    final ResultCallback callback;

    PayCallback(DemoChannelSDK sdk, ResultCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void success(String orderNo) {
        LogUtils.log(sdk.TAG, getClass().getSimpleName()+"支付成功订单号"+orderNo);
        callback.onSuccess(orderNo);
    }

    @Override
    public void error(String msg) {
        LogUtils.log(sdk.TAG, getClass().getSimpleName()+"支付失败---"+msg);
        callback.onFailure(1001, msg);
    }
}
