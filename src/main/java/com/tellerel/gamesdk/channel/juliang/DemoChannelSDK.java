/*
 * Adapts Channel to the KyzhManager channel SDK under channel id 1005. Init, login, logout, pay
 * and role reporting forward to KyzhManager with a small listener object that carries this
 * instance and the caller's ResultCallback. Results come back through the base class's
 * OnSuccess/OnFail helpers or straight on the callback. Init runs in two stages: onKyzhShowPact
 * first, then onKyzhInit once that succeeds. Switch account waits on an AlertDialog whose buttons
 * drive the flow, and exit uses the base class's dialog without calling the channel SDK.
 */
package com.tellerel.gamesdk.channel.juliang;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.tellerel.gamesdk.common.config.store.ConfigStore;
import com.tellerel.gamesdk.common.utils_base.listener.ResultCallback;
import com.tellerel.gamesdk.common.utils_base.parse.channel.Channel;
import com.tellerel.gamesdk.common.utils_base.tools.LogUtils;
import com.tellerel.gamesdk.common.utils_base.tools.MapUtils;
import com.tellerel.sdk2.beans.PayBean;
import com.tellerel.sdk2.beans.RoleBean;
import com.tellerel.sdk2.init.KyzhManager;

import java.util.HashMap;

public class DemoChannelSDK extends Channel {

    /**
     * Log tag read by the listener classes in this package through sdk.TAG or parent.sdk.TAG.
     */
    final String TAG = getClass().getSimpleName() + "JuLiang --->";

    @Override
    protected void initChannel() {
        LogUtils.log(TAG, getClass().getSimpleName() + " has init");
    }

    /**
     * 返回渠道号
     */
    @Override
    public String getChannelID() {
        return "1005";
    }

    /**
     * 返回该渠道支持的服务
     */
    @Override
    public boolean isSupport(int code) {
        // Service codes 250 through 253 are the only ones reported as supported; any other code
        // falls through to false.
        switch (code) {
            case 250:
                return true;
            case 251:
                return true;
            case 252:
                return true;
            case 253:
                return true;
        }
        return false;
    }

    /**
     * 渠道初始化方法
     */
    @Override
    public void init(Context activity, HashMap<String, Object> args, ResultCallback callback) {
        LogUtils.log(TAG, getClass().getSimpleName() + " init");
        // If ConfigStore.get returns null for any of these keys, toString() throws here before the
        // channel SDK is reached.
        String appid = ConfigStore.getInstance().get("game_channel_app_id").toString();
        String loginKey = ConfigStore.getInstance().get("game_channel_login").toString();
        String payKey = ConfigStore.getInstance().get("game_channel_pay").toString();
        LogUtils.log(TAG, getClass().getSimpleName() + "初始化appId：" + appid);
        // The keys are masked in the log; only the app id is printed in full.
        LogUtils.log(TAG, getClass().getSimpleName() + "初始化loginKey：***");
        LogUtils.log(TAG, getClass().getSimpleName() + "初始化payKey：***");
        // Only the pact step starts here. SdkInitCallback runs onKyzhInit when it succeeds, and
        // callback hears back from ChannelInitCallback, not from this method.
        KyzhManager.getInstance().onKyzhShowPact(new SdkInitCallback(this,activity,appid,loginKey,callback));
    }
    /**
     * 渠道登陆授权方法
     */
    @Override
    public void login(Context activity, HashMap<String, Object> args, ResultCallback callback) {
        // The result arrives in LoginCallback, which wraps the channel token in JSON for
        // loginOnSuccess.
        LogUtils.log(TAG, getClass().getSimpleName() + " login");
        //渠道登录
        KyzhManager.getInstance().onKyzhLogin(new LoginCallback(this,callback));

    }

    /**
     * 切换帐号
     */
    @Override
    public void switchAccount(final Context activity, final ResultCallback callback) {
        // Nothing is sent to the channel until a button is picked. Confirm starts a channel login
        // through SwitchAccountConfirmListener, and cancel reports through switchAccountOnCancel.
        LogUtils.log(TAG, getClass().getSimpleName() + " switchAccount");
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage("是否切换账号?");
        dialog.setTitle("切换账号");
        dialog.setPositiveButton("切换账号", new SwitchAccountConfirmListener(this,callback));
        dialog.setNegativeButton("取消", new SwitchAccountCancelListener(this,callback));
        dialog.create().show();
    }

