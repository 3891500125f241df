package testsupport;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.lanritra.basicprj.bean.CsdkLoginBean;
import com.lanritra.basicprj.callback.CallBackAll;
import com.tellerel.gamesdk.common.config.store.ConfigStore;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.LoginBean;
import com.tellerel.sdk2.beans.SmallBean;
import com.tellerel.sdk2.init.KyzhManager;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.net.BaseTask;
import com.tellerel.sdk2.net.HttpUrl;
import com.tellerel.sdk2.net.request.config.ConfigRequst;
import com.tellerel.sdk2.net.request.login.LoginRequest;
import com.tellerel.sdk2.net.request.user.UserRequest;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.QunChatHelper;
import com.tellerel.sdk2.utils.SPUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.KyzhServer;
import standin.PlatformServer;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helper: the stand-in servers (started once per JVM, settings pointed at them), waiting
 * for background requests whose results are posted to the (paused) main looper, and the host's and
 * the player's steps that many job tests start from.
 */
public final class TestNet {
    /**
     * Static, so the servers and their data live as long as the JVM, across tests.
     */
    private static KyzhServer kyzh;
    private static PlatformServer platform;
    /**
     * Makes player names unique, because users added by earlier tests stay on the server.
     */
    private static int seq;

    private TestNet() {
    }

    public static synchronized KyzhServer kyzh() {
        if (kyzh == null) {
            kyzh = KyzhServer.start();
        }
        String base = kyzh.url();
        ConfigRequst.BASE_URL = base;
        HttpUrl.Baseurl = base;
        QunChatHelper.HOST_WWW = base.substring(0, base.length() - 1);
        return kyzh;
    }

    public static synchronized PlatformServer platform() {
        KyzhServer k = kyzh();
        if (platform == null) {
            platform = PlatformServer.start(k);
        }
        ConfigStore.getInstance().put("platform_url", platform.url());
        return platform;
    }

    /** Fresh Kyzh state, both stand-ins running, the app of assets/kyzh_game_config.json registered with notice. */
    public static void servers(String notice) {
        resetKyzhState();
        platform();
        ConfigStore c = ConfigStore.getInstance();
        // Registers the app under the ids from the config asset, so the signs the SDK makes at
        // init match the key the server checks.
        c.load(RuntimeEnvironment.getApplication());
        kyzh().addApp(c.get("game_channel_app_id").toString(), c.get("game_channel_login").toString(), notice);
    }

    /**
     * Runs the main looper until no request (BaseTask) is running and the looper had nothing to run
     * for ~400 ms (at most 10 s).
     */
    public static void settle() {
        // The main looper is paused, so posted results only run when it is idled here.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        long quiet = System.currentTimeMillis();
        // Any looper work or running request resets the quiet timer. After 10 s this returns
        // without failing, unlike until.
        while (System.currentTimeMillis() < end) {
            if (!main.isIdle() || tasksRunning() > 0) {
                main.idle();
                quiet = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quiet >= 400) {
                return;
            }
            sleep();
        }
    }

