package com.quaralia.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quaralia.Recorder;
import com.quaralia.app.AppFlow;
import com.quaralia.app.view.ComingCallSettingActivity;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StandInServer;

/** Caller ID: the manifest's AppReceiver on PHONE_STATE looks the number up in the synced contacts and shows an overlay. */
@RunWith(RobolectricTestRunner.class)
public class CallerIdTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(18686);
        // Contact sync needs a signed-in session.
        AppFlow.signIn("zhangsan", "zhangsan123");
        app = RuntimeEnvironment.getApplication();
        // Without READ_PHONE_STATE the receiver is not given the incoming number.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Map<String, String> params = new HashMap<>();
        params.put("method", "synOrganization");
        // A full sync ("1") fills the local contacts the receiver looks numbers up in.
        params.put("issynall", "1");
        Recorder sync = new Recorder();
        PluginRouter.getInstance().callByName(app, "contact.provider.serverOperation", params, sync);
        // The sync answers asynchronously; the numbers must be stored before any call arrives.
        AppFlow.runUntil(() -> sync.answered);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void phoneState(int state, String extraState, String number) {
        // Both the telephony state and the broadcast extras carry the number, so the receiver
        // finds it whichever it reads.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extraState).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    /** The overlay windows (beside the activities' own), once there are some or after about six seconds. */
    private List<View> overlays() throws InterruptedException {
        List<View> views = new ArrayList<>();
        // Up to 50 rounds of 100 ms main-looper time plus 20 ms real sleep for background work; it
        // stops at the first round that finds an overlay.
        for (int i = 0; i < 50 && views.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                // Only TYPE_APPLICATION_OVERLAY windows count; activity windows are left out.
                if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                    views.add(view);
                }
            }
        }
        return views;
    }

    @Test
    public void aKnownCallerShowsNameAndUnitOnlyWithTheSwitchOn() throws Exception {
        // The overlay permission is granted, so only the switch decides.
        ShadowSettings.setCanDrawOverlays(true);
        ComingCallSettingActivity settings = Robolectric.setupActivity(ComingCallSettingActivity.class);
        // Turns caller ID on; the second click below turns it off.
        settings.findViewById(R.id.tb_btn).performClick();

        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13912345678");
        // A number not in the synced contacts shows nothing.
        assertTrue(overlays().isEmpty());
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13800000003");
        List<View> views = overlays();
        assertEquals(1, views.size());
        // Name and unit, separated by a newline.
        assertEquals("王五\n本地单位", ((TextView) views.get(0)).getText().toString());
        // Going idle removes the overlay.
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "");
        assertTrue(overlays().isEmpty());

        // Switched off, a known caller shows nothing.
        settings.findViewById(R.id.tb_btn).performClick();
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13800000003");
        assertTrue(overlays().isEmpty());
    }
}
