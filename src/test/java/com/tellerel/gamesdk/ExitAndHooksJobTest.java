/*
 * Robolectric tests of ChannelSDK exit handling, forwarding of activity and application lifecycle
 * calls, the float window toggle through HWanManager, the channel id and one small helper. Hook
 * forwarding is checked by reading the messages logged under the Channel tag, which channelLog
 * joins one per line.
 */
package com.tellerel.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;

import com.bytedance.ads.convert.flat.n.d;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.libs_channel.ChannelSDK;
import com.tellerel.gamesdk.api.HWanManager;
import com.tellerel.gamesdk.common.config.store.ConfigStore;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.floatview.FloatUtils;
import com.tellerel.sdk2.init.KyzhSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Exit, lifecycle forwarding, app hooks, channel id, system property helper. */
@RunWith(RobolectricTestRunner.class)
public class ExitAndHooksJobTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh channel and a
     * freshly started activity.
     */
    private final ChannelSDK channel = new ChannelSDK();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void exitWithoutChannelDialogHandsBackContinue() {
        final List<String> results = new ArrayList<>();
        ActionCallBack cb = new ActionCallBack() {
            @Override
            public void onActionResult(int code, String msg) {
                results.add(code + " " + msg);
            }
        };
        channel.csdkOnStart(activity);
        // A null activity is refused silently: the callback is not called at all.
        channel.csdkExit(null, cb);
        assertTrue(results.isEmpty());
        channel.csdkExit(activity, cb);
        assertEquals("[5 CONTINUE]", results.toString());
    }

    @Test
    public void lifecycleCallsReachTheChannel() {
        channel.csdkOnStart(activity);
        channel.csdkOnResume(activity);
        channel.csdkOnPause(activity);
        channel.csdkOnStop(activity);
        channel.csdkOnRestart(activity);
        channel.csdkOnNewIntent(activity, new Intent());
        channel.csdkOnActivityResult(activity, 1, Activity.RESULT_OK, null);
        channel.csdkOnRequestPermissionsResult(activity, 2, new String[]{"p"}, new int[]{0});
        channel.csdkOnConfigurationChanged(activity, new Configuration());
        HWanManager.getInstance().showFloatWindow(activity); // the ball opens on the top activity
        assertTrue(FloatUtils.mFloatManager.isAddedWindow());
        HWanManager.getInstance().dismissFloatView(activity);
        // Dismissing drops the float manager itself, not only its window.
        assertNull(FloatUtils.mFloatManager);
        channel.csdkOnDestroy(activity);
        String log = channelLog();
        // Each hook must appear as a whole message; the newline added by channelLog stops a longer
        // message from matching.
        for (String hook : new String[]{"onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent",
                "onActivityResult", "onRequestPermissionsResult", "onDestroy"}) {
            assertTrue(hook, log.contains("DemoChannelSDK " + hook + "\n"));
        }
        // DemoChannelSDK overrides onConfigurationChanged with an empty body
        assertFalse(log.contains("DemoChannelSDK onConfigurationChanged"));
        assertEquals("1005", HWanManager.getInstance().getChannelId());
    }

    @Test
    public void appHooksLoadConfigAndSetUpTheKyzhSdk() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame("the manifest's KyzhSdk set the SDK up", app, KyzhSdk.Kyzhcontext);
        // Reset so the hooks below must set the flag again for the assertion to mean anything.
        KyzhSpDatas.HASAPPINIT = false;
        HWanManager.getInstance().kyzhAppAttachBaseContext(app, app);
        HWanManager.getInstance().kyzhAppOnCreate(app);
        HWanManager.getInstance().kyzhAppOnConfigurationChanged(app, new Configuration());
        HWanManager.getInstance().kyzhAppOnTerminate(app);
        assertTrue(KyzhSpDatas.HASAPPINIT);
        // The hooks leave the config store loaded with the channel app id.
        assertNotNull(ConfigStore.getInstance().get("game_channel_app_id"));
        String log = channelLog();
        for (String hook : new String[]{"kyzhAppAttachBaseContext", "kyzhAppOnCreate",
                "kyzhAppOnConfigurationChanged", "kyzhAppOnTerminate"}) {
            assertTrue(hook, log.contains("DemoChannelSDK " + hook + "\n"));
        }
    }

    @Test
    public void systemPropertyHelperReadsPropertiesOrGivesEmpty() {
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), new d().a("ro.build.version.sdk"));
        assertEquals("", new d().a("no.such.property"));
    }

    private static String channelLog() {
        StringBuilder sb = new StringBuilder();
        // ShadowLog keeps every android.util.Log call made during the test; only the Channel tag
        // is read.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Channel")) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }
}
