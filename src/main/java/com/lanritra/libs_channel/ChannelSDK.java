/*
 * Adapts the game's common channel interface to the HWanManager singleton. csdkInit must run
 * first: it stores the CallBackAll, reads the game id, game key, pay key and pay callback URL from
 * config through FileUtil, and initializes HWanManager with the shared account listener. Login,
 * switch-account and logout only start the action; their outcomes arrive through
 * accountCallBackLister, which turns event codes into loginSuccess or logoutSuccess on the stored
 * CallBackAll. csdkPay maps the order bean and the server order response onto PayParams, and
 * csdkExit relays the channel's exit-dialog outcome, while the lifecycle hooks simply forward to
 * HWanManager.
 */
package com.lanritra.libs_channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.lanritra.basicprj.bean.CsdkLoginBean;
import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.basicprj.bean.response.DeepCreateResponse;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.CallBackAll;
import com.lanritra.basicprj.inf.CsdkViewInf;
import com.lanritra.basicprj.utils.FileUtil;
import com.tellerel.gamesdk.GameInfoSetting;
import com.tellerel.gamesdk.api.HWanManager;
import com.tellerel.gamesdk.bean.info.AccountEventResultInfo;
import com.tellerel.gamesdk.bean.params.GameRoleParams;
import com.tellerel.gamesdk.bean.params.PayParams;
import com.tellerel.gamesdk.listener.AccountCallBackLister;
import com.tellerel.gamesdk.listener.ExitCallBackLister;
import com.tellerel.gamesdk.listener.InitCallBackLister;
import com.tellerel.gamesdk.listener.PurchaseCallBackListener;

import org.json.JSONObject;

public class ChannelSDK extends CsdkViewInf {
    /**
     * Tag shared by every Log call in this class.
     */
    private String TAG = "CSDK_Channel";

