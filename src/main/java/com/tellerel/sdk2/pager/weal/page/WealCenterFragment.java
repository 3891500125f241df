/*
 * Builds the welfare center home screen from the ball data held by the hosting KyzhWealActivity.
 * The screen has a close button, the user's avatar, name and coin balance, a grid of nav_1 items
 * and a list of nav_3 items. Views are found by resource name through CPResourceUtil, so the
 * layout must define every named id. Without ball data only the close button is wired, and the
 * grid and list get no adapters.
 */
package com.tellerel.sdk2.pager.weal.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellerel.sdk2.adapter.NavAdapter1;
import com.tellerel.sdk2.adapter.NavAdapter3;
import com.tellerel.sdk2.base.BaseFragment;
import com.tellerel.sdk2.beans.UserBallBean;
import com.tellerel.sdk2.pager.weal.KyzhWealActivity;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.ImageUtils;

/**
 * 福利中心首页：头像、昵称、平台币，nav_1 宫格(NavAdapter1)，nav_3 列表(NavAdapter3)。
 */
public class WealCenterFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(CPResourceUtil.getLayoutId("kyzh_fragment_weal_center"), container, false);
        // The cast requires the fragment to be hosted by KyzhWealActivity; any other host throws
        // ClassCastException here.
        final KyzhWealActivity activity = (KyzhWealActivity) getActivity();
        view.findViewById(CPResourceUtil.getId("tvWealClose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        UserBallBean ball = activity.getBall();
        // Returning here keeps the inflated layout as is, so the header texts and both nav views
        // stay at their layout defaults.
        if (ball == null) {
            return view;
        }
        UserBallBean.User user = ball.getUser();
        // A null user leaves avatar, name and coin at their layout values. Otherwise the coin text
        // joins coin name, a full-width colon and the amount, for example a name "Coin" and amount
        // 120 give "Coin：120".
        if (user != null) {
            ImageUtils.loadImage(activity, user.getHead(), view.findViewById(CPResourceUtil.getId("ivWealHead")));
            ((TextView) view.findViewById(CPResourceUtil.getId("tvWealName"))).setText(user.getPet_name());
            ((TextView) view.findViewById(CPResourceUtil.getId("tvWealCoin"))).setText(user.getCoin_name() + "：" + user.getCoin());
        }
        GridView gvNav1 = view.findViewById(CPResourceUtil.getId("gvNav1"));
        NavAdapter1 navAdapter1 = new NavAdapter1(activity);
        navAdapter1.setGridView(gvNav1);
        gvNav1.setAdapter(navAdapter1);
        navAdapter1.setData(ball.getNav_1());

        ListView lvNav3 = view.findViewById(CPResourceUtil.getId("lvNav3"));
        NavAdapter3 navAdapter3 = new NavAdapter3(activity);
        // A missing user still builds the list, but NavAdapter3 gets an empty phone instead of
        // null.
        navAdapter3.setPhone(user == null ? "" : user.getPhone());
        lvNav3.setAdapter(navAdapter3);
        navAdapter3.setData(ball.getNav_3());
        return view;
    }
}
