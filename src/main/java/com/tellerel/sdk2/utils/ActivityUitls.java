/*
 * Tracks activities in a list ordered by their last creation or resume, with the latest at the
 * end. init registers lifecycle callbacks once per Application. Create and resume move an activity
 * to the end, and destroy removes it. getTopActivity scans from the end and returns the first
 * activity that is neither finishing nor destroyed. Every read and write of the list holds the
 * list's own monitor.
 */
package com.tellerel.sdk2.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 记录当前处于前台(最近 resume)的 Activity。
 */
public class ActivityUitls {
    /**
     * Lifecycle callbacks and getTopActivity callers share this list, so it is only touched inside
     * synchronized blocks.
     */
    private static final ArrayList<Activity> activities = new ArrayList<>();
    private static Application registered;

    public static void init(Context context) {
        if (context == null || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        Application app = (Application) context.getApplicationContext();
        // A repeat call with the same Application returns here, so callbacks are registered once
        // and the list is not cleared.
        if (app == registered) {
            return;
        }
        registered = app;
        synchronized (activities) {
            // A different Application starts from an empty list.
            activities.clear();
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                toTop(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                toTop(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activities) {
                    activities.remove(activity);
                }
            }
        });
    }

    private static void toTop(Activity activity) {
        synchronized (activities) {
            // Removing first keeps each activity in the list once. For example, [A, B] with A
            // resumed becomes [B, A].
            activities.remove(activity);
            activities.add(activity);
        }
    }

    /**
     * 最近 resume 且未销毁的 Activity，没有时为 null
     */
    public static Activity getTopActivity() {
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i);
                // This skips an activity that has called finish() but has not been destroyed yet,
                // and falls back to the one below it.
                if (!a.isFinishing() && !a.isDestroyed()) {
                    return a;
                }
            }
            return null;
        }
    }
}
