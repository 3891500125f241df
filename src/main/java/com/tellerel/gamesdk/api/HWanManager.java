/*
 * Exposes one process-wide facade that a game calls for Android lifecycle events, initialization,
 * account actions, payment, exit, float views and role reporting, and forwards each call to a
 * Project obtained from ProjectFactory under the key "project". The Project is fetched lazily and
 * held in a shared field; only onCreate, onStart, kyzhAppAttachBaseContext and init fetch it, so
 * one of them must run before any other method that delegates. Results come back through
 * ResultCallback instances that turn the SDK's raw beans into the game-facing info objects and
 * call the game's listeners. Account events from the Project pass through one internal callback,
 * which converts event and error codes into the event types the game receives.
 */
package com.tellerel.gamesdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tellerel.gamesdk.GameInfoSetting;
import com.tellerel.gamesdk.bean.AccountBean;
import com.tellerel.gamesdk.bean.AccountCallBackBean;
import com.tellerel.gamesdk.bean.BaseInitResult;
import com.tellerel.gamesdk.bean.CallBackResult;
import com.tellerel.gamesdk.bean.PurchaseResult;
import com.tellerel.gamesdk.bean.info.AccountEventResultInfo;
import com.tellerel.gamesdk.bean.info.ExitInfo;
import com.tellerel.gamesdk.bean.info.InitResult;
import com.tellerel.gamesdk.bean.info.PlayerInfo;
import com.tellerel.gamesdk.bean.params.GameRoleParams;
import com.tellerel.gamesdk.bean.params.PayParams;
import com.google.gson.JsonObject;
import com.tellerel.gamesdk.common.ApplicationSetup;
import com.tellerel.gamesdk.common.utils_base.listener.ResultCallback;
import com.tellerel.gamesdk.common.utils_base.tools.LogUtils;
import com.tellerel.gamesdk.common.utils_base.tools.MapUtils;
import com.tellerel.gamesdk.common.utils_base.parse.project.Project;
import com.tellerel.gamesdk.common.utils_base.parse.project.ProjectFactory;
import com.tellerel.gamesdk.common.utils_ui.ToastUtil;
import com.tellerel.gamesdk.listener.AccountCallBackLister;
import com.tellerel.gamesdk.listener.ExitCallBackLister;
import com.tellerel.gamesdk.listener.InitCallBackLister;
import com.tellerel.gamesdk.listener.PurchaseCallBackListener;

import java.util.HashMap;

public class HWanManager {

    /**
     * Taken from the runtime class, so every log line from this manager carries its simple class
     * name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Stays null until the first lazy fetch; the methods that do not fetch it dereference it
     * directly and need that fetch to have happened.
     */
    private Project project = null;

    private HWanManager() {
    }

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile HWanManager INSTANCE = null;

