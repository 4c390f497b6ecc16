package com.quaralia.sso;

import com.quaralia.Recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.app.restapi.EmpApiCall;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.core.net.SimpleRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.StandInServer;

/** sso.provider.* through PluginRouter (sso's ApplicationLogic registers it from plugin_provider) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SsoPluginTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    /** As the launcher does: the platform's getAppParams answer, stored key by key in the preferences. */
    @Before
    public void setUp() throws Exception {
        // Same port 18686 as the other tests that use StandInServer.
        server = StandInServer.start(18686);
        Recorder config = new Recorder();
        new SimpleRequest(EmpApiCall.getAppConfig(), config).call();
        config.await();
        // Every value must be a JSON primitive. A nested object or array would make getAsString
        // throw.
        for (Map.Entry<String, JsonElement> e : config.response.entrySet()) {
            PreferenceUtil.putString(e.getKey(), e.getValue().getAsString());
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * keyValues alternate key and value: "method", "getToken", and so on.
     */
    private Recorder call(String name, String... keyValues) throws InterruptedException {
        return Recorder.call(context, name, keyValues);
    }

    private String signIn() throws InterruptedException {
        Recorder login = call("sso.provider.serverOperation", "method", "getToken",
                "loginid", "zhangsan", "password", "zhangsan123", "encrypttype", "0");
        // The server's message is used as the assertion text, so a failed sign-in shows why.
        assertNull(login.message, login.code);
        return login.response.get("access_token").getAsString();
    }

    @Test
    public void getTokenSignsInAndTheServerAcceptsTheToken() throws Exception {
        String token = signIn();
        // The server maps the token back to the signed-in user's guid.
        assertEquals("user-zhangsan", server.store.userOfAccessToken(token).get("userguid").getAsString());
        // The local getToken returns the same token the sign-in stored.
        assertEquals(token, call("sso.provider.localOperation", "method", "getToken")
                .response.get("access_token").getAsString());

        Recorder otp = call("sso.provider.serverOperation", "method", "refreshAuthCode");
        assertNull(otp.message, otp.code);
        // The one-time password is six characters.
        assertEquals(6, otp.response.get("onetimepassword").getAsString().length());
    }

    @Test
    public void wrongPasswordGetsTheServersRefusal() throws Exception {
        Recorder login = call("sso.provider.serverOperation", "method", "getToken",
                "loginid", "zhangsan", "password", "wrong", "encrypttype", "0");
        assertEquals("用户名或密码错误", login.message);
        assertNull(login.response);
    }

    @Test
    public void refreshTokenReplacesTheTokenOnlyWhenForcedOrExpiring() throws Exception {
        String old = signIn();
        // Without isforce, a token that is not expiring is kept, so the stored token is unchanged.
        call("sso.provider.serverOperation", "method", "refreshToken");
        assertEquals(old, call("sso.provider.localOperation", "method", "getToken").response.get("access_token").getAsString());

        Recorder refresh = call("sso.provider.serverOperation", "method", "refreshToken", "isforce", "1");
        assertNull(refresh.message, refresh.code);
        String renewed = refresh.response.get("access_token").getAsString();
        assertNotEquals(old, renewed);
        // A forced refresh revokes the old token on the server.
        assertNull(server.store.userOfAccessToken(old));
        // The next server call succeeds, so the client now sends the renewed token.
        assertNull(call("sso.provider.serverOperation", "method", "refreshAuthCode").code);
    }

    @Test
    public void cancelTokenRevokesTheSession() throws Exception {
        signIn();
        Recorder cancel = call("sso.provider.serverOperation", "method", "cancelToken");
        assertNull(cancel.message, cancel.code);
        assertFalse(server.store.isSignedIn("zhangsan"));
        // After cancel, the server refuses with 403, and that status arrives as the callback code.
        assertEquals(403, (int) call("sso.provider.serverOperation", "method", "refreshAuthCode").code);
    }
}
