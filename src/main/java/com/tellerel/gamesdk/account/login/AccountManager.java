package com.tellerel.gamesdk.account.login;

import com.tellerel.gamesdk.bean.AccountBean;
import com.tellerel.gamesdk.bean.SdkLoginBean;
import com.tellerel.gamesdk.common.config.store.ConfigStore;
import com.tellerel.gamesdk.common.utils_base.listener.ResultCallback;
import com.tellerel.gamesdk.common.utils_base.net.PlatformRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Platform login: posts the channel's login JSON (game_channel_user_token and the real-name
 * fields) with the game id to the platform, which checks the channel token and answers its user.
 * One instance per login, so loginCallback belongs to that login.
 */
public class AccountManager {
    final ResultCallback<AccountBean> loginCallback;

    public AccountManager(ResultCallback<AccountBean> loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * Every key of channelJson becomes a string form parameter. gameid is put afterwards, so it
     * replaces any gameid key sent by the channel.
     */
    public void login(String channelJson) {
        HashMap<String, Object> params = new HashMap<>();
        try {
            JSONObject json = new JSONObject(channelJson);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, json.getString(key));
            }
        } catch (Exception e) {
            // Any parse error, null input included, ends here with 1001 and no request is sent.
            loginCallback.onFailure(1001, "渠道登录数据错误");
            return;
        }
        // A gameid missing from ConfigStore is sent as the text "null".
        params.put("gameid", String.valueOf(ConfigStore.getInstance().get("gameid")));
        PlatformRequest.post("login", params, SdkLoginBean.class, new AccountLoginCallback(this, new AccountBean()));
    }
}
