package app.cert.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.crypto.config.ResultCode;
import app.service.impl.DefaultServiceProvider;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.factory.MKeyFactory;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertStatusCallBack;
import com.renlelio.mkey.sof.mkey.MKeyWithPin;

import java.util.Base64;

import org.bouncycastle.asn1.x509.Certificate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StandInServer;

/** The cert SDK against the stand-in server (config.properties interface_url, port 18686). */
@RunWith(RobolectricTestRunner.class)
public class CertServerTest {

    /** The host program: the SDK casts its Context to the callbacks. */
    public static class Host extends Activity implements InitializeCallBack, ApplyUserCertCallBack,
            UpdateCertStatusCallBack {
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

    @Test
    public void appliedUserCertIsSignedByTheCaAndImported() throws Exception {
        // behind the app check: the local half of initialisation, then what the SDK does once the server accepted the app
        MkeyInitClient sdk = (MkeyInitClient) DefaultServiceProvider.getInstance(host).getNetworkService();
        sdk.businessNo = "1001";
        assertEquals(-1, sdk.initializeApp(user, "1001", "app-token", host));
        sdk.completeInit(host);
        assertEquals(ResultCode.SAR_OK.getCode(), answer().getResultCode());

        User u = new User();
        u.setUserName("张三");
        u.setCardType(1);
        u.setCardNo("11010519491231002X");
        u.setMobile("13800000001");
        mkey.getCertOperInstance("apply01", "zhangsan", "RSA", 1024, false).applyUserCert(u, "135790", 12, "");
        ApplyCertResultVo applied = (ApplyCertResultVo) answer();
        assertEquals(applied.getResultDesc(), ResultCode.SAR_OK.getCode(), applied.getResultCode());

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

        // frozen at the server, the certificate's signatures are refused there, and so by the SDK
        mkey.getCertOperInstance("apply01", "zhangsan", "RSA", 1024, false).updateCertStatus(1, "135790");
        assertEquals(ResultCode.SAR_OK.getCode(), answer().getResultCode());
        assertEquals(ResultCode.SAR_SIGNATURE_FAILED.getCode(), mkey.getSignatureInstance("apply01", "zhangsan", "RSA",
                "SHA256_RSA").signData("合同", "135790").getResultCode());
    }
}
