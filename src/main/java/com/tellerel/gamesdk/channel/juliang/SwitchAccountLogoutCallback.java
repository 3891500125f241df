/*
 * Listens for channel account changes once a switch is confirmed. Success is only logged and
 * reaches no callback, while an error reports through switchAccountOnFail with the dialog's
 * callback.
 */
package com.tellerel.gamesdk.channel.juliang;

import com.tellerel.gamesdk.common.utils_base.tools.LogUtils;
import com.tellerel.sdk2.listener.LogoutListener;

class SwitchAccountLogoutCallback implements LogoutListener{
    final SwitchAccountConfirmListener parent;

    SwitchAccountLogoutCallback(SwitchAccountConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void success() {
        LogUtils.log(parent.sdk.TAG, getClass().getSimpleName()+"渠道切换成功");
    }

    @Override
    public void error(String msg) {
        LogUtils.log(parent.sdk.TAG, getClass().getSimpleName()+"渠道登录失败2222");
        parent.sdk.switchAccountOnFail(msg, parent.callback);
    }
}
