/*
 * Account result callback: token and uid on success, a message otherwise.
 */
package com.tellerel.sdk2.listener;

public interface AccountListener {
    void success(String token, String uid);

    void error(String msg);
}
