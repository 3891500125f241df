/*
 * Callback that SensorHelper invokes once per detected shake.
 */
package com.tellerel.sdk2.utils.sensor;

/**
 * 摇一摇回调
 */
public interface SensorChange {
    void onChange();
}
