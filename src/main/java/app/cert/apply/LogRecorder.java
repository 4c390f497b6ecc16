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

    private PinService pinService;

    public LogRecorder() {
        super();

        new AppInfo();
        ServiceProvider provider = DefaultServiceProvider.getInstance();

        this.pinService = provider.getDeviceOperations();

        provider.getCryptoService();

        provider.getKeyManager();
    }
    @Override
    public void finalize() throws Throwable {

    }

    @Override
    public void showPinUi(String businessUserName, String appName, Long appHandle, String containerName, Long containerHandle, String algorithm, String algorithmAndCipherMode) {

        // These calls only throw when appHandle or containerHandle is null; their results are
        // dropped.
        appHandle.longValue();
        containerHandle.longValue();
        // The cipher lookups on algorithmAndCipherMode are computed and dropped; they matter only for any
        // exception they raise.
        CipherAlgorithms.toCipherModeId(algorithmAndCipherMode);
        CipherAlgorithms.toCipherFamily(algorithmAndCipherMode);

        // appName goes before businessUserName in the changePin arguments.
        this.pinService.changePin(appHandle.longValue(), appName, businessUserName, algorithm, containerName);
    }


    @Override
    public void dismissPinUi(Long sessionId) {
        // Has no effect beyond throwing on a null sessionId.
        sessionId.longValue();
    }
}
