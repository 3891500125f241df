package com.tellerel.sdk2.utils;

import android.app.Activity;

import com.google.gson.Gson;
import com.tellerel.sdk2.beans.Nav;
import com.tellerel.sdk2.pager.weal.KyzhWealActivity;
import com.tellerel.sdk2.utils.eventbus.EventBus;

/**
 * 导航项跳转：H5 类(999)先交给群聊处理，其余打开对应页面。
 */
public class NavUtils {

    public static void navH5Utils(Activity activity, Nav nav) {
        // True means QunChatHelper handled the nav, so no page is opened.
        if (QunChatHelper.openIfQun(activity, nav)) {
            return;
        }
        jumpTo(activity, nav);
    }

    /**
     * Inside the welfare center the page opens over it (back returns there); from any other
     * activity the page opens alone and back closes it.
     */
    public static void jumpTo(Activity activity, Nav nav) {
        // Inside a live KyzhWealActivity the nav is posted as JSON on the EventBus and is not
        // started as a new activity.
        if (activity instanceof KyzhWealActivity && !activity.isFinishing()) {
            // The caller's Nav object is changed. WealPage reads back=true to return to the
            // welfare center.
            nav.setBack(true);
            EventBus.getInstance().post(new Gson().toJson(nav));
        } else {
            nav.setBack(false);
            KyzhWealActivity.startNav(activity, nav);
        }
    }
}
