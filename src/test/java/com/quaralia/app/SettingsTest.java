package com.quaralia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.app.view.AboutActivity;
import com.quaralia.app.view.ConfigActivity;
import com.quaralia.app.view.FeedbackActivity;
import com.quaralia.app.view.LoginActivity;
import com.quaralia.app.view.SecuritySettingActivity;
import com.quaralia.app.view.SettingActivity;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.support.PathUtil;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.util.gesture.lock.GestureLockUtils;
import com.quaralia.ui.widget.SwitchButton;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StandInServer;

/** Settings, account security, about and feedback, as the mine tab opens them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // No sign-in here: each test signs in through the server or only locally.
        server = StandInServer.start(18686);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The row of a settings card whose text is text. */
    private static View row(Activity activity, int textId) {
        // Searches from the decor view so rows in every card are reached.
        return findRow(activity.getWindow().getDecorView(), activity.getString(textId));
    }

    private static View findRow(View view, String text) {
        // A row is an rl_btn view whose tv_text equals text; depth-first, the first match in child
        // order wins, and null means no such row.
        if (view.getId() == R.id.rl_btn && text.equals(((TextView) view.findViewById(R.id.tv_text)).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findRow(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void confirmDialog() {
        // Presses the positive button of the most recent dialog, so a dialog must have been shown.
        ShadowDialog.getLatestDialog().findViewById(com.quaralia.ui.R.id.btn_positive).performClick();
    }

    private static void signInLocally() {
        // No server call: the session is marked signed in with a fixed user, whose userguid is
        // what feedback's userid is checked against.
        AppSession.getInstance().setUserInfo("{\"userguid\":\"user-zhangsan\",\"loginid\":\"zhangsan\",\"displayname\":\"张三\"}");
        AppSession.getInstance().setLogin(true);
        // Runs after the user info and login flag are set, so the request configuration is built
        // from them.
        AppSession.getInstance().initRequestConfig();
    }

    @Test
    public void logOutFromSettingsEndsTheSessionAndShowsLogin() throws Exception {
        AppFlow.signIn("zhangsan", "zhangsan123");
        // Precondition: the server holds the session that logging out must end.
        assertTrue(server.store.isSignedIn("zhangsan"));
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        // No IM feature is on here: no chat settings row.
        assertNull(row(settings, R.string.set_im_chat));
        row(settings, R.string.user_btn_logout).performClick();
        confirmDialog();
        // Logging out reaches the server asynchronously.
        AppFlow.runUntil(() -> !server.store.isSignedIn("zhangsan"));
        assertFalse(server.store.isSignedIn("zhangsan"));
        assertFalse(AppSession.getInstance().isLogin());
        assertTrue(settings.isFinishing());
        // The login screen is started through the application, not from settings, so it is read
        // from the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // the login screen that opens signs in again, as one from the launcher does
        AppFlow.signInOn(next, "zhangsan", "zhangsan123");
    }

    @Test
    public void clearCacheShowsTheSizeAndThenNothing() throws Exception {
        signInLocally();
        File cached = new File(PathUtil.getStoragePath() + "cache", "page.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 bytes is shown as "2.00KB" (2048 / 1024 = 2, with two decimals).
            out.write(new byte[2048]);
        }
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        TextView size = row(settings, R.string.set_clear_cache).findViewById(R.id.tv_tips);
        assertEquals("2.00KB", size.getText().toString());
        row(settings, R.string.set_clear_cache).performClick();
        confirmDialog();
        // Clearing runs on confirm with no wait, so the file is gone at once.
        assertFalse(cached.exists());
        assertEquals("0B", size.getText().toString());
        assertEquals(settings.getString(R.string.set_clear_cache_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gestureLockTurnedOnFromSecurityIsAskedOnReturn() {
        signInLocally();
        // Starts with the lock off so the switch begins unchecked.
        GestureLockUtils.disable();
        ActivityController<SecuritySettingActivity> controller = Robolectric.buildActivity(SecuritySettingActivity.class).setup();
        SecuritySettingActivity security = controller.get();
        SwitchButton gesture = security.findViewById(R.id.tb_gesture);
        assertFalse(gesture.isChecked());

        // Backing out of the create page changes nothing; drawing it (RESULT_OK) turns the lock on.
        security.findViewById(R.id.tb_gesture_btn).performClick();
        Intent create = shadowOf(security).getNextStartedActivity();
        assertEquals(CreateGestureActivity.class.getName(), create.getComponent().getClassName());
        // The same intent gets both results: a cancel first, which must leave the lock off.
        shadowOf(security).receiveResult(create, Activity.RESULT_CANCELED, null);
        assertFalse(GestureLockUtils.isEnabled());
        shadowOf(security).receiveResult(create, Activity.RESULT_OK, null);
        assertTrue(GestureLockUtils.isEnabled());
        assertTrue(gesture.isChecked());
        assertEquals(View.VISIBLE, security.findViewById(R.id.rl_gesture_reset).getVisibility());

        // Away for more than 30 s (the app's stop time set back by 31 s), then back: the gesture lock asks.
        controller.pause().stop();
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // Moves the stored stop time 31 000 ms earlier, past the 30 s limit; it is read after
        // stop() so it holds the stop time.
        ReflectionHelpers.setField(app, "appStopTime", app.getAppStopTime() - 31_000);
        // Coming back to the foreground is what runs the check.
        controller.start();
        assertEquals(GestureLoginActivity.class.getName(), shadowOf(security).getNextStartedActivity().getComponent().getClassName());

        // Off again after the gesture is checked.
        security.findViewById(R.id.tb_gesture_btn).performClick();
        Intent close = shadowOf(security).getNextStartedActivity();
        assertEquals(GestureLoginActivity.class.getName(), close.getComponent().getClassName());
        // Only an OK from the gesture check turns the lock off and hides the reset row.
        shadowOf(security).receiveResult(close, Activity.RESULT_OK, null);
        assertFalse(GestureLockUtils.isEnabled());
        assertEquals(View.GONE, security.findViewById(R.id.rl_gesture_reset).getVisibility());
    }

    @Test
    public void fingerprintRowShowsWhereTheDeviceHasOneAndWaitsForTheGestureLockToBeOff() {
        signInLocally();
        Context context = RuntimeEnvironment.getApplication();
        // Without fingerprint hardware the row stays hidden.
        assertEquals(View.GONE, Robolectric.setupActivity(SecuritySettingActivity.class).findViewById(R.id.rl_finger).getVisibility());

        // Both the system feature and detected hardware are set before the row shows.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ((ShadowFingerprintManager) Shadow.extract(context.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        // With the gesture lock on, the fingerprint switch only toasts and starts nothing.
        GestureLockUtils.enable();
        SecuritySettingActivity security = Robolectric.setupActivity(SecuritySettingActivity.class);
        assertEquals(View.VISIBLE, security.findViewById(R.id.rl_finger).getVisibility());
        security.findViewById(R.id.tb_finger_btn).performClick();
        assertEquals(security.getString(R.string.set_toast_lockpattern_close), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(security).getNextStartedActivity());
        // Turned off again so later screens do not find the lock on.
        GestureLockUtils.disable();
    }

    @Test
    public void aboutFindsAnUpdateOrSaysItIsTheLatestAndTenTapsOpenConfig() throws Exception {
        signInLocally();
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        // The version shown is the app's own, prefixed with V.
        assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.rl_update).performClick();
        AppFlow.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(about.getString(R.string.about_noupdate), ShadowToast.getTextOfLatestToast());
        // Being up to date shows no dialog: none at all, or one already closed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // A server version above 1.0.0 counts as an update; content becomes the dialog message.
        server.store.app.getAsJsonObject("version").addProperty("versionname", "1.0.1");
        server.store.app.getAsJsonObject("version").addProperty("content", "修复若干问题");
        // Clears the earlier toast so it cannot be mistaken for an answer to the second check.
        ShadowToast.reset();
        about.findViewById(R.id.rl_update).performClick();
        // Waits for a dialog that has tv_title, not just any latest dialog.
        AppFlow.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(com.quaralia.ui.R.id.tv_title) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.about_update), ((TextView) update.findViewById(com.quaralia.ui.R.id.tv_title)).getText().toString());
        assertEquals("修复若干问题", ((TextView) update.findViewById(com.quaralia.ui.R.id.tv_message)).getText().toString());
        update.dismiss();

        // Checked before each tap: taps 1 to 10 start nothing until the tenth, whose start is read
        // below; idling lets posted click handling run.
        for (int i = 1; i <= 10; i++) {
            assertNull(shadowOf(about).getNextStartedActivity());
            about.findViewById(R.id.iv_icon).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ConfigActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackRefusesEmptyTextAndStoresWhatIsSent() throws Exception {
        signInLocally();
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        EditText content = feedback.findViewById(R.id.et_content);
        // Whitespace only counts as empty: nothing is sent and the page stays open.
        content.setText("   ");
        feedback.getNbViewHolder().rightTexts[0].performClick();
        assertEquals(feedback.getString(R.string.feedback_is_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store.feedback.size());
        assertFalse(feedback.isFinishing());

        content.setText("希望增加夜间模式");
        feedback.getNbViewHolder().rightTexts[0].performClick();
        // The page finishes only after the server has taken the feedback.
        AppFlow.runUntil(feedback::isFinishing);
        assertTrue(feedback.isFinishing());
        assertEquals(1, server.store.feedback.size());
        assertEquals("希望增加夜间模式", server.store.feedback.get(0).getAsJsonObject().get("content").getAsString());
        // userid is the userguid set in signInLocally.
        assertEquals("user-zhangsan", server.store.feedback.get(0).getAsJsonObject().get("userid").getAsString());
        assertEquals(feedback.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
    }
}
