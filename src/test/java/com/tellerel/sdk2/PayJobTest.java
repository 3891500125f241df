package com.tellerel.sdk2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanritra.basicprj.bean.CsdkLoginBean;
import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.basicprj.bean.response.DeepCreateResponse;
import com.lanritra.basicprj.callback.CallBackAll;
import com.lanritra.libs_channel.ChannelSDK;
import com.tellerel.gamesdk.api.HWanManager;
import com.tellerel.gamesdk.bean.params.PayParams;
import com.tellerel.gamesdk.listener.PurchaseCallBackListener;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.LoginBean;
import com.tellerel.sdk2.beans.SmallBean;
import com.tellerel.sdk2.init.KyzhManager;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.net.request.login.LoginRequest;
import com.tellerel.sdk2.net.request.user.UserRequest;
import com.tellerel.sdk2.pager.pay.KyzhPayActivity;
import com.tellerel.sdk2.utils.CPResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.KyzhServer;
import standin.PlatformServer;
import testsupport.TestNet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: pay from csdkPay to paySuccess, and its refusals; issue 5: refused after logout. */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {
    private static int seq = 0;
    private final List<String> host = new ArrayList<>();
    private final List<String> purchase = new ArrayList<>();
    private final ChannelSDK channel = new ChannelSDK();
    private KyzhServer kyzh;
    private PlatformServer platform;
    private Activity game;
    private String user;

    @Before
    public void initChannel() {
        TestNet.resetKyzhState();
        kyzh = TestNet.kyzh();
        platform = TestNet.platform();
        kyzh.addApp("1001", "kyzh-login-key-1001", "");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        channel.csdkInit(game, new CallBackAll() {
            public void authSuccess() { host.add("auth"); }
            public void loginSuccess(CsdkLoginBean b) { host.add("login " + b.getUserId()); }
            public void logoutSuccess() { host.add("logout"); }
            public void paySuccess(String msg) { host.add("pay " + msg); }
            public void exit() { host.add("exit"); }
        });
        TestNet.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog pact = ShadowDialog.getLatestDialog();
        pact.findViewById(CPResourceUtil.getId("btnAgree")).performClick();
        TestNet.until(() -> host.contains("auth"));
        // a logged-in player left by an earlier test in this JVM is logged out first
        channel.csdkLogout(game, null);
        TestNet.settle();
        host.clear();
    }

    @Test
    public void payJobEndsInPaySuccessWithBothOrders() {
        login();
        kyzh.credit(user, 10);
        channel.csdkPay(game, new PayOrderInfoBean("p6", "60钻石", "钻石", 6, "role1", "12", "s1", "一区"),
                new DeepCreateResponse("G-" + user), null);
        KyzhPayActivity screen = openPayScreen();
        Map<String, String> platformOrder = last(platform.orders());
        assertEquals("G-" + user, platformOrder.get("gorder"));
        assertEquals("6", platformOrder.get("amount"));
        assertEquals("支付金额：6元", text(screen, "tvPayAmount"));
        assertEquals("余额：10平台币", text(screen, "tvPayBalance"));
        screen.findViewById(CPResourceUtil.getId("btnPay")).performClick();
        TestNet.until(() -> !host.isEmpty());

        assertEquals("[pay 支付成功]", host.toString());
        assertTrue(screen.isFinishing());
        Map<String, String> kyzhOrder = last(kyzh.orders());
        assertEquals(user, kyzhOrder.get("user"));
        assertEquals("6", kyzhOrder.get("money"));
        assertEquals("coin", kyzhOrder.get("type"));
        assertEquals(4, kyzh.coins(user));
    }

    @Test
    public void payBeforeLoginIsRefused() {
        int orders = platform.orders().size();
        HWanManager.getInstance().pay(game, params(), recorder());
        TestNet.settle();
        assertEquals("[fail 1001 您暂未登录,请先登录]", purchase.toString());
        assertEquals(orders, platform.orders().size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void nullParamsShowToast() {
        HWanManager.getInstance().pay(game, null, recorder());
        assertEquals("购买参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(purchase.isEmpty());
    }

    @Test
    public void unpaidAnswerReachesOnFailure() {
        login();
        int kyzhOrders = kyzh.orders().size();
        HWanManager.getInstance().pay(game, params(), recorder());
        KyzhPayActivity screen = openPayScreen();
        screen.findViewById(CPResourceUtil.getId("btnPay")).performClick();
        TestNet.until(() -> purchase.size() == 2);
        assertEquals("[order, fail 1001 余额不足，支付未完成]", purchase.toString().replaceAll("order [^,]+", "order"));
        assertEquals("余额不足，支付未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(kyzhOrders, kyzh.orders().size());
        assertTrue(host.toString(), !host.toString().contains("pay"));
    }

    @Test
    public void closingThePayScreenCancels() {
        login();
        kyzh.credit(user, 10);
        HWanManager.getInstance().pay(game, params(), recorder());
        KyzhPayActivity screen = openPayScreen();
        screen.findViewById(CPResourceUtil.getId("tvPayClose")).performClick();
        assertEquals("[order, fail 1001 取消支付]", purchase.toString().replaceAll("order [^,]+", "order"));
        assertTrue(screen.isFinishing());
        assertEquals(10, kyzh.coins(user));
    }

    @Test
    public void payAndRoleReportAreRefusedAfterLogout() {
        login();
        channel.csdkLogout(game, null);
        TestNet.settle();
        assertEquals("[logout]", host.toString());
        int orders = platform.orders().size();
        int roles = kyzh.roles().size();
        HWanManager.getInstance().pay(game, params(), recorder());
        channel.csdkUpRoleMsg(game, new RoleInfoBean(1, "role1", "勇者", 12, "100", "s1", "一区"), null);
        TestNet.settle();
        assertEquals("[fail 1001 您暂未登录,请先登录]", purchase.toString());
        assertEquals("没有选择小号", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, platform.orders().size());
        assertEquals(roles, kyzh.roles().size());
    }

    /** Logs a new player in as the login screen does: main account, a small account, the LoginCallback. */
    private void login() {
        user = "payer" + (++seq) + "_" + System.nanoTime() % 100000;
        kyzh.addUser(user, "secret123");
        channel.csdkLogin(game, null);
        Intent loginScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tellerel.sdk2.pager.login.KyzhLoginActivity", loginScreen.getComponent().getClassName());
        Got<LoginBean.Data> main = new Got<>();
        LoginRequest.UserLogin(user, "secret123", main);
        KyzhSpDatas.KYZHTOKEN = main.await().getToken();
        Got<String> added = new Got<>();
        UserRequest.addNum("小号1", added);
        added.await();
        Got<SmallBean.Data> smalls = new Got<>();
        UserRequest.getSmallList(smalls);
        SmallBean.Data.Small_list small = smalls.await().getSmall_list().get(0);
        KyzhSpDatas.selectItem = small;
        KyzhSpDatas.HASLOGIN = true;
        KyzhManager.getInstance().accountListener.success(small.getToken(), small.getUid());
        TestNet.until(() -> !host.isEmpty());
        TestNet.settle();
        assertEquals(1, host.size());
        assertTrue(host.toString(), host.get(0).startsWith("login "));
        host.clear();
    }

    /** Waits for the pay screen to be started, creates it and waits for its pay ways and balance. */
    private KyzhPayActivity openPayScreen() {
        final Intent[] intent = new Intent[1];
        TestNet.until(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        final KyzhPayActivity screen = Robolectric.buildActivity(KyzhPayActivity.class, intent[0]).setup().get();
        TestNet.until(() -> ((ListView) screen.findViewById(CPResourceUtil.getId("lvPayWay"))).getCount() == 2
                && text(screen, "tvPayBalance").length() > 0);
        return screen;
    }

    private static PayParams params() {
        PayParams p = new PayParams();
        p.setMoney("6");
        p.setGorder("G-branch");
        p.setExtension("G-branch");
        p.setRoleID("role1");
        p.setServerID("s1");
        return p;
    }

    private PurchaseCallBackListener recorder() {
        return new PurchaseCallBackListener() {
            public void onCancel() { purchase.add("cancel"); }
            public void onOrderId(String orderId) { purchase.add("order " + orderId); }
            public void onFailure(int code, String msg) { purchase.add("fail " + code + " " + msg); }
            public void onSuccess() { purchase.add("success"); }
            public void onComplete() { purchase.add("complete"); }
        };
    }

    private static String text(Activity a, String id) {
        return ((TextView) a.findViewById(CPResourceUtil.getId(id))).getText().toString();
    }

    private static Map<String, String> last(List<Map<String, String>> list) {
        return list.get(list.size() - 1);
    }

    private static class Got<T> implements RequestListener<T> {
        T value;
        String error;
        boolean done;

        public void onSuccess(T t) { value = t; done = true; }
        public void error(String msg) { error = msg; done = true; }

        T await() {
            TestNet.until(() -> done);
            assertNull(error, error);
            return value;
        }
    }
}
