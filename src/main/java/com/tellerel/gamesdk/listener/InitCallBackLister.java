package com.tellerel.gamesdk.listener;

import com.tellerel.gamesdk.bean.info.InitResult;

/**
 * Init result for the game: code INIT_SUCCESS reaches onSuccess, any other code (for example 1507,
 * a failed channel init) reaches onFailure with that code.
 */
public abstract class InitCallBackLister {
    public static final int INIT_SUCCESS = 1000;

    public void onInitCallBack(InitResult initResult) {
        // Exact match with 1000, the code Project.init passes on success.
        if (initResult.getCode() == INIT_SUCCESS) {
            onSuccess();
        } else {
            // The code and message are whatever the failure carried.
            onFailure(initResult.getCode(), initResult.getMessage());
        }
    }

    public abstract void onSuccess();

    public abstract void onFailure(int code, String msg);
}
