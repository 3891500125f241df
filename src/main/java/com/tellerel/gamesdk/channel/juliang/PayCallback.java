package com.tellerel.gamesdk.channel.juliang;

import com.tellerel.gamesdk.common.utils_base.listener.ResultCallback;
import com.tellerel.gamesdk.common.utils_base.tools.LogUtils;
import com.tellerel.sdk2.listener.PayListener;

/**
 * Maps the channel pay result onto the caller's callback.
 */
class PayCallback implements PayListener{
    final DemoChannelSDK sdk;
    final ResultCallback callback;

    PayCallback(DemoChannelSDK sdk, ResultCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void success(String s) {
        LogUtils.log(sdk.TAG, (Object) (getClass().getSimpleName()+"支付成功订单号"+s));
        // On success the caller receives the channel's order number string.
        callback.onSuccess(s);
    }

    @Override
    public void error(String s) {
        LogUtils.log(sdk.TAG, (Object) (getClass().getSimpleName()+"支付失败---"+s));
        // Every pay failure uses code 1001, with the channel's message passed through.
        callback.onFailure(1001, s);
    }
}
