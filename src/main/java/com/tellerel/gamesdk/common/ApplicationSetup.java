package com.tellerel.gamesdk.common;

import android.app.Application;
import android.content.Context;

import com.tellerel.gamesdk.common.config.store.ConfigStore;
import com.tellerel.gamesdk.common.utils_base.tools.LogUtils;

/**
 * Application set-up of the game SDK: switches its log on or off and loads ConfigStore through the
 * base context (the application's own is not attached yet in attachBaseContext).
 */
public class ApplicationSetup {
    private static final ApplicationSetup INSTANCE = new ApplicationSetup();

    public static ApplicationSetup getInstance() {
        return INSTANCE;
    }

    public void setUp(Application application, Context base, boolean log) {
        LogUtils.setEnabled(log);
        // A null base falls back to the application. After one successful load, later setUp calls
        // only change the log switch.
        ConfigStore.getInstance().load(base != null ? base : application);
    }
}
