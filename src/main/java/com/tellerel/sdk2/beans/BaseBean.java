/*
 * Read-only envelope; subclasses fix the type of data, and callers only read code, message and
 * data.
 */
package com.tellerel.sdk2.beans;

/**
 * 通用返回 {"code":1,"message":"...","data":...}：code 1 成功，100 token 失效，其他为失败信息。
 */
public class BaseBean<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
