/*
 * Mutable exit result, filled through setters; code is the only field with a getter.
 */
package com.tellerel.gamesdk.bean.info;

/**
 * Exit result handed to ExitCallBackLister.onExitCallBack; code is one of its codes.
 */
public class ExitInfo {
    private int code;
    private String msg;
    private int errorCode;
    /**
     * content is a String here, unlike the Object content of CallBackResult, so a caller copying
     * one into the other needs a String value.
     */
    private String content;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
