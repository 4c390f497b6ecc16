package com.quaralia.epointpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;

import com.quaralia.Recorder;
import com.quaralia.app.AppFlow;
import com.quaralia.app.receiver.AppReceiver;
import com.quaralia.core.config.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import stubserver.StandInServer;

/** epointpush.provider.operation (epointpush's ApplicationLogic registers it from plugin_provider), signed in as zhangsan, on a device of the given maker. */
@RunWith(RobolectricTestRunner.class)
public class EpointPushTest {

    private static final String OPERATION = "epointpush.provider.operation";
    private final Application app = RuntimeEnvironment.getApplication();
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

    private String deviceNumber() {
        return server.store.deviceNumbers.get("user-zhangsan");
    }

    @Test
    public void bootRegistersTheXiaomiTokenOnTheServerAndUnregisterCleansIt() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        new AppReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Registered once the server took the token.
        AppFlow.runUntil(() -> "1".equals(PreferenceUtil.getString("epointPushStatus")));
        assertEquals(PreferenceUtil.getString("epointPushToken"), deviceNumber());
        assertTrue(deviceNumber(), deviceNumber().startsWith("MI_"));
        // Registering again gives the same id: the caller is answered with the token that stands.
        Recorder again = Recorder.call(app, OPERATION, "method", "registerPush", "isreregister", "1");
        assertEquals(deviceNumber(), again.response.get("token").getAsString());

        Recorder unregistered = Recorder.call(app, OPERATION, "method", "unRegisterPush");
        assertNull(unregistered.message, unregistered.code);
        assertNull(deviceNumber());
        assertEquals("0", PreferenceUtil.getString("epointPushStatus"));
    }

    @Test
    public void anUnknownMakerFailsAndUploadsNothing() throws Exception {
        ShadowBuild.setManufacturer("Acme");
        Recorder registered = Recorder.call(app, OPERATION, "method", "registerPush");
        assertEquals(Integer.valueOf(-1), registered.code);
        assertNull(deviceNumber());
    }

    @Test
    public void oppoRegistersOnlyWithTheAppKeysItIsGiven() throws Exception {
        ShadowBuild.setManufacturer("OPPO");
        // The shipped keys are blank: one failure, no registration.
        Recorder blank = Recorder.call(app, OPERATION, "method", "registerPush");
        AppFlow.settle();
        assertEquals(Integer.valueOf(-1), blank.code);
        assertNull(blank.response);
        assertNull(deviceNumber());

        Recorder registered = Recorder.call(withOppoKeys(app), OPERATION, "method", "registerPush");
        assertNull(registered.message, registered.code);
        String token = registered.response.get("token").getAsString();
        assertTrue(token, token.endsWith(";oppo"));
        assertEquals(token, deviceNumber());
    }

    /** The caller's context, whose resources hold the maker's app key and secret. */
    private static Context withOppoKeys(Context base) {
        Resources resources = base.getResources();
        Resources keyed = new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
            @Override
            public String getString(int id) {
                if (id == R.string.epoint_push_oppo_appkey || id == R.string.epoint_push_oppo_appsecret) {
                    return "test-" + resources.getResourceEntryName(id);
                }
                return resources.getString(id);
            }
        };
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return keyed;
            }
        };
    }
}
