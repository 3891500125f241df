/*
 * Cancel button of the switch-account dialog: it reports the fixed message 您已取消 through
 * switchAccountOnCancel without calling the channel SDK.
 */
package com.tellerel.gamesdk.channel.juliang;

import android.content.DialogInterface;

import com.tellerel.gamesdk.common.utils_base.listener.ResultCallback;

class SwitchAccountCancelListener implements DialogInterface.OnClickListener {
    final DemoChannelSDK sdk;
    final ResultCallback callback;

    SwitchAccountCancelListener(DemoChannelSDK sdk, ResultCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        sdk.switchAccountOnCancel("您已取消", callback);
    }
}
