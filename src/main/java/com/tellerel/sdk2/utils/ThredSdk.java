/*
 * Calls optional ad SDKs by reflection, using the class names in KyzhConstant, so the SDK works
 * whether or not they are packaged. find returns null and logs when a class is absent. JuLianginit
 * only invokes init(Context) on the douyinBDConvert class. JuLiangRegister sends
 * onEventRegister(method, true) through the douyinGameReportHelper class. test logs, for each of
 * four classes, whether it is present.
 */
package com.tellerel.sdk2.utils;

import android.content.Context;

import com.tellerel.sdk2.base.KyzhConstant;
import com.tellerel.sdk2.utils.log.LogU;

/**
 * 第三方广告 SDK(KyzhConstant 中的类名)的反射调用；包里没有这些 SDK 时只记日志。
 */
public class ThredSdk {
    private static final String TAG = "ThredSdk";

    /**
     * Catching Throwable also covers linkage errors raised while loading a class that is present.
     */
    private static Class<?> find(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable e) {
            LogU.getInstance(TAG).i("未集成: " + name);
            return null;
        }
    }

    public static void JuLianginit(Context context) {
        Class<?> bd = find(KyzhConstant.douyinBDConvert);
        Class<?> hume = find(KyzhConstant.douyinHumeSDK);
        Class<?> ks = find(KyzhConstant.kuaishouTurboHelper);
        // The other two classes only take part in this presence check. For example, with only the
        // douyinHumeSDK class present, the method passes here but invokes nothing.
        if (bd == null && hume == null && ks == null) {
            LogU.getInstance(TAG).i("JuLianginit: 没有可用的广告SDK");
            return;
        }
        if (bd != null && context != null) {
            try {
                // init is static, so the receiver is null, and it is given the application
                // context.
                bd.getMethod("init", Context.class).invoke(null, context.getApplicationContext());
            } catch (Throwable e) {
                LogU.getInstance(TAG).e("JuLianginit: " + e);
            }
        }
    }

    public static void JuLiangRegister(String method) {
        Class<?> helper = find(KyzhConstant.douyinGameReportHelper);
        if (helper == null) {
            LogU.getInstance(TAG).i("JuLiangRegister(" + method + "): 没有可用的广告SDK");
            return;
        }
        try {
            // A missing method or an exception inside the SDK is logged, not rethrown.
            helper.getMethod("onEventRegister", String.class, boolean.class).invoke(null, method, true);
        } catch (Throwable e) {
            LogU.getInstance(TAG).e("JuLiangRegister: " + e);
        }
    }

    /**
     * 第三方 appid 以 cskyzh& 开头时：在日志中列出可用的广告SDK
     */
    public static void test() {
        String[] names = {KyzhConstant.kuaishouTurboHelper, KyzhConstant.douyinHumeSDK,
                KyzhConstant.douyinBDConvert, KyzhConstant.douyinGameReportHelper};
        for (String n : names) {
            LogU.getInstance(TAG).i("test " + n + ": " + (find(n) != null));
        }
    }
}
