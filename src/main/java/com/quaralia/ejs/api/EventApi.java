/*
 * Handles the event and config calls a web page makes over the bridge. registerEvent,
 * unRegisterEvent and isRegisterEvent store, remove and query a key-to-port pair in the host
 * controller's page parameters. config authorizes the page before registering its custom bridge
 * APIs. When bridge auth is enabled and has not yet succeeded, authAPI has a plugin decrypt the
 * ticket code, then rebuilds a signed string from the decrypted jsTicket and the page's appKey,
 * nonceStr and timestamp. It checks that string's hash against the signature and the expiry
 * against the clock. Only after that passes, or when auth is off or already passed, are custom
 * APIs registered and success reported.
 */
package com.quaralia.ejs.api;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.security.SecurityUtil;
import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.jsbridge.JSBridgeAuth;
import com.quaralia.ejs.view.EJSHost;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventApi implements IBridgeImpl {

    public static String RegisterName = "event";

    public static void registerEvent(final EJSHost host, WebView webView, JSONObject jsonObject, Callback c) {
        String key = jsonObject.optString("key");
        String port = jsonObject.optString("port");
        // Both key and port are required; if either is missing the call fails with the
        // request-error string and nothing is stored.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(port)) {
            c.applyFail(host.getNavBar().getContext().getString(R.string.status_request_error));
        } else {
            // For the two back-button keys the page takes over back handling, so slide-to-close is
            // turned off on the hosting activity; this is posted to the UI thread and casts the
            // activity to FrmBaseActivity.
            if (TextUtils.equals(key, "OnClickBack") || TextUtils.equals(key, "OnClickNbBack")) {
                host.getNavBar().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((FrmBaseActivity) host.getNavBar().getActivity()).pageControl.setSlidClose(false);
                    }
                });
            }

            // The pair is kept in the controller's page parameters, where unRegisterEvent and
            // isRegisterEvent look it up by key.
            host.getController().putPageParam(key, port);
        }
    }

    public static void unRegisterEvent(EJSHost host, WebView webView, JSONObject jsonObject, Callback c) {
        String key = jsonObject.optString("key");
        // Reports success whether or not the key was registered; a missing key arrives here as an
        // empty string from optString.
        host.getController().removePageParam(key);
        c.applySuccess();
    }

    public static void isRegisterEvent(EJSHost host, WebView webView, JSONObject jsonObject, Callback c) {
        Map<String, Object> map = new HashMap<>();
        String key = jsonObject.optString("key");
        // The answer is sent as the integer 1 or 0 under isRegister, not as a boolean.
        map.put("isRegister", host.getController().hasPageParam(key) ? 1 : 0);
        c.applySuccess(map);
    }

    public static void config(EJSHost host, final WebView webView, JSONObject jsonObject, final Callback c) {
        String url = webView.getUrl();
        JSBridgeAuth auth = host.getController().getBridgeAuth();
        // Records the URL of the page making the config call before any authorization is
        // attempted.
        auth.setRegisterUrl(url);
        final JSONArray apiList = jsonObject.optJSONArray("jsApiList");
        final String appKey = jsonObject.optString("appKey");
        final String timestamp = jsonObject.optString("timestamp");
        final String nonceStr = jsonObject.optString("nonceStr");
        final String signature = jsonObject.optString("signature");
        final String ticketCode = jsonObject.optString("ticketCode");

        // The remote check runs only while the auth object has not succeeded; once it has, later
        // config calls just register APIs.
        if (auth.isAuthEnable(host.getBean()) && !auth.isAuthSuccess()) {
            authAPI(webView.getContext(), appKey, timestamp, nonceStr, signature, ticketCode, new ResponseCallback() {
                @Override
                public void onResponse(Object obj) {
                    // Success is marked before registering, so repeated config calls take the else
                    // branch.
                    auth.setAuthSuccess(true);
                    registerCustomeAPI(apiList, auth);
                    c.applySuccess();
                }

                @Override
                public void onFailure(int i, @Nullable String e, @Nullable JsonObject data) {
                    c.applyFail(e);
                }
            });
        } else {
            auth.setAuthSuccess(true);
            registerCustomeAPI(apiList, auth);
            c.applySuccess();
        }
    }

    /**
     * Each array entry maps bridge names to fully qualified class names, loaded by reflection and
     * registered under their names. A class that fails to load or register is logged and skipped
     * so the rest still register; a null list registers nothing.
     */
    private static void registerCustomeAPI(JSONArray apiList, JSBridgeAuth auth) {
        if (apiList != null) {
            for (int i = 0; i < apiList.length(); i++) {
                JSONObject jsonObject = apiList.optJSONObject(i);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    try {
                        String name = iterator.next();
                        String className = jsonObject.getString(name);
                        auth.register(name, (Class<? extends IBridgeImpl>) Class.forName(className));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Hashes the bytes in the platform default charset and returns lowercase hex, or an empty
     * string if the algorithm is unavailable, which cannot equal the non-empty signature authAPI
     * requires.
     */
    private static String signTicket(String str) {
        MessageDigest messageDigest;
        String encodestr = "";
        try {
            messageDigest = MessageDigest.getInstance("SHA256");
            messageDigest.update(str.getBytes());
            encodestr = SecurityUtil.bytesToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        return encodestr.toLowerCase();
    }

    private static void authAPI(final Context context, final String appKey, final String timestamp, final String nonceStr, final String signature, String ticketCode, final ResponseCallback callback) {
        // All five inputs must be non-empty, otherwise the callback fails at once without calling
        // the plugin.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(nonceStr) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(ticketCode)) {
            callback.onFailure(0, "鉴权失败(参数不规范)", null);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("method", "decryptSM2");
        params.put("ciphertext", ticketCode);
        PluginRouter.getInstance().callByName(context, "sm.provider.operation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                String decryptStr = data.get("result").getAsString();
                // The dummy URL prefix lets Uri parse the decrypted text as query parameters, e.g.
                // expiredTime=5000&jsTicket=abc yields 5000 and abc.
                Uri jsTicketUrl = Uri.parse("http://?" + decryptStr);
                String expiredTime = jsTicketUrl.getQueryParameter("expiredTime");
                String jsTicket = jsTicketUrl.getQueryParameter("jsTicket");
                // Fields are joined in alphabetical order of name: appKey k, jsTicket t, nonceStr
                // n, timestamp 1 give appkey=k&jsticket=t&noncestr=n&timestamp=1, whose hash must
                // equal the signature exactly.
                String jstick = "appkey=" + appKey + "&jsticket=" + jsTicket + "&noncestr=" + nonceStr + "&timestamp=" + timestamp;
                if (TextUtils.equals(signTicket(jstick), signature)) {
                    // 签名正确
                    long time = System.currentTimeMillis();
                    // expiredTime is read as epoch milliseconds; a current time equal to it still
                    // counts as valid.
                    if (time <= Long.parseLong(expiredTime)) {
                        // 未过期
                        callback.onResponse(null);
                    } else {
                        callback.onFailure(0, "鉴权失败(ticket过期)", null);
                    }
                } else {
                    // 签名错误
                    callback.onFailure(0, "鉴权失败(签名验证失败)", null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMessage, @Nullable JsonObject data) {
                // Plugin failures are reported with code 0 and the plugin's message in parentheses
                // when it has one.
                callback.onFailure(0, "鉴权失败" + (TextUtils.isEmpty(errorMessage) ? "" : "(" + errorMessage + ")"), null);
            }
        });
    }
}
