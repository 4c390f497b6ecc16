package com.quaralia.plugin;

import com.quaralia.Recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.JsonObject;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.sm.SM3Hash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PluginRouterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The sm module's ApplicationLogic, listed in plugin_provider, registered its provider when the application started. */
    @Test
    public void callByNameReachesProviderRegisteredAtStart() {
        Map<String, String> params = new HashMap<>();
        params.put("method", "encryptSM3");
        params.put("plaintext", "abc");
        Recorder cb = new Recorder();
        PluginRouter.getInstance().callByName(context, "sm.provider.operation", params, cb);
        assertNull(cb.code);
        assertEquals(SM3Hash.hash("abc"), cb.response.get("result").getAsString());
    }

    @Test
    public void unknownNameAndMissingParamsAnswerThroughTheCallback() {
        Recorder unknown = new Recorder();
        PluginRouter.getInstance().callByName(context, "nosuch.provider.op", new HashMap<String, String>(), unknown);
        assertEquals(-1, (int) unknown.code);
        assertEquals("nosuch.provider.op", unknown.message);
        assertNull(unknown.data);

        Recorder noParams = new Recorder();
        PluginRouter.getInstance().callByName(context, "sm.provider.operation", null, noParams);
        assertEquals(-1, (int) noParams.code);
        assertNull(noParams.response);
    }
}
