package com.quaralia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import app.cert.apply.MkeyInitClient;
import app.cert.apply.SofCertService;
import app.crypto.config.ResultCode;
import app.service.impl.DefaultServiceProvider;
import com.quaralia.app.util.CryptoHandles;
import com.quaralia.app.view.MainActivity;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.quaralia.app.view.MobileshieldSMSCodeActivity;
import com.quaralia.app.view.MobileshieldStartApplyActivity;
import com.quaralia.core.config.PreferenceUtil;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.controller.WebViewHelper;
import com.quaralia.ejs.view.EJSFragment;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.webview.EJSWebChromeClient;
import com.quaralia.workplatform.zb.hnzhjy.cs.R;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StandInServer;

/** The mobile shield: the stand-in server's cert page calling the app's cert bridge, and the cert application's SMS check. */
@RunWith(RobolectricTestRunner.class)
public class MobileShieldTest {
    private static final String PAGE = "http://127.0.0.1:18686/h5/shield";
    private static final String MOBILE = "13800000001";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(18686);
        AppFlow.signIn("zhangsan", "zhangsan123");
        // as at a fresh start: not initialised (a test going behind the licence check leaves the SDK's static state set)
        SofCertService.initialized = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The page as the app opens it, after its event.config (the one the served page sends) registered the cert APIs. */
    private EJSFragment openPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EJSWebLoader.class).putExtra("bean", new EJSBean(PAGE));
        EJSFragment page = Robolectric.buildActivity(EJSWebLoader.class, intent).setup().get().fragment;
        ShadowLooper.idleMainLooper();
        assertEquals(1, call(page, "event", "config", "{\"jsApiList\":[{\"mobileshield\":\"com.quaralia.app.plugin.MobileshieldNewApi\"},"
                + "{\"ztb\":\"com.quaralia.app.restapi.ZTBEJSApi\"}]}").getInt("code"));
        return page;
    }

    private int port = 3100;

    /** One prompt() of the page; returns the answer its callback gets ({code, msg, result}). */
    private JSONObject call(EJSFragment page, String api, String method, String params) throws Exception {
        String at = String.valueOf(++port);
        new EJSWebChromeClient(new WebViewHelper(page)).onJsPrompt(page.getWebView(), PAGE,
                "EpointJSBridge://" + api + ":" + at + "/" + method + "?" + params, "", new JsPromptResult() {
                    public void confirm(String s) { }
                    public void confirm() { }
                    public void cancel() { }
                });
        return AppFlow.pageAnswer(page, at);
    }

    @Test
    public void pageCallsAreAnsweredAndCertJobsMeetTheSdkRefusal() throws Exception {
        EJSFragment page = openPage();
        assertEquals(MOBILE, call(page, "mobileshield", "getZTBToken", "{}").getString("result"));
        assertEquals(MOBILE, call(page, "ztb", "getZTBToken", "{}").getJSONObject("result").getString("token"));

        // the PIN cache round trip, kept for the user
        assertEquals(1, call(page, "mobileshield", "setPinCacheStatus", "{\"pin\":\"135790\",\"isCache\":\"1\"}").getInt("code"));
        JSONObject cached = call(page, "mobileshield", "getPinCacheStatus", "{}").getJSONObject("result");
        assertEquals("1", cached.getString("isCache"));
        assertEquals("135790", cached.getString("pin"));
        call(page, "mobileshield", "setPinCacheStatus", "{\"isCache\":\"0\"}");
        assertEquals("0", call(page, "mobileshield", "getPinCacheStatus", "{}").getJSONObject("result").getString("isCache"));

        // behind the SDK's initialisation, whose licence check refuses: no cert operation, no PIN change
        assertEquals(0, call(page, "mobileshield", "getCertOperInstance",
                "{\"userCN\":\"cert\",\"algorithm\":\"RSA\",\"algKeyLen\":\"2048\",\"isDouble\":\"0\"}").getInt("code"));
        JSONObject modify = call(page, "mobileshield", "modifyPIN", "{\"oldPin\":\"135790\",\"newPin\":\"246800\"}");
        assertEquals(0, modify.getInt("code"));
        assertEquals(String.valueOf(ResultCode.SAR_NOT_INITIALIZE.getCode()), modify.getJSONObject("result").getString("code"));
    }

    @Test
    public void startApplyLeadsToTheSmsCheckWhereAWrongCodeIsRefusedAndTheRightOneGoesOn() throws Exception {
        MobileshieldStartApplyActivity start = Robolectric.setupActivity(MobileshieldStartApplyActivity.class);
        start.findViewById(R.id.bt_startapply).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MobileshieldSMSCodeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        MobileshieldSMSCodeActivity sms = Robolectric.buildActivity(MobileshieldSMSCodeActivity.class, next).setup().get();
        AppFlow.runUntil(() -> server.mobileShield.smsCode(MOBILE) != null);
        String code = server.mobileShield.smsCode(MOBILE);
        assertNotNull(code);
        assertFalse(sms.findViewById(R.id.btn_resend).isEnabled());

        ((EditText) sms.findViewById(R.id.et_identifyingcode)).setText(code.equals("000000") ? "111111" : "000000");
        sms.findViewById(R.id.btn_confirm).performClick();
        AppFlow.runUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceUtil.getString("ejs_certapplyno"));

        ((EditText) sms.findViewById(R.id.et_identifyingcode)).setText(code);
        ShadowLooper.idleMainLooper();
        sms.findViewById(R.id.btn_confirm).performClick();
        AppFlow.runUntil(() -> !PreferenceUtil.getString("ejs_certapplyno").isEmpty() && ShadowToast.getTextOfLatestToast().startsWith("证书申请"));
        assertNotEquals("", PreferenceUtil.getString("ejs_certapplyno"));
        // the application goes on to the SDK, which refuses until its licence check passes
        assertTrue(ShadowToast.getTextOfLatestToast(),
                ShadowToast.getTextOfLatestToast().endsWith("(" + ResultCode.SAR_NOT_INITIALIZE.getCode() + ")"));
    }

    /** Behind the SDK's licence check (its local half of initialisation run by hand): the page's cert jobs on MainActivity as host. */
    @Test
    public void behindTheLicenceCheckThePageAppliesReadsAndSignsWithItsCert() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        EJSFragment page = openPage();
        CryptoHandles.mKeyHelper.setContext(page.getActivity());
        MkeyInitClient sdk = (MkeyInitClient) DefaultServiceProvider.getInstance(page.getActivity()).getNetworkService();
        ReflectionHelpers.setField(sdk, "businessNo", "1001");
        InitializeCallBack initialized = result -> assertEquals(ResultCode.SAR_OK.getCode(), result.getResultCode());
        sdk.initializeApp("zhangsan", "1001", "app-token", initialized);
        ReflectionHelpers.callInstanceMethod(SofCertService.class, sdk, "completeInit",
                ReflectionHelpers.ClassParameter.from(InitializeCallBack.class, initialized));
        // and the device's registration that follows the app check (this run's server doesn't know a device an earlier test made)
        boolean[] registered = {false};
        DefaultServiceProvider.getInstance().getEnterpriseService().requestAsyncCancel("1001", ReflectionHelpers.getField(sdk, "mKeyId"),
                ReflectionHelpers.getField(sdk, "appName"), new NetResultCallBack() {
                    public void getSuccessResult(NetResultVo netResultVo) { registered[0] = true; }
                    public void getFailureResult(NetResultVo netResultVo) { }
                });
        AppFlow.runUntil(() -> registered[0]);
        PreferenceUtil.putString("ejs_certapplyno", "SQ" + System.nanoTime() % 100000000);

        String oper = "{\"userCN\":\"cert\",\"algorithm\":\"RSA\",\"algKeyLen\":\"2048\",\"isDouble\":\"0\"}";
        assertEquals(1, call(page, "mobileshield", "getCertOperInstance", oper).getInt("code"));
        // the enterprise's name goes under the key CertBridge reads, which the first commit left blank
        JSONObject applied = call(page, "mobileshield", "applyEnterpriseCert", "{\"pin\":\"135790\",\"month\":\"12\",\"\":\"本地单位\","
                + "\"entCreditCode\":\"91110000000000000X\",\"contactMan\":\"张三\",\"contactMoblie\":\"13800000001\"}");
        assertEquals(applied.toString(), 1, applied.getInt("code"));
        String cert = applied.getJSONObject("result").getString("signCert");

        JSONObject info = call(page, "mobileshield", "getCertInfo", "{}").getJSONObject("result");
        assertEquals("本地单位", info.getString("subject_CN"));
        assertEquals("本地测试CA", info.getString("issuer_CN"));
        assertEquals(info.getString("serial") + ",", call(page, "mobileshield", "getSerialList", "{}").getJSONObject("result").getString("data"));

        assertEquals(1, call(page, "mobileshield", "getSignatureInstance", "{\"userCN\":\"cert\",\"algorithm\":\"RSA\",\"\":\"SHA256_RSA\"}").getInt("code"));
        // online, the SDK hands back a signature only once the stand-in server checked it against the cert it issued
        JSONObject signed = call(page, "mobileshield", "signData", "{\"inputData\":\"aGVsbG8=\",\"pin\":\"135790\"}");
        assertEquals(signed.toString(), 1, signed.getInt("code"));
        assertFalse(signed.getJSONObject("result").getString("signData").isEmpty());

        assertEquals(1, call(page, "mobileshield", "getAsymmetricInstance", "{\"userCN\":\"cert\",\"algorithm\":\"RSA\"}").getInt("code"));
        JSONObject encrypted = call(page, "mobileshield", "pubKeyEncrypt", new JSONObject().put("cert", cert).put("inputData", "合同").toString());
        // and decrypts it after the PIN (the data under the key CertBridge reads, left blank like the one above)
        JSONObject decrypted = call(page, "mobileshield", "priKeyDecrypt", new JSONObject()
                .put("", encrypted.getJSONObject("result").getString("")).put("pin", "135790").toString());
        assertEquals(decrypted.toString(), "合同", decrypted.getJSONObject("result").getString("outData"));
        decrypted = call(page, "mobileshield", "blooenPriKeyDecrypt", new JSONObject()
                .put("", encrypted.getJSONObject("result").getString("")).put("pin", "135790").toString());
        assertEquals(decrypted.toString(), "合同", decrypted.getJSONObject("result").getString("outData"));
    }
}
