package com.quaralia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.bean.MainPageBean;
import com.quaralia.app.view.ChangePwdActivity;
import com.quaralia.app.view.LoginActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.ZBInitActivity;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.core.support.AppSession;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StandInServer;

/** The start: launcher, sign-in and main screen against the stand-in server (platform_url points at port 18686). */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(18686);
        // AppSession is a process-wide singleton: start every test signed out, with no configuration loaded.
        AppSession.getInstance().setLogin(false);
        AppSession.getInstance().setUserInfo(null);
        AppSession.getInstance().initRequestConfig();
        // "1" marks the confidentiality agreement as accepted, so main opens without its dialog.
        PreferenceUtil.setValue("secretagree", "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }


    private static String nextActivity(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // The array carries the intent out of the lambda; if the wait ends with nothing started,
        // null is returned.
        AppFlow.runUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0] == null ? null : next[0].getComponent().getClassName();
    }

    private static LoginActivity signIn(String loginId, String password) {
        // Each call builds a new login screen; the overload below reuses one.
        return signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), loginId, password);
    }

    private static LoginActivity signIn(LoginActivity login, String loginId, String password) {
        ((EditText) login.findViewById(R.id.et_loginid)).setText(loginId);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static String dialogMessage(Dialog dialog) {
        return ((TextView) dialog.findViewById(com.quaralia.ui.R.id.tv_message)).getText().toString();
    }

    @Test
    public void launcherStoresTheConfigurationThenOpensLoginOrMain() throws Exception {
        // Signed out, the launcher opens login and stores the server's URL plus "rest/" in
        // preferences and in the session.
        assertEquals(LoginActivity.class.getName(), nextActivity(Robolectric.setupActivity(ZBInitActivity.class)));
        assertEquals(server.url() + "rest/", PreferenceUtil.getString("business-rest-url"));
        assertEquals(server.url() + "rest/", AppSession.getInstance().getBusinessRestUrl());

        // Signed in, the launcher goes straight to main.
        AppSession.getInstance().setLogin(true);
        assertEquals(MainActivity.class.getName(), nextActivity(Robolectric.setupActivity(ZBInitActivity.class)));
    }

    @Test
    public void launcherWithoutThePlatformTellsAndExits() throws Exception {
        // With the server down, the launcher shows a dialog, starts nothing, and finishes when the
        // dialog is confirmed.
        server.stop();
        ZBInitActivity init = Robolectric.setupActivity(ZBInitActivity.class);
        AppFlow.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertNull(shadowOf(init).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialogMessage(dialog).isEmpty());
        dialog.findViewById(com.quaralia.ui.R.id.btn_positive).performClick();
        assertTrue(init.isFinishing());
        // Started again so tearDown has a server to stop.
        server = StandInServer.start(18686);
    }

    @Test
    public void seedUserSignsInAndLandsOnMain() throws Exception {
        Robolectric.setupActivity(ZBInitActivity.class);
        // Signing in needs the oauth URL that the launcher stores asynchronously.
        AppFlow.runUntil(() -> !PreferenceUtil.getString("oauth-rest-url").isEmpty());
        LoginActivity login = signIn("zhangsan", "zhangsan123");
        assertEquals(MainActivity.class.getName(), nextActivity(login));
        assertTrue(AppSession.getInstance().isLogin());
        assertEquals("张三", AppSession.getInstance().getUserInfo().optString("displayname"));
        // The unit name comes from the server's user record, not from the login form.
        assertEquals("办公室", AppSession.getInstance().getUserInfo().optString("ouname"));
        assertTrue(server.store.isSignedIn("zhangsan"));
        // The next login screen offers the last account.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("zhangsan", ((EditText) again.findViewById(R.id.et_loginid)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersRefusalAndFiveLockTheAccount() throws Exception {
        Robolectric.setupActivity(ZBInitActivity.class);
        AppFlow.runUntil(() -> !PreferenceUtil.getString("oauth-rest-url").isEmpty());
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Attempts 1 to 4 show the server's refusal text; the fifth shows login_more_fail. Each
        // reset lets the wait see only the new toast.
        for (int i = 1; i <= 5; i++) {
            ShadowToast.reset();
            signIn(login, "lisi", "wrong");
            AppFlow.runUntil(() -> ShadowToast.getLatestToast() != null);
            assertNull(shadowOf(login).getNextStartedActivity());
            assertEquals(i < 5 ? "用户名或密码错误" : login.getString(R.string.login_more_fail), ShadowToast.getTextOfLatestToast());
        }
        // Locked: even the right password is not sent.
        ShadowToast.reset();
        // No wait: the locked account is refused before any request, at once.
        signIn(login, "lisi", "lisi123");
        assertEquals(login.getString(R.string.login_more_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(server.store.isSignedIn("lisi"));
        // The lock is lisi's only: "lis" is checked against its own lock key (no such user here, so the server refuses).
        ShadowToast.reset();
        signIn(login, "lis", "x");
        AppFlow.runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mainShowsItsTabsAndTheConfidentialityAgreement() {
        // An empty value makes main show the agreement dialog.
        PreferenceUtil.setValue("secretagree", "");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(main, MainActivity.activity);
        Dialog secret = ShadowDialog.getLatestDialog();
        assertTrue(secret.isShowing());
        secret.findViewById(R.id.bt_commit).performClick();
        assertEquals("1", PreferenceUtil.getValue("secretagree"));

        // The tabs of the fragments in the build; the tab bar follows the pager and the pager the tab bar.
        LinearLayout tabs = main.findViewById(R.id.ll_tab);
        // Four tabs come from the fragments in this build.
        assertEquals(4, tabs.getChildCount());
        assertEquals(main.getString(R.string.tab_message), ((TextView) tabs.getChildAt(0).findViewById(R.id.tv_tab)).getText().toString());
        assertEquals(main.getString(R.string.tab_contact), ((TextView) tabs.getChildAt(1).findViewById(R.id.tv_tab)).getText().toString());
        assertEquals(main.getString(R.string.tab_module), ((TextView) tabs.getChildAt(2).findViewById(R.id.tv_tab)).getText().toString());
        assertEquals(main.getString(R.string.tab_personal), ((TextView) tabs.getChildAt(3).findViewById(R.id.tv_tab)).getText().toString());
        // Pages set again are added to the bar after the built ones.
        main.setPages(Arrays.asList(new MainPageBean(new Fragment(), "消息", 0, 0),
                new MainPageBean(new Fragment(), "应用", 0, 0)), 1);
        ViewPager pager = main.findViewById(R.id.vp);
        assertEquals(6, tabs.getChildCount());
        assertEquals("应用", ((TextView) tabs.getChildAt(5).findViewById(R.id.tv_tab)).getText().toString());
        assertEquals(1, pager.getCurrentItem());
        // Tab 4, the first appended, maps to page 0 of the new pages.
        tabs.getChildAt(4).performClick();
        assertEquals(0, pager.getCurrentItem());

        PreferenceUtil.setValue("secretagree", "");
        MainActivity declined = Robolectric.setupActivity(MainActivity.class);
        // Declining the agreement closes main.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
        assertTrue(declined.isFinishing());
    }

    @Test
    public void aUserWhoMustChangeThePasswordIsSentToChangeIt() throws Exception {
        // This seed user is flagged to change the password, so main sends it to ChangePwdActivity.
        AppFlow.signIn("zhaoliu", "zhaoliu123");
        assertEquals(ChangePwdActivity.class.getName(), nextActivity(Robolectric.setupActivity(MainActivity.class)));
    }

    @Test
    public void expiredSessionOnResumeSignsOut() throws Exception {
        Robolectric.setupActivity(ZBInitActivity.class);
        AppFlow.runUntil(() -> !PreferenceUtil.getString("oauth-rest-url").isEmpty());
        nextActivity(signIn("wangwu", "wangwu123"));
        assertTrue(AppSession.getInstance().isLogin());
        // Still valid: resuming main checks the user and stays.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Lets the user check on resume finish before asserting that no dialog showed.
        AppFlow.settle();
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // Cleared so the wait below reacts only to a new dialog.
        ShadowDialog.reset();

        // The server ends the session (as cancelauthorize does); the next resume finds it expired.
        server.store.revoke(AppSession.getInstance().getUserToken().optString("access_token"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppFlow.runUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("登录已失效，请重新登录", dialogMessage(dialog));
        assertFalse(AppSession.getInstance().isLogin());
        dialog.findViewById(com.quaralia.ui.R.id.btn_positive).performClick();
        assertTrue(main.isFinishing());
        // Confirming the dialog also clears the stored token.
        assertTrue(AppSession.getInstance().getUserToken().length() == 0);
        Intent next;
        // Other activities may be started through the application first; skip until the login
        // screen.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!LoginActivity.class.getName().equals(next.getComponent().getClassName()));
        // The login screen opened after expiry can sign the same user in again.
        AppFlow.signInOn(next, "wangwu", "wangwu123");
    }
}
