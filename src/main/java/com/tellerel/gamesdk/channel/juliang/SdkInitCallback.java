/*
 * Second stage of channel init. When the onKyzhShowPact step started by DemoChannelSDK.init
 * succeeds, it calls onKyzhInit with the stored app id and login key, and ChannelInitCallback
 * finishes init. The stored context is cast to Activity, so init must be given an Activity.
 */
package com.tellerel.gamesdk.channel.juliang;

import android.app.Activity;
import android.content.Context;

import com.tellerel.gamesdk.common.utils_base.listener.ResultCallback;
import com.tellerel.sdk2.init.KyzhManager;
import com.tellerel.sdk2.listener.InitListener;

class SdkInitCallback implements InitListener{
    final DemoChannelSDK sdk;
    final Context context;
    final String appId;
    final String loginKey;
    final ResultCallback callback;

    SdkInitCallback(DemoChannelSDK sdk, Context context, String appId, String loginKey, ResultCallback callback) {
        this.sdk = sdk;
        this.context = context;
        this.appId = appId;
        this.loginKey = loginKey;
        this.callback = callback;
    }

    @Override
    public void success() {
        KyzhManager.getInstance().onKyzhInit((Activity) context, appId, loginKey,new ChannelInitCallback(this));
    }

    @Override
    public void error() {

    }
}
