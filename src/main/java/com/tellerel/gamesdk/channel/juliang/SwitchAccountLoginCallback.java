/*
 * Completes a switch-account login started from the dialog's confirm button. Success builds the
 * same four-key JSON string that LoginCallback sends and passes it to switchAccountOnSuccess.
 * Error goes to switchAccountOnFail, both with the dialog's callback.
 */
package com.tellerel.gamesdk.channel.juliang;

import com.tellerel.sdk2.listener.AccountListener;

import org.json.JSONException;
import org.json.JSONObject;

class SwitchAccountLoginCallback implements AccountListener{
    final SwitchAccountConfirmListener parent;

    SwitchAccountLoginCallback(SwitchAccountConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void success(String token, String uid) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the token comes from the channel; uid is ignored and the other fields are left
            // empty.
            jsonObject.put("game_channel_user_token", token);
            jsonObject.put("game_channel_user_real_name", "");
            jsonObject.put("game_channel_idcard", "");
            jsonObject.put("game_channel_pi", "");
        } catch (JSONException e) {
            // With literal keys and string values put does not throw, so the JSON always carries
            // all four keys.
            e.printStackTrace();
        }
        parent.sdk.switchAccountOnSuccess(jsonObject.toString(), parent.callback);
    }

    @Override
    public void error(String msg) {
        // The channel's message is passed on as is; no error code is chosen here.
        parent.sdk.switchAccountOnFail(msg, parent.callback);
    }
}
