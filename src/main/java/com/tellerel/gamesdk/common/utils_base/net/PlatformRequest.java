/*
 * Sends the POST through a BaseTask. The URL is built when post is called, the HTTP call runs in
 * onTaskRunning, and onTaskResult parses the answer text with Gson and hands it to the
 * NetCallback.
 */
package com.tellerel.gamesdk.common.utils_base.net;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellerel.gamesdk.common.config.store.ConfigStore;
import com.tellerel.gamesdk.common.utils_base.net.callback.NetCallback;
import com.tellerel.gamesdk.common.utils_base.tools.LogUtils;
import com.tellerel.sdk2.net.BaseTask;
import com.tellerel.sdk2.net.HttpUtilsHttpURLConnection;

import java.util.HashMap;

/**
 * A form POST to the platform server (ConfigStore "platform_url" + path). The answer
 * {"code":1,"message":..,"data":{..}} reaches onSuccess with data parsed into the given type;
 * any other code reaches onFailure with the platform's code and message, no answer with -1.
 */
public class PlatformRequest {
    private static final String TAG = "PlatformRequest";

    public static void post(final String path, final HashMap<String, Object> params, final Class<?> type,
                            final NetCallback callback) {
        final String url = String.valueOf(ConfigStore.getInstance().get("platform_url")) + path;
        BaseTask task = new BaseTask();
        task.setListener(new BaseTask.TaskListener() {
            @Override
            public void onTaskPrepare(int taskID, Object data) {
                LogUtils.log(TAG, "post " + url);
            }

            @Override
            public Object onTaskRunning(int taskID, Object data) {
                try {
                    return HttpUtilsHttpURLConnection.HttpPost(url, params);
                } catch (Exception e) {
                    LogUtils.error(TAG, path + " " + e);
                    // Any exception becomes an empty answer. That text is not a JSON object, so
                    // onTaskResult sends it to onFailure with -1.
                    return "";
                }
            }

            @Override
            public void onTaskResult(int taskID, Object result) {
                JsonObject answer;
                try {
                    answer = JsonParser.parseString(String.valueOf(result)).getAsJsonObject();
                } catch (Exception e) {
                    callback.onFailure(-1, "网络错误");
                    return;
                }
                // A missing code counts as -1, so an answer like {"message":"x"} goes to
                // onFailure(-1, "x"). Only a code of exactly 1 counts as success.
                int code = answer.has("code") ? answer.get("code").getAsInt() : -1;
                String message = answer.has("message") ? answer.get("message").getAsString() : "";
                if (code == 1) {
                    // Gson fills type by field name, so SdkLoginBean's fields match the JSON keys.
                    // A missing data element gives onSuccess a null.
                    callback.onSuccess(new Gson().fromJson(answer.get("data"), type));
                } else {
                    callback.onFailure(code, message);
                }
            }
        });
        task.execute();
    }
}
