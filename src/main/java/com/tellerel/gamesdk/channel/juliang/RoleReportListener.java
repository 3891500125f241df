package com.tellerel.gamesdk.channel.juliang;

import com.tellerel.gamesdk.common.utils_base.tools.LogUtils;
import com.tellerel.sdk2.listener.GuestLoginListener;

/**
 * Result of a role report; it is only logged, the game is not told.
 */
class RoleReportListener implements GuestLoginListener {
    final DemoChannelSDK sdk;

    RoleReportListener(DemoChannelSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void success() {
        // The result only goes to the log, prefixed with the class name. Nothing reaches the game,
        // even when the report fails.
        LogUtils.log(sdk.TAG, getClass().getSimpleName() + "角色上报成功");
    }

    @Override
    public void error(String msg) {
        LogUtils.log(sdk.TAG, getClass().getSimpleName() + "角色上报失败---" + msg);
    }
}
