package com.tellerel.gamesdk.common.utils_base.parse.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tellerel.gamesdk.account.login.AccountManager;
import com.tellerel.gamesdk.bean.AccountBean;
import com.tellerel.gamesdk.bean.CallBackResult;
import com.tellerel.gamesdk.common.utils_base.listener.ResultCallback;
import com.tellerel.gamesdk.common.utils_base.tools.LogUtils;
import com.tellerel.gamesdk.listener.ExitCallBackLister;
import com.tellerel.sdk2.init.KyzhManager;

import java.util.HashMap;

/**
 * Base of a channel adapter. The Project calls the abstract methods; the adapter reports back
 * through the *OnSuccess / *OnFail / *OnCancel methods, which do the platform side (platform login)
 * and answer the Project's callback: success with the platform account, failure with code 1001,
 * cancel with 1002. The lifecycle and application hooks log and reach KyzhManager where it has
 * a counterpart.
 */
public abstract class Channel {
    private static final String LOG = "Channel";

    /**
     * Called once by the Project factory right after the adapter is created.
     */
    public final void create() {
        // This is final so no adapter can skip initChannel. Adapter set-up belongs in initChannel.
        initChannel();
    }

    protected abstract void initChannel();

    public abstract String getChannelID();

    public abstract boolean isSupport(int code);

    public abstract void init(Context activity, HashMap<String, Object> args, ResultCallback callback);

    public abstract void login(Context activity, HashMap<String, Object> args, ResultCallback callback);

    public abstract void switchAccount(Context activity, ResultCallback callback);

    public abstract void logout(Context activity, ResultCallback callback);

    public abstract void pay(Context activity, HashMap<String, Object> args, ResultCallback callback);

    public abstract void reportData(Context activity, HashMap<String, Object> args);

    public abstract void exit(Context activity, ResultCallback callback);

    /**
     * Channel init done: the callback gets the channel id as the init content.
     */
    public void initOnSuccess(ResultCallback callback) {
        callback.onSuccess(getChannelID());
    }

    /**
     * Channel login done: platform login with the channel's JSON, then the platform account.
     */
    public void loginOnSuccess(String channelJson, ResultCallback callback) {
        platformLogin(channelJson, callback);
    }

    public void loginOnFail(String msg, ResultCallback callback) {
        // Failure codes follow AccountCallBackBean: 1001 for failed and 1002 for cancelled.
        callback.onFailure(1001, msg);
    }

    /**
     * Switch success takes the same path as login: a platform login, answered with the platform
     * account or a failure.
     */
    public void switchAccountOnSuccess(String channelJson, ResultCallback callback) {
        platformLogin(channelJson, callback);
    }

    public void switchAccountOnFail(String msg, ResultCallback callback) {
        callback.onFailure(1001, msg);
    }

    public void switchAccountOnCancel(String msg, ResultCallback callback) {
        callback.onFailure(1002, msg);
    }

    public void logoutOnSuccess(ResultCallback callback) {
        // Logout success carries no content, so the callback gets null.
        callback.onSuccess(null);
    }

    /**
     * The channel has no exit dialog: the game decides (ExitCallBackLister.NOT_EXIT_DIALOG).
     */
    public void channelNotExitDialog(ResultCallback callback) {
        // errorCode is 0 and content is empty. The game reads only the NOT_EXIT_DIALOG code.
        callback.onSuccess(new CallBackResult(ExitCallBackLister.NOT_EXIT_DIALOG, "渠道无退出框", 0, ""));
    }

    @SuppressWarnings("unchecked")
    private void platformLogin(String channelJson, final ResultCallback callback) {
        new AccountManager(new ResultCallback<AccountBean>() {
            @Override
            public void onSuccess(AccountBean account) {
                callback.onSuccess(account);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailure(code, message);
            }
        }).login(channelJson);
    }

    public void showFloatView(Context activity) {
        KyzhManager.getInstance().openFloatingView();
    }

    public void dismissFloatView(Context activity) {
        KyzhManager.getInstance().closeFloatingView();
    }

    /**
     * The log line names the concrete adapter class, so each hook shows which channel received it.
     */
    private void hook(String name) {
        LogUtils.log(LOG, getClass().getSimpleName() + " " + name);
    }

    public void onCreate(Context activity, Bundle bundle) {
        hook("onCreate");
    }

    public void onStart(Context activity) {
        hook("onStart");
    }

    public void onResume(Context activity) {
        hook("onResume");
    }

    public void onPause(Context activity) {
        hook("onPause");
    }

    public void onStop(Context activity) {
        hook("onStop");
    }

    public void onRestart(Context activity) {
        hook("onRestart");
    }

    /**
     * The game's activity goes away: the float ball on its window is closed.
     */
    public void onDestroy(Context activity) {
        hook("onDestroy");
        KyzhManager.getInstance().closeFloatingView();
    }

    public void onNewIntent(Context activity, Intent intent) {
        hook("onNewIntent");
    }

    public void onActivityResult(Context activity, int requestCode, int resultCode, Intent data) {
        hook("onActivityResult");
        // A non-Activity context reaches KyzhManager as null.
        KyzhManager.getInstance().onKyzhActivityResult(asActivity(activity), requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Context activity, int requestCode, String[] permissions, int[] grantResults) {
        hook("onRequestPermissionsResult");
        KyzhManager.getInstance().onKyzhRequestPermissionsResult(asActivity(activity), requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
        hook("onConfigurationChanged");
        // Activity and application configuration changes both forward to onKyzhConfiguration.
        KyzhManager.getInstance().onKyzhConfiguration(newConfig);
    }

    public void kyzhAppAttachBaseContext(Context base, Application application) {
        hook("kyzhAppAttachBaseContext");
        // This passes base, not the application, because the application's own context is not
        // attached yet at this point.
        KyzhManager.getInstance().onKyzhAttach(base);
    }

    /**
     * Sets up the Kyzh SDK for the application (HASAPPINIT).
     */
    public void kyzhAppOnCreate(Application application) {
        hook("kyzhAppOnCreate");
        KyzhManager.getInstance().onKyzhAppCreate(application);
    }

    public void kyzhAppOnTerminate(Application application) {
        // This only logs. KyzhManager gets no call on terminate.
        hook("kyzhAppOnTerminate");
    }

    public void kyzhAppOnConfigurationChanged(Application application, Configuration newConfig) {
        hook("kyzhAppOnConfigurationChanged");
        KyzhManager.getInstance().onKyzhConfiguration(newConfig);
    }

    /**
     * Returns null for any non-Activity context, such as an application context.
     */
    private static Activity asActivity(Context context) {
        return context instanceof Activity ? (Activity) context : null;
    }
}
