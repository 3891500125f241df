/*
 * Receives the channel login result started by DemoChannelSDK.login. On success it packs the token
 * into a JSON string with the keys game_channel_user_token, game_channel_user_real_name,
 * game_channel_idcard and game_channel_pi, then hands it to loginOnSuccess. On error the message
 * goes to loginOnFail.
 */
package com.tellerel.gamesdk.channel.juliang;

import com.tellerel.gamesdk.common.utils_base.listener.ResultCallback;
import com.tellerel.gamesdk.common.utils_base.tools.LogUtils;
import com.tellerel.sdk2.listener.AccountListener;

import org.json.JSONException;
import org.json.JSONObject;

class LoginCallback implements AccountListener {
    final DemoChannelSDK sdk;
    final ResultCallback callback;

    LoginCallback(DemoChannelSDK sdk, ResultCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void success(String token, String uid) {
        LogUtils.log(sdk.TAG, getClass().getSimpleName()+"渠道登录成功"+"---"+uid);
        // uid is only logged; the three identity fields are sent as empty strings.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("game_channel_user_token", token);
            jsonObject.put("game_channel_user_real_name", "");
            jsonObject.put("game_channel_idcard", "");
            jsonObject.put("game_channel_pi", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sdk.loginOnSuccess(jsonObject.toString(), callback);
    }

    @Override
    public void error(String msg) {
        LogUtils.log(sdk.TAG, getClass().getSimpleName()+"渠道登录失败");
        sdk.loginOnFail(msg, callback);
    }
}
