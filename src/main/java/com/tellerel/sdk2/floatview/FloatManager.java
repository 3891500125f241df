/*
 * Keeps a floating ball view in a window above an activity, lets the user drag it, snaps it to the
 * nearer side on release and later slides most of it past that edge. Touch events and delayed
 * messages on a main-looper handler drive the states. Message 2 enables dragging 100 ms after a
 * press, message 1 records the side and queues message 3 three seconds later, and message 3 slides
 * the ball out with a value animator. The touch, message and animation code all change the same
 * layout params, side flag and hidden flag.
 */
package com.tellerel.sdk2.floatview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.tellerel.sdk2.listener.EmptyListener;
import com.tellerel.sdk2.utils.AppUtils;
import com.tellerel.sdk2.utils.ViewUtils;

public class FloatManager implements View.OnTouchListener, Handler.Callback {
    private static final String TAG = FloatManager.class.getSimpleName();
    private static final float MAX_ADSORB_EDGE_TIMEOUT = 1000F; //回弹延迟
    private Context mContext;
    /**
     * A single params object is reused for add and every updateViewLayout; its x and y are the
     * ball's position, changed in place by dragging, snapping and sliding.
     */
    private final WindowManager.LayoutParams mLayoutParams;
    private final WindowManager mWindowManager;
    private FloatView mWindowView;
    private final Handler mHandler;
    /**
     * Read and reset by isActivated(); cleared when message 0 or 1 runs and set again after a move
     * of at least 5 px.
     */
    private volatile boolean isActivated = true; // 窗口当前活动状态
    private volatile boolean isAddedWindow = false;  // 窗口是否已经被添加进去了
    private volatile boolean isCanMove = false;  //是否可以移动
    /**
     * true means the ball sits on the left edge; movePage uses it to pick the slide direction.
     */
    private boolean isLeftOrRight = true; //是否移动到左边/右边
    /**
     * Set once the ball has been slid out or removed; the next press clears any X translation.
     */
    private boolean yincang;
    private byte[] mLock = new byte[0];
    private Point mOldPoint = new Point();  // 临时坐标
    public EmptyListener floatListener;
    private float downX;
    private float downY;
    private float upX;
    private float upY;


    public FloatManager(Context context, WindowManager windowManager) {
        mContext = context;
        mWindowManager = windowManager;
        mLayoutParams = new WindowManager.LayoutParams();
        // Bound to the main looper, so every delayed message runs on the UI thread whichever
        // thread builds the manager.
        mHandler = new Handler(Looper.getMainLooper(), this);
        initWindowManagerValues();
    }

    public void initWindowManagerValues() {
        DisplayMetrics metric = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metric);
        int deviceHeight = metric.heightPixels;

        mLayoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mLayoutParams.format = PixelFormat.TRANSLUCENT; //设置支持半透明
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE // 不获取焦点
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL // 不抢占视图点击
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS // 不限制窗口在屏幕之内才能显示
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        mLayoutParams.flags = flags;
        mLayoutParams.gravity = Gravity.START | Gravity.TOP;
        mLayoutParams.x = 0;
        // Starts at the left edge a quarter of the way down; a 2400 px tall display puts y at 600.
        mLayoutParams.y = deviceHeight / 4;
        mLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }


    public void setOnClickListener(View.OnClickListener clickListener, EmptyListener emptyListener) {
        // Does nothing until addWindowView has set the view, and also does nothing when
        // emptyListener is null, so in either case the click listener is not installed.
        if (mWindowView != null && emptyListener != null) {
            this.floatListener = emptyListener;
            mWindowView.setOnClickListener(clickListener);
        }
    }


    public void addWindowView(FloatView windowView) {
        // With this default delay, message 1 runs after 1000 ms and message 3 slides the ball out
        // 3000 ms later, about 4 s after adding.
        addWindowView(windowView, 1000L);
    }

    public void addWindowView(FloatView windowView, long whenActivated) {
        synchronized (mLock) {
            mWindowView = windowView;
            mWindowView.setOnTouchListener(this);
            mWindowManager.addView(mWindowView, mLayoutParams);
            isAddedWindow = true;
        }
        mHandler.sendMessageDelayed(mHandler.obtainMessage(1), whenActivated);

    }

    // 移除窗口
    public void removeWindowView(View windowView) {
        synchronized (mLock) {
            yincang = true;
            isLeftOrRight = true;
            mWindowView.setTranslationX(0);
            mWindowManager.removeView(windowView);
            isAddedWindow = false;
        }
        // A removed manager is not used again: its pending messages and slide must not move the
        // shared view once a new manager has added it.
        mHandler.removeCallbacksAndMessages(null);
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
    }

    // 查看窗口是否被加载过及未被移除
    public boolean isAddedWindow() {
        return isAddedWindow;
    }

    // 窗口当前的状态
    public final boolean isActivated() {
        // Returns the current state and then sets it back to true, so a second call in a row
        // always returns true.
        boolean activated = isActivated;
        isActivated = true;
        return activated;
    }

    public void clearAllMessage() {
        // Cancels only pending messages 1 and 0; a queued move enable (2) or slide (3) still runs.
        mHandler.removeMessages(1);
        mHandler.removeMessages(0);
    }

    // 触摸监听
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        float motionEventX;
        float motionEventY;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clears any X translation and the hidden flag; layout x stays where it is until
                // release.
                if (yincang) {
                    mWindowView.setTranslationX(0);
                    yincang = false;
                }
                // Pending side and dim messages are cancelled and message 2 is queued again, so
                // dragging starts only after the finger has been down for 100 ms.
                mHandler.removeMessages(1);
                mHandler.removeMessages(0);
                mHandler.removeMessages(2);
                mHandler.sendEmptyMessageDelayed(2, 100);
                mOldPoint.x = mLayoutParams.x;
                mOldPoint.y = mLayoutParams.y;

                downX = motionEvent.getRawX();
                downY = motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves before message 2 fires are ignored, so a short tap never drags; after that
                // the ball is centred under the finger using raw screen coordinates.
                if (isCanMove) {
                    int halfWidth = view.getMeasuredWidth() / 2;
                    int halfHeight = view.getMeasuredHeight() / 2;
                    motionEventX = motionEvent.getRawX();                      // rawX = view.getY()/getX() + windowsLayoutParams.x
                    motionEventY = motionEvent.getRawY();                      // rawY = view.getRawY()/getRawX() + windowsLayoutParams.y
                    mLayoutParams.x = (int) motionEventX - halfWidth;                       // layoutParams.x = rawX/rawY - view.getY()/getX()
                    mLayoutParams.y = (int) motionEventY - halfHeight;                       // 这个特定是按View内部的最左上角位置开始Touch事件之后,才计算出的准确值
                    mWindowManager.updateViewLayout(mWindowView, mLayoutParams);
                    DisplayMetrics metric = new DisplayMetrics();
                    mWindowManager.getDefaultDisplay().getMetrics(metric);
                    int screenWidth = metric.widthPixels;
                    // The full width is halved here, and only a quarter of the view's width is
                    // added; for example x = 100 with width 80 gives 100 + 20 compared with half
                    // the screen.
                    if (mLayoutParams.x + halfWidth / 2 <= screenWidth / 2) {
                        isLeftOrRight = true;
                    } else {
                        isLeftOrRight = false;
                    }
                }


                break;
            case MotionEvent.ACTION_UP:
                // Drops a pending slide so the ball is not tucked away right after release; a new
                // one comes through message 1 below.
                mHandler.removeMessages(3);


                upX = motionEvent.getRawX();
                upY = motionEvent.getRawY();

                // 有位移时稍后重新安排贴边隐藏
                if (Math.abs(upX - downX) != 0 || Math.abs(upY - downY) != 0) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 1000);
                }
                mHandler.removeMessages(2);
                isCanMove = false;
                DisplayMetrics metric = new DisplayMetrics();
                mWindowManager.getDefaultDisplay().getMetrics(metric);
                int screenWidth = metric.widthPixels;
                int screenHeight = metric.heightPixels;
                // Snaps to the nearer side by the view's centre: with screen width 1080, view
                // width 100 and x 400, 450 <= 540 gives x 0.
                if (mLayoutParams.x + view.getMeasuredWidth() / 2 <= screenWidth / 2) {
                    mLayoutParams.x = 0;
                } else {
                    Log.e(TAG, "onTouch: " + screenWidth + "aa" + screenHeight);
                    if (AppUtils.isLand((Activity) mContext)) {
                        // Landscape uses the width from ViewUtils.getScreenWidth(); portrait uses
                        // the shorter display side, so a 1080 x 2400 display with a 100 px view
                        // gives x 980.
                        mLayoutParams.x = ViewUtils.getScreenWidth() - view.getMeasuredWidth();
                    } else {
                        mLayoutParams.x = Math.min(screenWidth, screenHeight) - view.getMeasuredWidth();
                    }
                }
                mWindowManager.updateViewLayout(mWindowView, mLayoutParams);

                int offsetX = Math.abs(mOldPoint.x - mLayoutParams.x);
                int offsetY = Math.abs(mOldPoint.y - mLayoutParams.y);
                // The check uses the snapped position, so a tap on a ball slid out to x -60 snaps
                // it to 0, counts as a 60 px move and returns true, which brings the ball back
                // without a click.
                if (offsetX >= 5 || offsetY >= 5) {
                    isActivated = true;
                }
                if (offsetX < 5 && offsetY < 5) {
                    Log.e(TAG, "onTouch: " + mLayoutParams.x);
                    Log.e(TAG, "onTouch: " + mLayoutParams.y);
                    // Returning false lets the view's own touch handling run, and that is where
                    // its click listener fires for a tap.
                    return false;
                }
                return true;
            default:
                break;
        }
        return false;
    }


    @Override
    // 处理消息
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                mWindowView.setAlpha(0.7f);
                isActivated = false;

                mHandler.sendMessageDelayed(mHandler.obtainMessage(3), 3000);
                break;
            case 1:
                isActivated = false;
                // Only x exactly 0 counts as left; the left snap sets 0 and the right snap a
                // positive x, so this matches the last release. Pending messages 1 and 0 are
                // removed before message 3 is queued for 3 s later.
                if (mLayoutParams.x > 0) {
                    isLeftOrRight = false;
                } else {
                    isLeftOrRight = true;
                }
                mHandler.removeMessages(1);
                mHandler.removeMessages(0);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(3), 3000);
                break;
            case 2:
                Log.e(TAG, "handleMessage:2");
                // Arrives 100 ms after a press that is still held, because release removes it.
                isCanMove = true;
                break;
            case 3:
                yincang = true;
                Log.d(TAG, "handleMessage: 平移了");
                movePage();
                // Also enables dragging, so after a slide the next press can move the ball without
                // waiting 100 ms.
                isCanMove = true;
                break;
        }
        return true;
    }

    public void movePage() {
        // Two thirds of the measured width by integer division: width 90 gives 30 * 2 = 60, so the
        // ball slides to x -60 on the left or to x + 60 on the right.
        int moveDistance = (mWindowView.getMeasuredWidth() / 3) * 2;
        // A running slide is cancelled first so two animators never write the same params at once.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        if (isLeftOrRight) {
            mValueAnimator = ValueAnimator.ofInt(mLayoutParams.x, -moveDistance);
        } else {
            mValueAnimator = ValueAnimator.ofInt(mLayoutParams.x, mLayoutParams.x + moveDistance);
        }
        //动画的周期为1秒
        mValueAnimator.setDuration(1000);
        // 设置插值器为加减速插值器
        mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated x into the shared params; an exception from
                // updateViewLayout is printed and the next frame tries again.
                mLayoutParams.x = (Integer) animation.getAnimatedValue();
                Log.e(TAG, "onAnimationUpdatex: " + mLayoutParams.x);
                Log.e(TAG, "onAnimationUpdatey: " + mLayoutParams.y);
                try {
                    mWindowManager.updateViewLayout(mWindowView, mLayoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mValueAnimator.start();
    }


    private ValueAnimator mValueAnimator;

    public boolean isLeftOrRight() {
        return isLeftOrRight;
    }

    public void notifyFloat() {
        // Queues message 1 after 1 s, so the ball slides out about 4 s after the call unless a
        // press cancels it.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 1000);
    }
}
