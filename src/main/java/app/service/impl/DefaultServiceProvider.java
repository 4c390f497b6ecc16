package app.service.impl;

import android.content.Context;

import app.crypto.config.ConfigConstants;
import app.service.api.ServiceProvider;
import app.cert.api.CertManager;
import app.cert.api.EventSink;
import app.cert.api.OperationFactory;
import app.cert.api.PinUi;
import app.cert.api.SessionStore;
import app.cert.api.SignService;
import app.cert.apply.BaseCryptoSession;
import app.cert.apply.CertApplier;
import app.cert.apply.CryptoSession;
import app.cert.apply.DefaultEventLogger;
import app.cert.apply.DefaultLogRecorder;
import app.cert.apply.EventLogger;
import app.cert.apply.LogRecorder;
import app.cert.apply.MkeyInitClient;
import app.cert.apply.PinSessionManager;
import app.cert.apply.SignerClient;
import app.cert.apply.sof.CertificateOperations;
import app.cert.apply.sof.CryptoService;
import app.cert.apply.sof.MKeyManager;
import app.cert.apply.sof.NetworkService;
import app.cert.apply.sof.P7SignService;
import app.cert.apply.sof.PinService;
import app.cert.apply.sof.UserLogQuery;
import app.mkey.sof.service.CertInfoParser;
import app.mkey.sof.service.ContainerFacade;
import app.mkey.sof.service.FakeP7Signer;
import app.mkey.sof.service.MkeyApiImpl;
import app.mkey.sof.service.Asn1P7SignService;
import app.mkey.sof.service.PinActivityLauncher;
import app.mkey.sof.service.SoftDeviceProxy;
import app.mkey.sof.service.StubCertProvider;
import app.mkey.sof.service.StubNetService;
import app.mkey.sof.service.StubPinResultProvider;
import app.mkey.sof.service.StubSofService;
import app.mkey.sof.service.UserLogProvider;

import com.renlelio.mkey.sof.utils.KeyDatabase;
import com.renlelio.mkey.sof.utils.NetRequestHelper;

/**
 * 各服务懒加载的静态单例，已创建的实例在每次获取时重新绑定当前 Context
 */
public class DefaultServiceProvider implements ServiceProvider {



	private static Context context;
	private static UserLogQuery userLogService;
	private static OperationFactory networkService;
	private static CertManager deviceService;
	private static CertificateOperations certificateOperations;
	private static MKeyManager keyManager ;
	private static SessionStore sealService;
	private static app.cert.api.PinService deviceOperations;
	private static EventSink signatureService;
	private static P7SignService p7SignService;
	private static SignService containerService;
	private static CryptoService cryptoService;
	private static PinUi pinManager;
	private static PinService pinService;
	private static NetworkService enterpriseService;
	private static KeyDatabase mKeyUtils;

	/**
	 * One shared provider; the services below are static fields, so every instance would see the
	 * same objects anyway.
	 */
	private static ServiceProvider instance;
	private String enabledValue = "1";
	private String disabledValue = "0";

	/**
	 * Overwrites the shared Context on every call, even when the instance already exists. Later
	 * getters bind services to the Context from the most recent call.
	 */
	public static ServiceProvider getInstance(Context con) {
		context = con;
		if (instance == null) {
			instance = new DefaultServiceProvider();
		}
		return instance;
	}

	/**
	 * Leaves the stored Context untouched. If the Context-taking overload was never called,
	 * context stays null and Context-based services are built with null.
	 */
	public static ServiceProvider getInstance() {
		if (instance == null) {
			instance = new DefaultServiceProvider();
		}
		return instance;
	}

	@Override
	public OperationFactory getNetworkService() {
		// Built once with the current Context. On later calls init rebinds the same object to
		// whatever Context was stored last.
		if(networkService==null){
			networkService = new MkeyInitClient(context);
		}else{
			networkService.init(context);
		}
		return networkService;
	}
	@Override
	public UserLogQuery getUserLogService() {
		if(userLogService==null){
			userLogService = new UserLogProvider();
		}
		return userLogService;
	}
	@Override
	public CertManager getDeviceService() {
		// Both branches build a CertApplier, so network state only costs a check here. It is read
		// once, at first creation.
		if(deviceService==null){
			if (NetRequestHelper.isNetworkAvailable(context)) {
				deviceService = new CertApplier(context);
			} else {
				deviceService = new CertApplier(context);
			}
		}else{
			// An existing instance is kept and only re-initialised with the current Context.
			deviceService.init(context);
		}
		return deviceService;
	}

