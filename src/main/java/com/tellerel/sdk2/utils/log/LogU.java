/*
 * Wraps android.util.Log with one static switch shared by every instance: level 0 silences all
 * four methods, and any higher level prints.
 */
package com.tellerel.sdk2.utils.log;

import android.util.Log;

/**
 * 日志: 级别 0 不打印，大于 0 打印(配置 tiaoshi 决定)。
 */
public class LogU {
    private static int logLevel = 1;
    private final String tag;

    private LogU(String tag) {
        // A null or empty tag gives Kyzh, otherwise Kyzh- followed by the tag.
        this.tag = tag == null || tag.isEmpty() ? "Kyzh" : "Kyzh-" + tag;
    }

    public static LogU getInstance(String tag) {
        return new LogU(tag);
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public void i(String msg) {
        // String.valueOf prints a null message as the text null.
        if (logLevel > 0) Log.i(tag, String.valueOf(msg));
    }

    public void d(String msg) {
        if (logLevel > 0) Log.d(tag, String.valueOf(msg));
    }

    public void e(String msg) {
        if (logLevel > 0) Log.e(tag, String.valueOf(msg));
    }

    public void v(String msg) {
        if (logLevel > 0) Log.v(tag, String.valueOf(msg));
    }
}
