package app.cert.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.cert.apply.sof.UserLogQuery;
import app.crypto.api.ContextCipher;
import app.crypto.config.ProtocolConstants;
import app.crypto.config.ResultCode;
import app.service.impl.DefaultServiceProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renlelio.mkey.sof.activity.CheckWhiteListActivity;
import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.factory.MKeyFactory;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertStatusCallBack;
import com.renlelio.mkey.sof.mkey.MKeyWithPin;
import com.renlelio.mkey.sof.mkey.MKeyWithoutPin;
import com.renlelio.mkey.sof.utils.log.LogTimeUploadService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.Consumer;

import org.bouncycastle.asn1.x509.Certificate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StandInServer;

/** The cert SDK against the stand-in server (config.properties interface_url, port 18686). */
@RunWith(RobolectricTestRunner.class)
public class CertServerTest {

    /** The host program: the SDK casts its Context to the callbacks. */
    public static class Host extends Activity implements InitializeCallBack, ApplyUserCertCallBack,
            UpdateCertStatusCallBack, CheckWhiteListCallBack {
        ResultVo result;

        @Override
        public void initializeCallBack(ResultVo resultVo) {
            result = resultVo;
        }

        @Override
        public void applyUserCertCallBack(ApplyCertResultVo resultVo) {
            result = resultVo;
        }

        @Override
        public void updateCertStatusCallBack(ResultVo resultVo) {
            result = resultVo;
        }

        @Override
        public void checkWhiteListCallBack(ResultVo resultVo) {
            result = resultVo;
        }
    }

