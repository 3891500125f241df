/*
 * Handles the platform login response for AccountManager. On success it copies user id, name,
 * token, pi and idcard from an SdkLoginBean into the AccountBean passed to the constructor, then
 * hands that same account to the manager's loginCallback. On failure it reports code 1001 with the
 * network message.
 */
package com.tellerel.gamesdk.account.login;

import com.tellerel.gamesdk.bean.AccountBean;
import com.tellerel.gamesdk.bean.SdkLoginBean;
import com.tellerel.gamesdk.common.utils_base.net.callback.NetCallback;
import com.tellerel.gamesdk.common.utils_base.tools.LogUtils;

class AccountLoginCallback implements NetCallback {
    final AccountManager accountManager;
    final AccountBean account;

    AccountLoginCallback(AccountManager accountManager, AccountBean account) {
        this.accountManager = accountManager;
        this.account = account;
    }

    @Override
    public void onSuccess(Object t) {
        LogUtils.log("AccountManager", "平台登录成功 111");
        LogUtils.print("ceasd");
        // Any other success payload type is dropped, and loginCallback is then not called at all.
        if (t instanceof SdkLoginBean) {
            SdkLoginBean responseBean = (SdkLoginBean) t;
            account.setUserID(responseBean.getUser_uid());
            account.setUserName(responseBean.getName());
            LogUtils.print("ceasd");
            account.setUserToken(responseBean.getToken());
            LogUtils.print("ceasd");
            account.setPi(responseBean.getPi());
            LogUtils.print("ceasd");
            account.setIdcard(responseBean.getIdcard());
            LogUtils.print("ceasd");
            LogUtils.print("ceasd"+account.toString());
            accountManager.loginCallback.onSuccess(account);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        LogUtils.log("AccountManager", "平台登录失败222");
        // Whatever code the network layer gives, the caller always sees 1001; only msg is passed
        // through.
        accountManager.loginCallback.onFailure(1001, msg);
    }
}