	@Override
	public CertificateOperations getCertificateOperations() {
		if (certificateOperations == null) {
			// Selection depends on ConfigConstants.secureSwitch at first call only. Changing the
			// switch afterwards has no effect. Any value other than "1" or "0" leaves the field
			// null, so null is returned and the next call tries again.
			if(enabledValue.equals(ConfigConstants.secureSwitch)){
				certificateOperations=new CertInfoParser();
			}else if(disabledValue.equals(ConfigConstants.secureSwitch)){
				certificateOperations=new StubCertProvider();
			}
		}

		return certificateOperations;
	}

	@Override
	public MKeyManager getKeyManager() {
		if (keyManager == null) {
			keyManager =new ContainerFacade();
		}
		return keyManager;
	}

	@Override
	public app.cert.api.PinService getDeviceOperations() {
		if(deviceOperations==null){
			deviceOperations = new PinSessionManager(context);
		}else{
			deviceOperations.init(context);
		}
		return deviceOperations;
	}

	@Override
	public EventSink getSignatureService() {
		if(signatureService==null){
			// The implementation is fixed by network availability at first call. It is not
			// re-evaluated when connectivity changes later.
			if (NetRequestHelper.isNetworkAvailable(context)) {
				signatureService = new DefaultEventLogger();
			} else {
				signatureService = new EventLogger();
			}
		}
		return signatureService;
	}

	@Override
	public P7SignService getP7SignService() {
		if (p7SignService == null) {
			// Chosen from secureSwitch the same way as getCertificateOperations. An unrecognised
			// value returns null.
			if(enabledValue.equals(ConfigConstants.secureSwitch)){
				p7SignService = new Asn1P7SignService();
			}else if(disabledValue.equals(ConfigConstants.secureSwitch)){
				p7SignService = new FakeP7Signer();
			}
		}

		return p7SignService;
	}

	@Override
	public SignService getContainerService() {
		// Rebinding follows the same pattern as getNetworkService.
		if(containerService==null){
			containerService = new SignerClient(context);
		}else{
			containerService.init(context);
		}
		return containerService;
	}

	@Override
	public CryptoService getCryptoService() {
		if (cryptoService == null) {
			// "1" selects SoftDeviceProxy and "0" selects StubSofService. Other values return null
			// until the switch holds one of them.
			if(enabledValue.equals(ConfigConstants.secureSwitch)){
				cryptoService=new SoftDeviceProxy();

			}else if(disabledValue.equals(ConfigConstants.secureSwitch)){
				cryptoService=new StubSofService();
			}
		}

		return cryptoService;
	}

	@Override
	public PinUi getPinManager() {
		if(pinManager==null){
			// Like getSignatureService, the choice is made from network state at first creation
			// and then cached.
			if (NetRequestHelper.isNetworkAvailable(context)) {
				pinManager = new DefaultLogRecorder();
			} else {
				pinManager = new LogRecorder();
			}
		}
		return pinManager;
	}

	@Override
	public PinService getPinService() {
		if(pinService==null){
			// Uses viewSwitch with literal strings rather than the enabled and disabled fields,
			// but the values are the same. Other values return null.
			if ("1".equals(ConfigConstants.viewSwitch)) {
				pinService = new PinActivityLauncher();
			}else if("0".equals(ConfigConstants.viewSwitch)){
				pinService = new StubPinResultProvider();
			}
		}
		return pinService;
	}

	@Override
	public NetworkService getEnterpriseService() {
		if(enterpriseService==null){
			// Depends on netSwitch, not secureSwitch. Only an existing instance gets setContext,
			// and a null result skips that step.
			if(enabledValue.equals(ConfigConstants.netSwitch)){
				enterpriseService = new MkeyApiImpl(context);
			}else if(disabledValue.equals(ConfigConstants.netSwitch)){
				enterpriseService = new StubNetService();
			}
		}else{
			enterpriseService.setContext(context);
		}
		return enterpriseService;
	}


	@Override
	public KeyDatabase getMKeyUtils() {
		// Rebinding to the current Context uses setContext rather than init.
		if(mKeyUtils==null){
			mKeyUtils = new KeyDatabase(context);
		}else{
			mKeyUtils.setContext(context);
		}
		return mKeyUtils;
	}

	@Override
	public SessionStore getSealService() {
		if (sealService == null) {
			// The network check runs only while sealService is null. After that the same object is
			// returned whatever the connectivity.
			if (NetRequestHelper.isNetworkAvailable(context)) {
				sealService =new CryptoSession();
			} else {
				sealService = new BaseCryptoSession();
			}
		}
		return sealService;
	}
}
