/*
 * Stand-in for the servers the app talks to and that can't be had here: the platform (platform_url),
 * the sign-in (OAuth2) server, and, as later issues add them, the business REST, message, module and
 * cert servers. A small JDK HttpServer on 127.0.0.1 that answers from the seed data it ships
 * (seed.json) and from what it was sent. Tests and the start runner start it; it is no part of the app.
 *
 * Paths: each server the app addresses has its own prefix under url(): mobile/ (EmpApi, Platform),
 * sso/ (SsoApi, Sso), mkey/ (the cert SDK's server, Cert), h5/ (the H5 pages of Modules); the app configuration (getAppParams) hands out rest/ and message/ for the
 * business and message servers. An area registers its endpoints with route(path, endpoint).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class StandInServer {

    /** One endpoint: computes its reply from the request and the store. */
    public interface Endpoint {
        Reply handle(Request request);
    }

    public final Store store;
    public final MobileShield mobileShield;
    private final HttpServer http;
    private final Map<String, Endpoint> routes = new HashMap<>();

    private StandInServer(HttpServer http) {
        this.http = http;
        this.store = new Store(StandInServer.class.getResourceAsStream("seed.json"));
        http.createContext("/", this::serve);
        Sso.register(this);
        Platform.register(this);
        Contact.register(this);
        OrgSync.register(this);
        AddressGroups.register(this);
        Cert.register(this);
        CertExtra.register(this);
        Message.register(this);
        Modules.register(this);
        Feedback.register(this);
        Personal.register(this);
        Shield.register(this);
        mobileShield = MobileShield.register(this);
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port); url() tells where it runs. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        server.http.start();
        return server;
    }

    /** By hand: java -cp target/test-classes:<gson jar>:<bcprov jar> stubserver.StandInServer [port] */
    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    /** The server's address, ending in "/": http://127.0.0.1:port/ */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The MQTT broker this run started (tcp://127.0.0.1:port): the app configuration's message-mqtt-uri, where Message publishes. */
    public void useBroker(String uri) {
        store.app.getAsJsonObject("params").addProperty("message-mqtt-uri", uri);
    }

    /** Serves path (without the leading "/", e.g. "sso/oauth2/token") with the endpoint. */
    public void route(String path, Endpoint endpoint) {
        routes.put("/" + path, endpoint);
    }

    /** The endpoint behind a valid Bearer access token; any other call gets 403, on which SimpleRequest refreshes. */
    static Endpoint signedIn(Endpoint endpoint) {
        return r -> r.user() == null ? Reply.error(403, "token无效或已过期") : endpoint.handle(r);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Endpoint endpoint = routes.get(exchange.getRequestURI().getPath());
            reply = endpoint == null ? Reply.error(404, "没有这个接口")
                    : endpoint.handle(new Request(exchange, store));
        } catch (RuntimeException e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        byte[] body = reply.bytes != null ? reply.bytes
                : (reply.body.isJsonPrimitive() ? reply.body.getAsString() : reply.body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            // the length a GET would send, with no body (the JDK sends none it is given for HEAD)
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(reply.http, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(reply.http, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A call as sent: its form fields (query and form-urlencoded body) or JSON body, and its Authorization header. */
    public static final class Request {
        private final Map<String, String> form = new HashMap<>();
        private final String authorization;
        private final Store store;
        private final String body;
        private final byte[] raw;

        Request(HttpExchange exchange, Store store) throws IOException {
            this.store = store;
            this.authorization = exchange.getRequestHeaders().getFirst("Authorization");
            raw = exchange.getRequestBody().readAllBytes();
            body = new String(raw, StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String query = exchange.getRequestURI().getRawQuery();
            String fields = (query == null ? "" : query) + "&" + (type != null && type.startsWith("application/json") ? "" : body);
            for (String pair : fields.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }

        /** A form field, "" when absent. */
        public String field(String name) {
            return form.getOrDefault(name, "");
        }

        /** The body as sent (a multipart upload's bytes). */
        public byte[] raw() {
            return raw;
        }

        /** A JSON body (the cert SDK's calls), {} when there is none. */
        public JsonObject json() {
            return body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        }

        /** App calls send one field, params=<JSON object>; {} when absent. */
        public JsonObject params() {
            String params = field("params");
            return params.isEmpty() ? new JsonObject() : JsonParser.parseString(params).getAsJsonObject();
        }

        /** A string in params(), "" when absent. */
        public String param(String name) {
            JsonElement v = params().get(name);
            return v == null || v.isJsonNull() ? "" : v.getAsString();
        }

        /** The access token of "Authorization: Bearer <token>", "" when there is none. */
        public String bearer() {
            String a = authorization == null ? "" : authorization.trim();
            return a.regionMatches(true, 0, "Bearer ", 0, 7) ? a.substring(7).trim() : "";
        }

        /** The seed user whose live access token came with the call, or null. */
        public JsonObject user() {
            return store.userOfAccessToken(bearer());
        }
    }

    /** A reply: an HTTP status and a JSON body (or, for a page, its text), or a file's bytes. */
    public static final class Reply {
        final int http;
        final JsonElement body;
        final String contentType;
        byte[] bytes;

        private Reply(int http, JsonElement body) {
            this(http, body, "application/json;charset=UTF-8");
        }

        private Reply(int http, JsonElement body, String contentType) {
            this.http = http;
            this.body = body;
            this.contentType = contentType;
        }

        /** 200 with an HTML page. */
        public static Reply page(String html) {
            return new Reply(200, new JsonPrimitive(html), "text/html;charset=UTF-8");
        }

        /** 200 with the bytes of a file (a stored picture) as the body. */
        public static Reply file(byte[] bytes, String type) {
            Reply reply = new Reply(200, null, type);
            reply.bytes = bytes;
            return reply;
        }

        /** 200 {"status":{"code":1,"text":"成功"},"custom":custom}, the envelope SimpleRequest reads. */
        public static Reply ok(JsonElement custom) {
            return envelope(1, "成功", custom);
        }

        /** 200 with status code 0: SimpleRequest and SsoManager hand text to the caller's onFailure. */
        public static Reply refuse(String text) {
            return envelope(0, text, new JsonObject());
        }

        /** Another HTTP status with {"error": message}, where JsonUtils.getErrorMessage reads it. */
        public static Reply error(int http, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("error", message);
            return new Reply(http, body);
        }

        /** 200 with Base64(JSON) as the whole body, as the cert SDK's NetRequestHelper reads it. */
        public static Reply encoded(JsonObject json) {
            return new Reply(200, new JsonPrimitive(Base64.getEncoder().encodeToString(
                    json.toString().getBytes(StandardCharsets.UTF_8))));
        }

        private static Reply envelope(int code, String text, JsonElement custom) {
            JsonObject status = new JsonObject();
            status.addProperty("code", code);
            status.addProperty("text", text);
            JsonObject body = new JsonObject();
            body.add("status", status);
            body.add("custom", custom);
            return new Reply(200, body);
        }
    }
}
