/*
 * Static entry points that manage one floating ball for the SDK. openFloatWindow shows the ball
 * when the saved preference allows and registers a single SensorHelper whose callback toggles it.
 * openFloat first removes any current ball, then builds a new FloatManager on the activity's
 * window manager, adds the view from FloatView.getInstance and installs click handling.
 * closeFloatWindow removes the ball and in mode 0 also stops the sensor, and isLeftDirection
 * reports the side from the current manager.
 */
package com.tellerel.sdk2.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.UserBallBean;
import com.tellerel.sdk2.listener.EmptyListener;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.net.request.user.UserRequest;
import com.tellerel.sdk2.pager.weal.KyzhWealActivity;
import com.tellerel.sdk2.utils.SPUtils;
import com.tellerel.sdk2.utils.ToastUtils;
import com.tellerel.sdk2.utils.log.LogU;
import com.tellerel.sdk2.utils.sensor.SensorChange;
import com.tellerel.sdk2.utils.sensor.SensorHelper;

public class FloatUtils {
    private static final String TAG = "KyzhFloat";
    public static FloatManager mFloatManager;
    private static FloatView mFloatView;
    private static View.OnClickListener clickListener;
    private static SensorHelper sensorHelper;

    /**
     * Tracks whether the ball is meant to be shown; the sensor callback flips it, and
     * openFloatWindow sets it when the preference allows.
     */
    public static boolean showFloatView = false;
    public static boolean showOtherView = false;


    /**
     * 打开悬浮球
     *
     * @param activity
     */
    public static void openFloatWindow(Activity activity) {
        LogU.getInstance(TAG).i("打开悬浮球: " + showFloatView + " ：是否允许" + SPUtils.getFloatShow());
        if (SPUtils.getFloatShow()) {
            LogU.getInstance(TAG).i("打开悬浮球: ");
            showFloatView = true;
            openFloat(activity);
        }
        if (sensorHelper != null) {
            //只有还未注册的时候才注册
            return;
        }
        // The callback keeps the activity from the call that registered it, so later calls with
        // another activity still toggle through the first one until closeFloatWindow(0) clears the
        // helper.
        sensorHelper = new SensorHelper(activity, new SensorChange() {
            @Override
            public void onChange() {
                LogU.getInstance(TAG).i("onChange: " + showFloatView);
                if (showFloatView) {
                    // Hiding only sets the view to GONE and leaves the window and manager in
                    // place; showing goes through openFloat, which removes the window and adds it
                    // again.
                    FloatView.getInstance(activity).setVisibility(View.GONE);
                    showFloatView = false;
                } else {
                    FloatView.getInstance(activity).setVisibility(View.VISIBLE);
                    openFloat(activity);
                    showFloatView = true;
                }
            }
        });
    }

    /**
     * 设置点击事件
     *
     * @param click 点击事件
     */
    public static void setListener(View.OnClickListener click) {
        Log.e("xuanfuqiu", "setListener: ");
        clickListener = click;
    }

    /**
     * 悬浮
     * @param activity 该悬浮属于哪一个 activity
     */
    @SuppressLint("WrongConstant")
    private static void openFloat(final Activity activity) {
        // Mode 1 detaches any previous ball but keeps the sensor, so this path never leaves two
        // windows added.
        closeFloatWindow(1);
        FloatView.getInstance(activity).setVisibility(View.VISIBLE);
        // activity must not be null, because getWindowManager would then return null and the
        // FloatManager constructor calls getDefaultDisplay on it.
        mFloatManager = new FloatManager(activity, getWindowManager(activity));
        mFloatView = FloatView.getInstance(activity);
        mFloatManager.addWindowView(mFloatView);
        // Must come after addWindowView, since FloatManager ignores the listener until a view is
        // set.
        mFloatManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // KYZHCONFIG must be set before the first click. When getLittlePop() is 0, the
                // ball info is fetched with the stored token before the activity opens, and a
                // failure shows the message as a toast.
                if (KyzhSpDatas.KYZHCONFIG.getLittlePop() == 0) {
                    UserRequest.floatInfo(KyzhSpDatas.KYZHTOKEN, new RequestListener<UserBallBean>() {
                        @Override
                        public void onSuccess(UserBallBean userBallBean) {
                            KyzhWealActivity.start(activity, userBallBean);
                        }

                        @Override
                        public void error(String msg) {
                            ToastUtils.showL(activity, msg);
                        }
                    });
                } else {
                    KyzhWealActivity.start(activity, null);
                }
            }
        }, new EmptyListener() {
            @Override
            public void notice() {
                Log.e("xuanfuqiu", "g: ");
                // Reads the static field when invoked, so it queues the tuck on whichever manager
                // is current.
                mFloatManager.notifyFloat();
            }
        });
    }

    /**
     * 关闭当前悬浮窗
     * @param mode 0:关闭并停止传感器监听，1:打开另一个悬浮球时关闭
     */
    public static void closeFloatWindow(int mode) {
        LogU.getInstance(TAG).i("closeFloatWindow: " + mode);
        // Removes the ball only when its window is added; clearing both fields makes
        // isLeftDirection report left until a ball is opened again.
        if (mFloatManager != null && mFloatManager.isAddedWindow()) {
            mFloatManager.removeWindowView(mFloatView);
            mFloatManager = null;
            mFloatView = null;
        }
        // Only mode 0 stops the sensor; mode 1 keeps the shake toggle running.
        if (mode == 0) {
            if (sensorHelper != null) {
                sensorHelper.stop();
                sensorHelper = null;
            }
        }
    }


    /**
     * 当前是处于哪个边
     */
    public static boolean isLeftDirection() {
        if (mFloatManager != null) {
            return mFloatManager.isLeftOrRight();
        }
        return true;
    }

    /**
     * 通过Activity获取全局Window管理器
     * @param activity
     * @return
     */

    private static WindowManager getWindowManager(Activity activity) {
        LogU.getInstance(TAG).i("getWindowManager: ");
        if (activity != null) {
            LogU.getInstance(TAG).i("getWindowManager:1 ");
            return activity.getWindowManager();
        }
        LogU.getInstance(TAG).i("getWindowManager:2 ");
        return null;
    }
}
