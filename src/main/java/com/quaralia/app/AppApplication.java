/*
 * Application class that, in the main process only, installs crash handling, sets up the download
 * engine's HTTPS connections and then ends the process if the APK signing digest differs from the
 * bundled one. It also shows a fingerprint or gesture lock screen when the app returns after being
 * away for more than 30 seconds while logged in. On logout it clears app data, tells the enabled
 * push and chat plugins through PluginRouter to unregister or log out, opens the login screen in a
 * new task, and wipes WebView cookies, databases and the cache directory.
 */
package com.quaralia.app;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.quaralia.app.crash.CrashHandler;
import com.quaralia.app.view.LoginActivity;
import com.quaralia.core.net.HttpsSupport;
import com.quaralia.core.net.OkHttpDownloadConnection;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.support.ClipboardUtil;
import com.quaralia.core.support.IntentUtils;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.plugin.application.PluginApplication;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.lock.finger.helper.FingerLockUtils;
import com.quaralia.ui.util.gesture.lock.GestureLockUtils;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.connection.DownloadConnection;

import okhttp3.OkHttpClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AppApplication extends PluginApplication {

    @Override
    public void onActivityLifecycleChanged(Activity activity, boolean created) {
        // The superclass runs first; the clipboard helper is then pointed at this activity on
        // every change, whether it was created or not.
        super.onActivityLifecycleChanged(activity, created);
        ClipboardUtil.setCurrentActivity(activity);
        // The lock check runs only on callbacks with created == false and only when a user is
        // logged in, using the stop time that getAppStopTime() keeps.
        if (!created && AppSession.getInstance().isLogin()) {
            showLockScreenIfNeeded(activity, getAppStopTime());
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Secondary processes return here, so setUp and verifySignature run once, in the main
        // process.
        if (!isMainProcess()) {
            return;
        }
        setUp();
        verifySignature();
    }

    /** Crash handling and the download setup, before the signature check. */
    protected void setUp() {
        // The crash handler is installed before the download engine is configured.
        CrashHandler.getInstance().install();
        // OkDownload calls this factory for each connection; every call builds a new OkHttpClient
        // with 20 s connect and 30 s read timeouts and the SSL socket factory and hostname
        // verifier from HttpsSupport.
        DownloadConnection.Factory b2 = url -> {
            OkHttpClient.Builder builder = new OkHttpClient()
                    .newBuilder();
            builder.connectTimeout(20, TimeUnit.SECONDS);
            builder.readTimeout(30, TimeUnit.SECONDS);
            builder.sslSocketFactory(HttpsSupport.getSslSocketFactory());
            builder.hostnameVerifier(HttpsSupport.getHostnameVerifier());
            return new OkHttpDownloadConnection(builder.build(), url);
        };

        OkDownload.Builder builder = new OkDownload.Builder(this);

        builder.connectionFactory(b2);

        // OkDownload allows its singleton to be set only before it is first created, so this must
        // run before any code calls OkDownload.with().
        OkDownload.setSingletonInstance(builder.build());
    }

    /** Ends the process unless the APK's signing digest is the one bundled in jks_md5. */
    protected void verifySignature() {
        //校验签名的md5值，不一致则退出。
        String localmd5 = getString(R.string.jks_md5);
        String js_md5_value = ClipboardUtil.getSignatureMd5(this);
        // Both digests are lower-cased, so the comparison ignores hex letter case; any other
        // difference ends the process with exit code 0.
        if (!TextUtils.equals(localmd5.toLowerCase(), js_md5_value.toLowerCase())) {
            System.exit(0);
        }
    }


    @Override
    public void onLogout(Context context) {
        super.onLogout(context);
        ClipboardUtil.clearAppData(context);
        // The push plugin is unregistered only when its feature is enabled, by a call routed by
        // name with issqueezed set to "1".
        if (AppSession.getInstance().isFeatureEnabled("epointpush")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "unRegisterPush");
            params.put("issqueezed", "1");
            PluginRouter.getInstance().callByName(getApplicationContext(), "epointpush.provider.operation", params, null);
        }
        LoginActivity.startNewTask(context, true);

        // Below API 21, CookieSyncManager must exist before CookieManager is used, so both WebView
        // stacks get one here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
            com.tencent.smtt.sdk.CookieSyncManager.createInstance(context);
        }
        android.webkit.CookieManager.getInstance().removeSessionCookie();
        com.tencent.smtt.sdk.CookieManager.getInstance().removeSessionCookie();
        String pluginName = null;
        // Only one chat plugin receives the logout: "qim" wins when both it and "fastmsg" are
        // enabled.
        if (AppSession.getInstance().isFeatureEnabled("qim")) {
            pluginName = "qim";
        } else if (AppSession.getInstance().isFeatureEnabled("fastmsg")) {
            pluginName = "fastmsg";
        }
        if (pluginName != null) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "logout");
            PluginRouter.getInstance().callWithParams(context, pluginName, "provider", "serverOperation", params, null);
        }
        if (AppSession.getInstance().isFeatureEnabled("message")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "unRegisterMqttPush");
            PluginRouter.getInstance().callByName(context, "message.provider.serverOperation", params, null);
        }

        // Failures while deleting the WebView databases are printed and ignored, so logout still
        // goes on to clear the cache and cookies.
        try {
            getApplicationContext().deleteDatabase("webview.db");
            getApplicationContext().deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // file is the whole cache directory and f is its webviewCache subdirectory; each is
        // deleted only if it exists.
        File file = new File(getApplicationContext().getCacheDir().getAbsolutePath());
        File f = new File(getApplicationContext().getCacheDir()
                .getAbsolutePath()
                + "/webviewCache");
        if (file.exists()) {
            FileUtil.deleteFile(file);

        }
        if (f.exists()) {
            FileUtil.deleteFile(f);

        }
        IntentUtils.clearCookies(getApplicationContext());
    }

    /**
     * Fingerprint lock takes precedence; the gesture lock is checked only when fingerprint is off
     * and its preference equals "1". With appStopTime 100000 ms, a now of 125000 gives 25000 and
     * shows nothing, while 140000 gives 40000 > 30000 and opens the lock activity. A gap of
     * exactly 30000 shows nothing.
     */
    public static void showLockScreenIfNeeded(Context context, long appStopTime) {
        if (FingerLockUtils.isEnabled()) {
            if (System.currentTimeMillis() - appStopTime > 30000) {
                FingerLoginActivity.go(context);
            }
        } else {
            if ("1".equals(PreferenceUtil.getString(GestureLockUtils.getPasswordKey()))) {
                if (System.currentTimeMillis() - appStopTime > 30000) {
                    GestureLoginActivity.go(context);
                }
            }
        }
    }
}
