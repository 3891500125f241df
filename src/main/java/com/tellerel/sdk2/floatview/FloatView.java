package com.tellerel.sdk2.floatview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.tellerel.sdk2.utils.CPResourceUtil;

/**
 * 悬浮球：一个圆形占位球，全进程一个实例。
 */
public class FloatView extends TextView {
    /**
     * Holds only an application context, so no activity is kept alive through it.
     */
    private static FloatView instance;

    private FloatView(Context context) {
        super(context);
        // 48 dp in pixels, truncated. At density 3.0 this gives 144 px.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        setWidth(size);
        setHeight(size);
        setGravity(Gravity.CENTER);
        setText("福利");
        setTextColor(Color.WHITE);
        setTextSize(12);
        setBackgroundResource(CPResourceUtil.getDrawableId("kyzh_float_ball"));
    }

    /**
     * The ball is built on the application context, so it outlives any one activity; a new one is
     * made only when the application changed and the old ball is not attached.
     */
    public static synchronized FloatView getInstance(Context context) {
        Context app = context.getApplicationContext();
        // An attached ball is kept even when the application context differs, so a shown ball is
        // never replaced.
        if (instance == null || (instance.getContext() != app && !instance.isAttachedToWindow())) {
            instance = new FloatView(app);
        }
        return instance;
    }

    @Override
    public boolean performClick() {
        // Super first, so the click listener runs before the idle timer restarts.
        boolean handled = super.performClick();
        // 点击后重新开始闲置计时，之后再贴边隐藏
        FloatManager manager = FloatUtils.mFloatManager;
        // Without a manager or listener, the click does nothing more.
        if (manager != null && manager.floatListener != null) {
            manager.floatListener.notice();
        }
        return handled;
    }
}
