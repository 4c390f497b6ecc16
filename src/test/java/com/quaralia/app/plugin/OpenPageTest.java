package com.quaralia.app.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.quaralia.Recorder;
import com.quaralia.app.AppFlow;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.app.widget.chooseperson.ChoosePersonActivity;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.support.PathUtil;
import com.quaralia.plugin.dispatch.PluginRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import stubserver.StandInServer;

/** The app's ApplicationLogic, listed in plugin_provider, registered workplatform.provider.openNewPage at start. */
@RunWith(RobolectricTestRunner.class)
public class OpenPageTest {

    @Test
    public void goSelectPersonStartsThePickerForResult() {
        // A plain Activity is enough as host; the router only needs a context to start from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("method", "goSelectPerson");
        params.put("issingle", "1");
        params.put("requestcode", "7");
        boolean[] answered = new boolean[1];
        // The callback is checked right after the call with no wait, so this method answers
        // synchronously.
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
        // The requestcode parameter, the string "7", becomes the request code.
        assertEquals(7, started.requestCode);
    }

    @Test
    public void goDownloadFileOpensTheDownloadPageWhichSavesUnderItsType() throws Exception {
        // 1 << 20 = 1048576 blocks, of which 1 << 19 = 524288 are free and available, so the
        // download finds room.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19); // Robolectric's storage has no free space unless told
        StandInServer server = StandInServer.start(18686);
        // UTF-8 bytes with non-ASCII text, so the byte comparison catches any re-encoding.
        byte[] pdf = "%PDF-1.4 方案".getBytes(StandardCharsets.UTF_8);
        server.route("files/plan", r -> StandInServer.Reply.file(pdf, "application/pdf"));
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            Recorder.call(host, "workplatform.provider.openNewPage", "method", "goDownloadFile", "url", server.url() + "files/plan",
                    "filename", "方案.pdf", "type", "docs", "autostart", "1");
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
            Robolectric.buildActivity(DownloadActivity.class, next).setup();
            // Saved under the directory for type "docs", with the given filename.
            File saved = new File(PathUtil.getDirPath("docs"), "方案.pdf");
            // Waits for the full length, since the file exists while it is still being written.
            AppFlow.runUntil(() -> saved.isFile() && saved.length() == pdf.length);
            assertArrayEquals(pdf, Files.readAllBytes(saved.toPath()));
        } finally {
            server.stop();
        }
    }
}
