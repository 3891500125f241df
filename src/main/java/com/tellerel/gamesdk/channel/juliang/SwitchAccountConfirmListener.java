/*
 * Confirm button of the switch-account dialog; it holds the DemoChannelSDK and callback that both
 * channel listeners created on click reach through their parent field.
 */
package com.tellerel.gamesdk.channel.juliang;

import android.content.DialogInterface;

import com.tellerel.gamesdk.common.utils_base.listener.ResultCallback;
import com.tellerel.sdk2.init.KyzhManager;

class SwitchAccountConfirmListener implements DialogInterface.OnClickListener {
    final DemoChannelSDK sdk;
    final ResultCallback callback;

    SwitchAccountConfirmListener(DemoChannelSDK sdk, ResultCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A fresh channel login starts first, and its result comes back in
        // SwitchAccountLoginCallback; SwitchAccountLogoutCallback is registered right after.
        KyzhManager.getInstance().onKyzhLogin(new SwitchAccountLoginCallback(this));
        KyzhManager.getInstance().setChangeAmountListener(new SwitchAccountLogoutCallback(this));  //监听渠道内的账号切换
    }

}
