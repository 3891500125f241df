/*
 * Forwards the game's calls to one Channel and adds the platform steps around them. init clears
 * any kept account, loads ConfigStore, records the gameid there and in gameId, and passes gameid,
 * gamekey and paykey to the channel. Login, switch and logout all reply through one callback
 * factory that updates the kept account and turns the result into an event for the listener. pay
 * needs that account: it posts the platform order first and only then starts the channel's pay.
 * Lifecycle and application calls reach the channel unchanged.
 */
package com.tellerel.gamesdk.common.utils_base.parse.project;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.tellerel.gamesdk.bean.AccountBean;
import com.tellerel.gamesdk.bean.AccountCallBackBean;
import com.tellerel.gamesdk.bean.BaseInitResult;
import com.tellerel.gamesdk.bean.CallBackResult;
import com.tellerel.gamesdk.bean.PurchaseResult;
import com.tellerel.gamesdk.common.config.store.ConfigStore;
import com.tellerel.gamesdk.common.utils_base.listener.ResultCallback;
import com.tellerel.gamesdk.common.utils_base.net.PlatformRequest;
import com.tellerel.gamesdk.common.utils_base.net.callback.NetCallback;
import com.tellerel.gamesdk.common.utils_base.parse.channel.Channel;
import com.tellerel.gamesdk.common.utils_base.tools.LogUtils;
import com.tellerel.gamesdk.common.utils_base.tools.MapUtils;
import com.tellerel.gamesdk.listener.InitCallBackLister;

import java.util.HashMap;

/**
 * Drives one Channel for HWanManager and does the platform side. Channel login, switch and logout
 * results become account events (100 login, 101 switch, 103 logout; errorCode 1000 ok, 1001
 * failed, 1002 cancelled) for the account listener; the platform account of the last successful
 * login or switch is kept until logout. Pay creates the platform order first.
 */
public class Project {
    /**
     * Log tag for the account event lines written by sendAccountEvent.
     */
    private static final String TAG = "Project";
    private final Channel channel;
    /**
     * May stay null; events are then only logged, not delivered.
     */
    private ResultCallback<AccountCallBackBean> accountCallBackLister;
    /**
     * Replaced on every successful account event and cleared by init; pay reads the user id and
     * token of the platform order from it.
     */
    private AccountBean account;
    /**
     * Set by init and sent as "gameid" on the platform order, so it is null if pay runs before any
     * init.
     */
    private String gameId;

    public Project(Channel channel) {
        this.channel = channel;
    }

    public void setAccountCallBackLister(ResultCallback<AccountCallBackBean> lister) {
        this.accountCallBackLister = lister;
    }

