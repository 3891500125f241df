/*
 * Holds a status code, message and error code together with a payload whose type the caller picks.
 */
package com.tellerel.gamesdk.bean;

/**
 * The Project's init result; code is InitCallBackLister.INIT_SUCCESS on success.
 */
public class BaseInitResult<T> {
    public int code;
    public String msg;
    public int errorCode;
    /**
     * content is final and has no setter, so only the constructor sets it, while code, msg and
     * errorCode stay public and can change.
     */
    private final T content;

    public BaseInitResult(int code, String msg, int errorCode, T content) {
        this.code = code;
        this.msg = msg;
        this.errorCode = errorCode;
        this.content = content;
    }

    public T getContent() {
        return content;
    }
}
