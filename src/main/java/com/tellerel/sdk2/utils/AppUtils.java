/*
 * Small helpers used across the SDK. They get the current Application by reflection, copy the
 * manifest channel into KyzhSpDatas.COID, read a text asset into a StringBuilder and test for
 * landscape orientation. On failure they return null or a possibly partial builder, or leave COID
 * unchanged, and log instead of throwing.
 */
package com.tellerel.sdk2.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.utils.log.LogU;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AppUtils {

    /**
     * 当前进程的 Application(ActivityThread.currentApplication)，取不到时为 null
     */
    public static Application invokeApp() {
        try {
            // currentApplication is static, so it is invoked with a null receiver. Catching
            // Throwable covers the class or method being missing or inaccessible.
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 渠道号: application meta-data "KYZH_CHANNEL"，没有时保持 COID 不变
     */
    public static void getAppChannel(Context context) {
        if (context == null) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Meta-data values may be numbers as well as strings. String.valueOf turns, for
                // example, an integer 1001 into "1001".
                Object channel = info.metaData.get("KYZH_CHANNEL");
                if (channel != null && !TextUtils.isEmpty(String.valueOf(channel))) {
                    KyzhSpDatas.COID = String.valueOf(channel);
                }
            }
        } catch (Throwable e) {
            LogU.getInstance("AppUtils").e("getAppChannel: " + e.getMessage());
        }
    }

    public static StringBuilder readAssetsFile(Context context, String name) {
        StringBuilder sb = new StringBuilder();
        if (context == null) {
            return sb;
        }
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open(name), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                // Every line gets '\n', so the result ends with a newline even when the file does
                // not. If an error occurs mid-read, the lines already read are kept.
                sb.append(line).append('\n');
            }
            br.close();
        } catch (Exception e) {
            LogU.getInstance("AppUtils").e("readAssetsFile " + name + ": " + e.getMessage());
        }
        return sb;
    }

    public static boolean isLand(Activity activity) {
        // A null activity counts as not landscape.
        return activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
