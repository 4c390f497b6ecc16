package app.cert.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.cert.apply.sof.MKeyManager;
import app.crypto.config.ResultCode;
import app.crypto.config.ServiceConstants;
import app.service.api.ServiceProvider;
import app.service.impl.DefaultServiceProvider;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.factory.MKeyFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PIN rules of the SDK's PIN service over the soft token, from the point behind initialisation. */
@RunWith(RobolectricTestRunner.class)
public class PinSessionManagerTest {

    private final String app = "app" + System.nanoTime();
    private MKeyManager store;
    private PinSessionManager pins;
    private final Long handle = 301L;

    @Before
    public void setUp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MKeyFactory.getMKeyWithPinInstance().setContext(host);
        ServiceProvider sdk = DefaultServiceProvider.getInstance(host);
        // what initialisation does once the server has accepted the app: the application with the default PIN
        assertEquals(0, sdk.getCryptoService().createApplication(app,
                SofCertService.hashString(ServiceConstants.defaultKeyA, null), 6, 16, handle));
        store = sdk.getKeyManager();
        AppInfo info = new AppInfo();
        info.setAppName(app);
        store.deleteAppInfo(info);
        pins = (PinSessionManager) sdk.getDeviceOperations();
        pins.changePin(handle, app, "user", "SM2_1", app);
    }

    @Test
    public void changePinReplacesTheOldPin() {
        assertEquals(ResultCode.SAR_OK.getCode(),
                pins.verifyPinDetail(app, handle, "", "", "", ServiceConstants.defaultKeyA, "135790").getResultCode());
        assertEquals(ResultCode.SAR_OK.getCode(), pins.getPinStatus("135790", 0).getResultCode());
        assertEquals(ResultCode.SAR_PIN_VERIFY_FAILED.getCode(), pins.getPinStatus(ServiceConstants.defaultKeyA, 0).getResultCode());
    }

    @Test
    public void sixWrongPinsLockForADay() {
        for (int i = 0; i < 5; i++) {
            assertEquals(ResultCode.SAR_PIN_VERIFY_FAILED.getCode(), pins.getPinStatus("000000", 0).getResultCode());
        }
        assertEquals(ResultCode.SAR_PIN_LOCKED.getCode(), pins.getPinStatus("000000", 0).getResultCode());
        assertEquals(ResultCode.SAR_PIN_LOCKED.getCode(), pins.getPinStatus(ServiceConstants.defaultKeyA, 0).getResultCode());

        AppInfo info = store.getAppInfo(app);
        info.setPinLockTimeST(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - 25 * 3600_000L)));
        store.saveAppInfo(info);
        assertEquals(ResultCode.SAR_OK.getCode(), pins.getPinStatus(ServiceConstants.defaultKeyA, 0).getResultCode());

        // A PIN change with a wrong old PIN locks the app it was made for, though the session last held another.
        String other = app + "-other";
        assertEquals(0, DefaultServiceProvider.getInstance().getCryptoService().createApplication(other,
                SofCertService.hashString(ServiceConstants.defaultKeyA, null), 6, 16, 302L));
        AppInfo otherInfo = new AppInfo();
        otherInfo.setAppName(other);
        store.deleteAppInfo(otherInfo);
        pins.changePin(302L, other, "user", "SM2_1", other);
        for (int i = 0; i < 6; i++) {
            pins.verifyPinDetail(app, handle, "", "", "", "000000", "135790");
        }
        assertEquals(ResultCode.SAR_PIN_LOCKED.getCode(), pins.verifyPinDetail(app, handle, "", "", "", "000000", "135790").getResultCode());
        assertTrue(store.getAppInfo(app).getPinLockTimeST().length() > 0);
    }
}
