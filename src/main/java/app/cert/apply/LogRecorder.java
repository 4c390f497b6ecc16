package app.cert.apply;

import app.cert.api.PinService;
import app.cert.api.PinUi;
import app.crypto.config.CipherAlgorithms;
import app.service.api.ServiceProvider;
import app.service.impl.DefaultServiceProvider;

import com.renlelio.mkey.sof.entity.AppInfo;

/**
 * PIN UI callback that turns showPinUi into a changePin call on the device-operations service.
 */
public class LogRecorder implements PinUi {

    private PinService logger;

    public LogRecorder() {
        super();

        new AppInfo();
        ServiceProvider provider = DefaultServiceProvider.getInstance();

        this.logger = provider.getDeviceOperations();

        provider.getCryptoService();

        provider.getKeyManager();
    }
    @Override
    public void finalize() throws Throwable {

    }

    @Override
    public void showPinUi(String currentPin, String nextPin, Long userId, String sessionId, Long sessionStartTime, String clientInfo, String durationSecs) {

        // These calls only throw when userId or sessionStartTime is null; their results are
        // dropped.
        userId.longValue();
        sessionStartTime.longValue();
        // The cipher lookups on durationSecs are computed and dropped; they matter only for any
        // exception they raise.
        CipherAlgorithms.toCipherModeId(durationSecs);
        CipherAlgorithms.toCipherFamily(durationSecs);

        // nextPin goes before currentPin in the changePin arguments.
        this.logger.changePin(userId.longValue(), nextPin, currentPin, clientInfo, sessionId);
    }


    @Override
    public void dismissPinUi(Long sessionId) {
        // Has no effect beyond throwing on a null sessionId.
        sessionId.longValue();
    }
}
