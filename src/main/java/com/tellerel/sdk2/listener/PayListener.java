/*
 * Pay result callback: order number on success, message on failure.
 */
package com.tellerel.sdk2.listener;

public interface PayListener {
    void success(String orderNo);

    void error(String msg);
}
