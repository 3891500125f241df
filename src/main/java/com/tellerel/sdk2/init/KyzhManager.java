/*
 * Singleton implementation of the SDK entry API that a host app calls across its lifecycle.
 * onKyzhAppCreate sets the shared context, preferences and activity tracking, and onKyzhInit looks
 * up the server URL and loads the config. Login, role upload and payment only go ahead after both
 * steps, because hasPermission checks the static flags HASAPPINIT and HASINIT in KyzhSpDatas
 * first. The listeners passed in for login, payment, account change and sub-account switch are
 * stored in fields instead of being called here. Logout and onCleanData reset the session values,
 * preferences and float window.
 */
package com.tellerel.sdk2.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.Config;
import com.tellerel.sdk2.beans.PayBean;
import com.tellerel.sdk2.beans.RoleBean;
import com.tellerel.sdk2.floatview.FloatUtils;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.BooleanListener;
import com.tellerel.sdk2.listener.EmptyListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.IKyzhApi;
import com.tellerel.sdk2.listener.InitListener;
import com.tellerel.sdk2.listener.LogoutListener;
import com.tellerel.sdk2.listener.NoticeListener;
import com.tellerel.sdk2.listener.PayListener;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.net.request.config.ConfigRequst;
import com.tellerel.sdk2.net.request.user.UserRequest;
import com.tellerel.sdk2.pager.login.KyzhLoginActivity;
import com.tellerel.sdk2.pager.pay.KyzhPayActivity;
import com.tellerel.sdk2.utils.ActivityUitls;
import com.tellerel.sdk2.utils.AppUtils;
import com.tellerel.sdk2.utils.SPUtils;
import com.tellerel.sdk2.utils.ThreadManager;
import com.tellerel.sdk2.utils.ThredSdk;
import com.tellerel.sdk2.utils.ToastUtils;
import com.tellerel.sdk2.utils.dialog.GongGaoDialog;
import com.tellerel.sdk2.utils.dialog.LoadDialog;
import com.tellerel.sdk2.utils.dialog.PactDialog;
import com.tellerel.sdk2.utils.log.LogU;

public class KyzhManager implements IKyzhApi {
    public  AccountListener accountListener;
    /**
     * Static, unlike accountListener; with a single instance both act as process-wide slots, and a
     * new call overwrites the last value.
     */
    private static PayListener payListener ;
    private KyzhManager (){
    }

    /**
     * 静态方法创建实例
     */
    private volatile static KyzhManager instance = null;

    /**
     * Double-checked locking: the volatile field makes other threads see a fully built instance,
     * and the second null check inside the lock stops two threads that both passed the first check
     * from each creating one.
     */
    public static KyzhManager getInstance() {
        if (instance == null) {
            synchronized (KyzhManager.class) {
                if (instance == null) {
                    instance = new KyzhManager();
                }
            }
        }
        return instance;
    }

    @Override
    public Context onKyzhAttach(Context context) {
        return context;
    }

    @Override
    public void onKyzhAppCreate(final Application application) {
        // Uses the Application returned by AppUtils.invokeApp when there is one, and falls back to
        // the application passed in.
        if (AppUtils.invokeApp() == null) {
            KyzhSdk.Kyzhcontext = application;
        } else {
            KyzhSdk.Kyzhcontext = AppUtils.invokeApp();
        }
        SPUtils.init( KyzhSdk.Kyzhcontext);
        ActivityUitls.init( KyzhSdk.Kyzhcontext);

        // Set last, after preferences and activity tracking are ready; until then hasPermission
        // rejects login, role upload and payment.
        KyzhSpDatas.HASAPPINIT = true;
    }