    private StandInServer server;
    private Host host;
    private MKeyWithPin mkey;
    private final String user = "u" + System.nanoTime() % 100000000;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(18686);
        host = Robolectric.buildActivity(Host.class).setup().get();
        mkey = MKeyFactory.getMKeyWithPinInstance();
        mkey.setContext(host);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ResultVo answer() throws InterruptedException {
        for (int i = 0; i < 600 && host.result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(host.result);
        ResultVo r = host.result;
        host.result = null;
        return r;
    }

    @Test
    public void initializationIsRefusedByTheAppCheck() throws Exception {
        mkey.initialize(user, "1001", "app-token");
        assertEquals(ResultCode.SAR_BUSINESS_APP_ERR.getCode(), answer().getResultCode());
        assertFalse(SofCertService.initialized);
    }

    /** Behind the app check: the local half of initialisation, then what the SDK does once the server accepted the app. */
    private void behindTheAppCheck() throws InterruptedException {
        MkeyInitClient sdk = (MkeyInitClient) DefaultServiceProvider.getInstance(host).getNetworkService();
        sdk.businessNo = "1001";
        assertEquals(-1, sdk.initializeApp(user, "1001", "app-token", host));
        // the device registration that follows the app check (the server keeps no devices between tests)
        assertEquals("0000", net(cb -> DefaultServiceProvider.getInstance().getEnterpriseService()
                .requestAsyncCancel("1001", sdk.mKeyId, sdk.appName, cb)).getResultCode());
        sdk.completeInit(host);
        assertEquals(ResultCode.SAR_OK.getCode(), answer().getResultCode());
    }

    /** A server call through the SDK's net client, waited for. */
    private NetResultVo net(Consumer<NetResultCallBack> call) throws InterruptedException {
        final NetResultVo[] got = new NetResultVo[1];
        call.accept(new NetResultCallBack() {
            @Override
            public void getSuccessResult(NetResultVo vo) {
                got[0] = vo;
            }

            @Override
            public void getFailureResult(NetResultVo vo) {
                got[0] = vo;
            }
        });
        for (int i = 0; i < 600 && got[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return got[0];
    }

    @Test
    public void appliedUserCertIsSignedByTheCaAndImported() throws Exception {
        behindTheAppCheck();

        User u = new User();
        u.setUserName("张三");
        u.setCardType(1);
        u.setCardNo("11010519491231002X");
        u.setMobile("13800000001");
        mkey.getCertOperInstance("apply01", "zhangsan", "RSA", 1024, false).applyUserCert(u, "135790", 12, "");
        ApplyCertResultVo applied = (ApplyCertResultVo) answer();
        assertEquals(applied.getResultDesc(), ResultCode.SAR_OK.getCode(), applied.getResultCode());
        // the identity is sent encrypted, and the caller's User keeps it as given
        assertEquals("11010519491231002X", u.getCardNo());

        Certificate cert = Certificate.getInstance(Base64.getDecoder().decode(applied.getSignCert()));
        assertEquals("CN=本地测试CA,O=quaralia,C=CN", cert.getIssuer().toString());
        CertInfo held = mkey.getUserList().getCertList().get(0);
        assertEquals(cert.getSerialNumber().getValue().toString(16), held.getSerial().toLowerCase().replaceFirst("^0+", ""));

        // an online signature counts only once the server has checked it against the certificate it issued
        SignResultVo signed = mkey.getSignatureInstance("apply01", "zhangsan", "RSA", "SHA256_RSA").signData("合同", "135790");
        assertEquals(signed.getResultDesc(), ResultCode.SAR_OK.getCode(), signed.getResultCode());
        // (the first argument is the signature: the interface's parameter names are scrambled)
        assertTrue(mkey.getSignatureInstance("apply01", "zhangsan", "RSA", "SHA256_RSA")
                .verifySignedData(signed.getSignData(), "合同", applied.getSignCert()));
        // encrypted to the RSA certificate, its key opens it after the PIN
        ContextCipher rsa = mkey.getAsymmetricInstance("apply01", "zhangsan", "RSA");
        assertEquals("合同", rsa.process(rsa.transform(applied.getSignCert(), "合同"), "135790"));

        // frozen at the server, the certificate's signatures are refused there, and so by the SDK
        mkey.getCertOperInstance("apply01", "zhangsan", "RSA", 1024, false).updateCertStatus(1, "135790");
        assertEquals(ResultCode.SAR_OK.getCode(), answer().getResultCode());
        assertEquals(ResultCode.SAR_SIGNATURE_FAILED.getCode(), mkey.getSignatureInstance("apply01", "zhangsan", "RSA",
                "SHA256_RSA").signData("合同", "135790").getResultCode());

        // the issued certificate saved as a host does (saveCert), and read back
        CertOperWithPin single = mkey.getCertOperInstance("apply01", "zhangsan", "RSA", 1024, false);
        assertTrue(single.saveCert(applied.getSignCert(), null, null, "135790"));
        assertEquals(applied.getSignCert(), single.exportUserCert());
    }

    private CertOperWithPin oper(String alg, int keyLen, boolean pair) {
        return mkey.getCertOperInstance("apply02", "lisi", alg, keyLen, pair);
    }

    @Test
    public void pairOfCertsLandsInTheContainerAndDecryptsWithTheEncryptionKey() throws Exception {
        // made before the SDK's initialisation (each new key object resets it)
        MKeyWithoutPin noPin = MKeyFactory.getMKeyWithoutPinNoCacheInstance();
        noPin.setContext(host);
        behindTheAppCheck();
        User u = new User();
        u.setUserName("李四");
        u.setCardType(1);
        u.setCardNo("11010519491231002X");
        u.setMobile("13800000001");
        oper("SM2_1", 256, true).applyUserCert(u, "135790", 12, "");
        ApplyCertResultVo applied = (ApplyCertResultVo) answer();
        assertEquals(applied.getResultDesc(), ResultCode.SAR_OK.getCode(), applied.getResultCode());

        // the container holds both: the signing certificate and the encryption one the CA made the key for
        CertOperWithPin oper = oper("SM2_1", 256, true);
        assertEquals(applied.getSignCert(), oper.exportUserCert());
        String enc = oper.exportExChangeUserCert();
        assertEquals(applied.getEncCert(), enc);
        Certificate sign = Certificate.getInstance(Base64.getDecoder().decode(applied.getSignCert()));
        Certificate encCert = Certificate.getInstance(Base64.getDecoder().decode(enc));
        assertEquals(sign.getSubject(), encCert.getSubject());
        assertNotEquals(sign.getSubjectPublicKeyInfo(), encCert.getSubjectPublicKeyInfo());
        assertEquals("李四", oper.getCertInfo(2));

        // encrypted for the encryption certificate, only the key imported from the CA's envelope opens it
        ContextCipher cipher = mkey.getAsymmetricInstance("apply02", "lisi", "SM2_1");
        String secret = cipher.transform(enc, "保密文本");
        assertEquals("保密文本", cipher.process(secret, "135790"));

        // the existing container's SM2 certificate through the cert operation without PIN
        assertEquals(applied.getSignCert(), noPin.getCertOperInstance("apply02", "lisi", "SM2_1", 256, false).exportUserCert());

        // the pair as the CA issued it (getCertData: certificates and the enveloped encryption key) saved through saveCert
        oper = oper("SM2_1", 256, true);
        String container = ReflectionHelpers.getField(DefaultServiceProvider.getInstance().getDeviceService(), "containerName");
        NetResultVo issued = net(cb -> DefaultServiceProvider.getInstance().getEnterpriseService()
                .queryCertApplication("1001", applied.getApplicationNo(), container, cb));
        EncKeyInfo key = new EncKeyInfo();
        key.setEncKey(issued.getEncKey());
        key.setEncKeyType(issued.getProtectedType());
        key.setSymAlg(issued.getSymAlg());
        assertTrue(oper.saveCert(issued.getSignCert(), issued.getEncCert(), key, "135790"));
        assertEquals(applied.getSignCert(), oper.exportUserCert());
        assertEquals("保密文本", cipher.process(cipher.transform(oper.exportExChangeUserCert(), "保密文本"), "135790"));
    }

    @Test
    public void whiteListCodeGoesOnlyToAListedMobileAndMustMatch() throws Exception {
        behindTheAppCheck();
        oper("RSA", 1024, false).checkWhiteList();
        CheckWhiteListActivity screen = Robolectric.buildActivity(CheckWhiteListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        List<View> fields = views(screen.getWindow().getDecorView(), EditText.class, null);
        View confirm = views(screen.getWindow().getDecorView(), Button.class, "确定").get(0);

        ((EditText) fields.get(0)).setText("13700000009");
        // with a number typed, the code button shown is the one that sends
        View send = views(screen.getWindow().getDecorView(), Button.class, "获取短信验证码").get(0);
        send.performClick();
        assertEquals(ResultCode.SAR_MOBILE_NOT_WHITE_LIST.getCode(), answer().getResultCode());
        assertEquals(0, server.store.smsSent.size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        ((EditText) fields.get(0)).setText("13800000001");
        send.performClick();
        for (int i = 0; i < 200 && !fields.get(1).isFocusable(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, server.store.smsSent.size());
        JsonObject sms = server.store.smsSent.get(0).getAsJsonObject();
        assertEquals("13800000001", sms.get("mobile").getAsString());
        String code = sms.get("code").getAsString();

        ((EditText) fields.get(1)).setText(code.equals("000000") ? "111111" : "000000");
        confirm.performClick();
        assertEquals(ResultCode.SAR_USER_ID_ILLEGAL.getCode(), answer().getResultCode());
        assertFalse(screen.isFinishing());

        ((EditText) fields.get(1)).setText(code);
        confirm.performClick();
        assertEquals(ResultCode.SAR_OK.getCode(), answer().getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void userLogsAreUploadedAndKeptOnTheServer() throws Exception {
        behindTheAppCheck();
        // no certificate in the container: the SDK refuses and writes a user log
        oper("RSA", 1024, false).updateCertStatus(1, "135790");
        assertEquals(ResultCode.SAR_CERT_NOT_EXIST.getCode(), answer().getResultCode());
        UserLogQuery logs = DefaultServiceProvider.getInstance().getUserLogService();
        assertFalse(logs.listUserLogs().isEmpty());

        // what initialisation starts once the server accepted the app
        Robolectric.buildService(LogTimeUploadService.class).create();
        for (int i = 0; i < 200 && !logs.listUserLogs().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(logs.listUserLogs().isEmpty());
        JsonObject sent = null;
        for (JsonElement e : server.store.userLogs) {
            if (e.getAsJsonObject().get("operation").getAsInt() == ProtocolConstants.value15
                    && e.getAsJsonObject().get("result").getAsInt() == 2) {
                sent = e.getAsJsonObject();
            }
        }
        assertNotNull(sent);
        assertEquals(Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.getCode(), 16), sent.get("code").getAsString());
        assertEquals(ResultCode.SAR_CERT_NOT_EXIST.getDescription(), sent.get("failReason").getAsString());
    }

    /** The shown views of a type under root, with this text when text is given, in layout order. */
    private static List<View> views(View root, Class<?> type, String text) {
        List<View> found = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type, text));
            }
        }
        return found;
    }
}
