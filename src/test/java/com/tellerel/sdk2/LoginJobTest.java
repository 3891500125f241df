/*
 * Tests the login flow that starts at ChannelSDK.csdkLogin. The game activity starts
 * KyzhLoginActivity by intent; the test builds that screen from the intent, fills in the form, and
 * follows the small-account list until a click produces a "login ..." entry on the host. The
 * helpers chain together: initByHost runs init and agrees the pact, openLogin starts and builds
 * the screen, and submit and addSmall drive its widgets. Each helper ends with TestNet.settle so
 * queued work finishes before anything is asserted. tearDown closes the float window that a
 * successful login shows, so it does not carry over into the next test.
 */
package com.tellerel.sdk2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanritra.libs_channel.ChannelSDK;
import com.tellerel.gamesdk.GameInfoSetting;
import com.tellerel.gamesdk.api.HWanManager;
import com.tellerel.gamesdk.bean.info.AccountEventResultInfo;
import com.tellerel.gamesdk.listener.AccountCallBackLister;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.LoginBean;
import com.tellerel.sdk2.floatview.FloatUtils;
import com.tellerel.sdk2.init.KyzhManager;
import com.tellerel.sdk2.net.request.login.LoginRequest;
import com.tellerel.sdk2.pager.login.KyzhLoginActivity;
import com.tellerel.sdk2.utils.SPUtils;
import com.tellerel.sdk2.utils.account.AccountUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.KyzhServer;
import standin.PlatformServer;
import testsupport.TestNet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login from csdkLogin through the Kyzh login screen and the platform login to loginSuccess. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    final TestNet.Host host = new TestNet.Host();
    /**
     * Refers to the same list object as host.calls, so clearing either one clears both.
     */
    final List<String> calls = host.calls;
    final ChannelSDK sdk = new ChannelSDK();
    KyzhServer kyzh;
    PlatformServer platform;
    Activity game;

    @Before
    public void setUp() {
        TestNet.servers(InitJobTest.NOTICE);
        // platform and kyzh give server-side views of users, tokens and accounts for the
        // assertions.
        platform = TestNet.platform();
        kyzh = TestNet.kyzh();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The float window is added by a successful login (asserted in the first test) and is
        // closed here after every test.
        FloatUtils.closeFloatWindow(0);
    }

    void initByHost() {
        sdk.csdkInit(game, host);
        TestNet.agreePact();
        // Exactly one auth is expected; clearing the list afterwards leaves only login-time
        // callbacks for later assertions.
        assertEquals("[auth]", calls.toString());
        calls.clear();
    }

    KyzhLoginActivity openLogin() {
        sdk.csdkLogin(game, null);
        TestNet.settle();
        // getNextStartedActivity returns the intent the SDK started, so the screen is built with
        // the SDK's own extras.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        KyzhLoginActivity login = Robolectric.buildActivity(KyzhLoginActivity.class, intent).setup().get();
        // The second settle lets work that the screen starts on creation finish, such as resuming
        // a saved session in the auto-login test.
        TestNet.settle();
        return login;
    }

    static void submit(Activity login, String user, String pwd) {
        ((EditText) login.findViewById(R.id.edtUser)).setText(user);
        ((EditText) login.findViewById(R.id.edtPwd)).setText(pwd);
        login.findViewById(R.id.btnLogin).performClick();
        TestNet.settle();
    }

    static void addSmall(Activity login, String name) {
        ((EditText) login.findViewById(R.id.edtNum)).setText(name);
        login.findViewById(R.id.tvSure).performClick();
        // The add page is considered closed once edtNum is gone; the following settle lets the
        // refreshed list be bound.
        TestNet.until(() -> login.findViewById(R.id.edtNum) == null);
        TestNet.settle();
    }

    static LinearLayout smalls(Activity login) {
        return login.findViewById(R.id.llSmallList);
    }

    @Test
    public void loginThroughTheScreenEndsInLoginSuccess() {
        kyzh.addUser("login_job", "pw123456");
        initByHost();
        KyzhLoginActivity login = openLogin();
        submit(login, "login_job", "pw123456");
        // a new player has no small account, so the add page opens
        addSmall(login, "alt_one");
        assertEquals(1, smalls(login).getChildCount());
        TextView small = (TextView) smalls(login).getChildAt(0);
        assertEquals("alt_one", small.getText().toString());
        small.performClick();
        // Clicking a small account logs in to the platform asynchronously, so the test waits for
        // the first host callback.
        TestNet.until(() -> !calls.isEmpty());

        // The selected small account's token is traced back on the Kyzh server: index 1 holds the
        // small account name, and index 0 is the id that userForKyzhUid looks up.
        String[] account = kyzh.accountForToken(KyzhSpDatas.selectItem.getToken());
        assertEquals("alt_one", account[1]);
        Map<String, String> player = platform.userForKyzhUid(account[0]);
        // Expected form is "login <user_uid> <word>", where the last part is matched by \w+. The
        // actual entry is used as the failure message.
        assertTrue(calls.get(0), calls.get(0).matches("login " + player.get("user_uid") + " \\w+"));
        assertTrue(login.isFinishing());
        assertTrue(KyzhSpDatas.HASLOGIN);
        assertTrue(FloatUtils.mFloatManager.isAddedWindow());
        // The saved account list holds the main account name rather than the small one, and the
        // Kyzh token is also persisted through SPUtils.
        assertEquals("login_job", AccountUtils.getSave().get(0).getName());
        assertEquals(KyzhSpDatas.KYZHTOKEN, SPUtils.getToken());
    }

    @Test
    public void emptyPasswordToastsAndSendsNothing() {
        // The screen is built with no init and no intent, because the empty-password check runs
        // locally before any request: a toast, no dialog, and the token stays empty.
        KyzhLoginActivity login = Robolectric.buildActivity(KyzhLoginActivity.class).setup().get();
        submit(login, "someone", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("", KyzhSpDatas.KYZHTOKEN);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        kyzh.addUser("login_wrong", "pw123456");
        initByHost();
        KyzhLoginActivity login = openLogin();
        submit(login, "login_wrong", "not-my-pw");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A rejected password keeps the screen open with the form visible, saves no account and
        // sends nothing to the host.
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.llLogin).getVisibility());
        assertTrue(AccountUtils.getSave().isEmpty());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void loginBeforeInitIsRefused() {
        sdk.csdkInit(game, host);
        TestNet.settle(); // the pact is showing, not agreed yet
        sdk.csdkLogin(game, null);
        TestNet.settle();
        // Login is refused with a toast and no screen is started.
        assertEquals("INIT Initialization failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void platformRefusalIsEvent1001() {
        // The init listener is null; only account events are recorded, through calls.
        HWanManager.getInstance().init(game, new GameInfoSetting("10001", "key", "pay"), new AccountCallBackLister() {
            public void onAccountEventCallBack(AccountEventResultInfo info) {
                calls.add("event " + info.getEventType());
            }
        }, null);
        TestNet.agreePact();
        HWanManager.getInstance().login(game);
        TestNet.settle();
        // the login screen answers with a token the Kyzh server never gave
        KyzhManager.getInstance().accountListener.success("no-such-token", "1");
        TestNet.until(() -> !calls.isEmpty());
        assertEquals("[event 1001]", calls.toString());
    }

    @Test
    public void autoLoginUsesTheSavedSessionAndAddButtonAddsASmall() {
        kyzh.addUser("login_auto", "pw123456");
        initByHost();
        // The test logs in through LoginRequest to get a real token, then saves it so the login
        // screen finds an existing session.
        TestNet.Got<LoginBean.Data> got = new TestNet.Got<>();
        LoginRequest.UserLogin("login_auto", "pw123456", got);
        String token = got.await().getToken();
        SPUtils.saveToken(token);

        KyzhLoginActivity login = openLogin();
        // With a saved session the form stays hidden and the screen adopts the saved token.
        assertEquals(View.GONE, login.findViewById(R.id.llLogin).getVisibility());
        assertEquals(token, KyzhSpDatas.KYZHTOKEN);
        // no small account yet: the add page is open; closing it leaves the empty list and its add button
        login.findViewById(R.id.close).performClick();
        TestNet.settle();
        assertEquals(0, smalls(login).getChildCount());
        // The add button reopens the add page from the empty list.
        login.findViewById(R.id.btnAddSmall).performClick();
        TestNet.settle();
        addSmall(login, "auto_alt");
        assertEquals("auto_alt", ((TextView) smalls(login).getChildAt(0)).getText().toString());
    }
}
