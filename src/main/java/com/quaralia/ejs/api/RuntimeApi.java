package com.quaralia.ejs.api;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSHost;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 实现JS Bridge for 运行时 相关能力接口
 */
public class RuntimeApi implements IBridgeImpl {
    public static String RegisterName = "runtime";

    public static void getAppVersion(EJSHost host, WebView view, JSONObject param, Callback callback) {
        Context context = view.getContext();
        try {
            // Flags 0 is enough because only the version fields are read. Any error, such as a
            // missing package, goes back to the page as a failure.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Map<String, Object> map = new HashMap<>();
            map.put("version", info.versionName);
            // versionCode is the integer field, so the page receives a number, not a string.
            map.put("versionCode", info.versionCode);
            callback.applySuccess(map);
        } catch (Exception e) {
            callback.applyFail(e.toString());
        }
    }

    public static void clearCache(EJSHost host, WebView view, JSONObject param, Callback callback) {
        // true also deletes the disk cache files, not only the in-memory cache.
        view.clearCache(true);
        callback.applySuccess();
    }

    public static void clipboard(EJSHost host, WebView view, JSONObject param, Callback callback) {
        ClipboardManager cm = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets no label. A missing "text" copies an empty string, because optString
        // returns "".
        cm.setPrimaryClip(ClipData.newPlainText(null, param.optString("text")));
        callback.applySuccess();
    }

    public static void openUrl(EJSHost host, WebView view, JSONObject param, Callback callback) {
        try {
            // Any URI scheme is handed to the system. If no app can handle it, startActivity
            // throws and the page gets a failure.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param.optString("url")));
            host.getNavBar().getActivity().startActivity(intent);
            callback.applySuccess();
        } catch (Exception e) {
            callback.applyFail(e.toString());
        }
    }
}
