package com.quaralia.app.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.quaralia.app.widget.chooseperson.ChoosePersonActivity;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.dispatch.PluginRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

/** The app's ApplicationLogic, listed in plugin_provider, registered workplatform.provider.openNewPage at start. */
@RunWith(RobolectricTestRunner.class)
public class OpenPageTest {

    @Test
    public void goSelectPersonStartsThePickerForResult() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("method", "goSelectPerson");
        params.put("issingle", "1");
        params.put("requestcode", "7");
        boolean[] answered = new boolean[1];
        PluginRouter.getInstance().callByName(host, "workplatform.provider.openNewPage", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                answered[0] = true;
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
            }
        });
        assertTrue(answered[0]);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ChoosePersonActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(7, started.requestCode);
    }
}
