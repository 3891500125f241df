package com.tellerel.gamesdk.channel.juliang;

import android.content.DialogInterface;

import com.tellerel.gamesdk.common.utils_base.listener.ResultCallback;

/**
 * Cancel button of the login dialog; it reports the cancellation (1002) to the caller.
 */
class LoginCancelListener implements DialogInterface.OnClickListener {
    final ResultCallback callback;

    LoginCancelListener(DemoChannelSDK sdk, ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * 1002 is the same cancel code Channel uses, so the Project treats the dismissal as a cancel,
     * not a failure.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cancel message is passed as a fixed user-facing string.
        callback.onFailure(1002, "您已取消");
    }
}
