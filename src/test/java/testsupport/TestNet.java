package testsupport;

import android.os.Looper;

import com.tellerel.gamesdk.common.config.store.ConfigStore;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.init.KyzhManager;
import com.tellerel.sdk2.net.HttpUrl;
import com.tellerel.sdk2.net.request.config.ConfigRequst;
import com.tellerel.sdk2.utils.QunChatHelper;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.KyzhServer;
import standin.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helper: the stand-in servers (started once per JVM, settings pointed at them) and
 * waiting for background requests whose results are posted to the (paused) main looper.
 */
public final class TestNet {
    private static KyzhServer kyzh;
    private static PlatformServer platform;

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

    /** Runs the main looper until it had nothing to run for ~400 ms (at most 10 s). */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        long quiet = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            if (!main.isIdle()) {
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
            ShadowLooper.idleMainLooper();
            sleep();
        }
    }

    /**
     * Resets the SDK's process-wide state between tests (HASAPPINIT is left as the test's
     * Application set it) and points the settings at the Kyzh stand-in.
     */
    public static void resetKyzhState() {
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

    private static void sleep() {
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
