package com.tellerel.gamesdk.bean.info;

/**
 * Init result handed to InitCallBackLister.onInitCallBack; code InitCallBackLister.INIT_SUCCESS
 * means success, any other code is the failure code.
 */
public class InitResult {
    private int code;
    private String message;
    /**
     * Only code and message can be read back. errorCode and content are set but have no getters,
     * so success is judged by code alone.
     */
    private int errorCode;
    private String content;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
