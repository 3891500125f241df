/*
 * Robolectric tests of role reports sent through ChannelSDK.csdkUpRoleMsg to the local Kyzh server
 * in TestNet, plus the server's check of the selected small account. Each test starts from an
 * initialised channel with an accepted agreement. The outcome is read from the server's stored
 * roles, the latest toast or the log.
 */
package com.tellerel.gamesdk;

import android.app.Activity;

import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.libs_channel.ChannelSDK;
import com.tellerel.gamesdk.api.HWanManager;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.SmallBean;
import com.tellerel.sdk2.init.KyzhManager;
import com.tellerel.sdk2.listener.NoticeListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import testsupport.TestNet;

import static org.junit.Assert.assertEquals;

/** Role report from csdkUpRoleMsg to the Kyzh stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoleReportJobTest {
    private final ChannelSDK channel = new ChannelSDK();
    private Activity activity;

    @Before
    public void setUp() {
        TestNet.servers("");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        channel.csdkInit(activity, new TestNet.Host());
        TestNet.agreePact();
    }

    @Test
    public void reportedRoleIsHeldByTheServer() {
        TestNet.loginPlayer("cid");
        SmallBean.Data.Small_list small = KyzhSpDatas.selectItem;
        // Roles already stored by earlier tests; the new one is expected at this index.
        int before = TestNet.kyzh().roles().size();
        channel.csdkUpRoleMsg(activity, new RoleInfoBean(2, "c-77", "剑客", 12, "", "s1", "一服"), null);
        // The report is asynchronous, so the test waits until the server holds one more role.
        TestNet.until(() -> TestNet.kyzh().roles().size() == before + 1);
        Map<String, String> role = TestNet.kyzh().roles().get(before);
        assertEquals(small.getUid(), role.get("uid"));
        // The role's fields as stored; power arrives as 0 for this report.
        assertEquals("c-77 剑客 12 0 s1 一服", role.get("charid") + " " + role.get("role_name") + " " + role.get("level")
                + " " + role.get("power") + " " + role.get("serverid") + " " + role.get("servername"));

        // onKyzhnoticeID: the server's checkwhuid accepts the selected small account
        final List<String> check = new ArrayList<>();
        KyzhManager.getInstance().onKyzhnoticeID(new NoticeListener() {
            public void success() { check.add("ok"); }
            public void error(String msg) { check.add(msg); }
        });
        TestNet.until(() -> !check.isEmpty());
        assertEquals("[ok]", check.toString());
    }

    @Test
    public void wrongSignIsRefusedByTheServer() {
        TestNet.loginPlayer("eve");
        // The client still signs with its own LOGINKEY, so the report's signature no longer
        // matches on the server.
        TestNet.kyzh().addApp(KyzhSpDatas.APPID, "another-key", "");  // the server holds another login key
        channel.csdkUpRoleMsg(activity, new RoleInfoBean(1, "c-2", "r", 3, "5", "s1", "S1"), null);
        TestNet.settle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("DemoChannelSDKJuLiang --->");
        // Only the last message under that tag is checked, since earlier steps may log there too.
        assertEquals("RoleReportListener角色上报失败---签名错误", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void withoutSmallAccountNothingIsSent() {
        // No player logs in here, so no small account is selected.
        int before = TestNet.kyzh().roles().size();
        channel.csdkUpRoleMsg(activity, new RoleInfoBean(1, "c-1", "r", 3, "5", "s1", "S1"), null);
        TestNet.settle();
        assertEquals("没有选择小号", ShadowToast.getTextOfLatestToast());
        assertEquals(before, TestNet.kyzh().roles().size());
    }

    @Test
    public void nullParamsAreRefused() {
        // A null role is refused with a toast.
        HWanManager.getInstance().submitRoleInfo(activity, null);
        assertEquals("上传角色信息错误", ShadowToast.getTextOfLatestToast());
    }
}