    @Override
    public void onKyzhPermission(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onKyzhShowPact(final InitListener listener) {
        // 显示协议弹窗
        try {
            AppUtils.getAppChannel(ActivityUitls.getTopActivity());
            ConfigRequst.getUrl(new BooleanListener() {
                @Override
                public void result(Boolean success) {
                    // The agreement text is read from the kyzhPact.json asset whatever the success
                    // value of the URL lookup, and the dialog is shown on the current top
                    // activity.
                    StringBuilder pactJson =  AppUtils.readAssetsFile(ActivityUitls.getTopActivity(),"kyzhPact.json");
                    PactDialog.showPact(ActivityUitls.getTopActivity(),pactJson.toString(),listener);
                }
            });

        } catch (Exception e) {
            // Only exceptions thrown synchronously in the try block reach this catch; a failure
            // inside the later callback does not call listener.error here.
            LogU.getInstance("").e(e.getMessage());
            listener.error();

        }
    }

    @Override
    public void onKyzhInit(final Activity context, String appid, String loginKey, final InitListener listener) {

        // Once init has succeeded, repeat calls return at once and the new listener is never
        // called.
        if (KyzhSpDatas.HASINIT) {
            return;
        }

        AppUtils.getAppChannel(context);
        LogU.getInstance("init").i("__appid:" + appid);
        // appid and loginKey are stored in shared static fields before either network request
        // starts.
        KyzhSpDatas.APPID = appid;
        KyzhSpDatas.LOGINKEY = loginKey;
        ConfigRequst.getUrl(new BooleanListener() {
            @Override
            public void result(Boolean success) {

                // When the URL lookup reports false, the listener gets the error.
                if (!success) {
                    listener.error();
                } else {
                    // The config is requested only after the URL lookup reports success.
                    ConfigRequst.GetConfig(new RequestListener<Config.Data>() {
                        @Override
                        public void onSuccess(Config.Data config) {
                            LoadDialog.dismissLoadingDialog();
                            // When GongGaoDialog reports the first start today, the notice dialog
                            // is shown on the UI thread, and HASINIT and listener.success wait
                            // until its EmptyListener's notice callback fires. Otherwise init
                            // completes at once.
                            if (GongGaoDialog.isTodayFirstStartApp(context,false)) {
                                ThredSdk.JuLianginit(context);
                                ThreadManager.getInstance().runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GongGaoDialog.loadingStart(context, KyzhSpDatas.KYZHCONFIG.getGonggao(), new EmptyListener() {
                                            @Override
                                            public void notice() {
                                                KyzhSpDatas.HASINIT = true;
                                                listener.success();
                                            }
                                        });
                                    }
                                });
                            } else {
                                ThredSdk.JuLianginit(context);
                                KyzhSpDatas.HASINIT = true;
                                listener.success();
                            }

                        }

                        @Override
                        public void error(String msg) {

                            ThreadManager.getInstance().runOnUIThread(new Runnable() {
                                @Override
                                public void run() {

                                    LoadDialog.dismissLoadingDialog();
                                }
                            });

                            LogU.getInstance("net").e(msg);
                            // Clearing the flag lets a later onKyzhInit call pass the guard at the
                            // top and run the whole sequence again.
                            KyzhSpDatas.HASINIT = false;
                            listener.error();

                        }
                    });

                }
            }
        });

    }

    @Override
    public void onKyzhLogin(AccountListener listener) {
        // When the checks fail, hasPermission shows a toast and the listener is neither stored nor
        // called.
        if (!hasPermission()) {
            return;
        }
        // Only a juliang_appid that starts with the "cskyzh&" prefix triggers ThredSdk.test before
        // login.
        if (!TextUtils.isEmpty(KyzhSpDatas.KYZHCONFIG.getJuliang_appid())
                && KyzhSpDatas.KYZHCONFIG.getJuliang_appid().startsWith("cskyzh&")) {
            ThredSdk.test();
        }


        // Kept in a public field so it stays reachable after this method returns and the login
        // activity starts.
        accountListener = listener;
        LogU.getInstance("").d("开启登录");
        KyzhLoginActivity.start(ActivityUitls.getTopActivity());
    }

    @Override
    public void onKyzhUpRole(RoleBean kyzhRole, final GuestLoginListener listener) {
        if (!hasPermission()) {
            return;
        }
        LogU.getInstance("Kyzh角色").i("start up role !!");
        LogU.getInstance("Kyzh角色").i(kyzhRole.toString());


        // A selected sub-account in selectItem is required; without one a toast is shown and the
        // listener is never called.
        if (KyzhSpDatas.selectItem == null) {
            ToastUtils.showL(ActivityUitls.getTopActivity(), "没有选择小号");
            return;
        }

        UserRequest.pushRoleInfo(kyzhRole, new RequestListener<String>() {
            @Override
            public void onSuccess(String s) {


                    // The response string is ignored; any success from pushRoleInfo is reported as
                    // success.
                    listener.success();

            }

            @Override
            public void error(String msg) {
                listener.error(msg);
            }
        });
    }

    @Override
    public void onKyzhPay(PayBean kyzhPay, PayListener listener) {
        // When the checks fail, only a log line is written and the listener is not called, unlike
        // the not-logged-in case below, which reports through error.
        if (!hasPermission()) {
            LogU.getInstance("KYZH支付").i("getUserInfo1");
            return;
        }
        LogU.getInstance("KYZH支付").i("startPay");

        if (KyzhSpDatas.selectItem == null) {
            listener.error("您暂未登录,请先登录");
            return;
        } else {
            LogU.getInstance("KYZH支付").i(kyzhPay.toString());
            // Stored in the static field that getPayListener returns; each pay call replaces the
            // previous listener.
            payListener = listener;
            KyzhPayActivity.start(ActivityUitls.getTopActivity(),kyzhPay);
        }

    }


    @Override
    public void onKyzhExit() {


    }


    @Override
    public void onKyzhRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onKyzhActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onKyzhConfiguration(Configuration newConfig) {

    }

    @Override
    public void openFloatingView() {
        LogU.getInstance("KyzhFloat").d("unAuto open float!");
        FloatUtils.openFloatWindow(ActivityUitls.getTopActivity());
    }

    @Override
    public void closeFloatingView() {
        LogU.getInstance("KyzhFloat").d("unAuto close float!");
        FloatUtils.closeFloatWindow(0);
    }

    public PayListener getPayListener() {
        return payListener;
    }

    /**
     * Checks app-level setup before SDK init and shows a different toast for each. For example, a
     * call made before onKyzhAppCreate fails the first check and shows "APP initialization
     * failed"; one made after it but before a successful init shows "INIT Initialization failed".
     */
    public static Boolean hasPermission() {
        if (!KyzhSpDatas.HASAPPINIT) {
            ToastUtils.showL(KyzhSdk.Kyzhcontext, "APP initialization failed");
            return false;
        }
        if (!KyzhSpDatas.HASINIT) {
            ToastUtils.showL(KyzhSdk.Kyzhcontext, "INIT Initialization failed");
            return false;
        }
        return true;
    }

    public   AccountListener switchSmallListener;
    public  LogoutListener logoutListener;

    @Override
    public void onKyzhLogout(LogoutListener listener) {
        // Data is cleared before success is reported; this path never reports a failure.
        onCleanData();
        LogU.getInstance("").i("account logout");
        listener.success();
    }

    @Override
    public void setChangeAmountListener(LogoutListener listener) {
        // Stored in logoutListener, which is separate from the listener given to onKyzhLogout;
        // that one is called at once and not kept.
        logoutListener = listener;
    }

    @Override
    public void setChangeSmallListener(AccountListener listener) {
        switchSmallListener = listener;
    }

    /**
     * 通知id
     * @param listener
     */
    @Override
    public void onKyzhnoticeID(NoticeListener listener){
        // Passes the listener straight to UserRequest.noticeID without the hasPermission check
        // used by login and payment.
        UserRequest.noticeID(listener);
    }

    @Override
    public void onCleanData() {

        LogU.getInstance("Kyzh").i("clean data");
        // Resets the in-memory token, selected sub-account and user name, writes the auto-login
        // and float-show preferences, calls SPUtils.clean, closes the float window, and clears
        // HASLOGIN last.
        KyzhSpDatas.KYZHTOKEN = "";
        KyzhSpDatas.selectItem = null;
        KyzhSpDatas.userName = "";
        SPUtils.setSPAutoLogin(true);
        SPUtils.setFloatShow(true);
        SPUtils.clean();
        FloatUtils.closeFloatWindow(0);
        KyzhSpDatas.HASLOGIN = false;
    }

    @Override
    public void setAndroidIDenable(boolean enable) {
        KyzhSpDatas.setAndroidIDenable(enable);
    }

    @Override
    public void setAppListenable(boolean enable) {
        KyzhSpDatas.setApplistenable(enable);
    }
}
