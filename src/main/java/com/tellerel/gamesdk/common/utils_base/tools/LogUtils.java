package com.tellerel.gamesdk.common.utils_base.tools;

import android.util.Log;

/**
 * Logcat output of the game SDK; ApplicationSetup turns it on or off for the application.
 */
public class LogUtils {
    private static final String TAG = "HWanSDK";
    /**
     * On by default until setEnabled(false).
     */
    private static boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    /**
     * String.valueOf, so a null msg logs as "null".
     */
    public static void log(String tag, Object msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    /**
     * Always uses the HWanSDK tag at debug level.
     */
    public static void print(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }
}
