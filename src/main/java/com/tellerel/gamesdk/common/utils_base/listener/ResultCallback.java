package com.tellerel.gamesdk.common.utils_base.listener;

/**
 * Result of an asynchronous step between HWanManager, Project and Channel.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    /**
     * code is a failure code such as 1001 (failed) or 1002 (cancelled).
     */
    void onFailure(int code, String message);
}
