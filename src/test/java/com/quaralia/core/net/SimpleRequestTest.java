package com.quaralia.core.net;

import com.quaralia.Recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.quaralia.core.support.AppSession;
import com.quaralia.plugin.PluginProvider;
import com.quaralia.plugin.PluginTask;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.POST;

@RunWith(RobolectricTestRunner.class)
public class SimpleRequestTest {

    interface Api {
        @POST("ok")
        Call<ResponseBody> ok();

        @POST("error")
        Call<ResponseBody> error();

        @POST("refused")
        Call<ResponseBody> refused();

        @POST("secure")
        Call<ResponseBody> secure();
    }

    private HttpServer server;
    private Api api;
    /**
     * Records each Authorization header, in order, for the retry checks.
     */
    private final List<String> secureAuth = new ArrayList<>();

    private void reply(com.sun.net.httpserver.HttpExchange ex, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port. The base URL reads the real one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Status code 1 is success, and custom is what reaches the callback.
        server.createContext("/ok", ex -> reply(ex, 200, "{\"status\":{\"code\":1,\"text\":\"成功\"},\"custom\":{\"name\":\"张三\"}}"));
        server.createContext("/refused", ex -> reply(ex, 200, "{\"status\":{\"code\":0,\"text\":\"无权限\"},\"custom\":{}}"));
        server.createContext("/error", ex -> reply(ex, 500, "{\"error\":\"服务异常\"}"));
        server.createContext("/secure", ex -> {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            secureAuth.add(auth);
            if ("Bearer new-token".equals(auth)) {
                // Code 200 in the status is also taken as success.
                reply(ex, 200, "{\"status\":{\"code\":200,\"text\":\"\"},\"custom\":{\"ok\":\"1\"}}");
            } else {
                reply(ex, 403, "{\"error\":\"token 过期\"}");
            }
        });
        server.start();
        api = ApiClient.create("http://127.0.0.1:" + server.getAddress().getPort() + "/", Api.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void successfulReplyGivesCustom() throws Exception {
        Recorder cb = new Recorder();
        new SimpleRequest(api.ok(), cb).call();
        cb.await();
        // A null code means onResponse, not onFailure.
        assertNull(cb.code);
        assertEquals("张三", cb.response.get("name").getAsString());
    }

    @Test
    public void failedStatusOrHttpErrorGivesOnFailure() throws Exception {
        Recorder refused = new Recorder();
        new SimpleRequest(api.refused(), refused).call();
        refused.await();
        // HTTP 200 with status code 0 still fails. It reports the HTTP code and the status text.
        assertEquals(200, (int) refused.code);
        assertEquals("无权限", refused.message);
        assertNull(refused.response);

        Recorder error = new Recorder();
        new SimpleRequest(api.error(), error).call();
        error.await();
        // A non-2xx reply fails with its HTTP status.
        assertEquals(500, (int) error.code);
        assertNull(error.response);
    }

    /** A 403 sent with the current token refreshes it through sso.provider.serverOperation and retries once. */
    @Test
    public void forbiddenRefreshesTokenAndRetries() throws Exception {
        final List<Map<String, String>> refreshCalls = new ArrayList<>();
        // This sso provider replaces the real refresh. It stores new-token so the retry can carry
        // it.
        PluginRouter.getInstance().register("sso", "provider", new PluginProvider() {
            @Override
            protected void registerPlugins() {
                register("serverOperation", new PluginTask() {
                    @Override
                    public void execute(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
                        refreshCalls.add(params);
                        try {
                            AppSession.getInstance().setUserToken(new JSONObject().put("access_token", "new-token"));
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                        // The empty reply tells SimpleRequest the refresh is done.
                        callback.onResponse(new JsonObject());
                    }
                });
            }
        });
        AppSession.getInstance().setUserToken(new JSONObject().put("access_token", "old-token"));

        Recorder cb = new Recorder();
        new SimpleRequest(api.secure(), cb).call();
        cb.await();
        assertNull(cb.code);
        assertEquals("1", cb.response.get("ok").getAsString());
        // Exactly one refresh, and it is forced (isforce 1).
        assertEquals(1, refreshCalls.size());
        assertEquals("refreshToken", refreshCalls.get(0).get("method"));
        assertEquals("1", refreshCalls.get(0).get("isforce"));
        // Two hits: the 403 with the old token, then a single retry.
        assertEquals(2, secureAuth.size());
        assertEquals("Bearer old-token", secureAuth.get(0));
        // endsWith, so only the token is checked and not the scheme prefix.
        assertTrue(secureAuth.get(1).endsWith("new-token"));
    }
}
