package com.tellerel.sdk2;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lanritra.basicprj.bean.CsdkLoginBean;
import com.lanritra.basicprj.callback.CallBackAll;
import com.lanritra.libs_channel.ChannelSDK;
import com.tellerel.gamesdk.GameInfoSetting;
import com.tellerel.gamesdk.api.HWanManager;
import com.tellerel.gamesdk.bean.info.AccountEventResultInfo;
import com.tellerel.gamesdk.common.config.store.ConfigStore;
import com.tellerel.gamesdk.listener.AccountCallBackLister;
import com.tellerel.gamesdk.listener.InitCallBackLister;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.utils.CPResourceUtil;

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

/** Issue 3: init from the host's csdkInit through the pact and the day's notice to authSuccess. */
@RunWith(RobolectricTestRunner.class)
public class InitJobTest {
    /** The channel keys of assets/kyzh_game_config.json, registered on the Kyzh stand-in. */
    static final String APPID = "1001", LOGIN_KEY = "kyzh-login-key-1001";
    static final String NOTICE = "今日 10:00 新服开启";

    final List<String> calls = new ArrayList<>();
    final CallBackAll host = host(calls);
    Activity activity;

    @Before
    public void setUp() {
        TestNet.resetKyzhState();
        TestNet.platform();
        TestNet.kyzh().addApp(APPID, LOGIN_KEY, NOTICE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The host's callbacks, recorded in calls. */
    static CallBackAll host(final List<String> calls) {
        return new CallBackAll() {
            public void authSuccess() { calls.add("auth"); }
            public void loginSuccess(CsdkLoginBean b) { calls.add("login " + b.getUserId() + " " + b.getToken()); }
            public void logoutSuccess() { calls.add("logout"); }
            public void paySuccess(String msg) { calls.add("pay"); }
            public void exit() { calls.add("exit"); }
        };
    }

    static int id(String name) {
        return CPResourceUtil.getId(name);
    }

    /** Agrees to the pact on screen, closes the day's notice if one shows and returns its text. */
    static String agreePact() {
        TestNet.settle();
        Dialog pact = ShadowDialog.getLatestDialog();
        assertTrue(pact.isShowing());
        pact.findViewById(id("btnAgree")).performClick();
        TestNet.settle();
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice == pact) {
            return null;
        }
        String text = ((TextView) notice.findViewById(id("tvNotice"))).getText().toString();
        notice.findViewById(id("btnNoticeClose")).performClick();
        TestNet.settle();
        return text;
    }

    @Test
    public void initShowsPactAndNoticeThenAuthSuccess() {
        new ChannelSDK().csdkInit(activity, host);
        TestNet.settle();
        Dialog pact = ShadowDialog.getLatestDialog();
        assertEquals("用户协议与隐私政策", ((TextView) pact.findViewById(id("tvPactTitle"))).getText().toString());
        assertTrue(calls.isEmpty());
        assertEquals(NOTICE, agreePact());
        assertEquals("[auth]", calls.toString());
        assertTrue(KyzhSpDatas.HASINIT);
    }

    @Test
    public void secondStartOfTheDayShowsNoNotice() {
        new ChannelSDK().csdkInit(activity, host);
        assertEquals(NOTICE, agreePact());
        TestNet.resetKyzhState();
        new ChannelSDK().csdkInit(activity, host);
        assertNull(agreePact());
        assertEquals("[auth, auth]", calls.toString());
    }

    @Test
    public void emptyGameIdIsRefusedWithAToast() {
        HWanManager.getInstance().init(activity, new GameInfoSetting("", "key", "pay"), recorder(), initRecorder());
        TestNet.settle();
        assertEquals("请检查初始化", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void configErrorReachesOnFailureWith1507() {
        ConfigStore.getInstance().put("game_channel_app_id", "no-such-app");
        try {
            HWanManager.getInstance().init(activity, new GameInfoSetting("10001", "key", "pay"), recorder(), initRecorder());
            assertNull(agreePact());
        } finally {
            ConfigStore.getInstance().put("game_channel_app_id", APPID);
        }
        assertEquals("[failure 1507]", calls.toString());
        assertTrue(!KyzhSpDatas.HASINIT);
    }

    AccountCallBackLister recorder() {
        return new AccountCallBackLister() {
            public void onAccountEventCallBack(AccountEventResultInfo info) {
                calls.add("event " + info.getEventType());
            }
        };
    }

    InitCallBackLister initRecorder() {
        return new InitCallBackLister() {
            public void onSuccess() { calls.add("success"); }
            public void onFailure(int code, String msg) { calls.add("failure " + code); }
        };
    }
}