    /**
     * 登出用户的相关回调
     */
    @Override
    public void logout(Context activity, ResultCallback callback) {
        // LogoutCallback passes success to logoutOnSuccess and maps any channel error to code
        // 1505.
        LogUtils.log(TAG, getClass().getSimpleName() + " logout");
        //渠道登出时调用
        KyzhManager.getInstance().onKyzhLogout(new LogoutCallback(this,callback));
    }

    /**
     * 渠道中支付方法
     *
     * @param activity   上下文
     * @param args     支付所需要调用的所有参数
     * @param callback 支付的回调
     */
    @Override
    public void pay(Context activity, HashMap<String, Object> args, ResultCallback callback) {
        LogUtils.log(TAG, getClass().getSimpleName() + " pay" + args);
        //CP方支付操作
        String orderID = (String) args.get("orderId");
        // orderId and these two fields are cast directly, so a non-String value under those keys
        // throws ClassCastException.
        String productName = (String) args.get("productName");
        String productDesc = (String) args.get("productDesc");
        // String.valueOf turns a missing key into the text "null" rather than failing; for
        // example, with no "amount" entry the channel receives "null" as the amount.
        String money = String.valueOf(args.get("amount"));
        String productID = String.valueOf(args.get("productID"));

        String serverID = String.valueOf(args.get("server_id"));
        String roleID = String.valueOf(args.get("charid"));
        String remarks = String.valueOf(args.get("extinfo"));

        LogUtils.log(TAG, productID);
        LogUtils.log(TAG, "payInfo  orderID:" + orderID + " serverID:" + serverID + " money:" + money + " roleID:" + roleID);

        // PayBean gets order id, server id, amount, role id and a fixed extinfo. PayCallback
        // returns the channel's order number on success, or code 1001 with the message on failure.
        KyzhManager.getInstance().onKyzhPay(
                new PayBean().setCpOrderId(orderID).setServerId(serverID).setAmount(money)
                .setCharid(roleID).setExtinfo("支付"),new PayCallback(this,callback));
    }

    private void showLoginView(Context activity, final ResultCallback callback) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage("是否登录?");
        dialog.setTitle("登录界面");
        dialog.setPositiveButton("登录", new LoginConfirmListener(this, callback));
        dialog.setNegativeButton("取消", new LoginCancelListener(this, callback));
        dialog.create().show();
    }

    @Override
    public void reportData(Context activity, HashMap<String, Object> args) {
        String roleName = MapUtils.getString(args, "role_name");
        String roleId = MapUtils.getString(args, "charid");
        String roleLevel = MapUtils.getString(args, "level");
        String rolePower = MapUtils.getString(args, "power");
        String serverId = MapUtils.getString(args, "server_id");
        String serverName = MapUtils.getString(args, "server_name");
        // Role fields go to the channel as plain strings, and RoleReportListener receives the
        // channel's reply.
        RoleBean roleBean = new RoleBean()
                .setRoleName(roleName).setCharId(roleId).setLevel(roleLevel)
                .setPower(rolePower).setServerId(serverId).setServerName(serverName);
        KyzhManager.getInstance().onKyzhUpRole(roleBean,new RoleReportListener(this));
    }

    /**
     * 渠道的退出接口
     */
    @Override
    public void exit(Context activity, ResultCallback callback) {
        LogUtils.log(TAG, getClass().getSimpleName() + " exit");
        // Exit is handled entirely by the base class dialog with callback; KyzhManager is not
        // called.
        channelNotExitDialog(callback);//显示退出界面
    }

    @Override
    public void onRestart(Context activity) {
        super.onRestart(activity);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {

    }

    @Override
    public void kyzhAppOnCreate(Application application) {
        super.kyzhAppOnCreate(application);
    }
}
