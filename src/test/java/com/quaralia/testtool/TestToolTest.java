package com.quaralia.testtool;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quaralia.app.AppFlow;
import com.quaralia.app.view.ConfigActivity;
import com.quaralia.testtool.floatview.FloatWindow;
import com.quaralia.testtool.floatview.TestToolFloatView;
import com.quaralia.testtool.log.LogLevel;
import com.quaralia.ui.widget.SwitchButton;
import com.renlelio.mkey.sof.utils.LogUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestToolTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // closes a window left open, whose log collection (an AsyncTask, run one at a time) then stops,
        // and lets ButterKnife's click debouncing take clicks again
        FloatWindow.dismiss(app, TestToolFloatView.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The test tool's float window among the app's windows, or null. */
    private TestToolFloatView window() {
        // The float window is added through the window manager, not to an activity, so it is found
        // among the window manager's views.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof TestToolFloatView) {
                return (TestToolFloatView) view;
            }
        }
        return null;
    }

    /** The log rows the window shows. */
    private static List<TextView> rows(TestToolFloatView window) {
        RecyclerView list = window.findViewById(R.id.rv_log);
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add((TextView) list.getChildAt(i).findViewById(R.id.lv_log_tv));
        }
        return rows;
    }

    private static TextView row(TestToolFloatView window, String message) {
        for (TextView row : rows(window)) {
            // Rows end in "): " followed by the message, so a suffix match finds a line whatever
            // its prefix.
            if (row.getText().toString().endsWith("): " + message)) {
                return row;
            }
        }
        return null;
    }

    /**
     * True only when every message has a row and the row count equals the number of messages. With
     * distinct messages, that means exactly these lines are shown.
     */
    private static boolean showsOnly(TestToolFloatView window, String... messages) {
        List<TextView> rows = rows(window);
        for (String message : messages) {
            if (row(window, message) == null) {
                return false;
            }
        }
        return rows.size() == messages.length;
    }

    @Test
    public void switchedOnFromConfigTheWindowListsTheAppsLogByLevelFiltersCopiesAndSwitchesOff() throws Exception {
        // Without overlay permission the switch asks for it and stays off; see the last test.
        ShadowSettings.setCanDrawOverlays(true);
        ConfigActivity config = Robolectric.setupActivity(ConfigActivity.class);
        SwitchButton debugSwitch = config.findViewById(R.id.tb_debug);
        assertEquals(View.VISIBLE, config.findViewById(R.id.ll_debug).getVisibility());
        assertFalse(debugSwitch.isChecked());
        config.findViewById(R.id.btn_debug).performClick();
        assertTrue(debugSwitch.isChecked());
        final TestToolFloatView window = window();
        assertNotNull(window);
        // logcat begins with the last ten lines logged before it started
        AppFlow.runUntil(() -> !rows(window).isEmpty());

        LogUtils.logInfo("AppLog", "签名完成");
        Log.w("AppLog", "证书即将过期");
        Log.e("OkHttp", "连接超时");
        // Waits for the last line written; the two lines before it are then expected to be shown
        // as well.
        AppFlow.runUntil(() -> row(window, "连接超时") != null);
        assertEquals(LogLevel.I.getColor(), row(window, "签名完成").getCurrentTextColor());
        assertEquals(LogLevel.W.getColor(), row(window, "证书即将过期").getCurrentTextColor());
        assertEquals(LogLevel.E.getColor(), row(window, "连接超时").getCurrentTextColor());

        // By module: only the AppLog lines.
        window.findViewById(R.id.tv_module).performClick();
        AppFlow.runUntil(() -> ((RecyclerView) window.findViewById(R.id.rv_module)).getChildCount() > 0);
        RecyclerView modules = window.findViewById(R.id.rv_module);
        for (int i = 0; i < modules.getChildCount(); i++) {
            TextView module = modules.getChildAt(i).findViewById(R.id.tv_content);
            if ("AppLog".equals(module.getText().toString())) {
                module.performClick();
            }
        }
        AppFlow.runUntil(() -> showsOnly(window, "签名完成", "证书即将过期"));
        assertTrue(showsOnly(window, "签名完成", "证书即将过期"));

        // By level: from W on (V, D, I, W).
        for (int i = 0; i < 3; i++) {
            window.findViewById(R.id.tv_level).performClick();
        }
        assertEquals("级别：W", ((TextView) window.findViewById(R.id.tv_level)).getText().toString());
        AppFlow.runUntil(() -> showsOnly(window, "证书即将过期"));
        assertTrue(showsOnly(window, "证书即将过期"));

        // A long press starts selecting; the chosen line is copied.
        View line = (View) row(window, "证书即将过期").getParent();
        // The long press enters selection mode, and the click then selects this line.
        line.performLongClick();
        line.performClick();
        window.findViewById(R.id.tv_copy).performClick();
        // The copy holds each selected row's text followed by a newline.
        assertEquals(row(window, "证书即将过期").getText() + "\n", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        config.findViewById(R.id.btn_debug).performClick();
        assertNull(window());
        assertFalse(debugSwitch.isChecked());
        // Switching off must end the awk child process of the log collection. It is checked by
        // command name among this JVM's child processes.
        AppFlow.runUntil(() -> ProcessHandle.current().children().noneMatch(p -> p.info().command().orElse("").endsWith("awk")));
        assertTrue(ProcessHandle.current().children().noneMatch(p -> p.info().command().orElse("").endsWith("awk")));
    }

    @Test
    public void aLineChosenAfterTheOldestLinesWereDroppedIsTheOneCopied() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.setupActivity(ConfigActivity.class).findViewById(R.id.btn_debug).performClick();
        final TestToolFloatView window = window();
        AppFlow.runUntil(() -> !rows(window).isEmpty());
        for (int i = 1; i <= 500; i++) {
            Log.i("H5Log", "第" + i + "行");
        }
        AppFlow.runUntil(() -> row(window, "第500行") != null);
        // the window keeps the newest 500 lines: one more drops the first, and the rows shown move up by one
        Log.i("H5Log", "第501行");
        AppFlow.runUntil(() -> row(window, "第501行") != null);
        View line = (View) row(window, "第498行").getParent();
        line.performLongClick();
        line.performClick();
        window.findViewById(R.id.tv_copy).performClick();
        assertTrue(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString().endsWith("): 第498行\n"));
    }

    @Test
    public void theWindowsCloseButtonTurnsTheSwitchOff() {
        ShadowSettings.setCanDrawOverlays(true);
        ConfigActivity config = Robolectric.setupActivity(ConfigActivity.class);
        SwitchButton debugSwitch = config.findViewById(R.id.tb_debug);
        config.findViewById(R.id.btn_debug).performClick();
        assertTrue(debugSwitch.isChecked());
        // Closing from the window itself also turns the config switch off.
        window().findViewById(R.id.tv_close).performClick();
        assertNull(window());
        assertFalse(debugSwitch.isChecked());
    }

    @Test
    public void withoutTheOverlayPermissionTheSwitchAsksForItAndStaysOff() {
        ShadowSettings.setCanDrawOverlays(false);
        ConfigActivity config = Robolectric.setupActivity(ConfigActivity.class);
        config.findViewById(R.id.btn_debug).performClick();
        assertNull(window());
        assertFalse(((SwitchButton) config.findViewById(R.id.tb_debug)).isChecked());
        // The switch opens the system overlay-permission screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next.getAction());
    }
}