    /**
     * Starts a session: no platform account until the next login.
     */
    public void init(Activity activity, String gameid, String gamekey, String paykey,
                     final ResultCallback<BaseInitResult<Object>> callback) {
        // Cleared first so that a pay made after a new init fails with 1001 until a login succeeds
        // again.
        account = null;
        // The store is loaded from the activity before gameid is put into it.
        ConfigStore.getInstance().load(activity);
        ConfigStore.getInstance().put("gameid", gameid);
        this.gameId = gameid;
        // The three keys are handed to the channel's init as they came from the game.
        HashMap<String, Object> args = new HashMap<>();
        args.put("gameid", gameid);
        args.put("gamekey", gamekey);
        args.put("paykey", paykey);
        channel.init(activity, args, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object content) {
                // The channel's result is wrapped with code INIT_SUCCESS, and a null result is
                // replaced by "".
                callback.onSuccess(new BaseInitResult<Object>(InitCallBackLister.INIT_SUCCESS, "初始化成功", 0,
                        content == null ? "" : content));
            }

            @Override
            public void onFailure(int code, String message) {
                // The channel's failure code and message pass through unchanged.
                callback.onFailure(code, message);
            }
        });
    }

    public void login(Activity activity, HashMap<String, Object> args) {
        // The game's login args go to the channel as they are; the outcome becomes event 100.
        channel.login(activity, args, accountEvent(100, "登录成功"));
    }

    public void switchAccount(Activity activity) {
        channel.switchAccount(activity, accountEvent(101, "切换账号成功"));
    }

    public void logout(Activity activity) {
        channel.logout(activity, accountEvent(103, "注销成功"));
    }

    /**
     * Builds the callback shared by login, switch and logout. On success the result becomes the
     * kept account and the event carries errorCode 1000 with okMsg; on failure the event carries
     * the channel's own code and message and the kept account is left as it was. Example: a failed
     * switch with code 1002 sends event 101 with errorCode 1002 and a null account.
     */
    private ResultCallback<Object> accountEvent(final int event, final String okMsg) {
        return new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // A result that is not an AccountBean, null included, gives a null bean, so such a
                // success clears the kept account.
                AccountBean bean = result instanceof AccountBean ? (AccountBean) result : null;
                account = bean;
                sendAccountEvent(new AccountCallBackBean(event, 1000, okMsg, bean));
            }

            @Override
            public void onFailure(int code, String message) {
                sendAccountEvent(new AccountCallBackBean(event, code, message, null));
            }
        };
    }

    /**
     * Logs event and code, e.g. "account event 100/1000", then delivers through onSuccess even
     * when the event reports a failure.
     */
    private void sendAccountEvent(AccountCallBackBean bean) {
        LogUtils.log(TAG, "account event " + bean.getEvent() + "/" + bean.getErrorCode());
        if (accountCallBackLister != null) {
            accountCallBackLister.onSuccess(bean);
        }
    }

    /**
     * Platform order (status 1, {orderId}), then the channel's pay with that orderId (status 2,
     * the channel's order number). Without a platform login it fails with 1001.
     */
    public void pay(final Activity activity, final HashMap<String, Object> args,
                    final ResultCallback<PurchaseResult> callback) {
        // Fails before any network call when no login or switch has succeeded since init.
        if (account == null) {
            callback.onFailure(1001, "您暂未登录,请先登录");
            return;
        }
        // Platform order fields come from gameId, the kept account and the game's args. Several
        // keys are renamed on the way: extinfo becomes extension, productID product_id and
        // productName product_name. A key missing from args is sent as "".
        HashMap<String, Object> order = new HashMap<>();
        order.put("gameid", gameId);
        order.put("user_uid", account.getUserID());
        order.put("token", account.getUserToken());
        order.put("gorder", MapUtils.getString(args, "gorder"));
        order.put("amount", MapUtils.getString(args, "amount"));
        order.put("notify_url", MapUtils.getString(args, "notify_url"));
        order.put("extension", MapUtils.getString(args, "extinfo"));
        order.put("product_id", MapUtils.getString(args, "productID"));
        order.put("product_name", MapUtils.getString(args, "productName"));
        order.put("charid", MapUtils.getString(args, "charid"));
        order.put("role_name", MapUtils.getString(args, "role_name"));
        order.put("server_id", MapUtils.getString(args, "server_id"));
        order.put("server_name", MapUtils.getString(args, "server_name"));
        // Posts to "order" and expects the reply parsed as a JsonObject.
        PlatformRequest.post("order", order, JsonObject.class, new NetCallback() {
            @Override
            public void onSuccess(Object t) {
                // Reads orderId from the reply as text.
                String orderId = ((JsonObject) t).get("orderId").getAsString();
                JsonObject message = new JsonObject();
                message.addProperty("orderId", orderId);
                // Status 1 reaches the game before the channel's pay starts, so the game holds the
                // platform order id even if that pay then fails.
                callback.onSuccess(new PurchaseResult(1, message));
                // Works on a copy, so adding orderId leaves the caller's map unchanged.
                HashMap<String, Object> payArgs = new HashMap<>(args);
                payArgs.put("orderId", orderId);
                channel.pay(activity, payArgs, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object orderNo) {
                        // Status 2 carries whatever the channel's pay returned.
                        callback.onSuccess(new PurchaseResult(2, orderNo));
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Channel pay failures keep the channel's own code.
                        callback.onFailure(code, message);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // An order request failure always reports 1001, with the request's message kept.
                callback.onFailure(1001, msg);
            }
        });
    }

    /**
     * Role data goes to the channel as given.
     */
    public void reportData(Activity activity, HashMap<String, Object> args) {
        channel.reportData(activity, args);
    }

    public void exit(Activity activity, ResultCallback<CallBackResult> callback) {
        channel.exit(activity, callback);
    }

    public void showFloatView(Activity activity) {
        channel.showFloatView(activity);
    }

    public void dismissFloatView(Activity activity) {
        channel.dismissFloatView(activity);
    }

    /**
     * The channel id comes from the channel itself.
     */
    public String getChannelID() {
        return channel.getChannelID();
    }

    /**
     * Activity lifecycle calls are forwarded one to one.
     */
    public void onCreate(Activity activity, Bundle bundle) {
        channel.onCreate(activity, bundle);
    }

    public void onStart(Activity activity) {
        channel.onStart(activity);
    }

    public void onResume(Activity activity) {
        channel.onResume(activity);
    }

    public void onPause(Activity activity) {
        channel.onPause(activity);
    }

    public void onStop(Activity activity) {
        channel.onStop(activity);
    }

    public void onRestart(Activity activity) {
        channel.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        channel.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        channel.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        channel.onConfigurationChanged(activity, newConfig);
    }

    /**
     * Application-level calls are forwarded one to one.
     */
    public void kyzhAppAttachBaseContext(Context base, Application application) {
        channel.kyzhAppAttachBaseContext(base, application);
    }

    public void kyzhAppOnCreate(Application application) {
        channel.kyzhAppOnCreate(application);
    }

    public void kyzhAppOnTerminate(Application application) {
        channel.kyzhAppOnTerminate(application);
    }

    public void kyzhAppOnConfigurationChanged(Application application, Configuration newConfig) {
        channel.kyzhAppOnConfigurationChanged(application, newConfig);
    }
}
