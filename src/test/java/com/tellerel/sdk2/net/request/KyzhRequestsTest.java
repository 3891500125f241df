package com.tellerel.sdk2.net.request;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.LoginBean;
import com.tellerel.sdk2.beans.NoticeBean;
import com.tellerel.sdk2.beans.NoticeInfoBean;
import com.tellerel.sdk2.beans.SmallBean;
import com.tellerel.sdk2.init.KyzhManager;
import com.tellerel.sdk2.listener.LogoutListener;
import com.tellerel.sdk2.net.HttpUrl;
import com.tellerel.sdk2.net.request.login.LoginRequest;
import com.tellerel.sdk2.net.request.user.UserRequest;
import com.tellerel.sdk2.net.request.weal.WealRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.KyzhServer;
import testsupport.TestNet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The Kyzh requests no screen uses, as public calls against the Kyzh stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KyzhRequestsTest {
    private KyzhServer kyzh;

    @Before
    public void setUp() {
        TestNet.resetKyzhState();
        kyzh = TestNet.kyzh();
        // Adding app10 again only replaces its entry in the server's app map, while data left by
        // earlier tests stays.
        kyzh.addApp("app10", "key10", "公告");
        KyzhSpDatas.APPID = "app10";
        KyzhSpDatas.LOGINKEY = "key10";
    }

    @Test
    public void registersLogsInByPhoneAndReadsTheNotices() {
        TestNet.Got<LoginBean.Data> reg = new TestNet.Got<>();
        LoginRequest.UserRegister("player10", "secret10", reg);
        LoginBean.Data user = reg.await();
        assertEquals("player10", user.getUser_name());

        // the phone gets a code; binding it to the new account, then logging in by it
        KyzhSpDatas.KYZHTOKEN = user.getToken();
        TestNet.Got<String> sms = new TestNet.Got<>();
        UserRequest.sendMsg("13800000010", "bind", sms);
        String session = sms.await();
        TestNet.Got<String> bind = new TestNet.Got<>();
        UserRequest.bindPhone("", "13800000010", kyzh.lastSmsCode("13800000010"), session, bind);
        bind.await();

        TestNet.Got<String> sms2 = new TestNet.Got<>();
        UserRequest.sendMsg("13800000010", "login", sms2);
        String session2 = sms2.await();
        TestNet.Got<LoginBean.Data> phone = new TestNet.Got<>();
        LoginRequest.PhoneLogin("13800000010", kyzh.lastSmsCode("13800000010"), session2, phone);
        LoginBean.Data byPhone = phone.await();
        assertEquals(user.getUid(), byPhone.getUid());
        assertEquals("player10", byPhone.getUser_name());

        // The news id counter belongs to the long-lived server, so the test keeps the returned id
        // rather than assuming it is 1.
        String id = kyzh.addNews("app10", "维护公告", "今晚维护两小时");
        KyzhSpDatas.KYZHTOKEN = byPhone.getToken();
        TestNet.Got<NoticeBean> list = new TestNet.Got<>();
        WealRequest.getNotice(1, list);
        NoticeBean notices = list.await();
        assertEquals(1, notices.getData().size());
        // The list answer leaves out content, which is why the detail call is needed to check it.
        assertEquals("维护公告", notices.getData().get(0).getTitle());
        TestNet.Got<NoticeInfoBean.Data> detail = new TestNet.Got<>();
        WealRequest.getNoticeDetail(notices.getData().get(0).getId(), detail);
        assertEquals(id, detail.await().getId());
        assertEquals("今晚维护两小时", detail.value.getContent());
    }

    @Test
    public void serverRefusalReachesErrorWithItsMessage() {
        kyzh.addUser("player11", "secret11");
        TestNet.Got<LoginBean.Data> reg = new TestNet.Got<>();
        LoginRequest.UserRegister("player11", "other11", reg);
        // until is used instead of await, because await fails the test whenever error is set.
        TestNet.until(() -> reg.done);
        assertEquals("用户名已存在", reg.error);
    }

    @Test
    public void unreachableServerReachesErrorOfFastLoginSmallListAndSms() {
        HttpUrl.Baseurl = "http://127.0.0.1:1/";
        TestNet.Got<LoginBean.Data> fast = new TestNet.Got<>();
        LoginRequest.FastLogin("saved-token", fast);
        TestNet.Got<SmallBean.Data> smalls = new TestNet.Got<>();
        UserRequest.getSmallList(smalls);
        TestNet.Got<String> sms = new TestNet.Got<>();
        UserRequest.sendMsg("13800000013", "bind", sms);
        // The three requests run at the same time, so the test waits until all of them are done.
        TestNet.until(() -> fast.done && smalls.done && sms.done);
        assertNotNull(fast.error);
        assertNotNull(smalls.error);
        assertNotNull(sms.error);
    }

    @Test
    public void expiredTokenCallsTheLogoutListener() {
        kyzh.addUser("player12", "secret12");
        TestNet.Got<LoginBean.Data> login = new TestNet.Got<>();
        LoginRequest.UserLogin("player12", "secret12", login);
        KyzhSpDatas.KYZHTOKEN = login.await().getToken();
        kyzh.expire(KyzhSpDatas.KYZHTOKEN);
        // An array lets the anonymous listener count its calls.
        final int[] loggedOut = {0};
        KyzhManager.getInstance().setChangeAmountListener(new LogoutListener() {
            @Override
            public void success() {
                loggedOut[0]++;
            }

            @Override
            public void error(String msg) {
            }
        });
        TestNet.Got<NoticeBean> list = new TestNet.Got<>();
        WealRequest.getNotice(1, list);
        TestNet.until(() -> loggedOut[0] == 1);
        // settle gives any late callback time to run before the test checks that getNotice's own
        // listener stayed silent.
        TestNet.settle();
        assertTrue("the request's own listener is not called", !list.done);
    }
}