    @Override
    public void csdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "csdkOnRequestPermissionsResult");
        HWanManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void csdkOnConfigurationChanged(Activity activity, Configuration configuration) {
        HWanManager.getInstance().onConfigurationChanged(activity, configuration);
    }

    @Override
    public void csdkOnNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "csdkOnNewIntent");
        HWanManager.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void csdkOnDestroy(Activity activity) {
        Log.i(TAG, "csdkOnDestroy");
        HWanManager.getInstance().onDestroy(activity);
    }

    /**
     * Both WeChat getters return null, and the WeChat result callbacks below have empty bodies.
     */
    @Override
    public String getWXAppId() {
        return null;
    }

    @Override
    public String getWXAppKey() {
        return null;
    }

    @Override
    public void csdkOnAppAttachBaseContext(Application application, Context context) {
    }

    @Override
    public void csdkOnAppConfigurationChanged(Application application, Configuration configuration) {

    }

    @Override
    public void authWechatRestlt(String code, String errStr, int created_at) {

    }

    /**
     * Set only in csdkInit; the account listener and the pay and exit callbacks dereference it, so
     * none of them may fire before csdkInit has run.
     */
    private CallBackAll callBackAll;

    /**
     * Handed to HWanManager.init; events 1000, 1003 and 1006 reach callBackAll, the other listed
     * codes only print a fixed message, and unlisted codes fall through the switch with no effect.
     */
    private AccountCallBackLister accountCallBackLister = new AccountCallBackLister() {
        @Override
        public void onAccountEventCallBack(AccountEventResultInfo accountEventResultInfo) {
            // Token and player id are read before the switch, so getPlayerInfo must be non-null
            // for every event type, failures included.
            String token = accountEventResultInfo.getPlayerInfo().getToken();
            String playerId = accountEventResultInfo.getPlayerInfo().getPlayerId();
            System.out.println("\u56de\u8c03\uff1a" + accountEventResultInfo.toString());
            switch (accountEventResultInfo.getEventType()) {
                case 1000:
                    Log.i(TAG, "LOGIN_SUCCESS");
                    // The channel player id fills both openId and userId, and the token is passed
                    // on as received.
                    CsdkLoginBean csdkLoginBean = new CsdkLoginBean();
                    csdkLoginBean.setToken(token);
                    csdkLoginBean.setOpenId(playerId);
                    csdkLoginBean.setUserId(playerId);
                    callBackAll.loginSuccess(csdkLoginBean);
                    break;
                case 1001:
                    System.out.println("\u767b\u9646\u5931\u8d25");
                    break;
                case 1002:
                    System.out.println("\u767b\u9646\u5173\u95ed");
                    break;

                case 1003:
                    // Prints only whether the new token is empty, never its value.
                    System.out.println("token: " + (TextUtils.isEmpty(token) ? "" : "<redacted>"));
                    System.out.println("\u5207\u6362\u8d26\u53f7\u6210\u529f");
                    // An account switch is reported to the caller as logoutSuccess, not as a new
                    // login.
                    callBackAll.logoutSuccess();
                    break;
                case 1004:
                    System.out.println("\u5207\u6362\u8d26\u53f7\u5931\u8d25");
                    break;
                case 1005:
                    System.out.println("\u5207\u6362\u8d26\u53f7\u5173\u95ed");
                    break;

                case 1006:
                    System.out.println("\u9000\u51fa\u767b\u9646\u6210\u529f");
                    callBackAll.logoutSuccess();
                    break;
                case 1007:
                    System.out.println("\u9000\u51fa\u767b\u9646\u5931\u8d25");
                    break;
                case 1008:
                    System.out.println("\u9000\u51fa\u767b\u9646\u5173\u95ed");
                    break;
            }
        }
    };
    /**
     * Notify URL for csdkPay; stays null until csdkInit assigns it.
     */
    private String payCallbakUrl;

    @Override
    public void csdkInit(final Activity activity, final CallBackAll callBackAll) {
        // Stored before init so the init callback and later account events can reach the caller.
        this.callBackAll = callBackAll;
        // Each value is looked up by key through FileUtil; what a missing key yields depends on
        // FileUtil.
        String gameId = FileUtil.getStrConfigFassets(activity, "gameid");
        String gamekey = FileUtil.getStrConfigFassets(activity, "gamekey");
        String paykey = FileUtil.getStrConfigFassets(activity, "paykey");
        payCallbakUrl = FileUtil.getStrConfigFassets(activity, "payCallbakUrl");

        GameInfoSetting gameInfoSetting = new GameInfoSetting(gameId, gamekey, paykey);
        // The account listener is registered here, once, for every later login, switch and logout
        // event.
        HWanManager.getInstance().init(activity, gameInfoSetting, accountCallBackLister, new InitCallBackLister() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "csdkInit onSuccess");
                callBackAll.authSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.i(TAG, "csdkInit onFailure code= " + code + " msg=" + msg);
            }
        });
        Log.i(TAG, "csdkInit");
    }

    @Override
    public void csdkShowFloatView(Activity activity) {
    }

    @Override
    public void csdkCloseFloatView(Activity activity) {
    }

    @Override
    public void csdkLogin(Activity activity, ActionCallBack actionCallBack) {
        // The login result comes back through accountCallBackLister; actionCallBack is not used.
        HWanManager.getInstance().login(activity);
        Log.i(TAG, "csdkLogin");
    }

    @Override
    public void csdkSwitchAccount(Activity activity, ActionCallBack actionCallBack) {
        Log.i(TAG, "csdkSwitchAccount");
        HWanManager.getInstance().switchAccount(activity);
    }

    @Override
    public void loginWechatRestlt(String code, String errStr, int created_at) {

    }

    @Override
    public void csdkLogout(Activity activity, ActionCallBack actionCallBack) {
        Log.i(TAG, "csdkLogout");
        HWanManager.getInstance().logout(activity);
    }

    @Override
    public void csdkUpRoleMsg(Activity activity, RoleInfoBean roleInfoBean, ActionCallBack actionCallBack) {
        Log.i(TAG, "csdkUpRoleMsg");
        // An empty or null power becomes "0"; for example "" gives "0" and "1200" stays "1200".
        String powerValue = TextUtils.isEmpty(roleInfoBean.getRolePower()) ? "0" : roleInfoBean.getRolePower();
        GameRoleParams gameRoleParams = new GameRoleParams();
        gameRoleParams.setRoleId(roleInfoBean.getRole_id());
        gameRoleParams.setRoleName(roleInfoBean.getRole_name());
        // Concatenation with "" turns the numeric level into text, for example 35 becomes "35".
        gameRoleParams.setRoleLevel(roleInfoBean.getRole_level() + "");
        gameRoleParams.setPower(powerValue);
        gameRoleParams.setServerId(roleInfoBean.getServer_id());
        gameRoleParams.setServerName(roleInfoBean.getServer_name());
        int type = roleInfoBean.getRole_type();
        // Map the role event type to the channel's report id
        switch (type) {
            case 1: {
                gameRoleParams.setReportId(4);
                break;
            }
            case 2: {
                gameRoleParams.setReportId(1);
                break;
            }
            case 3: {
                gameRoleParams.setReportId(5);
                break;
            }
            case 4: {
                gameRoleParams.setReportId(7);
                break;
            }
        }
        HWanManager.getInstance().submitRoleInfo(activity, gameRoleParams);
        Log.i(TAG, "csdkUpRoleMsg 2 gameRoleParams=" + gameRoleParams.toString());
    }

    /**
     * Parameters pass through unchanged.
     */
    @Override
    public JSONObject setChannelParams(JSONObject params) {
        return params;
    }

    @Override
    public void csdkPay(Activity activity, PayOrderInfoBean payOrderInfoBean, DeepCreateResponse deepCreateResponse, ActionCallBack actionCallBack) {
        Log.i(TAG, "csdkPay amount:" + payOrderInfoBean.getAmount());
        Log.i(TAG, "csdkPay ord:" + deepCreateResponse.getOrderid());
        PayParams orderInfo = new PayParams();
        orderInfo.setProductName(payOrderInfoBean.getProductName());
        orderInfo.setProductDesc(payOrderInfoBean.getProductDesc());
        orderInfo.setProductId(payOrderInfoBean.getProductId());
        // The amount is converted to text as is, so the channel receives whatever unit getAmount
        // holds.
        orderInfo.setMoney(payOrderInfoBean.getAmount() + "");
        // The player code fills both role ID and role name.
        orderInfo.setRoleID(payOrderInfoBean.getPlayerCode());
        orderInfo.setRoleName(payOrderInfoBean.getPlayerCode());
        orderInfo.setRoleLevel(payOrderInfoBean.getPlayerLevel());
        orderInfo.setServerID(payOrderInfoBean.getServerNum());
        orderInfo.setServerName(payOrderInfoBean.getServerName());
        orderInfo.setNotifyUrl(payCallbakUrl);
        // The server order id goes in both extension and gorder, tying the channel's payment
        // notice to the game's order.
        orderInfo.setExtension(deepCreateResponse.getOrderid());
        orderInfo.setGorder(deepCreateResponse.getOrderid());
        // Only onSuccess reaches callBackAll; cancel, failure and complete give the caller no
        // result.
        HWanManager.getInstance().pay(activity, orderInfo, new PurchaseCallBackListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOrderId(String orderId) {
                Log.e(TAG, "onOrderId: " + orderId);
            }

            @Override
            public void onFailure(int code, String msg) {
                String response = "\u652f\u4ed8\u5931\u8d25\n:\n\u9519\u8bef:\n" + code;
            }

            @Override
            public void onSuccess() {
                // The caller receives a fixed message string, not the channel order id.
                callBackAll.paySuccess("\u652f\u4ed8\u6210\u529f");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void payResultFromWechat(int payState) {

    }

    @Override
    public void wechatShareResult(int shareState) {

    }

    @Override
    public void csdkExit(final Activity activity, final ActionCallBack actionCallBack) {
        Log.i(TAG, "csdkExit");
        HWanManager.getInstance().exit(activity, new ExitCallBackLister() {
            @Override
            public void onExitDialogSuccess() {
                Log.d(TAG, "\u9000\u51fa\u6210\u529f");
                HWanManager.getInstance().onDestroy(activity);
                callBackAll.exit();
            }

            // Cancelling only logs, so the game keeps running.
            @Override
            public void onExitDialogCancel() {
                Log.d(TAG, "\u9000\u51fa\u53d6\u6d88");
            }

            // The channel shows no exit dialog and instead reports code 5 with "CONTINUE" through
            // actionCallBack, the only place this class uses actionCallBack.
            @Override
            public void onNotExitDialog() {
                Log.d(TAG, "\u9000\u51fa");
                actionCallBack.onActionResult(5, "CONTINUE");
            }
        });
    }

    @Override
    public void csdkExitFinish(Activity activity) {
    }

    @Override
    public void csdkOnStart(Activity activity) {
        HWanManager.getInstance().onStart(activity);
    }

    @Override
    public void csdkOnStop(Activity activity) {
        Log.i(TAG, "csdkOnStop");
        HWanManager.getInstance().onStop(activity);
    }

    @Override
    public void csdkOnResume(Activity activity) {
        Log.i(TAG, "csdkOnResume");
        HWanManager.getInstance().onResume(activity);
    }

    @Override
    public void csdkOnPause(Activity activity) {
        Log.i(TAG, "csdkOnPause");
        HWanManager.getInstance().onPause(activity);
    }

    @Override
    public void csdkOnRestart(Activity activity) {
        Log.i(TAG, "csdkOnRestart");
        HWanManager.getInstance().onRestart(activity);
    }

    @Override
    public void csdkOnBackPressed(Activity activity) {
        // Back press is only logged and not forwarded to HWanManager.
        Log.i(TAG, "csdkOnBackPressed");
    }

    @Override
    public void csdkOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "csdkOnActivityResult");
        HWanManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void csdkAppOnCreate(Application application) {
        // Only logs the application class name; no channel setup happens at application creation.
        Log.e(TAG, application.getClass().getName());
    }
}
