package com.tellerel.gamesdk.common.utils_base.net.callback;

/**
 * Answer of a platform request: the parsed data, or the platform's code and message.
 */
public interface NetCallback {
    /**
     * t is an instance of the type given to PlatformRequest.post, or null.
     */
    void onSuccess(Object t);

    void onFailure(int code, String msg);
}
