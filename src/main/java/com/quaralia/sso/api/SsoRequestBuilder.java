/*
 * Builds ready-to-run Retrofit calls for the single sign-on endpoints: it turns an SSO
 * configuration into a base URL, creates the API service, fills the OAuth form fields and,
 * depending on the core library version and the session's security settings, packs them into one
 * encrypted field. The config-based builders return null instead of a call when the config is
 * missing, and every builder returns null when the service cannot be created; SsoManager treats
 * that null as a failure. Calls are only built here, and the caller executes them.
 */
package com.quaralia.sso.api;

import android.text.TextUtils;

import com.quaralia.core.net.ApiClient;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.support.ValueUtils;
import com.quaralia.core.util.reflect.ReflectUtil;
import com.quaralia.core.util.security.SecurityUtil;
import com.quaralia.sso.auth.SsoManager;
import com.quaralia.sso.bean.SsoConfigBean;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import retrofit2.Call;

import java.util.HashMap;
import java.util.Map;

public class SsoRequestBuilder {

    /**
     * Password grant: client credentials and scope come from the config, and the password arrives
     * already prepared by the caller, with platform fixed to mobile. It uses the plain service
     * factory, while the refresh and revoke builders use the authorised one.
     */
    public static Call<ResponseBody> buildPasswordTokenRequest(SsoConfigBean config, String gLoginId, String password, Map<String, String> extraParams) {
        if (config == null) {
            return null;
        }
        String baseUrl = buildBaseUrl(config);
        SsoApi api = ApiClient.createService(baseUrl, SsoApi.class);
        if (api == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("client_id", config.oauthclientid);
        params.put("client_secret", config.oauthclientsecret);
        params.put("scope", config.oauthscope);
        params.put("grant_type", "password");
        params.put("username", gLoginId);
        params.put("password", password);
        params.put("platform", "mobile");

        // Extra parameters are added last, so they override defaults that have the same key; for
        // example, an extra platform of pad replaces mobile.
        if (extraParams != null && !extraParams.isEmpty()) {
            params.putAll(extraParams);
        }
        Map<String, String> map = new HashMap<>();
        // With encryption on, the whole map is serialised to one JSON string and sent as the
        // single form field params instead of as separate fields.
        if (useEncryption()) {
            String str = new Gson().toJson(params);
            map.put("params", SecurityUtil.encryptIfEnabled(str, AppSession.getInstance().getSecurityParam()));
        } else {
            map.putAll(params);
        }
        return api.requestToken(map);
    }

    /**
     * Appends a trailing slash when it is missing, because Retrofit resolves relative paths such
     * as oauth2/token against a base URL that ends in a slash; a URL ending in rest becomes rest/.
     * Returns an empty string when the config is null or has no URL.
     */
    private static String buildBaseUrl(SsoConfigBean config) {
        String baseUrl = "";
        if (config != null) {
            baseUrl = config.oauthresturl;
            if (!TextUtils.isEmpty(baseUrl) && !baseUrl.endsWith("/")) {
                baseUrl = baseUrl + "/";
            }
        }
        return baseUrl;
    }

    /**
     * Reads the config currently held by the SsoManager singleton, so it reflects the latest
     * setConfig call.
     */
    private static String currentBaseUrl() {
        return buildBaseUrl(SsoManager.getInstance().getConfig());
    }

    /**
     * Uses the current config's URL with the authorised service and sends an empty form.
     */
    public static Call<ResponseBody> buildOneTimePasswordRequest() {
        SsoApi api = ApiClient.createAuthService(currentBaseUrl(), SsoApi.class);
        if (api == null) {
            return null;
        }
        return api.getOneTimePassword(new HashMap<String, String>());
    }

    public static Call<ResponseBody> buildRefreshTokenRequest(SsoConfigBean config, Map<String, String> extraParams) {
        if (config == null) {
            return null;
        }
        String baseUrl = buildBaseUrl(config);
        SsoApi api = ApiClient.createAuthService(baseUrl, SsoApi.class);
        if (api == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("client_id", config.oauthclientid);
        params.put("client_secret", config.oauthclientsecret);
        // The refresh token comes from the session's stored token JSON, which SsoManager replaces
        // after each successful token response.
        params.put("refresh_token", AppSession.getInstance().getUserToken().optString("refresh_token"));
        params.put("grant_type", "refresh_token");

        if (extraParams != null && !extraParams.isEmpty()) {
            params.putAll(extraParams);
        }

        Map<String, String> map = new HashMap<>();
        if (useEncryption()) {
            String str = new Gson().toJson(params);
            map.put("params", SecurityUtil.encryptIfEnabled(str, AppSession.getInstance().getSecurityParam()));
        } else {
            map.putAll(params);
        }
        return api.requestToken(map);
    }

    public static Call<ResponseBody> buildRevokeRequest(SsoConfigBean config) {
        if (config == null) {
            return null;
        }
        String baseUrl = buildBaseUrl(config);
        SsoApi api = ApiClient.createAuthService(baseUrl, SsoApi.class);
        if (api == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        // Only the current access token is sent to cancel the authorisation.
        params.put("access_token", AppSession.getInstance().getUserToken().optString("access_token"));
        Map<String, String> map = new HashMap<>();
        if (useEncryption()) {
            String str = new Gson().toJson(params);
            map.put("params", str);
        } else {
            map.putAll(params);
        }
        return api.cancelAuthorize(map);
    }

    /**
     * Encryption applies only when the core library version is at least 7.3.8 and the session's
     * security parameter enables it; for example, version 7.2.9 always sends plain fields.
     */
    private static boolean useEncryption() {
        String versionName = ReflectUtil.getField("com.quaralia.core.BuildConfig", "VERSION_NAME").toString();
        // Numeric comparison of each dot-separated part, so "7.10.0" is newer than "7.3.8".
        if (ValueUtils.compareVersion(versionName, "7.3.8") >= 0) {
            // 安全参数是否开启加密
            return AppSession.getInstance().getSecurityParam().isSecurityEnable();
        }
        return false;
    }
}
