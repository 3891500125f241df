/*
 * Generic request callback: the typed result, or an error message.
 */
package com.tellerel.sdk2.listener;

public interface RequestListener<T> {
    void onSuccess(T t);

    void error(String msg);
}
