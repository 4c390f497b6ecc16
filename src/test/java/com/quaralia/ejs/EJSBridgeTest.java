package com.quaralia.ejs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quaralia.Recorder;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.controller.WebViewHelper;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.webview.EJSWebChromeClient;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EJSBridgeTest {
    // not a web address: the page shows it as text through loadDataWithBaseURL
    private static final String PAGE = "ejs";

    /** The ejs module's ApplicationLogic, listed in plugin_provider, registered openNewPage at start. */
    @Test
    public void openNewPageStartsWebLoaderWithTheUrl() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new HashMap<>();
        params.put("pageurl", "http://127.0.0.1/page?ejs_orientation=0");
        Recorder cb = new Recorder();
        PluginRouter.getInstance().callByName(app, "ejs.provider.openNewPage", params, cb);
        assertTrue(cb.answered);
        assertNull(cb.code);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EJSWebLoader.class.getName(), started.getComponent().getClassName());
        EJSBean bean = (EJSBean) started.getSerializableExtra("bean");
        assertEquals("http://127.0.0.1/page?ejs_orientation=0", bean.pageUrl);
        assertEquals(0, bean.orientation);
    }

    static class Prompt implements JsPromptResult {
        String answer = "unset";
        public void confirm(String s) { answer = s; }
        public void confirm() { answer = null; }
        public void cancel() { }
    }

    private EJSFragment open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EJSWebLoader.class)
                .putExtra("bean", new EJSBean(PAGE));
        EJSWebLoader loader = Robolectric.buildActivity(EJSWebLoader.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return loader.fragment;
    }

    private String prompt(EJSFragment page, String msg, Prompt result) {
        new EJSWebChromeClient(new WebViewHelper(page)).onJsPrompt(page.getWebView(), PAGE, msg, "", result);
        ShadowLooper.idleMainLooper();
        return shadowOf((android.webkit.WebView) page.getWebView().getView()).getLastLoadedUrl();
    }

    /** A prompt() call reaches the public runtime API, and its Callback answers the page at its port. */
    @Test
    public void promptCallReachesApiAndAnswersThePage() throws Exception {
        EJSFragment page = open();
        Prompt result = new Prompt();
        String js = prompt(page, "EpointJSBridge://runtime:3005/getAppVersion?{}", result);
        assertNull(result.answer);
        String prefix = "javascript:JSBridge._handleMessageFromNative(\"3005\",";
        assertTrue(js, js.startsWith(prefix));
        JSONObject answer = new JSONObject(js.substring(prefix.length(), js.length() - 1));
        assertEquals(1, answer.getInt("code"));
        assertTrue(answer.getJSONObject("result").has("version"));

        // a callbackFunc given by the page gets the answer instead
        js = prompt(page, "EpointJSBridge://runtime:3006/getAppVersion?{\"callbackFunc\":\"onVer\"}", result);
        assertTrue(js, js.startsWith("javascript:onVer({"));
    }

    /** Before event.config, a page outside the authorised domains reaches only the public APIs. */
    @Test
    public void nonPublicApiIsRefusedBeforeConfig() throws Exception {
        EJSFragment page = open();
        Prompt result = new Prompt();
        String js = prompt(page, "EpointJSBridge://storage:3007/setItem?{\"key\":\"k\",\"value\":\"v\"}", result);
        assertEquals("没有权限，请先调用event.config进行鉴权", result.answer);
        assertTrue(js, js.contains("\"code\":0"));
    }
}
