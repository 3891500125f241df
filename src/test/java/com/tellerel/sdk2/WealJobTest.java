/*
 * Tests the welfare center KyzhWealActivity. setUp logs a user in through FloatJobTest.login
 * against the Kyzh server; each test then registers navs and opens the center either as the float
 * ball does or as a single page through startNav. open builds the activity from the started intent
 * and keeps its controller, so tearDown can pause, stop and destroy it. page() reads the fragment
 * in flWeal to tell which page is showing, and the click, type and row helpers drive views by id,
 * with TestNet.settle after each click. SMS steps read the code the server last issued for the
 * phone. Some tests change shared statics: QunChatHelper fields and the SPUtils switches.
 */
package com.tellerel.sdk2;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.LoginBean;
import com.tellerel.sdk2.beans.Nav;
import com.tellerel.sdk2.net.request.login.LoginRequest;
import com.tellerel.sdk2.net.request.user.UserRequest;
import com.tellerel.sdk2.pager.weal.KyzhWealActivity;
import com.tellerel.sdk2.pager.weal.page.PhoneFragment;
import com.tellerel.sdk2.pager.weal.page.PswFragment;
import com.tellerel.sdk2.pager.weal.page.RechargeFragment;
import com.tellerel.sdk2.pager.weal.page.WealCenterFragment;
import com.tellerel.sdk2.pager.weal.page.WebFragment;
import com.tellerel.sdk2.utils.QunChatHelper;
import com.tellerel.sdk2.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.KyzhServer;
import testsupport.TestNet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The welfare center, its pages and the qun chat nav, against the Kyzh stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WealJobTest {
    /**
     * Static, so the count keeps rising across tests in one JVM; combined with the clock it makes
     * phone numbers differ between tests.
     */
    private static int seq;
    private KyzhServer kyzh;
    private String user;
    private KyzhWealActivity weal;
    private ActivityController<KyzhWealActivity> screen;

    @Before
    public void setUp() {
        kyzh = TestNet.kyzh();
        user = FloatJobTest.login(kyzh);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy(); // leaves the EventBus
        }
    }

    private String phone() {
        // For example, seq 1 and a nanoTime remainder of 234 give 1000000 + 1000 + 234 = 1001234,
        // so the phone is "13701001234".
        return "1370" + (1000000 + ++seq * 1000 + System.nanoTime() % 1000);
    }

    private void nav(String list, String name, String type, String url) {
        // Navs are registered for the current APPID with an empty last field; the recharge-row
        // test supplies display text there instead.
        kyzh.addNav(KyzhSpDatas.APPID, list, name, type, url, "");
    }

    /** Opens the center as the float ball does (floatInfo, start), or a single page by startNav. */
    private void open(Nav nav) {
        Activity game = Robolectric.setupActivity(Activity.class);
        // A null nav opens the whole center with the float ball's info; otherwise startNav opens
        // only that page.
        if (nav == null) {
            KyzhWealActivity.start(game, FloatJobTest.ballInfo());
        } else {
            KyzhWealActivity.startNav(game, nav);
        }
        // The controller is kept because tearDown needs it to take the activity through its
        // lifecycle.
        screen = Robolectric.buildActivity(KyzhWealActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        weal = screen.get();
        // The settle lets the navs and the user's wallet load before any assertion.
        TestNet.settle();
    }

    private Fragment page() { return weal.getFragmentManager().findFragmentById(R.id.flWeal); }

    private AdapterView<?> list(int id) { return weal.findViewById(id); }

    /** Clicks row i of a nav list as its adapter binds it. */
    private void clickRow(int listId, int i) {
        // The row is bound fresh by the adapter rather than taken from the list's children, so the
        // click reaches the listener set in getView.
        list(listId).getAdapter().getView(i, null, list(listId)).performClick();
        TestNet.settle();
    }

    private String text(int id) { return ((TextView) weal.findViewById(id)).getText().toString(); }

    private void type(int id, String text) { ((TextView) weal.findViewById(id)).setText(text); }

    private void click(int id) {
        weal.findViewById(id).performClick();
        TestNet.settle();
    }

    /** Sends the SMS code from the open page, then submits it (or a wrong one). */
    private void sendAndSubmit(String phone, boolean rightCode, int sure) {
        click(R.id.tvSendCode);
        // A wrong code is a fixed "000000" rather than the issued one.
        type(R.id.etCode, rightCode ? kyzh.lastSmsCode(phone) : "000000");
        click(sure);
    }

    @Test
    public void centerShowsTheNavsAndAUrlPageBackReturnsToIt() {
        // Type 999 with a URL that is not a qun lookup opens a WebFragment on that URL.
        nav("nav_1", "礼包", "999", kyzh.url() + "?gift=1"); // an H5 nav that is no qun: its page
        nav("nav_3", "绑定手机", "11", "");
        nav("nav_3", "悬浮球", "13", "");
        open(null);
        assertTrue(page() instanceof WealCenterFragment);
        assertEquals(user, text(R.id.tvWealName));
        // A newly logged-in user starts with 0 coins.
        assertEquals("平台币：0", text(R.id.tvWealCoin));
        assertEquals(1, list(R.id.gvNav1).getAdapter().getCount());
        assertEquals(2, list(R.id.lvNav3).getAdapter().getCount());

        clickRow(R.id.gvNav1, 0);
        assertTrue(page() instanceof WebFragment);
        assertEquals(kyzh.url() + "?gift=1", shadowOf((WebView) weal.findViewById(R.id.wvWeal)).getLastLoadedUrl());
        // Because the center was opened as a whole, back returns to the center page instead of
        // finishing the activity.
        click(R.id.tvWealBack);
        assertTrue(page() instanceof WealCenterFragment);
        assertFalse(weal.isFinishing());
    }

    @Test
    public void switchRowsTurnTheBallAndAutoLoginOffWithAHint() {
        nav("nav_3", "悬浮球", "13", "");
        nav("nav_3", "自动登录", "14", "");
        open(null);
        // Row 0 is the ball switch: turning it off stores false and shows the shake hint. Row 1
        // turns auto-login off, and neither switch changes the page.
        rowSwitch(0).performClick();
        assertFalse(SPUtils.getFloatShow());
        assertEquals("摇一摇即可打开悬浮球", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        rowSwitch(1).performClick();
        assertFalse(SPUtils.getSPAutoLogin());
        assertTrue(page() instanceof WealCenterFragment);
    }

    private View rowSwitch(int i) {
        return list(R.id.lvNav3).getAdapter().getView(i, null, list(R.id.lvNav3)).findViewById(R.id.sw);
    }

    @Test
    public void rechargePageBuysWithPayCoinAndClosesAsStartNavOpenedIt() {
        kyzh.credit(user, 100);
        // Opened through startNav with back off and JSON content naming the account and coin;
        // after a successful recharge the whole activity finishes.
        open(new Nav.NavBuilder("充值平台币", "SDK2004").setBack(false)
                .setContent("{\"coin\":\"100\",\"account\":\"" + user + "\"}").build());
        assertEquals("充值账号：" + user, text(R.id.tvRechargeAccount));
        assertEquals(6, list(R.id.gvMoney).getAdapter().getCount());
        assertEquals(2, list(R.id.lvPayWay).getAdapter().getCount());

        click(R.id.btnRecharge); // the first amount (6) and way (coin) are preselected
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("充值成功，订单号：KZ"));
        // The preselected amount is 6, so 100 - 6 = 94 coins remain.
        assertEquals(94, kyzh.coins(user));
        assertTrue(weal.isFinishing());
    }

    @Test
    public void rechargeRowWithDisplayTextOpensThePageWithTheWallet() {
        kyzh.credit(user, 30);
        // This nav has display text and no URL; clicking the row opens RechargeFragment with the
        // wallet balance of 30.
        kyzh.addNav(KyzhSpDatas.APPID, "nav_3", "充值中心", "SDK2004", "", "首充双倍");
        open(null);
        clickRow(R.id.lvNav3, 0);
        assertTrue(page() instanceof RechargeFragment);
        assertEquals("充值账号：" + user, text(R.id.tvRechargeAccount));
        assertEquals("余额：30", text(R.id.tvRechargeCoin));
    }

    @Test
    public void phonePageBindsThePhoneWithTheSmsCodeThenUnbindsIt() {
        nav("nav_3", "绑定手机", "11", "");
        open(null);
        clickRow(R.id.lvNav3, 0);
        assertTrue(page() instanceof PhoneFragment);
        String phone = phone();
        type(R.id.etPhone, phone);
        sendAndSubmit(phone, true, R.id.btnPhoneSure);
        assertEquals(phone, kyzh.phoneOf(user));
        assertTrue(page() instanceof WealCenterFragment);

        // The same row now unbinds because the phone is bound; after the SMS step the server's
        // phone is empty again.
        clickRow(R.id.lvNav3, 0); // bound now: signPhone
        sendAndSubmit(phone, true, R.id.btnPhoneSure);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", kyzh.phoneOf(user));
    }

    @Test
    public void passwordPageChangesThePassword() {
        String phone = phone();
        TestNet.Got<String> sms = new TestNet.Got<>(), bind = new TestNet.Got<>();
        // The phone is bound beforehand through UserRequest, passing the session returned by
        // sendMsg to bindPhone, since the password page is checked with an already bound phone.
        UserRequest.sendMsg(phone, PhoneFragment.SMS_BIND, sms);
        String session = sms.await();
        UserRequest.bindPhone("", phone, kyzh.lastSmsCode(phone), session, bind);
        bind.await();
        nav("nav_3", "修改密码", "12", "");
        open(null);
        clickRow(R.id.lvNav3, 0);
        assertTrue(page() instanceof PswFragment);
        // The password page is prefilled with the bound phone.
        assertEquals(phone, text(R.id.etPhone));
        type(R.id.etPsw, "newpass1");
        sendAndSubmit(phone, true, R.id.btnPswSure);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        TestNet.Got<LoginBean.Data> login = new TestNet.Got<>();
        // Logging in with the new password confirms the change reached the server.
        LoginRequest.UserLogin(user, "newpass1", login);
        assertEquals(user, login.await().getUser_name());
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        String phone = phone();
        // startNav with type 11 opens PhoneFragment directly.
        open(new Nav.NavBuilder("手机号/密码", "11").build());
        type(R.id.etPhone, phone);
        sendAndSubmit(phone, false, R.id.btnPhoneSure);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", kyzh.phoneOf(user));
        // A wrong code keeps the phone page open and leaves the phone unbound.
        assertTrue(page() instanceof PhoneFragment);
    }

    @Test
    public void qunNavLooksUpTheGameQunAndOpensItsPage() {
        kyzh.addQun("G77", "Q5");
        // The nav URL asks the Kyzh server for game G77's qun, and Q5 is the id expected in the
        // page then opened on HOST_WWW.
        nav("nav_3", "交流群", "999", kyzh.url() + "?ct=qun&ac=get_qun_by_game&gid=G77");
        open(null);
        clickRow(R.id.lvNav3, 0);
        // The qun lookup is asynchronous, so the test waits for the page to change.
        TestNet.until(() -> page() instanceof WebFragment);
        String url = shadowOf((WebView) weal.findViewById(R.id.wvWeal)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(QunChatHelper.HOST_WWW + "/?ct=qun&ac=info&id=Q5&app=1"));
        click(R.id.tvWealBack);
        assertTrue(page() instanceof WealCenterFragment);
    }

    @Test
    public void qunNavFallsBackToTheApiHostAndLogsNoSecrets() {
        kyzh.addQun("G78", "Q6");
        QunChatHelper.HOST_WWW = "http://127.0.0.1:1"; // the main host can't be reached
        nav("nav_3", "交流群", "999", kyzh.url() + "?ct=qun&ac=get_qun_by_game&gid=G78&token=T0KEN9&sign=S1GN9&member_id=7");
        open(null);
        // Logs are cleared before the click so that only logging from the qun lookup is scanned.
        ShadowLog.clear();
        clickRow(R.id.lvNav3, 0);
        TestNet.until(() -> page() instanceof WebFragment);
        String url = shadowOf((WebView) weal.findViewById(R.id.wvWeal)).getLastLoadedUrl();
        // The loaded URL begins with the HOST_WWW value set above and carries the token from the
        // nav URL.
        assertTrue(url, url.startsWith("http://127.0.0.1:1/?ct=qun&ac=info&id=Q6&app=1&token=T0KEN9"));
        // No log message may contain the token or the sign value from the nav URL.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("T0KEN9") || log.msg.contains("S1GN9"));
        }
    }

    @Test
    public void aReusedRowShowsTheStoredSwitchWithoutActing() {
        nav("nav_3", "悬浮球", "13", "");
        nav("nav_3", "自动登录", "14", "");
        SPUtils.setFloatShow(false);
        open(null);
        Adapter rows = list(R.id.lvNav3).getAdapter();
        View row = rows.getView(1, null, list(R.id.lvNav3)); // auto-login: on
        // Rebinding the auto-login row's view for the ball row must show the stored off state
        // without firing its listener: no hint dialog, and auto-login stays on.
        rows.getView(0, row, list(R.id.lvNav3)); // the same row bound to the ball: off
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(SPUtils.getSPAutoLogin());
        assertFalse(((Checkable) row.findViewById(R.id.sw)).isChecked());
    }

    @Test
    public void qunNavWithoutAGameIdAsksToEnterTheGame() throws Exception {
        // Reflection empties the private static currentGid so the helper has no game id to look
        // up.
        Field gid = QunChatHelper.class.getDeclaredField("currentGid");
        gid.setAccessible(true);
        gid.set(null, "");
        nav("nav_3", "交流群", "999", "");
        open(null);
        clickRow(R.id.lvNav3, 0);
        // The refusal is a toast only, and the center page stays showing.
        TestNet.until(() -> "未获取到游戏ID，请先进入游戏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page() instanceof WealCenterFragment);
    }
}
