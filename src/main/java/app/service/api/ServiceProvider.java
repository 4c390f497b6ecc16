package app.service.api;

import app.cert.api.CertManager;
import app.cert.api.EventSink;
import app.cert.api.OperationFactory;
import app.cert.api.PinUi;
import app.cert.api.SessionStore;
import app.cert.api.SignService;
import app.cert.apply.sof.CertificateOperations;
import app.cert.apply.sof.CryptoService;
import app.cert.apply.sof.MKeyManager;
import app.cert.apply.sof.NetworkService;
import app.cert.apply.sof.P7SignService;
import app.cert.apply.sof.PinService;
import app.cert.apply.sof.UserLogQuery;

import com.renlelio.mkey.sof.utils.KeyDatabase;

/**
 * @Description 服务提供接口抽象
 */
public interface ServiceProvider {

    /**
     * Several getters return types whose names differ from the getter name; the declared return
     * type is what a caller receives.
     */
    public OperationFactory getNetworkService();
    public UserLogQuery getUserLogService();
    public SessionStore getSealService();
    public CertManager getDeviceService();
    public CertificateOperations getCertificateOperations();
    public MKeyManager getKeyManager();
    public app.cert.api.PinService getDeviceOperations();
    public EventSink getSignatureService();
    public P7SignService getP7SignService();
    public SignService getContainerService();
    public CryptoService getCryptoService();
    public PinUi getPinManager();
    public PinService getPinService();
    public NetworkService getEnterpriseService();
    /**
     * Gives access to the KeyDatabase utility instance.
     */
    public KeyDatabase getMKeyUtils();
}
