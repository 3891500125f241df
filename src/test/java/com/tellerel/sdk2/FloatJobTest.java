/*
 * Robolectric tests of the float ball over a game activity and of the float menu. Each test logs a
 * player into a new app on the local Kyzh server, enables the float setting and adds an
 * accelerometer so shakes can be sent. touch and press feed raw screen touches to the ball and
 * read its window position from its layout params; shake sends one accelerometer event;
 * TestNet.settle lets queued work and requests finish before each assertion.
 */
package com.tellerel.sdk2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.Config;
import com.tellerel.sdk2.beans.UserBallBean;
import com.tellerel.sdk2.floatview.FloatUtils;
import com.tellerel.sdk2.floatview.FloatView;
import com.tellerel.sdk2.floatview.PopDialog;
import com.tellerel.sdk2.net.request.config.ConfigRequst;
import com.tellerel.sdk2.net.request.user.UserRequest;
import com.tellerel.sdk2.pager.weal.KyzhWealActivity;
import com.tellerel.sdk2.utils.SPUtils;
import com.tellerel.sdk2.utils.ViewUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.KyzhServer;
import testsupport.TestNet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The float ball on the game's activity, and the float menu. */
@RunWith(RobolectricTestRunner.class)
public class FloatJobTest {
    /**
     * Counter giving each login its own app id, fw1, fw2 and so on, so navs added by one test stay
     * out of the others.
     */
    private static int seq;
    private KyzhServer kyzh;
    private String user;
    private Activity game;
    private FloatView ball;

    /** A new app (own nav lists, config loaded) and a player on the stand-in, logged in with a small account. */
    static String login(KyzhServer kyzh) {
        // Clears saved SDK state first, so no session from an earlier test carries over.
        TestNet.resetKyzhState();
        String app = "fw" + (++seq);
        kyzh.addApp(app, "key" + app, "");
        // The client uses the same id and key that the server was given, so its signed requests
        // pass.
        KyzhSpDatas.APPID = app;
        KyzhSpDatas.LOGINKEY = "key" + app;
        TestNet.Got<Config.Data> config = new TestNet.Got<>();
        ConfigRequst.GetConfig(config);
        // Blocks until the config request answers, so the config is in place before the login.
        config.await();
        // The menu test compares this returned value with the name shown in the menu.
        return TestNet.loginPlayer("p" + app);
    }

    static UserBallBean ballInfo() {
        TestNet.Got<UserBallBean> info = new TestNet.Got<>();
        UserRequest.floatInfo(KyzhSpDatas.KYZHTOKEN, info);
        return info.await();
    }

    @Before
    public void setUp() {
        kyzh = TestNet.kyzh();
        user = login(kyzh);
        SPUtils.setFloatShow(true);
        // Reset between tests, since FloatUtils keeps it in a static field.
        FloatUtils.showFloatView = false;
        // Adds an accelerometer so the shake listener has a default sensor to register with.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        game = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        // Closes the ball so the next test starts without a window.
        FloatUtils.closeFloatWindow(0);
        shadowOf(Looper.getMainLooper()).idle(); // lets the removed window detach
    }

    private WindowManager.LayoutParams params() { return (WindowManager.LayoutParams) ball.getLayoutParams(); }

    /** A touch at a raw screen point, seen by the ball at the window position it had when pressed. */
    private void touch(int action, float rawX, float rawY, int winX, int winY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        // MotionEvent.obtain takes the raw point; shifting by the window position gives view-local
        // coordinates while getRawX and getRawY stay on screen. Example: window at 0, 100 and raw
        // 30, 130 give local 30, 30.
        e.offsetLocation(-winX, -winY);
        ball.dispatchTouchEvent(e);
    }

    /** Presses the ball's centre, waits past the drag delay when dx/dy move it, moves, lets go. */
    private void press(int dx, int dy) {
        // Positions are read once before pressing; MOVE and UP use the same window position, as
        // seen from the press.
        int wx = params().x, wy = params().y, x = wx + ball.getWidth() / 2, y = wy + ball.getHeight() / 2;
        touch(MotionEvent.ACTION_DOWN, x, y, wx, wy);
        if (dx != 0 || dy != 0) {
            // Idling 150 ms passes the drag delay before the move is sent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            touch(MotionEvent.ACTION_MOVE, x + dx, y + dy, wx, wy);
        }
        touch(MotionEvent.ACTION_UP, x + dx, y + dy, wx, wy);
    }

