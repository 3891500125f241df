/*
 * Tests SDK initialisation through two entry points: ChannelSDK.csdkInit with a TestNet.Host that
 * records host callbacks, and HWanManager.init with the local recorders. Before each test,
 * TestNet.servers is configured with NOTICE and a fresh Robolectric Activity is built. The
 * successful path expects the pact dialog first and no host callback until TestNet.agreePact, then
 * a single "auth" entry and KyzhSpDatas.HASINIT set. The refusal paths expect either a toast with
 * no dialog, or onFailure with code 1507. Two tests overwrite shared static configuration (a
 * ConfigStore entry, ConfigRequst fields) and put it back in finally, so later tests see the
 * earlier values.
 */
package com.tellerel.sdk2;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lanritra.libs_channel.ChannelSDK;
import com.tellerel.gamesdk.GameInfoSetting;
import com.tellerel.gamesdk.api.HWanManager;
import com.tellerel.gamesdk.bean.info.AccountEventResultInfo;
import com.tellerel.gamesdk.common.config.store.ConfigStore;
import com.tellerel.gamesdk.listener.AccountCallBackLister;
import com.tellerel.gamesdk.listener.InitCallBackLister;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.net.request.config.ConfigRequst;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.TestNet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Init from the host's csdkInit through the pact and the day's notice to authSuccess. */
@RunWith(RobolectricTestRunner.class)
public class InitJobTest {
    /**
     * LoginJobTest passes this same text to TestNet.servers, so the notice checks in both classes
     * compare against one value.
     */
    static final String NOTICE = "今日 10:00 新服开启";

    /**
     * Filled only by recorder() and initRecorder(), which means only tests calling
     * HWanManager.init directly write here; the ChannelSDK path writes to host.calls instead.
     */
    final List<String> calls = new ArrayList<>();
    final TestNet.Host host = new TestNet.Host();
    Activity activity;

    @Before
    public void setUp() {
        TestNet.servers(NOTICE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initShowsPactAndNoticeThenAuthSuccess() {
        new ChannelSDK().csdkInit(activity, host);
        TestNet.settle();
        Dialog pact = ShadowDialog.getLatestDialog();
        assertEquals("用户协议与隐私政策", ((TextView) pact.findViewById(R.id.tvPactTitle)).getText().toString());
        // Nothing reaches the host while the pact is still showing, so init completion depends on
        // the user agreeing.
        assertTrue(host.calls.isEmpty());
        assertEquals(NOTICE, TestNet.agreePact());
        assertEquals("[auth]", host.calls.toString());
        assertTrue(KyzhSpDatas.HASINIT);
    }

    @Test
    public void secondStartOfTheDayShowsNoNotice() {
        new ChannelSDK().csdkInit(activity, host);
        assertEquals(NOTICE, TestNet.agreePact());
        // Clearing the Kyzh state lets init run a second time in one test; agreePact then returns
        // null because the notice was already shown that day, yet the host still gets a second
        // auth.
        TestNet.resetKyzhState();
        new ChannelSDK().csdkInit(activity, host);
        assertNull(TestNet.agreePact());
        assertEquals("[auth, auth]", host.calls.toString());
    }

    @Test
    public void emptyGameIdIsRefusedWithAToast() {
        // An empty game id fails before any dialog or callback: neither onSuccess nor onFailure
        // runs, only the toast appears.
        HWanManager.getInstance().init(activity, new GameInfoSetting("", "key", "pay"), recorder(), initRecorder());
        TestNet.settle();
        assertEquals("请检查初始化", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void configErrorReachesOnFailureWith1507() {
        // The current value is saved so the finally block can restore it even if the init or the
        // assertion inside the try throws.
        Object appId = ConfigStore.getInstance().get("game_channel_app_id");
        ConfigStore.getInstance().put("game_channel_app_id", "no-such-app");
        try {
            HWanManager.getInstance().init(activity, new GameInfoSetting("10001", "key", "pay"), recorder(), initRecorder());
            // With the config request failing, no pact is ever shown, so agreePact finds nothing
            // and returns null.
            assertNull(TestNet.agreePact());
        } finally {
            ConfigStore.getInstance().put("game_channel_app_id", appId);
        }
        assertEquals("[failure 1507]", calls.toString());
        // A failed init leaves HASINIT false.
        assertTrue(!KyzhSpDatas.HASINIT);
    }

    @Test
    public void failedUrlLookupReachesOnFailureWith1507() {
        String lookup = ConfigRequst.AUTHOR_URL;
        // Both fields are changed so the URL lookup has to go out to an address that cannot
        // answer; finally resets them before the outcome is asserted.
        ConfigRequst.usekehu = false;
        ConfigRequst.AUTHOR_URL = "http://127.0.0.1:1/"; // nothing answers there
        try {
            HWanManager.getInstance().init(activity, new GameInfoSetting("10001", "key", "pay"), recorder(), initRecorder());
            assertNull(TestNet.agreePact());
        } finally {
            ConfigRequst.usekehu = true;
            ConfigRequst.AUTHOR_URL = lookup;
        }
        // The failed lookup reports the same 1507 code as the config error, so these two causes
        // give the same code here.
        assertEquals("[failure 1507]", calls.toString());
    }

    /**
     * Records each account event as "event <type>".
     */
    AccountCallBackLister recorder() {
        return new AccountCallBackLister() {
            public void onAccountEventCallBack(AccountEventResultInfo info) {
                calls.add("event " + info.getEventType());
            }
        };
    }

    /**
     * Records "success" or "failure <code>"; the message is dropped, so assertions compare only
     * the code.
     */
    InitCallBackLister initRecorder() {
        return new InitCallBackLister() {
            public void onSuccess() { calls.add("success"); }
            public void onFailure(int code, String msg) { calls.add("failure " + code); }
        };
    }
}
