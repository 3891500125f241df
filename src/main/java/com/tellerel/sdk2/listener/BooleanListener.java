/*
 * Single callback carrying a boxed Boolean, which may be null.
 */
package com.tellerel.sdk2.listener;

public interface BooleanListener {
    void result(Boolean success);
}
