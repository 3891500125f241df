/*
 * Handles a click in the login dialog by passing the stored adapter and callback into a
 * LoginCallback and starting the Kyzh login through KyzhManager.getInstance().
 */
package com.tellerel.gamesdk.channel.juliang;

import android.content.DialogInterface;

import com.tellerel.gamesdk.common.utils_base.listener.ResultCallback;
import com.tellerel.sdk2.init.KyzhManager;

/**
 * Login button of the login dialog; it starts the channel login.
 */
class LoginConfirmListener implements DialogInterface.OnClickListener {
    final DemoChannelSDK sdk;
    final ResultCallback callback;

    LoginConfirmListener(DemoChannelSDK sdk, ResultCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // dialog and which are ignored, so any button this listener is bound to starts the same
        // login.
        KyzhManager.getInstance().onKyzhLogin(new LoginCallback(sdk, callback));
    }
}
