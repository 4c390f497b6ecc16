/*
 * Stand-in for the sign-in (OAuth2) server the sso plugin calls (sso/api/SsoApi, base = the app
 * configuration's oauth-rest-url = url() + "sso/"): a plain sign-in that issues tokens to the seed
 * users, checks them on later calls and revokes them. Fields are the plain form fields SsoRequestBuilder
 * sends; the encrypted single "params" field (security param on) is not read.
 */
package stubserver;

import com.google.gson.JsonObject;

import stubserver.StandInServer.Reply;
import stubserver.StandInServer.Request;

final class Sso {

    /** How long a one-time password stays valid, in seconds. */
    private static final int OTP_LIFETIME = 300;

    static void register(StandInServer server) {
        Store store = server.store;
        server.route("sso/oauth2/token", r -> token(store, r));
        server.route("sso/common/getOneTimePassword", StandInServer.signedIn(r -> {
            JsonObject custom = new JsonObject();
            custom.addProperty("onetimepassword", store.oneTimePassword(r.user(), OTP_LIFETIME));
            custom.addProperty("expires_in", OTP_LIFETIME);
            return Reply.ok(custom);
        }));
        // Revokes the session of the access_token field (live or expired); the Bearer header is not needed.
        server.route("sso/oauth2/cancelauthorize", r -> store.revoke(r.field("access_token"))
                ? Reply.ok(new JsonObject()) : Reply.refuse("token不存在或已撤销"));
    }

    /**
     * grant_type=password: client_id, client_secret, username, password (the user's own, or a
     * one-time password); a wrong one is refused with a message (200, status code 0).
     * grant_type=refresh_token: client_id, client_secret, refresh_token; an unknown or revoked one gets
     * 401, on which SsoManager sends the user back to sign in. The old access token ends with it.
     * Reply custom: {access_token, token_type, refresh_token, expires_in (s), scope}.
     */
    private static Reply token(Store store, Request r) {
        if (!r.field("client_id").equals(store.appParam("oauth-client-id"))
                || !r.field("client_secret").equals(store.appParam("oauth-client-secret"))) {
            return Reply.refuse("客户端认证失败");
        }
        Store.Session session;
        switch (r.field("grant_type")) {
            case "password":
                JsonObject user = store.user(r.field("username"));
                if (user == null || !store.passwordMatches(user, r.field("password"))) {
                    return Reply.refuse("用户名或密码错误");
                }
                session = store.signIn(user);
                break;
            case "refresh_token":
                session = store.refresh(r.field("refresh_token"));
                if (session == null) {
                    return Reply.error(401, "refresh_token无效或已撤销");
                }
                break;
            default:
                return Reply.refuse("不支持的授权类型：" + r.field("grant_type"));
        }
        JsonObject custom = new JsonObject();
        custom.addProperty("access_token", session.accessToken);
        custom.addProperty("token_type", "bearer");
        custom.addProperty("refresh_token", session.refreshToken);
        custom.addProperty("expires_in", session.lifetime);
        custom.addProperty("scope", store.appParam("oauth-client-scope"));
        return Reply.ok(custom);
    }
}
