package com.tellerel.gamesdk.bean;

/**
 * The channel's exit result; code is one of the ExitCallBackLister codes.
 */
public class CallBackResult {
    public int code;
    public String msg;
    public int errorCode;
    /**
     * content can be any object. channelNotExitDialog passes an empty string. Only content is
     * final.
     */
    private final Object content;

    public CallBackResult(int code, String msg, int errorCode, Object content) {
        this.code = code;
        this.msg = msg;
        this.errorCode = errorCode;
        this.content = content;
    }

    public Object getContent() {
        return content;
    }
}
