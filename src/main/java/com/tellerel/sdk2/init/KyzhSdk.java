/*
 * Application subclass that hands itself to KyzhManager's singleton once the framework's own
 * onCreate has run.
 */
package com.tellerel.sdk2.init;

import android.app.Application;
import android.content.Context;

/**
 * SDK 的 Application(清单中声明)。
 */
public class KyzhSdk extends Application {
    public static Context Kyzhcontext;

    @Override
    public void onCreate() {
        super.onCreate();
        KyzhManager.getInstance().onKyzhAppCreate(this);
    }
}
