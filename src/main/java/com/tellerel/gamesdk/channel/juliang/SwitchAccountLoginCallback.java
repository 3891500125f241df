package com.tellerel.gamesdk.channel.juliang;

import com.tellerel.sdk2.listener.AccountListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Switch-account version of LoginCallback; it builds the same JSON payload but reports through the
 * switchAccount hooks.
 */
class SwitchAccountLoginCallback implements AccountListener{
    final SwitchAccountConfirmListener parent;

    SwitchAccountLoginCallback(SwitchAccountConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void success(String s, String s1) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the token comes from the channel; s1 is ignored and the other fields are left
            // empty.
            jsonObject.put("game_channel_user_token", s);
            jsonObject.put("game_channel_user_real_name", "");
            jsonObject.put("game_channel_idcard", "");
            jsonObject.put("game_channel_pi", "");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        parent.sdk.switchAccountOnSuccess(jsonObject.toString(), parent.callback);
    }

    @Override
    public void error(String s) {
        parent.sdk.switchAccountOnFail(s, parent.callback);
    }
}