    private SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    private void shake() {
        // 25 on the first axis is over SensorHelper's 17 threshold; 9.8 on the third is gravity at
        // rest.
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setValues(new float[]{25f, 0f, 9.8f})
                .setSensor(sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).build());
        TestNet.settle();
    }

    private void openBall() {
        FloatUtils.openFloatWindow(game);
        // Takes the ball for game to read its layout params and send it touches.
        ball = FloatView.getInstance(game);
        TestNet.settle();
    }

    private void assertCenterStarted() {
        TestNet.settle();
        // getNextStartedActivity consumes the intent, so a later null check sees only newer
        // starts.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(KyzhWealActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void ballShowsDragsSnapsHidesShakesAndClickOpensTheCenter() {
        openBall();
        assertTrue(ball.isAttachedToWindow());
        int w = ball.getWidth();
        assertTrue(w > 0);

        // a tap: config littlePop 0 -> floatInfo -> the welfare center
        press(0, 0);
        assertCenterStarted();

        // dragged past the middle it snaps to the right edge; left idle, two thirds slide off
        press(200, 40);
        // Snapped right means the ball's left edge sits one ball width from the screen edge.
        int right = ViewUtils.getScreenWidth() - w;
        assertEquals(right, params().x);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Integer division: for a width of 90, 90 / 3 * 2 is 60, so x becomes right plus 60.
        assertEquals(right + w / 3 * 2, params().x);
        // The tap's start was consumed above, so any start here would come from the drag.
        assertNull("a drag is no click", shadowOf(game).getNextStartedActivity());
        // A drag far to the left snaps back to x 0.
        press(-200, 0);
        assertEquals(0, params().x);

        // a shake hides it, the next shake (after the debounce) brings it back
        shake();
        assertEquals(View.GONE, ball.getVisibility());
        // Waiting 1100 ms passes the 1000 ms shake debounce; a shake sooner would be dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        shake();
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertTrue(ball.isAttachedToWindow());
    }

    @Test
    public void aDragEndingWithin5pxIsAClick() {
        openBall();
        // A 3 px move on each axis stays within the 5 px click limit, so the ball does not move
        // and the tap opens the center.
        press(3, 3);
        assertEquals(0, params().x);
        assertCenterStarted();
    }

    @Test
    public void aFloatInfoErrorShowsAToast() {
        openBall();
        // An unknown token makes the floatInfo request fail.
        KyzhSpDatas.KYZHTOKEN = "no-such-token";
        press(0, 0);
        TestNet.settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void floatShowOffKeepsTheBallClosedUntilAShake() {
        // With the setting off, opening does not attach the ball; a shake attaches it.
        SPUtils.setFloatShow(false);
        openBall();
        assertFalse(ball.isAttachedToWindow());
        shake();
        assertTrue(FloatView.getInstance(game).isAttachedToWindow());
    }

    @Test
    public void floatMenuShowsTheUserAndNavsAndOpensTheRechargePage() {
        String app = KyzhSpDatas.APPID, url = kyzh.url();
        // One nav_1 entry and two nav_3 entries; the grids expect counts 1 and 2, so grid1 shows
        // nav_1 and grid2 shows nav_3.
        kyzh.addNav(app, "nav_1", "礼包", "1", url + "?gift", "领礼包");
        kyzh.addNav(app, "nav_3", "客服", "2", url + "?kefu", "");
        kyzh.addNav(app, "nav_3", "公告", "3", url + "?news", "");
        openBall();
        PopDialog.showPop(game, ball, true);
        TestNet.settle();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(user, ((TextView) menu.findViewById(R.id.tvName)).getText().toString());
        assertEquals("0", ((TextView) menu.findViewById(R.id.tvCoin)).getText().toString());
        assertEquals(1, ((GridView) menu.findViewById(R.id.grid1)).getAdapter().getCount());
        assertEquals(2, ((GridView) menu.findViewById(R.id.grid2)).getAdapter().getCount());

        // The coin entry opens the welfare activity with a nav extra naming the recharge page.
        menu.findViewById(R.id.tvCoinEnter).performClick();
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(KyzhWealActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("kyzh_weal_nav").contains("SDK2004"));
    }
}
