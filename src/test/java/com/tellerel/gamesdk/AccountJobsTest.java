/*
 * Robolectric tests of account switching and logout. The first test drives HWanManager and records
 * the account events passed to init's listener; the others drive ChannelSDK as a host game would,
 * with a player logged in on a small account, and check the host's calls, the session saved in
 * KyzhSpDatas and whether role reports and payments still go through. The helpers step through the
 * switch confirmation dialog and the login screen it starts, settling TestNet between steps so
 * queued work finishes.
 */
package com.tellerel.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.basicprj.bean.response.DeepCreateResponse;
import com.lanritra.libs_channel.ChannelSDK;
import com.tellerel.gamesdk.api.HWanManager;
import com.tellerel.gamesdk.bean.info.AccountEventResultInfo;
import com.tellerel.gamesdk.listener.AccountCallBackLister;
import com.tellerel.gamesdk.listener.InitCallBackLister;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.SmallBean;
import com.tellerel.sdk2.pager.login.KyzhLoginActivity;
import com.tellerel.sdk2.utils.CPResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import testsupport.TestNet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Account events through init's listener; switch account and logout from the host. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private Activity activity;

    @Before
    public void setUp() {
        TestNet.servers("");
        // A started plain Activity that the SDK's dialogs and started screens hang from.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void accountEventsReachInitsListenerMapped() {
        final List<String> events = new ArrayList<>();
        HWanManager.getInstance().init(activity, new GameInfoSetting("10001", "k", ""), new AccountCallBackLister() {
            @Override
            public void onAccountEventCallBack(AccountEventResultInfo info) {
                // Each event is logged as type/status, with a null marker when it has no player
                // info; the expected list has no marker, so every event carried a player.
                events.add(info.getEventType() + "/" + info.getStatusCode() + (info.getPlayerInfo() == null ? " null" : ""));
            }
        }, new InitCallBackLister() {
            public void onSuccess() { events.add("init"); }

            public void onFailure(int code, String msg) { events.add("init " + code); }
        });
        TestNet.agreePact();

        // The first switch is cancelled on the confirmation dialog; the second is confirmed, which
        // opens the login screen, and backing out of that screen ends the switch.
        HWanManager.getInstance().switchAccount(activity);
        clickSwitchDialog(AlertDialog.BUTTON_NEGATIVE);
        HWanManager.getInstance().switchAccount(activity);
        clickSwitchDialog(AlertDialog.BUTTON_POSITIVE);
        loginScreen().onBackPressed();
        // Lets the result of closing the login screen reach the listener before logout is called.
        TestNet.settle();
        HWanManager.getInstance().logout(activity);
        // switch cancelled -> 1005, switch failed (login screen closed) -> 1004, logout -> 1006
        assertEquals("[init, 1005/1002, 1004/1001, 1006/1000]", events.toString());
    }

    @Test
    public void hostSwitchesAccountThenLogsOut() {
        ChannelSDK channel = new ChannelSDK();
        TestNet.Host host = hostWithPlayer(channel, "bob");
        // The small account chosen at login, kept to look up its platform user after the switch.
        SmallBean.Data.Small_list small = KyzhSpDatas.selectItem;

        channel.csdkSwitchAccount(activity, null);
        clickSwitchDialog(AlertDialog.BUTTON_NEGATIVE);  // cancel (1005): no host callback
        // Picking the first listed small account completes the switch; the wait is for the host's
        // second call.
        switchToSmallList(channel).getChildAt(0).performClick();
        TestNet.until(() -> host.calls.size() == 2);
        // The platform user for the original small account's uid is checked by name.
        Map<String, String> user = TestNet.platform().userForKyzhUid(small.getUid());
        assertEquals("bob-small", user.get("name"));

        channel.csdkLogout(activity, null);
        TestNet.settle();
        assertEquals("[auth, logout, logout]", host.calls.toString());
        // Logout clears both the selected small account and the token.
        assertNull(KyzhSpDatas.selectItem);
        assertEquals("", KyzhSpDatas.KYZHTOKEN);
        // after logout a role report and a pay are refused
        int roles = TestNet.kyzh().roles().size(), orders = TestNet.platform().orders().size();
        channel.csdkUpRoleMsg(activity, new RoleInfoBean(1, "c1", "r", 1, "9", "s1", "S1"), null);
        assertEquals("没有选择小号", ShadowToast.getTextOfLatestToast());
        // The pay call must neither reach the host nor create a platform order.
        channel.csdkPay(activity, new PayOrderInfoBean("p6", "60钻石", "钻石", 6, "c1", "1", "s1", "S1"),
                new DeepCreateResponse("G-bob"), null);
        TestNet.settle();
        assertEquals("[auth, logout, logout]", host.calls.toString());
        assertEquals(roles, TestNet.kyzh().roles().size());
        assertEquals(orders, TestNet.platform().orders().size());
    }

    @Test
    public void switchCancelledOnTheSmallListKeepsTheSmallAccount() {
        ChannelSDK channel = new ChannelSDK();
        TestNet.Host host = hostWithPlayer(channel, "dan");
        SmallBean.Data.Small_list small = KyzhSpDatas.selectItem;

        ((Activity) switchToSmallList(channel).getContext()).onBackPressed();  // event 101/1001
        TestNet.settle();
        assertEquals("[auth]", host.calls.toString());
        // The same small account object stays selected, which is why the next role report is
        // accepted.
        assertSame(small, KyzhSpDatas.selectItem);
        int roles = TestNet.kyzh().roles().size();
        channel.csdkUpRoleMsg(activity, new RoleInfoBean(1, "c1", "r", 1, "9", "s1", "S1"), null);
        TestNet.until(() -> TestNet.kyzh().roles().size() == roles + 1);
    }

    /** The host inits the channel; a player logs in with a small account. */
    private TestNet.Host hostWithPlayer(ChannelSDK channel, String player) {
        TestNet.Host host = new TestNet.Host();
        channel.csdkInit(activity, host);
        TestNet.agreePact();
        TestNet.loginPlayer(player);
        return host;
    }

    /** Switch confirmed: the small accounts that the login screen lists (its saved session logs in without the form). */
    private ViewGroup switchToSmallList(ChannelSDK channel) {
        channel.csdkSwitchAccount(activity, null);
        clickSwitchDialog(AlertDialog.BUTTON_POSITIVE);
        // The list fills asynchronously, so the test waits for at least one row.
        ViewGroup smalls = (ViewGroup) loginScreen().findViewById(CPResourceUtil.getId("llSmallList"));
        TestNet.until(() -> smalls.getChildCount() > 0);
        return smalls;
    }

    private static void clickSwitchDialog(int button) {
        // Settles first so the dialog exists, and again after the click so its effects finish.
        TestNet.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        TestNet.settle();
    }

    private KyzhLoginActivity loginScreen() {
        // Takes the next intent the host activity started, checks that it targets
        // KyzhLoginActivity and builds that screen from it; each call consumes one started intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(KyzhLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(KyzhLoginActivity.class, intent).setup().get();
    }
}
