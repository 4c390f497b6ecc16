package com.quaralia.core.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.config.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class AppSessionTest {

    /** A new AppSession, as after a restart of the app: it has only the preferences to go on. */
    private static AppSession restart() throws Exception {
        // Clearing the private singleton field makes the next getInstance build a fresh session
        // that has only the preferences to read.
        Field f = AppSession.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        return AppSession.getInstance();
    }

    @Test
    public void sessionIsKeptAcrossRestartAndClearedOnLogout() throws Exception {
        // Starts from a fresh instance, so nothing left in the singleton by another test counts.
        AppSession session = restart();
        assertFalse(session.isLogin());
        session.setLogin(true);
        session.setUserInfo("{\"loginid\":\"zhangsan\",\"displayname\":\"张三\"}");
        // the sign-in plugin stores the token it gets under this key
        PreferenceUtil.putString("key_userToken", "{\"access_token\":\"t1\"}");

        session = restart();
        assertTrue(session.isLogin());
        assertEquals("t1", session.getUserToken().optString("access_token"));
        assertEquals("zhangsan", session.getUserInfo().optString("loginid"));

        // the app's logout hook
        ClipboardUtil.clearAppData(RuntimeEnvironment.getApplication());
        // Logout clears the live instance as well, not only what a restart would read.
        assertFalse(session.isLogin());
        session = restart();
        assertFalse(session.isLogin());
        // The token is still a JSON object after logout, so optString gives "" rather than
        // throwing.
        assertEquals("", session.getUserToken().optString("access_token"));
    }

    @Test
    public void featureFlagsComeFromEnableStrings() throws Exception {
        AppSession session = restart();
        assertTrue(session.isFeatureEnabled("message"));
        assertFalse(session.isFeatureEnabled("qim"));
        // A name with "|" is enabled when any of its parts is: qim and fastmsg are both off, while
        // message is on.
        assertFalse(session.isFeatureEnabled("qim|fastmsg"));
        assertTrue(session.isFeatureEnabled("qim|message"));
        assertFalse(session.isFeatureEnabled("nosuchmodule"));
    }
}
