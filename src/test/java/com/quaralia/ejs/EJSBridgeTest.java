package com.quaralia.ejs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.quaralia.Recorder;
import com.quaralia.app.AppFlow;
import com.quaralia.core.support.AppSession;
import com.quaralia.core.util.file.FileUtil;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.controller.WebViewHelper;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.webview.EJSWebChromeClient;
import com.quaralia.plugin.dispatch.PluginRouter;
import com.quaralia.ui.R;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.quaralia.ui.component.filechoose.presenter.FileChooseManager;
import com.quaralia.ui.component.media.RecordedButton;
import com.quaralia.ui.component.media.ShootActivity;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPickerActivity;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EJSBridgeTest {
    // not a web address: the page shows it as text through loadDataWithBaseURL
    private static final String PAGE = "ejs";
    private StandInServer server;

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
        return open(PAGE);
    }

    private EJSFragment open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EJSWebLoader.class)
                .putExtra("bean", new EJSBean(url));
        EJSWebLoader loader = Robolectric.buildActivity(EJSWebLoader.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return loader.fragment;
    }

    /** A page of the stand-in server, after the app loaded the platform configuration from it and signed in. */
    private EJSFragment openServerPage() throws Exception {
        server = StandInServer.start(18686);
        AppFlow.signIn("zhangsan", "zhangsan123");
        return open(server.url() + "h5/notice");
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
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

    /** A page on the stand-in server's host, an authorised domain of its configuration, needs no event.config; another host does. */
    @Test
    public void authorisedHostReachesFullApiWithoutConfig() throws Exception {
        EJSFragment page = openServerPage();
        Prompt result = new Prompt();
        prompt(page, "EpointJSBridge://storage:3101/setItem?{\"key\":\"k\",\"value\":\"v\"}", result);
        assertEquals(1, AppFlow.pageAnswer(page, "3101").getInt("code"));
        prompt(page, "EpointJSBridge://storage:3102/getItem?{\"key\":\"k\"}", result);
        assertEquals("v", AppFlow.pageAnswer(page, "3102").getJSONObject("result").getString("value"));

        EJSFragment other = open(server.url().replace("127.0.0.1", "localhost") + "h5/notice");
        prompt(other, "EpointJSBridge://storage:3103/getItem?{\"key\":\"k\"}", result);
        assertEquals("没有权限，请先调用event.config进行鉴权", result.answer);
    }

    /** io.selectFile: the app's file chooser answers in resultData, and the page gets the picked file's path. */
    @Test
    public void selectFileAnswersThePickedPath() throws Exception {
        EJSFragment page = openServerPage();
        prompt(page, "EpointJSBridge://io:3111/selectFile?{\"multi\":0}", new Prompt());
        Intent started = shadowOf(page.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(FileChoose2Activity.class.getName(), started.getComponent().getClassName());

        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "报告.txt");
        Files.write(picked.toPath(), "report".getBytes(StandardCharsets.UTF_8));
        FileChoose2Activity chooser = Robolectric.buildActivity(FileChoose2Activity.class, started).setup().get();
        FileChooseManager.getInstance().addFile(picked);
        chooser.findViewById(R.id.choose_file_confirm_dt).performClick();
        shadowOf(page.getActivity()).receiveResult(started, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals(picked.getAbsolutePath(), AppFlow.pageAnswer(page, "3111").getJSONObject("result").getString("resultData"));
    }

    /** util.selectImage: the picker asks the system's image picker and the page gets the picked images' paths. */
    @Test
    public void selectImageAnswersThePickedPaths() throws Exception {
        EJSFragment page = openServerPage();
        prompt(page, "EpointJSBridge://util:3121/selectImage?{\"photoCount\":2}", new Prompt());
        Intent started = shadowOf(page.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), started.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, started).setup().get();
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());

        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        Uri content = FileProvider.getUriForFile(picker, FileUtil.fileProviderAuthority, image);
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", content));
        picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(image)));
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, picked);
        shadowOf(page.getActivity()).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        JSONArray paths = AppFlow.pageAnswer(page, "3121").getJSONObject("result").getJSONArray("resultData");
        assertEquals(2, paths.length());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(paths.getString(0)).toPath()));
        assertEquals(image.getAbsolutePath(), paths.getString(1));
    }

    /** util.createQRCode and recognizeQRCode (on the saved image's path) keep Chinese text. */
    @Test
    public void qrCodeRoundTripsChineseText() throws Exception {
        EJSFragment page = open();
        String text = "ejs2 二维码 round trip 42";
        prompt(page, "EpointJSBridge://util:3131/createQRCode?" + new JSONObject().put("qrCodeStr", text), new Prompt());
        String img = AppFlow.pageAnswer(page, "3131").getJSONObject("result").getString("img");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "qr.jpg");
        FileUtil.saveBase64ToFile(img.substring(img.indexOf(',') + 1), file.getPath());
        prompt(page, "EpointJSBridge://util:3132/recognizeQRCode?" + new JSONObject().put("imgPath", file.getPath()), new Prompt());
        assertEquals(text, AppFlow.pageAnswer(page, "3132").getJSONObject("result").getString("corePath"));
    }

    /** page.openLocal opens video capture (ShootActivity) with its record button. */
    @Test
    public void openLocalOpensVideoCapture() throws Exception {
        EJSFragment page = openServerPage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        prompt(page, "EpointJSBridge://page:3141/openLocal?{\"className\":\"com.quaralia.baseapp.component.media.ShootActivity\",\"maxDuration\":10}", new Prompt());
        Intent started = shadowOf(page.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(1000, started.getIntExtra("maxtime", 0));
        ShootActivity shoot = Robolectric.buildActivity(ShootActivity.class, started).setup().get();
        assertTrue(shoot.findViewById(R.id.btn_shooting) instanceof RecordedButton);
    }

    /** A page address's {username} is the signed-in user's name. */
    @Test
    public void pageAddressNamesTheSignedInUser() throws Exception {
        server = StandInServer.start(18686);
        AppFlow.signIn("zhangsan", "zhangsan123");
        EJSFragment page = open(server.url() + "h5/notice?name={username}");
        assertEquals(server.url() + "h5/notice?name=张三", Uri.decode(shadowOf((android.webkit.WebView) page.getWebView().getView()).getLastLoadedUrl()));
    }

    /** util.playVideo opens an online video's address as the page gave it, and a local file by its path. */
    @Test
    public void playVideoOpensTheAddressOrTheFile() throws Exception {
        EJSFragment page = open();
        String online = "http://127.0.0.1/video.mp4?id=1&size=hd";
        prompt(page, "EpointJSBridge://util:3161/playVideo?" + new JSONObject().put("videoUrl", online), new Prompt());
        assertEquals(online, shadowOf(page.getActivity()).getNextStartedActivity().getData().toString());

        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "会议 录像.mp4");
        Files.write(local.toPath(), new byte[]{1});
        prompt(page, "EpointJSBridge://util:3162/playVideo?" + new JSONObject().put("videoUrl", local.getPath()), new Prompt());
        assertEquals(local.getPath(), shadowOf(page.getActivity()).getNextStartedActivity().getData().getPath());
    }

    /** io.downloadFile in the background from a server without Range support (the stand-in server) answers the path each time. */
    @Test
    public void backgroundDownloadWithoutRangesAnswersThePath() throws Exception {
        EJSFragment page = openServerPage();
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20); // the device's free space
        for (int i = 0; i < 3; i++) {
            prompt(page, "EpointJSBridge://io:315" + i + "/downloadFile?" + new JSONObject().put("url", server.url() + "h5/notice")
                    .put("fileName", "notice" + i + ".html").put("isBackground", "1"), new Prompt());
            File file = new File(AppFlow.pageAnswer(page, "315" + i).getJSONObject("result").getString("filePath"));
            assertTrue(file.getPath(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("<html>"));
        }
    }

    /** The user's token goes with a background download from the app's server, and not to another host. */
    @Test
    public void aBackgroundDownloadCarriesTheTokenOnlyToTheAppsServer() throws Exception {
        EJSFragment page = openServerPage();
        server.route("h5/token", r -> StandInServer.Reply.page("token=" + r.bearer()));
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        String token = AppSession.getInstance().getUserToken().optString("access_token");
        // the same server under another host: 127.1 is the short form of 127.0.0.1, read with no name lookup
        String[] hosts = {server.url(), server.url().replace("127.0.0.1", "127.1")};
        String[] sent = {"token=" + token, "token="};
        for (int i = 0; i < 2; i++) {
            prompt(page, "EpointJSBridge://io:316" + i + "/downloadFile?" + new JSONObject().put("url", hosts[i] + "h5/token")
                    .put("fileName", "token" + i + ".txt").put("isBackground", "1"), new Prompt());
            File file = new File(AppFlow.pageAnswer(page, "316" + i).getJSONObject("result").getString("filePath"));
            assertEquals(sent[i], new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(token.length() > 0);
    }

    /** A page's confirm() and its request for the location wait for the user's choice in a dialog. */
    @Test
    public void aConfirmAndALocationRequestAnswerTheUsersChoice() {
        EJSFragment page = open();
        EJSWebChromeClient client = new EJSWebChromeClient(new WebViewHelper(page));
        Boolean[] confirmed = {null};
        client.onJsConfirm(page.getWebView(), PAGE, "删除这条记录？", new JsResult() {
            public void confirm() { confirmed[0] = true; }
            public void cancel() { confirmed[0] = false; }
        });
        assertNull(confirmed[0]);
        TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive);
        assertEquals(page.getString(R.string.confirm), ok.getText().toString());
        ok.performClick();
        assertEquals(Boolean.TRUE, confirmed[0]);

        Boolean[] allowed = {null};
        client.onGeolocationPermissionsShowPrompt("http://127.0.0.1", (origin, allow, retain) -> allowed[0] = allow);
        assertNull(allowed[0]);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        assertEquals(Boolean.FALSE, allowed[0]);
    }
}
