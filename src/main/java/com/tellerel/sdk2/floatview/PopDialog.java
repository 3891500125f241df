/*
 * Builds and shows a popup panel beside a floating anchor view, filled with the user's profile,
 * coin and bind balances and two navigation grids loaded from the server, whose buttons open pages
 * of KyzhWealActivity. showPop creates a new PopupWindow, stores it in the static window field and
 * calls showViewData to bind the content before showing it. The server reply arrives later through
 * a listener and fills the views in place. dissmiss closes whatever popup the static field holds
 * and clears the field; the panel's switch button also calls it.
 */
package com.tellerel.sdk2.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tellerel.sdk2.adapter.NavAdapter;
import com.tellerel.sdk2.adapter.NavAdapter2;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.Nav;
import com.tellerel.sdk2.beans.UserBallBean;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.net.request.user.UserRequest;
import com.tellerel.sdk2.pager.weal.KyzhWealActivity;
import com.tellerel.sdk2.utils.AppUtils;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.ImageUtils;
import com.tellerel.sdk2.utils.ToastUtils;
import com.tellerel.sdk2.utils.ViewUtils;
import com.google.gson.Gson;
import com.tellerel.sdk2.weight.CircleImageView;

import java.util.HashMap;

public class PopDialog {


    /**
     * Holds the popup most recently created by showPop and is shared with dissmiss, which sets it
     * back to null once it closes a showing popup.
     */
    private static PopupWindow window;



    /**
     * Shows the popup just below the anchor, at the left screen edge when left is true and at x
     * equal to the screen width otherwise. For example, an anchor whose top is at screen y 300 and
     * that is 120 px tall puts the popup at y 420.
     */
    public static void showPop(Activity context, View anchor, boolean left) {

        window = new PopupWindow(context);
        // Inflated with the application context and no parent; the layout id comes from
        // CPResourceUtil for the given name.
        View popView = View.inflate(context.getApplicationContext(), CPResourceUtil.getLayoutId("kyzh_pop_float"), null);
        // Binding runs before the content is set, but the data views are only filled when the
        // floatInfo request answers, after the popup is already on screen.
        showViewData(context, popView);
        window.setContentView(popView);
        // A transparent background drawable is set together with outside-touchable so that the
        // layout keeps its own look and taps outside the popup can close it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        // 获取屏幕宽高
        int screenWidth =  ViewUtils.getScreenWidth();
        int screenHeight = ViewUtils.getScreenHeight();
        // view的绝对坐标
        final int[] location = new int[2];
        // location[1] is the anchor's top edge in screen coordinates and is the base for every y
        // value below.
        anchor.getLocationOnScreen(location);

        int[] popLocation = new int[2];
        popView.getLocationOnScreen(popLocation);

        // 测量view_mine的宽高信息
        // 测量完毕之后，view_mine的宽高就有值了
        popView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // x = screen width below relies on the window being clamped back inside the screen.
            if (left) {
                // The landscape and portrait branches compute the same coordinates; only the log
                // text differs.
                if (AppUtils.isLand(context)) {
                    int x = 0;
                    int y = location[1] + anchor.getMeasuredHeight();
                    Log.e("TAGPop", "run:  left landx:" + x + " y:" + y);
                    window.showAtLocation(popView, Gravity.NO_GRAVITY, x, y);
                } else {
                    int x = 0;
                    int y = location[1] + anchor.getMeasuredHeight();
                    Log.e("TAGPop", "run:  left prox:" + x + " y:" + y);
                    window.showAtLocation(popView, Gravity.NO_GRAVITY, x, y);
                }
                // Returning here keeps the right-side placement below from also running.
                return;
            }


            if (AppUtils.isLand(context)) {
                int x = screenWidth;
                int y = location[1] + anchor.getMeasuredHeight();
                Log.e("TAGPop", "run:  right landx:" + x + " y:" + y);
                window.showAtLocation(popView, Gravity.NO_GRAVITY, x, y);
            } else {
                int x = screenWidth;
                int  y = location[1] + anchor.getMeasuredHeight();
                                Log.e("TAGPop", "run:  right prox:" + x + " y:" + y);
                window.showAtLocation(popView, Gravity.NO_GRAVITY, x, y);
            }



    }




