/*
 * Singleton that owns the OAuth token lifecycle: it restores the config and token from preferences
 * when it is created, logs in with a password, refreshes the token when it nears expiry, and
 * revokes it. Login and refresh both go through sendRequest, which parses the response, stores a
 * new token in memory, in AppSession and in preferences, and reports the outcome to the caller. A
 * requesting flag, set while a call is in flight, makes login and refresh reject new calls with
 * code 1001. A refresh that fails at the network level is retried, and a 401 on refresh can end in
 * a login-expired dialog that restarts login.
 */
package com.quaralia.sso.auth;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.core.application.AppContextHolder;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.media.KeyboardUtil;
import com.quaralia.core.net.ApiClient;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.util.security.PasswordEncoder;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.sso.R;
import com.quaralia.sso.api.SsoRequestBuilder;
import com.quaralia.sso.bean.SsoConfigBean;
import com.quaralia.sso.bean.TokenBean;
import com.quaralia.ui.widget.dialog.DialogHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SsoManager {

    private static SsoManager instance;
    /**
     * Parsed copy of the last token; its expires_in value, in seconds, drives isTokenExpiring.
     */
    private TokenBean token;
    private SsoConfigBean config;
    /**
     * True from the moment sendRequest starts a call until its response or failure arrives;
     * rejectIfBusy checks it.
     */
    private boolean requesting = false;
    /**
     * Optional fields merged into every password and refresh request, where they override defaults
     * with the same key.
     */
    private Map<String, String> extraParams;
    /**
     * Callback of the latest login or refresh; handleUnauthorized reports through it because the
     * 401 path has no other reference to the caller.
     */
    private ResponseCallback<JsonObject> callback;
    // 失败重试次数
    private int retryCount = 3;
    // 刷新token返回401时是否处理登录过期
    private boolean refreshOnUnauthorized = false;
    /**
     * Keeps a second login-expired dialog from opening while one is on screen; it is cleared when
     * the dialog's button is pressed.
     */
    private boolean loginDialogShown = false;
    // 保存刷新token的时间戳，便于校验token过期
    private String tokenTime = "";

    /**
     * Loads the saved token time, the four OAuth config values and the saved token JSON. If
     * JSONObject rejects the saved string, the token stays null and isTokenExpiring returns false
     * until a new token arrives.
     */
    private SsoManager() {

        tokenTime = PreferenceUtil.getString("key_userGetTokenTime");
        SsoConfigBean config = new SsoConfigBean();
        config.oauthresturl = PreferenceUtil.getString("oauth-rest-url");
        config.oauthclientid = PreferenceUtil.getString("oauth-client-id");
        config.oauthclientsecret = PreferenceUtil.getString("oauth-client-secret");
        config.oauthscope = PreferenceUtil.getString("oauth-client-scope");
        setConfig(config);

        // 缓存中去token存入AppSession
        String tokenStr = PreferenceUtil.getString("key_userToken");
        if (!TextUtils.isEmpty(tokenStr)) {
            try {
                AppSession.getInstance().setUserToken(new JSONObject(tokenStr));
                token = new Gson().fromJson(tokenStr, TokenBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lazy singleton with double-checked locking; the first call reads preferences through the
     * constructor.
     */
    public static SsoManager getInstance() {
        if (instance == null) {
            synchronized (SsoManager.class) {
                if (instance == null) {
                    instance = new SsoManager();
                }
            }
        }
        return instance;
    }

    // 控制token刷新
    public void requestToken(Context activity, boolean refreshOnUnauthorized, ResponseCallback callback) {
        // token即将过期时刷新，否则直接回调成功
        if (isTokenExpiring()) {
            // A refresh happens only when the token is near expiry. Otherwise, including when no
            // token is stored, the caller gets onResponse with null, so callers must not expect
            // token data from this path.
            refreshToken(activity, refreshOnUnauthorized, callback);
        } else if (callback != null) {
            callback.onResponse(null);
        }
    }

    /**
     * Builds the one-time password call from the current config and runs it with automatic token
     * refresh switched off; a null call is reported as failure code -1.
     */
    public void requestOneTimePassword(Context activity, ResponseCallback callback) {

        Call<ResponseBody> request = SsoRequestBuilder.buildOneTimePasswordRequest();
        if (request != null) {
            new SimpleRequest(activity, request, callback).setAutoRefreshToken(false).call();
        } else {
            if (callback != null) {
                callback.onFailure(-1, null, null);
            }
        }
    }

    public void setConfig(SsoConfigBean config) {
        this.config = config;
    }

    public SsoConfigBean getConfig() {
        return config;
    }

    /**
     * Compares the milliseconds elapsed since tokenTime with expires_in seconds less a 10-second
     * margin. For example, expires_in 7200 gives a limit of 7,190,000 ms, so a token fetched
     * 7,195,000 ms ago counts as expiring. Returns false when no token time or token is stored, or
     * when expires_in is below 1.
     */
    public boolean isTokenExpiring() {
        // token存在且即将过期，返回true
        return !TextUtils.isEmpty(tokenTime) && token != null && token.expires_in >= 1L && System.currentTimeMillis() - Long.parseLong(tokenTime) > (token.expires_in - 10L) * 1000L;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * The busy check runs first, and the callback is then kept for the 401 path. An empty username
     * falls back to the loginid in the session's user info.
     */
    public void login(Context context, String username, String password, String region, ResponseCallback<JsonObject> callback) {
        //登录
        if (rejectIfBusy(callback)) {
            return;
        }
        this.callback = callback;

        String loginId = TextUtils.isEmpty(username) ? AppSession.getInstance().getUserInfo().optString("loginid") : username;

        // Region selects the password form: 0 sends the password as given, 2 encrypts it with SM2
        // through the sm.provider.operation plugin before sending, and any other value encodes it
        // with PasswordEncoder.
        if (TextUtils.equals("0", region)) {
            sendRequest(context, SsoRequestBuilder.buildPasswordTokenRequest(config, loginId, password, extraParams), false, callback);
        } else if (TextUtils.equals("2", region)) {
            //sm2登录加密
            Map<String, String> sm2Param = new HashMap<>();
            sm2Param.put("method", "encryptSM2");
            sm2Param.put("plaintext", password);
            PluginRouter.getInstance().callByName(context, "sm.provider.operation", sm2Param, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    // The SM2 plugin returns the ciphertext in its result field, so the request is
                    // built only after this asynchronous reply.
                    String encryptPassword = data.get("result").getAsString();
                    sendRequest(context, SsoRequestBuilder.buildPasswordTokenRequest(config, loginId, encryptPassword, extraParams), false, callback);
                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorTitle, @Nullable JsonObject data) {
                    if (callback != null) {
                        // An encryption failure is reported with code 0 and a message saying that
                        // password encryption failed.
                        callback.onFailure(0, "密码加密失败", null);
                    }
                }
            });
        } else {
            // 密码加密
            String encryptPassword = PasswordEncoder.encode(password);
            sendRequest(context, SsoRequestBuilder.buildPasswordTokenRequest(config, loginId, encryptPassword, extraParams), false, callback);
        }
    }

    /**
     * Called for a 401 on a refresh that set refreshOnUnauthorized. If the rejected request
     * carried no Authorization header, or one that differs from ApiClient's current value, the 401
     * is treated as stale and the stored callback gets code 1001 instead of a dialog.
     */
    private void handleUnauthorized(Response<ResponseBody> response) {
        if (!hasCurrentAuthorization(response)) {
            if (callback != null) {
                callback.onFailure(1001, null, null);
            }
        } else if (!loginDialogShown) {
            // Otherwise one dialog is shown on the top activity, and pressing its button clears
            // the guard and restarts login. Without a top activity, nothing is shown.
            final Activity activity = AppContextHolder.getInstance().getTopActivity();
            if (activity != null) {
                loginDialogShown = true;

                String title = activity.getString(R.string.prompt);
                String msg = activity.getString(R.string.login_expired);
                DialogHelper.showSingleButtonDialog(activity, title, msg, false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginDialogShown = false;
                        FrmApplication.getInstance().restartLogin(activity);
                    }
                });
            }
        }
    }

    /**
     * Stores the callback and the 401 policy before building the call, because the failure retry
     * in sendRequest and handleUnauthorized both read these fields later.
     */
    public void refreshToken(Context activity, boolean refreshOnUnauthorized, ResponseCallback callback) {
        if (rejectIfBusy(callback)) {
            return;
        }
        this.callback = callback;
        this.refreshOnUnauthorized = refreshOnUnauthorized;

        Call<ResponseBody> request = SsoRequestBuilder.buildRefreshTokenRequest(config, extraParams);
        sendRequest(activity, request, true, callback);
    }

    /**
     * Builds the revoke call from the current config and runs it with default SimpleRequest
     * settings, leaving the stored token untouched.
     */
    public void cancelAuthorize(Context activity, ResponseCallback callback) {
        Call<ResponseBody> request = SsoRequestBuilder.buildRevokeRequest(config);
        new SimpleRequest(activity, request, callback).call();
    }

    /**
     * Returns true and reports failure code 1001 with an empty title when a call is in flight; the
     * caller must then stop.
     */
    private boolean rejectIfBusy(ResponseCallback callback) {
        if (requesting) {
            if (callback != null) {
                callback.onFailure(1001, "", null);
            }
            return true;
        }
        return false;
    }

    /**
     * A null call, caused by a missing config or service, fails at once with code 0 and leaves
     * requesting unchanged.
     */
    private void sendRequest(final Context context, Call<ResponseBody> request, final boolean refresh, final ResponseCallback<JsonObject> callback) {
        if (request == null) {
            if (callback != null) {
                callback.onFailure(0, null, null);
            }
            return;
        }
        requesting = true;
        new SimpleRequest(context, request, new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> request, Response<ResponseBody> response) {
                // Cleared before anything else so that a callback which starts a new login or
                // refresh is not rejected as busy.
                requesting = false;

                int httpStatus = response.code();
                ResponseBody body = response.body();
                if (body == null) {
                    body = response.errorBody();
                }

                String data = null;
                if (body != null) {
                    try {
                        data = body.string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                String error = "";
                JsonObject result = null;
                // Success needs HTTP 200, a status.code of 1 or 200 in the JSON, and a custom
                // object. The token is then kept in memory, in AppSession and in preferences,
                // together with the current time that isTokenExpiring compares against. Any
                // parsing exception falls through to onFailure with whatever status text was read
                // so far.
                if (HttpURLConnection.HTTP_OK == httpStatus && data != null) {
                    try {
                        result = new JsonParser().parse(data).getAsJsonObject();
                        JsonObject statues = result.get("status").getAsJsonObject();
                        int status = statues.get("code").getAsInt();
                        if (statues.has("text")) {
                            error = statues.get("text").getAsString();
                        }
                        if (status == 1 || status == 200) {
                            JsonObject custom = result.get("custom").getAsJsonObject();
                            TokenBean token = new Gson().fromJson(custom, TokenBean.class);
                            if (token != null) {
                                SsoManager.this.token = token;
                                tokenTime = String.valueOf(System.currentTimeMillis());
                                AppSession.getInstance().setUserToken(new JSONObject(custom.toString()));
                                PreferenceUtil.putString("key_userToken", custom.toString());
                                PreferenceUtil.putString("key_userGetTokenTime", tokenTime);
                                if (callback != null) {
                                    callback.onResponse(custom);
                                }
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (HttpURLConnection.HTTP_UNAUTHORIZED == httpStatus && refresh && refreshOnUnauthorized) {
                    // A 401 goes to handleUnauthorized only for refresh calls made with
                    // refreshOnUnauthorized, and this callback is not called directly; a 401 on
                    // login falls through to onFailure.
                    handleUnauthorized(response);
                    return;
                }
                // Reaching this point means no usable token: the HTTP status, any status text and
                // the parsed JSON, which may be null, go to the caller.
                if (callback != null) {
                    callback.onFailure(httpStatus, error, result);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> request, Throwable t) {
                // Cleared first so that the retry below passes rejectIfBusy.
                requesting = false;
                if (refresh) {
                    // Network failures on refresh are retried while retryCount is at least 1 and
                    // the network-type check does not return -1. Starting from 3, that allows
                    // three retries, after which the count returns to 3 and the failure is
                    // reported. Login failures are reported at once.
                    if (retryCount >= 1 && KeyboardUtil.getNetworkType(AppContextHolder.getInstance()) != -1) {
                        retryCount--;
                        refreshToken(context, refreshOnUnauthorized, callback);
                        return;
                    } else {
                        retryCount = 3;
                    }
                }
                if (callback != null) {
                    callback.onFailure(0, "", null);
                }
            }
        }).setAutoRefreshToken(false).call();
    }

    /**
     * Compares the Authorization header of the request that got the 401 with ApiClient's current
     * value; an empty or differing header returns false.
     */
    private boolean hasCurrentAuthorization(Response<ResponseBody> response) {
        String auth = response.raw().request().header("Authorization");
        return !TextUtils.isEmpty(auth) && TextUtils.equals(ApiClient.getAuthorization(), auth);
    }
}
