package example;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;


import com.lanritra.basicprj.bean.CsdkLoginBean;
import com.lanritra.basicprj.callback.CallBackAll;
import com.lanritra.libs_channel.ChannelSDK;
import com.tellerel.gamesdk.common.config.store.ConfigStore;
import com.tellerel.sdk2.net.request.config.ConfigRequst;
import com.tellerel.sdk2.utils.CPResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import standin.KyzhServer;
import standin.PlatformServer;

/**
 * The start: plays the lanritra host's part (and no more) around the ChannelSDK plug-in, run under
 * Robolectric by `mvn -o -q -Pexample test`. Starts the two stand-in servers, creates the game's
 * Activity with a ChannelSDK, calls csdkInit and the lifecycle calls, prints each host callback,
 * agrees to the pact and closes the day's notice, saving screenshots under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    /**
     * Both local servers must be running before csdkInit, and they are stopped only after the
     * Activity is destroyed, so no SDK request finds them gone.
     */
    @Test
    public void start() throws Exception {
        KyzhServer kyzh = KyzhServer.start();
        PlatformServer platform = PlatformServer.start(kyzh);
        // the game's Kyzh keys as the gamesdk's config file (assets/kyzh_game_config.json) names them
        kyzh.addApp("1001", "kyzh-login-key-1001", "欢迎来到新服! 今日 10:00 开服");
        ConfigRequst.BASE_URL = kyzh.url();
        // ConfigStore.load skips keys that are already present, so this URL is kept over the
        // platform_url in kyzh_game_config.json when the file is loaded later.
        ConfigStore.getInstance().put("platform_url", platform.url());
        System.out.println("stand-ins: Kyzh server " + kyzh.url() + ", platform server " + platform.url());

        // setup() takes the Activity through create, start and resume before the SDK is attached.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = game.get();
        ChannelSDK sdk = new ChannelSDK();
        sdk.csdkInit(activity, new CallBackAll() {
            public void authSuccess() { System.out.println("host callback: authSuccess()"); }
            public void loginSuccess(CsdkLoginBean b) { System.out.println("host callback: loginSuccess(" + b.getUserId() + ")"); }
            public void logoutSuccess() { System.out.println("host callback: logoutSuccess()"); }
            public void paySuccess(String msg) { System.out.println("host callback: paySuccess(" + msg + ")"); }
            public void exit() { System.out.println("host callback: exit()"); }
        });
        sdk.csdkOnStart(activity);
        sdk.csdkOnResume(activity);
        idle();

        // The pact is taken to be the newest dialog once idle() has let init finish.
        Dialog pact = ShadowDialog.getLatestDialog();
        System.out.println("shows: " + text(pact, "tvPactTitle"));
        screenshot("example-pact.png");
        pact.findViewById(CPResourceUtil.getId("btnAgree")).performClick();
        System.out.println("host: agreed to the pact");
        idle();

        Dialog notice = ShadowDialog.getLatestDialog();
        // If no newer dialog appeared, getLatestDialog still returns the pact, so the notice steps
        // are skipped.
        if (notice != pact) {
            System.out.println("shows: notice " + text(notice, "tvNotice"));
            screenshot("example-notice.png");
            notice.findViewById(CPResourceUtil.getId("btnNoticeClose")).performClick();
            idle();
        }
        // The SDK hears pause, stop and destroy before the Activity itself goes through them.
        sdk.csdkOnPause(activity);
        sdk.csdkOnStop(activity);
        sdk.csdkOnDestroy(activity);
        game.pause().stop().destroy();
        platform.stop();
        kyzh.stop();
    }

    /** Lets the SDK's requests (background threads) and UI posts run for a while. */
    static void idle() throws InterruptedException {
        // 40 rounds of 50 ms give about 2 s. An answer that comes later is not seen by the
        // following step.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    static String text(Dialog d, String id) {
        // If the id is not in this dialog, findViewById returns null and the getText call throws.
        return ((TextView) d.findViewById(CPResourceUtil.getId(id))).getText().toString();
    }

    static void screenshot(String name) throws Exception {
        Bitmap b = ShadowInstrumentation.getInstrumentation().getUiAutomation().takeScreenshot();
        // The target directory must already exist. FileOutputStream does not create it.
        File f = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + f.getPath());
    }
}
