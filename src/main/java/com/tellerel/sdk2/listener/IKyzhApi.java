/*
 * Groups the SDK's calls into three kinds. Lifecycle hooks cover attach, app create, permissions,
 * activity results and configuration. Session steps are pact, init, login, role upload, pay,
 * logout and exit. The rest are float-view switches, listeners for amount and small-account
 * changes, a notice call, data clearing and two enable flags.
 */
package com.tellerel.sdk2.listener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.tellerel.sdk2.beans.PayBean;
import com.tellerel.sdk2.beans.RoleBean;

/**
 * Kyzh SDK 对外接口，由 KyzhManager 实现。
 */
public interface IKyzhApi {
    /**
     * Takes the base context and returns the context to use in its place.
     */
    Context onKyzhAttach(Context context);

    void onKyzhAppCreate(Application application);

    void onKyzhPermission(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onKyzhShowPact(InitListener listener);

    void onKyzhInit(Activity context, String appid, String loginKey, InitListener listener);

    void onKyzhLogin(AccountListener listener);

    void onKyzhUpRole(RoleBean kyzhRole, GuestLoginListener listener);

    void onKyzhPay(PayBean kyzhPay, PayListener listener);

    void onKyzhExit();

    void onKyzhRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onKyzhActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onKyzhConfiguration(Configuration newConfig);

    void openFloatingView();

    void closeFloatingView();

    void onKyzhLogout(LogoutListener listener);

    /**
     * Reuses LogoutListener for amount changes.
     */
    void setChangeAmountListener(LogoutListener listener);

    /**
     * Small-account changes report through AccountListener, the same token and uid pair a login
     * gives.
     */
    void setChangeSmallListener(AccountListener listener);

    void onKyzhnoticeID(NoticeListener listener);

    void onCleanData();

    void setAndroidIDenable(boolean enable);

    void setAppListenable(boolean enable);
}
