/*
 * Wraps the private "kyzh_sp" preferences that hold the auto-login flag, the float-ball flag and
 * the login token. sp() initializes lazily from KyzhSdk.Kyzhcontext when init has not run. While
 * it is still null, getters return defaults (true, true, "") and setters do nothing.
 */
package com.tellerel.sdk2.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellerel.sdk2.init.KyzhSdk;

/**
 * SharedPreferences "kyzh_sp": 自动登录、悬浮球开关、登录 token。
 */
public class SPUtils {
    private static final String NAME = "kyzh_sp";
    private static final String AUTO_LOGIN = "auto_login";
    private static final String FLOAT_SHOW = "float_show";
    private static final String TOKEN = "token";
    private static SharedPreferences sp;

    public static void init(Context context) {
        if (context != null) {
            // The application context keeps an activity passed in from being held by the static
            // field.
            sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
    }

    public static SharedPreferences sp() {
        if (sp == null) {
            init(KyzhSdk.Kyzhcontext);
        }
        return sp;
    }

    public static boolean getSPAutoLogin() {
        // Auto-login is on both when nothing is stored and when no preferences are available.
        return sp() == null || sp().getBoolean(AUTO_LOGIN, true);
    }

    public static void setSPAutoLogin(boolean auto) {
        if (sp() != null) sp().edit().putBoolean(AUTO_LOGIN, auto).apply();
    }

    public static boolean getFloatShow() {
        return sp() == null || sp().getBoolean(FLOAT_SHOW, true);
    }

    public static void setFloatShow(boolean show) {
        if (sp() != null) sp().edit().putBoolean(FLOAT_SHOW, show).apply();
    }

    public static void saveToken(String token) {
        if (sp() != null) sp().edit().putString(TOKEN, token).apply();
    }

    public static String getToken() {
        return sp() == null ? "" : sp().getString(TOKEN, "");
    }

    /**
     * 只清除登录 token
     */
    public static void clean() {
        // Only the token is removed. Both flags stay, as does the account list that AccountUtils
        // keeps in the same file.
        if (sp() != null) sp().edit().remove(TOKEN).apply();
    }
}