    public static HWanManager getInstance() {
        // The first unlocked check skips synchronization once the instance exists; the second
        // check inside the lock stops two threads that both saw null from creating two instances.
        if (INSTANCE == null) {
            synchronized (HWanManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HWanManager();
                }
            }
        }
        return INSTANCE;
    }

    public void onCreate(Activity activity, Bundle bundle) {
        LogUtils.log(TAG, "onCreate");
        // Same lazy fetch as in onStart, kyzhAppAttachBaseContext and init, so whichever of these
        // runs first creates the Project and later calls reuse it.
        if (project == null) {
            project = ProjectFactory.getInstance().get("project");
        }
        project.onCreate(activity, bundle);
    }

    public void onStart(Activity activity) {
        LogUtils.log(TAG, "onStart");

        if (project == null) {
            project = ProjectFactory.getInstance().get("project");
        }

        project.onStart(activity);
    }

    public void onResume(Activity activity) {
        LogUtils.log(TAG, "onResume");
        // No lazy fetch here or in the other lifecycle forwards below, so they rely on onCreate or
        // onStart having run first.
        project.onResume(activity);

    }
    public void onPause(Activity activity) {
        LogUtils.log(TAG, "onPause");
        project.onPause(activity);
    }
    public void onStop(Activity activity) {
        LogUtils.log(TAG, "onStop");
        project.onStop(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LogUtils.log(TAG, "onConfigurationChanged");
        project.onConfigurationChanged(activity, newConfig);
    }

    public void onRestart(Activity activity) {
        LogUtils.log(TAG, "onRestart");
        project.onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        LogUtils.log(TAG, "onDestroy");
        project.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent){
        LogUtils.log(TAG, "onNewIntent");
        project.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.log(TAG, "onActivityResult");
        project.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.log(TAG, "onRequestPermissionsResult");
        project.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void kyzhAppAttachBaseContext(Context base, Application application) {
        LogUtils.log(TAG, "kyzhAppAttachBaseContext");
        // Application setup runs before the Project is fetched, so the Project is obtained after
        // the application and base context have been handed over.
        ApplicationSetup.getInstance().setUp(application, base, true);
        if (project == null) {
            project = ProjectFactory.getInstance().get("project");
        }
        project.kyzhAppAttachBaseContext(base, application);
    }

    public void kyzhAppOnCreate(Application application) {
        LogUtils.log(TAG, "kyzhAppOnCreate");
        // Unlike kyzhAppAttachBaseContext, this does not fetch the Project, so attachBaseContext
        // must come first, as it does in the Android application lifecycle.
        project.kyzhAppOnCreate(application);
    }
    public void kyzhAppOnTerminate(Application application){
        LogUtils.log(TAG, "kyzhAppOnTerminate");
        project.kyzhAppOnTerminate(application);
    }
    public void kyzhAppOnConfigurationChanged(Application application, Configuration newConfig){
        LogUtils.log(TAG, "kyzhAppOnConfigurationChanged");
        project.kyzhAppOnConfigurationChanged(application, newConfig);
    }

    /**
     * 初始化
     *
     * @param activity                  上下文
     * @param mGsGameInfoSetting        游戏信息配置
     * @param mAccountCallCallBackLister 账号事件回调监听
     * @param mInitCallBackLister        初始化回调事件监听
     */
    public void init(final Activity activity, final GameInfoSetting mGsGameInfoSetting, AccountCallBackLister mAccountCallCallBackLister,
                     final InitCallBackLister mInitCallBackLister) {
        LogUtils.log(TAG, "init");
        // Fails fast with a toast and returns before any Project call when game id or game key is
        // empty; paykey is not checked and is passed on as given.
        if (TextUtils.isEmpty(mGsGameInfoSetting.gameid) || TextUtils.isEmpty(mGsGameInfoSetting.gamekey)) {
            Toast.makeText(activity, "请检查初始化", Toast.LENGTH_SHORT).show();
            return;
        }
        // The account listener is required, but the init listener may be null; the callbacks below
        // check it before use.
        if (mAccountCallCallBackLister == null) {
            Toast.makeText(activity, "未设置监听", Toast.LENGTH_SHORT).show();
            return;
        }

        if (project == null) {
            project = ProjectFactory.getInstance().get("project");
        }
        // The game's listener is stored before the wrapper is registered, so an account event
        // raised during init already finds a listener to call.
        this.mAccountCallCallBackLister = mAccountCallCallBackLister;
        project.setAccountCallBackLister(SDKAccountCallBackLister);
        project.init(activity, mGsGameInfoSetting.gameid, mGsGameInfoSetting.gamekey, mGsGameInfoSetting.paykey, new ResultCallback<BaseInitResult<Object>>() {
            @Override
            public void onSuccess(BaseInitResult<Object> result) {
                InitResult initResult = new InitResult();
                initResult.setCode(result.code);
                initResult.setMessage(result.msg);
                initResult.setErrorCode(result.errorCode);
                // getContent() is turned into a string, so a success result whose content is null
                // would throw here rather than reach the listener.
                initResult.setContent(result.getContent().toString());
                if (mInitCallBackLister != null) {
                    mInitCallBackLister.onInitCallBack(initResult);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure only code and message are set; error code and content keep whatever
                // defaults InitResult gives them.
                InitResult initResult = new InitResult();
                initResult.setCode(code);
                initResult.setMessage(message);
                if (mInitCallBackLister != null) {
                    mInitCallBackLister.onInitCallBack(initResult);
                }
            }
        });
    }

    /**
     * 账号事件回调
     */
    private AccountCallBackLister mAccountCallCallBackLister;

    /**
     * Single adapter registered on the Project for every account event; it splits events by type
     * and forwards them through accountCallBack to the game listener.
     */
    private ResultCallback SDKAccountCallBackLister = new ResultCallback<AccountCallBackBean>() {
        // Failures reported by the Project are dropped here, so the game is told nothing about
        // them.
        @Override
        public void onFailure(int code, String message) {
        }

        @Override
        public void onSuccess(AccountCallBackBean result) {
            int event = result.getEvent();
            int errorCode = result.getErrorCode();
            AccountBean accountBean = result.getAccountBean();
            String msg = result.getMsg();
            // 100 登录, 101 切换, 103 注销
            switch (event) {
                case 100:
                    loginEventCallBack(errorCode, accountBean, msg);
                    break;
                case 101:
                    switchEventCallBack(errorCode, accountBean, msg);
                    break;
                case 103:
                    logoutEventCallBack(errorCode, msg);
                    break;
                // Event codes other than 100, 101 and 103 fall through silently and produce no
                // callback.
                default:
            }
        }
    };

    /**
     * Builds the info object the game receives; eventType is the converted code, statusCode
     * usually the raw SDK error code.
     */
    private void accountCallBack(int eventType, int statusCode, String msg, AccountBean accountBean) {
        AccountEventResultInfo accountEventResultInfo = new AccountEventResultInfo();
        accountEventResultInfo.setEventType(eventType);
        accountEventResultInfo.setStatusCode(statusCode);
        accountEventResultInfo.setMsg(msg);
        // A null account still yields a non-null, empty PlayerInfo, so the listener never gets a
        // null player.
        if (accountBean != null) {
            PlayerInfo playerInfo = new PlayerInfo();
            playerInfo.setPlayerId(accountBean.getUserID());
            playerInfo.setToken(accountBean.getUserToken());
            playerInfo.setName(accountBean.getUserName());
            playerInfo.setIdcard(accountBean.getIdcard());
            playerInfo.setPi(accountBean.getPi());
            accountEventResultInfo.setPlayerInfo(playerInfo);
        } else {
            accountEventResultInfo.setPlayerInfo(new PlayerInfo());
        }

        // Can only be null if init never stored one, since init returns early when its listener is
        // null.
        if (mAccountCallCallBackLister != null) {
            mAccountCallCallBackLister.onAccountEventCallBack(accountEventResultInfo);
        }
    }

    /**
     * 登录回调方法
     */
    final void loginEventCallBack(int errorCode, AccountBean accountBean, String msg) {
        // Only success passes the account bean on; e.g. errorCode 1000 gives eventType 1000,
        // statusCode 1000 and the player's id, token and name.
        if (errorCode == 1000) {
            accountCallBack(1000,
                    1000,
                    msg,
                    accountBean);
        } else if (errorCode == 1002) {
            accountCallBack(1002,
                    errorCode,
                    msg,
                    null);
        } else if (errorCode == 1008) {
            // 1008 maps the same way as the else branch: errorCode 1008 yields eventType 1001 with
            // statusCode 1008 and an empty player.
            accountCallBack(1001,
                    errorCode,
                    msg,
                    null);
        } else {
            accountCallBack(1001,
                    errorCode,
                    msg,
                    null);
        }
    }

    /**
     * 切换回调方法
     */
    final void switchEventCallBack(int errorCode, AccountBean accountBean, String msg) {
        // Switching reuses the login error codes but shifts event types: 1000 becomes 1003 with
        // the new account, 1002 becomes 1005, anything else 1004.
        if (errorCode == 1000) {
            accountCallBack(1003,
                    1000,
                    msg,
                    accountBean);
        } else if (errorCode == 1002) {
            accountCallBack(1005,
                    errorCode,
                    msg,
                    null);
        } else {
            accountCallBack(1004,
                    errorCode,
                    msg,
                    null);
        }
    }

    /**
     * 注销回调方法
     */
    final void logoutEventCallBack(int errorCode, String msg) {
        // Logout never forwards an account: 1000 becomes eventType 1006, 1002 becomes 1008, any
        // other code 1007, each with an empty PlayerInfo.
        if (errorCode == 1000) {
            accountCallBack(1006,
                    1000,
                    msg,
                    null);
        } else if (errorCode == 1002) {
            accountCallBack(1008,
                    errorCode,
                    msg,
                    null);
        } else {
            accountCallBack(1007,
                    errorCode,
                    msg,
                    null);
        }
    }

    /**
     * 登录
     */
    public void login(Activity activity) {
        // The result arrives later through the account callback registered in init, not through a
        // return value here.
        project.login(activity, null);
    }

    /**
     * 账号切换
     */
    public void switchAccount(Activity activity) {
        project.switchAccount(activity);
    }

    /**
     * 账号注销
     */
    public void logout(final Activity activity) {
        project.logout(activity);
    }

    /**
     * 应用内支付购买
     */
    public void pay(final Activity activity, PayParams mGsPayParams, final PurchaseCallBackListener mPurchaseCallBackListener) {
        if (mGsPayParams == null) {
            ToastUtil.show(activity, "购买参数错误");
            return;
        }
        // The params object is flattened to a map before it goes to the Project.
        HashMap<String, Object> paramsMap = MapUtils.toMap(mGsPayParams);
        project.pay(activity, paramsMap, new ResultCallback<PurchaseResult>() {
            @Override
            public void onSuccess(PurchaseResult result) {

                // Status 1 carries the created order in the message; status 2 means payment
                // finished. Any other status is ignored without notice. As in onFailure, a null
                // listener hears nothing.
                if (mPurchaseCallBackListener == null) {
                    return;
                }
                int status = result.status;
                if (status == 1) {
                    // For status 1 the message must be a JsonObject holding an "orderId" string;
                    // another type fails the cast, and a missing key makes get return null and
                    // throw.
                    JsonObject content = (JsonObject) result.message;
                    String orderId = content.get("orderId").getAsString();
                    mPurchaseCallBackListener.onOrderId(orderId);
                }
                // Checked separately from status 1, but one status value can match only one
                // branch, so at most one listener call is made per result.
                if (status == 2) {
                    mPurchaseCallBackListener.onSuccess();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (mPurchaseCallBackListener != null) {
                    // Failure codes are split into three outcomes: 1002 calls onCancel, 1006 calls
                    // onComplete, and any other code goes to onFailure with the code and message
                    // unchanged.
                    if (code == 1002)
                        mPurchaseCallBackListener.onCancel();
                    else if (code == 1006) {
                        mPurchaseCallBackListener.onComplete();
                    } else {
                        mPurchaseCallBackListener.onFailure(code, message);
                    }
                }
            }
        });
    }

    /**
     * 应用退出
     */
    public void exit(Activity activity, final ExitCallBackLister mExitCallBackLister) {
        // A null activity returns before the Project is called, so the exit listener is never
        // notified in that case.
        if (activity == null) {
            return;
        }
        project.exit(activity, new ResultCallback<CallBackResult>() {
            @Override
            public void onSuccess(CallBackResult callBackResult) {
                ExitInfo exitInfo = new ExitInfo();
                exitInfo.setCode(callBackResult.code);
                // As in init, getContent() is turned into a string and must not be null on a
                // success result.
                exitInfo.setContent(callBackResult.getContent().toString());
                exitInfo.setErrorCode(callBackResult.errorCode);
                exitInfo.setMsg(callBackResult.msg);
                if (mExitCallBackLister != null)
                    mExitCallBackLister.onExitCallBack(exitInfo);

            }

            @Override
            public void onFailure(int code, String message) {
                ExitInfo exitInfo = new ExitInfo();
                exitInfo.setCode(code);
                exitInfo.setMsg(message);
                if (mExitCallBackLister != null)
                    mExitCallBackLister.onExitCallBack(exitInfo);
            }
        });
    }

    /**
     * 显示悬浮框
     */
    public void showFloatWindow(Activity context) {
        project.showFloatView(context);
    }

    /**
     * 隐藏悬浮框
     */
    public void dismissFloatView(Activity context) {
        project.dismissFloatView(context);
    }

    /**
     * 提交游戏角色信息
     */
    public void submitRoleInfo(Activity activity, GameRoleParams mGsGameRoleParams) {
        // A null role object is reported both in the error log and to the user, and nothing is
        // sent.
        if (mGsGameRoleParams == null) {
            LogUtils.error(TAG, "submitRoleInfo 接入错误");
            ToastUtil.show(activity, "上传角色信息错误");
            return;
        }
        HashMap<String, Object> paramsMap = MapUtils.toMap(mGsGameRoleParams);
        // The full role map is logged before it is reported.
        LogUtils.log(TAG, paramsMap.toString());
        project.reportData(activity, paramsMap);
    }


    public String getChannelId() {
        // Delegates directly with no lazy fetch, so it depends on the Project already having been
        // created.
        return project.getChannelID();
    }


}
