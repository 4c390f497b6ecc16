package com.quaralia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.app.view.LoginActivity;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.ZBInitActivity;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.core.support.AppSession;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.message.service.MessageMqttService;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/** Test helpers for the app's own flow against the stand-in server. */
public final class AppFlow {

    private AppFlow() {
    }

    /** Runs the main looper (timers, server replies) until done, for at most about 25 s. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Lets the app run for about 6 s (timers, server replies), where a test checks that nothing more happens. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Signs in as the app does: the launcher loads the configuration, the login screen signs in. */
    public static void signIn(String loginId, String password) throws InterruptedException {
        AppSession.getInstance().setLogin(false);
        AppSession.getInstance().initRequestConfig();
        PreferenceUtil.setValue("secretagree", "1");
        Robolectric.setupActivity(ZBInitActivity.class);
        runUntil(() -> !PreferenceUtil.getString("oauth-rest-url").isEmpty());
        signInOn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), loginId, password);
    }

    /** Signs in on the login screen that the app opened with this intent; the main screen follows with the user's data. */
    public static void signInOn(Intent opened, String loginId, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
        ((EditText) login.findViewById(R.id.et_loginid)).setText(loginId);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        runUntil(() -> AppSession.getInstance().isLogin());
        assertTrue(AppSession.getInstance().isLogin());
        assertTrue(login.isFinishing());
        assertEquals(loginId, AppSession.getInstance().getUserInfo().optString("loginid"));
    }

    /** Taps the main screen's tab with this title, as a user does, and lets its page start. */
    public static void openTab(MainActivity main, int title) {
        LinearLayout tabs = main.findViewById(R.id.ll_tab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (main.getString(title).equals(((TextView) tabs.getChildAt(i).findViewById(R.id.tv_tab)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the MessageMqttService that the app asked to start (the main screen registers the push), as the system would. */
    public static ServiceController<MessageMqttService> runStartedMqttService() {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !started.getComponent().getClassName().equals(MessageMqttService.class.getName()));
        if (started == null) {
            throw new AssertionError("MessageMqttService was not started");
        }
        return Robolectric.buildService(MessageMqttService.class, started).create().startCommand(0, 1);
    }

    /** Sends a message through the stand-in server's message/send, which stores it and publishes it over MQTT. */
    public static void sendMessage(StandInServer server, String params) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "message/send").openConnection();
        http.setDoOutput(true);
        http.setConnectTimeout(10000);
        http.setReadTimeout(20000);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("params=" + URLEncoder.encode(params, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        if (http.getResponseCode() != 200) {
            throw new AssertionError("message/send answered " + http.getResponseCode());
        }
        http.getInputStream().close();
    }

    /** The first ListView in view's tree (a dialog's or popup's item list). */
    public static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The web page's answer at this port (the last one the page was given), once it came. */
    public static JSONObject pageAnswer(EJSFragment page, String port) throws Exception {
        android.webkit.WebView view = (android.webkit.WebView) page.getWebView().getView();
        String prefix = "javascript:JSBridge._handleMessageFromNative(\"" + port + "\",";
        runUntil(() -> String.valueOf(shadowOf(view).getLastLoadedUrl()).startsWith(prefix));
        String js = shadowOf(view).getLastLoadedUrl();
        assertTrue(js, js.startsWith(prefix));
        return new JSONObject(js.substring(prefix.length(), js.length() - 1));
    }
}
