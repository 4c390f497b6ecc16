package com.quaralia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.quaralia.app.view.LoginActivity;
import com.quaralia.core.support.AppSession;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.util.gesture.lock.GestureLockUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** AppApplication's own jobs, on the running application (the test-scope AppApplication, behind its signing check). */
@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {
    private Application context;
    private AppApplication app;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        app = (AppApplication) context;
        // A logged-in user with a profile, so each test starts from a session to end or protect.
        AppSession.getInstance().setUserInfo("{\"userguid\":\"u1\",\"loginid\":\"zhangsan\",\"displayname\":\"张三\"}");
        AppSession.getInstance().setLogin(true);
    }

    @Test
    public void expiredSessionIsClearedAndLeadsBackToLogin() throws Exception {
        AppSession.getInstance().setUserToken(new JSONObject().put("access_token", "t1"));
        // A file under the cache's webviewCache directory; the whole directory must be gone after
        // expiry.
        File cached = new File(context.getCacheDir(), "webviewCache/page.html");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());

        app.onLoginExpired(context);

        Intent next = shadowOf(context).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK makes login replace the task, so Back cannot return to logged-in screens.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(AppSession.getInstance().isLogin());
        // The token is emptied to zero length, not set to null.
        assertEquals(0, AppSession.getInstance().getUserToken().length());
        assertFalse(cached.getParentFile().exists());
    }

    @Test
    public void returnAfterThirtySecondsAwayOpensTheGestureLockWhenItIsOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        GestureLockUtils.enable();
        // Back after a moment away: no lock.
        app.onActivityStarted(activity);
        // A start, stop and return in quick succession is a brief absence, under 30 s, and must
        // not lock.
        app.onActivityStopped(activity);
        app.onActivityLifecycleChanged(activity, false);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Gone 31 s ago, just past the 30-second limit.
        AppApplication.showLockScreenIfNeeded(activity, System.currentTimeMillis() - 31_000);
        assertEquals(GestureLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        GestureLockUtils.disable();
        // With the gesture lock off, the same absence opens nothing.
        AppApplication.showLockScreenIfNeeded(activity, System.currentTimeMillis() - 31_000);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
