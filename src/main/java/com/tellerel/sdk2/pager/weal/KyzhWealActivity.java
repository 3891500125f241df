/*
 * Hosts the welfare center and the pages opened from it inside the flWeal container. The activity
 * either arrives with user info and shows WealCenterFragment, fetches that info first, or opens
 * straight on one nav page through startNav. pageFor picks the page from the nav type, and a page
 * opened over another goes on the back stack. pageDone fetches the user info again before going
 * back, and EventBus nav messages are taken only while the activity is resumed.
 */
package com.tellerel.sdk2.pager.weal;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.Nav;
import com.tellerel.sdk2.beans.UserBallBean;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.net.request.user.UserRequest;
import com.tellerel.sdk2.pager.weal.page.PhoneFragment;
import com.tellerel.sdk2.pager.weal.page.PswFragment;
import com.tellerel.sdk2.pager.weal.page.RechargeFragment;
import com.tellerel.sdk2.pager.weal.page.WealCenterFragment;
import com.tellerel.sdk2.pager.weal.page.WealPage;
import com.tellerel.sdk2.pager.weal.page.WebFragment;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.ToastUtils;
import com.tellerel.sdk2.utils.eventbus.EventBus;

/**
 * 福利中心：头部用户信息 + nav_1 宫格 + nav_3 列表；导航项(EventBus 或 startNav)打开对应页面。
 * 从中心打开的页面返回回到中心，startNav 打开的页面返回即关闭。
 */
public class KyzhWealActivity extends Activity implements EventBus.Subscriber {
    /**
     * Both extras hold Gson JSON strings.
     */
    private static final String EXTRA_BALL = "kyzh_weal_ball";
    private static final String EXTRA_NAV = "kyzh_weal_nav";
    /**
     * User info that pages read through getBall; it is replaced after each successful floatInfo.
     */
    private UserBallBean ball;

    public static void start(Activity activity, UserBallBean userBallBean) {
        Intent intent = new Intent(activity, KyzhWealActivity.class);
        if (userBallBean != null) {
            intent.putExtra(EXTRA_BALL, new Gson().toJson(userBallBean));
        }
        activity.startActivity(intent);
    }

    public static void startNav(Context context, Nav nav) {
        Intent intent = new Intent(context, KyzhWealActivity.class);
        intent.putExtra(EXTRA_NAV, new Gson().toJson(nav));
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_weal"));
        String json = getIntent().getStringExtra(EXTRA_BALL);
        // This is parsed even on recreation, so getBall still works for restored pages.
        ball = json == null ? null : new Gson().fromJson(json, UserBallBean.class);
        // After recreation the fragment manager restores the fragments itself, and adding them
        // again would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        String navJson = getIntent().getStringExtra(EXTRA_NAV);
        if (navJson != null) {
            Nav nav = new Gson().fromJson(navJson, Nav.class);
            // A nav without a page (null, unknown type, "13" or "14") leaves nothing to show, so
            // the activity closes at once.
            if (!openPage(nav)) {
                finish();
            }
        } else if (ball != null) {
            showCenter();
        } else {
            // 未带用户信息时(littlePop 非 0)先请求
            UserRequest.floatInfo(KyzhSpDatas.KYZHTOKEN, new RequestListener<UserBallBean>() {
                @Override
                public void onSuccess(UserBallBean userBallBean) {
                    ball = userBallBean;
                    showCenter();
                }

                @Override
                public void error(String msg) {
                    ToastUtils.showL(KyzhWealActivity.this, msg);
                    finish();
                }
            });
        }
    }

    public UserBallBean getBall() {
        return ball;
    }

    private void showCenter() {
        // Guards the floatInfo callback, which can arrive after the activity started closing, so
        // nothing is committed into it.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        getFragmentManager().beginTransaction()
                .replace(CPResourceUtil.getId("flWeal"), new WealCenterFragment()).commit();
    }

    /**
     * Opens the page for a nav. Over an existing page or the center it goes on the back stack;
     * as the first page (startNav) it is the root, so back closes the activity.
     */
    public boolean openPage(Nav nav) {
        WealPage page = pageFor(nav);
        if (page == null) {
            return false;
        }
        page.setNav(nav);
        Fragment current = getFragmentManager().findFragmentById(CPResourceUtil.getId("flWeal"));
        FragmentTransaction ft = getFragmentManager().beginTransaction()
                .replace(CPResourceUtil.getId("flWeal"), page);
        // An empty container means this is the first page from startNav: it stays off the back
        // stack, so back closes the activity. Otherwise the entry is named by the nav type.
        if (current != null) {
            ft.addToBackStack(nav.getType());
        }
        ft.commit();
        return true;
    }

    private WealPage pageFor(Nav nav) {
        if (nav == null) {
            return null;
        }
        // A null type is treated as "" and reaches default. Example: "SDK2004" gives
        // RechargeFragment, while an unknown type with a URL gives WebFragment. Without a URL it
        // shows "暂未开放" and returns null.
        String type = nav.getType() == null ? "" : nav.getType();
        switch (type) {
            case "SDK2004":
                return new RechargeFragment();
            case "11":
                return new PhoneFragment();
            case "12":
                return new PswFragment();
            case "13":
            case "14":
                return null; // 开关已在列表中处理
            default:
                if (!TextUtils.isEmpty(nav.getUrl())) {
                    return new WebFragment();
                }
                ToastUtils.showL(this, "暂未开放");
                return null;
        }
    }

    /**
     * After a page changed the user's data (phone, coins), the info is fetched again for the
     * center, then the page goes back.
     */
    public void pageDone() {
        // A root page has nothing to return to, so the activity closes without a refresh.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            finish();
            return;
        }
        UserRequest.floatInfo(KyzhSpDatas.KYZHTOKEN, new RequestListener<UserBallBean>() {
            @Override
            public void onSuccess(UserBallBean userBallBean) {
                ball = userBallBean;
                // On success the new info is stored, and then the error path is reused to go back.
                // A failed refresh still goes back, keeping the old ball.
                error("");
            }

            @Override
            public void error(String msg) {
                // No back navigation is done if the callback comes after destruction.
                if (!isDestroyed()) {
                    onBackPressed();
                }
            }
        });
    }

    @Override
    public void onEvent(String msg) {
        // The result is ignored, so a nav without a page does nothing here beyond any toast from
        // pageFor.
        openPage(new Gson().fromJson(msg, Nav.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here, paired with onPause, keeps nav events away from a paused activity.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        EventBus.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
