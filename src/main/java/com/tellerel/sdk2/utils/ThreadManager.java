/*
 * Shared singleton that runs a Runnable on the main thread: at once when the caller is already
 * there, otherwise posted to the main looper.
 */
package com.tellerel.sdk2.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 切换到主线程执行；已在主线程时直接执行。
 */
public class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void runOnUIThread(Runnable runnable) {
        // An inline run finishes before the caller continues, while a posted run happens after the
        // main thread's current work.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
