/*
 * Receives the channel logout result started by DemoChannelSDK.logout. Success goes to
 * logoutOnSuccess with the caller's callback, while any error is reported as code 1505 and the
 * channel's message is not passed on.
 */
package com.tellerel.gamesdk.channel.juliang;

import com.tellerel.gamesdk.common.utils_base.listener.ResultCallback;
import com.tellerel.gamesdk.common.utils_base.tools.LogUtils;
import com.tellerel.sdk2.listener.LogoutListener;

class LogoutCallback implements LogoutListener {
    final DemoChannelSDK sdk;
    final ResultCallback callback;

    LogoutCallback(DemoChannelSDK sdk, ResultCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void success() {
        LogUtils.log(sdk.TAG, getClass().getSimpleName()+"渠道登出成功");
        sdk.logoutOnSuccess(callback);
    }

    @Override
    public void error(String msg) {
        LogUtils.log(sdk.TAG, getClass().getSimpleName() + " 渠道登出失败");
        callback.onFailure(1505, "channel switchAccount error");
    }
}
