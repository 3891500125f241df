/*
 * Receives the result of the channel SDK's init step started by SdkInitCallback and reaches the
 * DemoChannelSDK and the game's ResultCallback through that parent. Success hands off to
 * initOnSuccess, and error reports code 1507.
 */
package com.tellerel.gamesdk.channel.juliang;

import com.tellerel.gamesdk.common.utils_base.tools.LogUtils;
import com.tellerel.sdk2.listener.InitListener;

class ChannelInitCallback implements InitListener {
    final SdkInitCallback parent;

    ChannelInitCallback(SdkInitCallback parent) {
        this.parent = parent;
    }

    @Override
    public void success() {
        LogUtils.log(parent.sdk.TAG, getClass().getSimpleName() + " 渠道初始化成功");
        parent.sdk.initOnSuccess(parent.callback);
    }

    @Override
    public void error() {
        LogUtils.log(parent.sdk.TAG, getClass().getSimpleName() + " 渠道初始化失败");
        parent.callback.onFailure(1507, "渠道初始化失败");
    }
}