    /** Runs the main looper until cond holds; fails the test after 10 s. */
    public static void until(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            // Runs the callbacks that background requests posted, so listeners see their results.
            ShadowLooper.idleMainLooper();
            sleep();
        }
    }

    /**
     * Resets the SDK's process-wide state between tests (HASAPPINIT is left as the test's
     * Application set it) and points the settings at the Kyzh stand-in.
     */
    public static void resetKyzhState() {
        // These statics outlive a test; a listener left set would be called by the next test.
        KyzhSpDatas.KYZHCONFIG = null;
        KyzhSpDatas.HASINIT = false;
        KyzhSpDatas.HASLOGIN = false;
        KyzhSpDatas.COID = "";
        KyzhSpDatas.KYZH_ShowFloat = false;
        KyzhSpDatas.AUTHOR = "";
        KyzhSpDatas.selectItem = null;
        KyzhSpDatas.userName = null;
        KyzhSpDatas.head = null;
        KyzhSpDatas.PACKGAE_NAME = "";
        KyzhSpDatas.KYZHTOKEN = "";
        KyzhSpDatas.APPID = "";
        KyzhSpDatas.LOGINKEY = "";
        KyzhSpDatas.PAYKEY = "";
        KyzhSpDatas.setAndroidIDenable(true);
        KyzhSpDatas.setApplistenable(true);
        KyzhManager m = KyzhManager.getInstance();
        m.accountListener = null;
        m.logoutListener = null;
        m.switchSmallListener = null;
        kyzh();
    }

    /** Agrees to the pact that init shows; closes the day's notice if one shows and returns its text, else null. */
    public static String agreePact() {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog pact = ShadowDialog.getLatestDialog();
        pact.findViewById(CPResourceUtil.getId("btnAgree")).performClick();
        settle();
        Dialog notice = ShadowDialog.getLatestDialog();
        // If the pact is still the latest dialog, no notice was shown.
        if (notice == pact) {
            return null;
        }
        String text = ((TextView) notice.findViewById(CPResourceUtil.getId("tvNotice"))).getText().toString();
        notice.findViewById(CPResourceUtil.getId("btnNoticeClose")).performClick();
        settle();
        return text;
    }

    /**
     * A new player (name prefix + a number) logs in with the real requests and adds and picks the
     * small account prefix + "-small", as the login screen does; the session is saved. Returns the name.
     */
    public static String loginPlayer(String prefix) {
        String name = prefix + (++seq);
        kyzh().addUser(name, "pw-" + name);
        Got<LoginBean.Data> login = new Got<>();
        LoginRequest.UserLogin(name, "pw-" + name, login);
        // addNum and getSmallList are answered for this token, so it is set first.
        KyzhSpDatas.KYZHTOKEN = login.await().getToken();
        Got<String> added = new Got<>();
        UserRequest.addNum(prefix + "-small", added);
        added.await();
        Got<SmallBean.Data> smalls = new Got<>();
        UserRequest.getSmallList(smalls);
        // The player is new, so the small account just added is the only one in the list.
        KyzhSpDatas.selectItem = smalls.await().getSmall_list().get(0);
        KyzhSpDatas.HASLOGIN = true;
        SPUtils.saveToken(KyzhSpDatas.KYZHTOKEN);
        return name;
    }

    /** Records what reached a RequestListener; await() fails the test on error. */
    public static class Got<T> implements RequestListener<T> {
        public T value;
        public String error;
        public boolean done;

        public void onSuccess(T t) { value = t; done = true; }

        public void error(String msg) { error = msg; done = true; }

        public T await() {
            // Fails with the error text in the message when the request reached error.
            until(() -> done);
            assertNull("error: " + error, error);
            return value;
        }
    }

    /** The lanritra host: records "auth", "login UID TOKEN", "logout", "pay MSG", "exit". */
    public static class Host implements CallBackAll {
        /**
         * Kept in the order the plug-in called the host.
         */
        public final List<String> calls = new ArrayList<>();

        public void authSuccess() { calls.add("auth"); }
        public void loginSuccess(CsdkLoginBean b) { calls.add("login " + b.getUserId() + " " + b.getToken()); }
        public void logoutSuccess() { calls.add("logout"); }
        public void paySuccess(String msg) { calls.add("pay " + msg); }
        public void exit() { calls.add("exit"); }
    }

    /** Requests (BaseTask) still running on its executor. */
    private static int tasksRunning() {
        try {
            // Private static field read by reflection; renaming it fails every settle with an
            // AssertionError.
            Field f = BaseTask.class.getDeclaredField("EXECUTOR");
            f.setAccessible(true);
            // The active count is only approximate, which the 400 ms quiet window allows for.
            return ((ThreadPoolExecutor) f.get(null)).getActiveCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep() {
        try {
            // Gives background request threads time to run between loop passes.
            Thread.sleep(30);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that sleep cleared.
            Thread.currentThread().interrupt();
        }
    }
}
