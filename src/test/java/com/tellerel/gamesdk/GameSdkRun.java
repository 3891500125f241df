package com.tellerel.gamesdk;

import android.app.Dialog;

import com.lanritra.basicprj.bean.CsdkLoginBean;
import com.lanritra.basicprj.callback.CallBackAll;
import com.tellerel.gamesdk.common.config.store.ConfigStore;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.LoginBean;
import com.tellerel.sdk2.beans.SmallBean;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.net.request.login.LoginRequest;
import com.tellerel.sdk2.net.request.user.UserRequest;
import com.tellerel.sdk2.utils.CPResourceUtil;
import com.tellerel.sdk2.utils.SPUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import testsupport.TestNet;

/** Test helper of the gamesdk jobs: stand-ins with the app registered, the pact agreed, a real Kyzh login. */
final class GameSdkRun {
    /** What the host saw, e.g. "auth", "login P100001", "logout", "pay 支付成功". */
    static final class Host implements CallBackAll {
        final List<String> calls = new ArrayList<>();

        public void authSuccess() { calls.add("auth"); }
        public void loginSuccess(CsdkLoginBean bean) { calls.add("login " + bean.getUserId()); }
        public void logoutSuccess() { calls.add("logout"); }
        public void paySuccess(String msg) { calls.add("pay " + msg); }
        public void exit() { calls.add("exit"); }
    }

    /** Fresh Kyzh state, both stand-ins running and the config's app registered (no notice). */
    static void servers() {
        TestNet.resetKyzhState();
        TestNet.platform();
        ConfigStore c = ConfigStore.getInstance();
        c.load(RuntimeEnvironment.getApplication());
        TestNet.kyzh().addApp(c.get("game_channel_app_id").toString(), c.get("game_channel_login").toString(), "");
    }

    /** Agrees to the pact dialog that init shows. */
    static void agreePact() {
        TestNet.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog pact = ShadowDialog.getLatestDialog();
        pact.findViewById(CPResourceUtil.getId("btnAgree")).performClick();
        TestNet.until(() -> KyzhSpDatas.HASINIT);
    }

    /** A new Kyzh user logs in with the real requests and picks a new small account, as the login screen does. */
    static SmallBean.Data.Small_list loginPlayer(String name) {
        TestNet.kyzh().addUser(name, "pw-" + name);
        final List<Object> got = new ArrayList<>();
        LoginRequest.UserLogin(name, "pw-" + name, listener(got));
        TestNet.until(() -> got.size() == 1);
        KyzhSpDatas.KYZHTOKEN = ((LoginBean.Data) got.get(0)).getToken();
        UserRequest.addNum(name + "-small", listener(got));
        TestNet.until(() -> got.size() == 2);
        UserRequest.getSmallList(listener(got));
        TestNet.until(() -> got.size() == 3);
        KyzhSpDatas.selectItem = ((SmallBean.Data) got.get(2)).getSmall_list().get(0);
        KyzhSpDatas.HASLOGIN = true;
        SPUtils.saveToken(KyzhSpDatas.KYZHTOKEN);
        return KyzhSpDatas.selectItem;
    }

    private static <T> RequestListener<T> listener(final List<Object> got) {
        return new RequestListener<T>() {
            @Override
            public void onSuccess(T t) {
                got.add(t);
            }

            @Override
            public void error(String msg) {
                throw new AssertionError(msg);
            }
        };
    }
}
