package com.quaralia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.quaralia.Recorder;
import com.quaralia.app.AppFlow;
import com.quaralia.app.view.ComingCallSettingActivity;
import com.quaralia.contact.bean.OUBean;
import com.quaralia.contact.database.ContactDao;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StandInServer;

/** The org sync into the contact DB: "sync now" on the incoming-call settings, then a delta sync through the router. */
@RunWith(RobolectricTestRunner.class)
public class OrgSyncTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(18686);
        AppFlow.signIn("zhangsan", "zhangsan123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void syncNowFillsTheLocalOrgThenADeltaSyncBringsOnlyTheServersChanges() throws Exception {
        ComingCallSettingActivity page = Robolectric.setupActivity(ComingCallSettingActivity.class);
        TextView synTime = page.findViewById(R.id.tv_syn_time);
        // The label stays empty until a first sync.
        assertEquals("", synTime.getText().toString());
        page.findViewById(R.id.rl_syn_org).performClick();
        // Sync now asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // The label is filled only when the sync ends, so this waits for the whole sync.
        AppFlow.runUntil(() -> synTime.getText().length() > 0);
        String firstSync = PreferenceUtil.getString("key_lastSynTime");
        assertEquals(firstSync, synTime.getText().toString());
        List<String> departments = new ArrayList<>();
        for (OUBean ou : ContactDao.listChildOus("ou-root")) {
            departments.add(ou.ouname);
        }
        // The children are listed in the server's order.
        assertEquals(List.of("信息中心", "财务处", "办公室"), departments);
        assertEquals("13800000002", ContactDao.getUser("user-lisi").mobile);
        assertEquals("本地单位", ContactDao.getUser("user-lisi").baseouname);

        // The server changes lisi's mobile (recorded) and, behind its own back, wangwu's title (not recorded).
        server.store.change(server.store.user("lisi"), "userguid", "mobile", "13900000002");
        server.store.user("wangwu").addProperty("title", "处长");
        Map<String, String> params = new HashMap<>();
        params.put("method", "synOrganization");
        Recorder delta = new Recorder();
        PluginRouter.getInstance().callByName(RuntimeEnvironment.getApplication(), "contact.provider.serverOperation", params, delta);
        AppFlow.runUntil(() -> delta.answered);
        assertNull(delta.message);
        assertEquals("13900000002", ContactDao.getUser("user-lisi").mobile);
        assertEquals("会计", ContactDao.getUser("user-wangwu").title);
        // The search must also see the new number, not only the user row.
        assertFalse(ContactDao.searchUsers("13900000002").isEmpty());
    }
}
