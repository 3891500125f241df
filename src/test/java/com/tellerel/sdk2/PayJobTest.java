/*
 * Tests payment. Before each test, init runs through ChannelSDK with an empty notice and an agreed
 * pact; most tests then log in through login(), credit coins on the Kyzh server and call csdkPay
 * or HWanManager.pay. openPayScreen builds KyzhPayActivity from the started intent and waits for
 * its two pay ways and its balance before anything is clicked. Results are checked in three
 * places: the host list (ChannelSDK callbacks), the purchase list (recorder() callbacks), and the
 * orders and coin balances held by the Kyzh and platform servers. Order ids vary from run to run,
 * so purchase assertions rewrite "order <id>" to "order".
 */
package com.tellerel.sdk2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.response.DeepCreateResponse;
import com.lanritra.libs_channel.ChannelSDK;
import com.tellerel.gamesdk.api.HWanManager;
import com.tellerel.gamesdk.bean.params.PayParams;
import com.tellerel.gamesdk.listener.PurchaseCallBackListener;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.SmallBean;
import com.tellerel.sdk2.init.KyzhManager;
import com.tellerel.sdk2.pager.pay.KyzhPayActivity;
import com.tellerel.sdk2.utils.CPResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.KyzhServer;
import standin.PlatformServer;
import testsupport.TestNet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay from csdkPay to paySuccess, and its refusals. */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {
    private final TestNet.Host hostCb = new TestNet.Host();
    private final List<String> host = hostCb.calls;
    /**
     * Written only by recorder(); tests that pay through csdkPay or with a null listener leave it
     * empty.
     */
    private final List<String> purchase = new ArrayList<>();
    private final ChannelSDK channel = new ChannelSDK();
    private KyzhServer kyzh;
    private PlatformServer platform;
    private Activity game;
    /**
     * Set by login() to the name TestNet.loginPlayer returns, and used for crediting and balance
     * checks.
     */
    private String user;

    @Before
    public void initChannel() {
        // An empty notice means init needs only the pact to be agreed.
        TestNet.servers("");
        kyzh = TestNet.kyzh();
        platform = TestNet.platform();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        channel.csdkInit(game, hostCb);
        TestNet.agreePact();
        assertEquals("[auth]", host.toString());
        host.clear();
    }

    @Test
    public void payJobEndsInPaySuccessWithBothOrders() {
        login();
        // 10 coins are credited and 6 are paid, so the balance checked at the end is 10 - 6 = 4.
        kyzh.credit(user, 10);
        channel.csdkPay(game, new PayOrderInfoBean("p6", "60钻石", "钻石", 6, "role1", "12", "s1", "一区"),
                new DeepCreateResponse("G-" + user), null);
        KyzhPayActivity screen = openPayScreen();
        // The platform order already exists once the screen is open, carrying the
        // DeepCreateResponse value as gorder and 6 as amount.
        Map<String, String> platformOrder = last(platform.orders());
        assertEquals("G-" + user, platformOrder.get("gorder"));
        assertEquals("6", platformOrder.get("amount"));
        assertEquals("支付金额：6元", text(screen, "tvPayAmount"));
        assertEquals("余额：10平台币", text(screen, "tvPayBalance"));
        screen.findViewById(CPResourceUtil.getId("btnPay")).performClick();
        TestNet.until(() -> !host.isEmpty());

        assertEquals("[pay 支付成功]", host.toString());
        assertTrue(screen.isFinishing());
        // Paying with coin creates a Kyzh order for the user with money 6 and type coin.
        Map<String, String> kyzhOrder = last(kyzh.orders());
        assertEquals(user, kyzhOrder.get("user"));
        assertEquals("6", kyzhOrder.get("money"));
        assertEquals("coin", kyzhOrder.get("type"));
        assertEquals(4, kyzh.coins(user));
    }

    @Test
    public void payWithoutAListenerStillPaysAndOnlyTheChosenWayIsHighlighted() {
        login();
        kyzh.credit(user, 10);
        // Without a listener the payment still goes through, and the balance falls from 10 to 4.
        HWanManager.getInstance().pay(game, params(), null);
        KyzhPayActivity screen = openPayScreen();
        ListView ways = screen.findViewById(CPResourceUtil.getId("lvPayWay"));
        // Both rows come straight from the adapter. Row 0 is the default choice, so its linSelect
        // colour must differ from row 1's.
        View chosen = ways.getAdapter().getView(0, null, ways), other = ways.getAdapter().getView(1, null, ways);
        assertNotEquals(selectColor(chosen), selectColor(other));
        screen.findViewById(CPResourceUtil.getId("btnPay")).performClick();
        TestNet.until(screen::isFinishing);
        assertEquals(4, kyzh.coins(user));
    }

    private static int selectColor(View row) {
        // Reads the default colour of the linSelect background; a background that is not a
        // GradientDrawable would fail this cast.
        return ((GradientDrawable) row.findViewById(CPResourceUtil.getId("linSelect")).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void payBeforeLoginIsRefused() {
        // The order count is taken first so the test can show that the refusal creates no platform
        // order.
        int orders = platform.orders().size();
        HWanManager.getInstance().pay(game, params(), recorder());
        TestNet.settle();
        assertEquals("[fail 1001 您暂未登录,请先登录]", purchase.toString());
        assertEquals(orders, platform.orders().size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void nullParamsShowToast() {
        // No settle is used, so the toast is expected during the pay call itself.
        HWanManager.getInstance().pay(game, null, recorder());
        assertEquals("购买参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(purchase.isEmpty());
    }

    @Test
    public void unpaidAnswerReachesOnFailure() {
        // No coins are credited, so the new player's balance cannot cover the 6 being paid.
        login();
        int kyzhOrders = kyzh.orders().size();
        HWanManager.getInstance().pay(game, params(), recorder());
        KyzhPayActivity screen = openPayScreen();
        screen.findViewById(CPResourceUtil.getId("btnPay")).performClick();
        // Two entries are expected: the order id first, then the failure.
        TestNet.until(() -> purchase.size() == 2);
        assertEquals("[order, fail 1001 余额不足，支付未完成]", purchase.toString().replaceAll("order [^,]+", "order"));
        assertEquals("余额不足，支付未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The failed payment adds no Kyzh order and sends no pay callback to the host.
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
        // Closing the screen is reported through onFailure with 1001, not onCancel, with no wait
        // needed; the credited 10 coins are untouched.
        assertEquals("[order, fail 1001 取消支付]", purchase.toString().replaceAll("order [^,]+", "order"));
        assertTrue(screen.isFinishing());
        assertEquals(10, kyzh.coins(user));
    }

    /** Logs a new player in as the login screen does: main account, a small account, the LoginCallback. */
    private void login() {
        channel.csdkLogin(game, null);
        Intent loginScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only checks that the login screen was started; the screen itself is never built.
        assertEquals("com.tellerel.sdk2.pager.login.KyzhLoginActivity", loginScreen.getComponent().getClassName());
        // selectItem is read right after loginPlayer, which is relied on to set the selected small
        // account.
        user = TestNet.loginPlayer("payer");
        SmallBean.Data.Small_list small = KyzhSpDatas.selectItem;
        KyzhManager.getInstance().accountListener.success(small.getToken(), small.getUid());
        TestNet.until(() -> !host.isEmpty());
        // After the first callback arrives, settle drains the rest so the count of exactly one
        // entry is reliable.
        TestNet.settle();
        assertEquals(1, host.size());
        assertTrue(host.toString(), host.get(0).startsWith("login "));
        host.clear();
    }

    /** Waits for the pay screen to be started, creates it and waits for its pay ways and balance. */
    private KyzhPayActivity openPayScreen() {
        final Intent[] intent = new Intent[1];
        // The lambda writes into a one-slot array because captured locals must be effectively
        // final; it polls until an intent appears.
        TestNet.until(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        final KyzhPayActivity screen = Robolectric.buildActivity(KyzhPayActivity.class, intent[0]).setup().get();
        // Clicking before both pay ways and the balance have loaded could act on an empty screen.
        TestNet.until(() -> ((ListView) screen.findViewById(CPResourceUtil.getId("lvPayWay"))).getCount() == 2
                && text(screen, "tvPayBalance").length() > 0);
        return screen;
    }

    /**
     * Money 6 matches the amount that credited balances are checked against; order and extension
     * share the same value.
     */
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
        // Returns the newest entry; an empty list makes get(-1) throw.
        return list.get(list.size() - 1);
    }
}
