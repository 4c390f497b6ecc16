/*
 * Stand-in for the platform server (app/restapi/IEmpApi, base = R.string.platform_url, which points at
 * url() + "mobile/"). Calls are POST form-urlencoded with one field, params=<JSON>; replies come in
 * the {"status":{"code","text"},"custom":...} envelope. Later issues add modulelist, feedback and
 * uploaderrorlog here in the same way.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

import stubserver.StandInServer.Reply;
import stubserver.StandInServer.Request;

final class Platform {

    static void register(StandInServer server) {
        Store store = server.store;
        server.route("mobile/getAppParams", r -> appParams(server, store, r));
        server.route("mobile/checkUser", r -> checkUser(store, r));
        // The app's latest version (UpdateChecker): params {appguid, platform}; custom = the seed's
        // app.version {versionname, downloadurl, content}.
        server.route("mobile/update", r -> knownApp(store, r)
                ? Reply.ok(store.app.get("version")) : Reply.refuse("应用不存在"));
    }

    /**
     * The app configuration, which the launcher loads at start through EmpApiCall.getAppConfig (its
     * model, SplashModel, is missing, so the format is ours, the plainest one): params {appguid}; custom
     * is a flat object whose keys are the preference names the app reads (business-rest-url,
     * oauth-rest-url, oauth-client-id/-secret/-scope, message-rest-url, message-channel-id,
     * message-mqtt-uri), to be stored one by one; the addresses point back at this server.
     * An unknown appguid is refused.
     */
    private static Reply appParams(StandInServer server, Store store, Request r) {
        if (!knownApp(store, r)) {
            return Reply.refuse("应用不存在");
        }
        JsonObject custom = new JsonObject();
        for (Map.Entry<String, JsonElement> e : store.app.getAsJsonObject("params").entrySet()) {
            custom.add(e.getKey(), new JsonPrimitive(e.getValue().getAsString().replace("{server}", server.url())));
        }
        return Reply.ok(custom);
    }

    /**
     * Whether the signed-in user is still valid (MainPresenter.requestTabs): params {loginid, userid,
     * displayname, deviceid, appguid, appversion, deviceinfo}; custom {code, desc}, code 1 = valid,
     * 1001 = no such user, 1002 = userid is not that user's, 1003 = the user holds no session (never
     * signed in, or revoked through cancelauthorize); 1001-1003 make the app sign in again.
     */
    private static Reply checkUser(Store store, Request r) {
        if (!knownApp(store, r)) {
            return Reply.refuse("应用不存在");
        }
        String loginid = r.param("loginid");
        JsonObject user = store.user(loginid);
        JsonObject custom = new JsonObject();
        if (user == null) {
            custom.addProperty("code", 1001);
            custom.addProperty("desc", "用户不存在");
        } else if (!user.get("userguid").getAsString().equals(r.param("userid"))) {
            custom.addProperty("code", 1002);
            custom.addProperty("desc", "用户信息已变更，请重新登录");
        } else if (!store.isSignedIn(loginid)) {
            custom.addProperty("code", 1003);
            custom.addProperty("desc", "登录已失效，请重新登录");
        } else {
            custom.addProperty("code", 1);
            custom.addProperty("desc", "正常");
        }
        return Reply.ok(custom);
    }

    private static boolean knownApp(Store store, Request r) {
        return r.param("appguid").equals(store.app.get("appguid").getAsString());
    }
}