    /**
     * Looks up the panel's views, attaches the two adapters to the grids while they are still
     * empty, sets the coin row's visibility from config, and then requests the floating-ball info
     * with the stored token. On success it fills the texts, head image and grids and attaches the
     * click handlers; on error it only shows a toast. The adapters are created here so the
     * callback can fill them later through setData.
     */
    private static void showViewData(Activity context, View popView) {
        NavAdapter navAdapter = new NavAdapter(context,0);
        NavAdapter2 navAdapter2 = new NavAdapter2(context,0);

        TextView tvSwitch = popView.findViewById(CPResourceUtil.getId("tvSwitch"));
        CircleImageView head = popView.findViewById(CPResourceUtil.getId("head"));
        TextView tvName = popView.findViewById(CPResourceUtil.getId("tvName"));
        TextView tvCoin = popView.findViewById(CPResourceUtil.getId("tvCoin"));
        TextView tvCoinName = popView.findViewById(CPResourceUtil.getId("tvCoinName"));
        TextView tvCoinEnter = popView.findViewById(CPResourceUtil.getId("tvCoinEnter"));
        TextView tvBind = popView.findViewById(CPResourceUtil.getId("tvBind"));
        TextView tvBindName = popView.findViewById(CPResourceUtil.getId("tvBindName"));
        TextView tvBindEnter = popView.findViewById(CPResourceUtil.getId("tvBindEnter"));
        GridView grid1 = popView.findViewById(CPResourceUtil.getId("grid1"));
        GridView grid2 = popView.findViewById(CPResourceUtil.getId("grid2"));
       LinearLayout linCoin =  popView.findViewById(CPResourceUtil.getId("linCoin"));
        // The coin row's visibility follows the is_coin flag of the config already held in
        // KyzhSpDatas.KYZHCONFIG.
        ViewUtils.setVisibility(KyzhSpDatas.KYZHCONFIG.getIs_coin(), linCoin);
        grid2.setAdapter(navAdapter2);

        grid1.setAdapter(navAdapter);

        // Click handlers are attached only inside onSuccess, so until the request succeeds the
        // switch, bind and coin buttons do nothing.
        UserRequest.floatInfo(KyzhSpDatas.KYZHTOKEN, new RequestListener<UserBallBean>() {
            @Override
            public void onSuccess(UserBallBean userBallBean) {

                ImageUtils.loadImage(context,userBallBean.getUser().getHead(),head);

                tvName.setText(userBallBean.getUser().getPet_name());
                tvCoinName.setText(userBallBean.getUser().getCoin_name());
                ViewUtils.setVisibility(userBallBean.getUser().getCoin_pay(),tvCoinEnter);
                tvBind.setText(userBallBean.getUser().getBind());
                tvBindName.setText(userBallBean.getUser().getBind_name());
                ViewUtils.setVisibility(userBallBean.getUser().getBind_pay(),tvBindEnter);
                tvCoin.setText(userBallBean.getUser().getCoin());
                // Each grid is shown only when its list is non-null and non-empty; otherwise it is
                // hidden and its adapter keeps no data.
                if (userBallBean.getNav_1() != null && !userBallBean.getNav_1().isEmpty()) {
                    ViewUtils.setVisibility(true, grid1);
                    navAdapter.setData(userBallBean.getNav_1());
                } else {
                    ViewUtils.setVisibility(false, grid1);
                }
                if (userBallBean.getNav_3() != null && !userBallBean.getNav_3().isEmpty()) {
                    ViewUtils.setVisibility(true, grid2);
                    navAdapter2.setData(userBallBean.getNav_3());
                } else {
                    ViewUtils.setVisibility(false, grid2);

                }

                tvSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is dismissed before the activity starts, so it does not stay
                        // on screen over the new page.
                        dissmiss();
                        KyzhWealActivity.start(context,userBallBean);
                    }
                });
                tvBindEnter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a page built by Nav.NavBuilder with the bind_url from this
                        // response as its URL and back set to false.
                        KyzhWealActivity.startNav(context,new Nav.NavBuilder("记录","SDK2006")
                                .setBack(false)
                                .setUrl(userBallBean.getUser().getBind_url()).build());
                    }
                });
                tvCoinEnter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Packs the coin balance and account name into a JSON object, for example
                        // {"coin":"100","account":"abc"} (HashMap key order is not fixed), which
                        // is passed as the content of the page that is opened.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("coin", userBallBean.getUser().getCoin());
                        map.put("account", userBallBean.getUser().getUser_name());
                        String json = new Gson().toJson(map);
                        KyzhWealActivity.startNav(context,new Nav.NavBuilder("充值平台币","SDK2004")
                                .setBack(false)
                                .setContent(json).build());
                    }
                });




            }

            @Override
            public void error(String msg) {

                // On failure the text views keep their layout defaults and the buttons get no
                // click handlers.
                ToastUtils.showL(context, msg);
            }
        });



    }

    /**
     * Closes the popup only while it is showing; if the field is set but the popup is not showing,
     * the reference is kept.
     */
    public static void dissmiss() {
        if( window != null && window.isShowing()){
            window.dismiss();
            window = null;
        }

    }
}
