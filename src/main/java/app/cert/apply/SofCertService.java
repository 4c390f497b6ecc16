/*
 * Implements the operation factory for software certificates: it sets up one application per
 * business user in the crypto device, then hands out key-pair, signature, cipher, signer,
 * certificate-store and policy objects tied to a container inside that application. Initialization
 * runs initialize, then initializeApp, handleInitResult and handleKeyStatus, and ends in
 * completeInit on first registration or openApp otherwise. Only those two call markInitialized,
 * which sets the static initialized flag that every factory checks. Each factory derives a
 * container name by hashing certApplyNO + userCN + algorithm with hashString and picks an
 * implementation class by algorithm family. Results go into GlobalState.status and
 * GlobalState.appName, which hold the last code and message and are what getResult returns.
 */
package app.cert.apply;

import android.content.Context;

import app.cert.apply.sof.CryptoService;
import app.cert.apply.sof.MKeyManager;
import app.cert.api.OperationFactory;
import app.cert.api.PinService;
import app.cert.signer.impl.SignOperatorNullImpl;
import app.cert.signer.impl.CertSignerAltNullImpl;
import app.cert.signer.impl.CertSignerNullImpl;
import app.crypto.api.ContextCipher;
import app.crypto.api.FallbackCipher;
import app.crypto.config.CipherAlgorithms;
import app.crypto.config.ConfigConstants;
import app.crypto.config.GlobalState;
import app.crypto.config.ResultCode;
import app.crypto.config.ResultCodeEnum;
import app.crypto.config.ServiceConstants;
import app.crypto.impl.AltFallbackCipher;
import app.crypto.impl.BaseContextCipher;
import app.crypto.impl.BaseFallbackCipher;
import app.crypto.impl.QuaternaryFallbackCipher;
import app.crypto.impl.QuinaryFallbackCipher;
import app.crypto.impl.SecondaryContextCipher;
import app.crypto.impl.SecondaryFallbackCipher;
import app.crypto.impl.TertiaryContextCipher;
import app.crypto.impl.TertiaryFallbackCipher;
import app.service.api.ServiceProvider;
import app.service.impl.DefaultServiceProvider;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.certoper.impl.CertOperWithPinImpl;
import com.renlelio.mkey.sof.certoper.impl.CertOperWithoutPinAltImpl;
import com.renlelio.mkey.sof.certoper.impl.CertOperWithoutPinImpl;
import com.renlelio.mkey.sof.certoper.impl.NoPinCertOperAsync;
import com.renlelio.mkey.sof.certoper.impl.NoPinCertOperAsync2;
import com.renlelio.mkey.sof.certoper.impl.NoPinCertOperSync;
import com.renlelio.mkey.sof.certoper.impl.NoPinCertOperSync2;
import com.renlelio.mkey.sof.certoper.impl.PinCertOperAsync;
import com.renlelio.mkey.sof.certoper.impl.PinCertOperSync;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.MKeyInfo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;
import com.renlelio.mkey.sof.signature.impl.ContextNoPinCallbackSignature;
import com.renlelio.mkey.sof.signature.impl.ContextNoPinSignature;
import com.renlelio.mkey.sof.signature.impl.ContextPinSignature;
import com.renlelio.mkey.sof.signature.impl.NoPinSignature;
import com.renlelio.mkey.sof.signature.impl.NoPinVerifyingSignature;
import com.renlelio.mkey.sof.signature.impl.PinSignature;
import com.renlelio.mkey.sof.signature.impl.ServiceNoPinCallbackSignature;
import com.renlelio.mkey.sof.signature.impl.ServiceNoPinSignature;
import com.renlelio.mkey.sof.signature.impl.ServicePinSignature;
import com.renlelio.mkey.sof.utils.Base64Utils;
import com.renlelio.mkey.sof.utils.LogUtils;
import com.renlelio.mkey.sof.utils.ParamUtils;
import com.renlelio.mkey.sof.utils.SystemInfoUtil;
import app.cert.model.CertPolicy;
import app.cert.model.CertStore;
import app.cert.model.impl.CertPolicyAltImpl;
import app.cert.model.impl.CertPolicyImpl;
import app.cert.model.impl.CertStoreImpl;
import app.cert.signer.CertSigner;
import app.cert.signer.SignOperator;
import app.cert.signer.impl.CertSignerAesImpl;
import app.cert.signer.impl.CertSignerAltAesImpl;
import app.cert.signer.impl.CertSignerAltDesImpl;
import app.cert.signer.impl.CertSignerAltNoneImpl;
import app.cert.signer.impl.CertSignerDesImpl;
import app.cert.signer.impl.CertSignerNoneImpl;
import app.cert.signer.impl.SignOperatorAesImpl;
import app.cert.signer.impl.SignOperatorDesImpl;
import app.cert.signer.impl.SignOperatorNoneImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 软证书操作类，对软证书相关的算法安全服务进行动态库的调用
 */
public class SofCertService implements OperationFactory {

	/**
	 * Static, so every instance shares it. newCertOperWithoutPin sets it to 200, the policy and
	 * store factories pass it to onEventDetail, and completeInit and isReady pass it to
	 * hashString.
	 */
	static Long certHandle;
	/**
	 * Application handle passed to every device and service call. It starts at 209 and changes
	 * only through setAppHandle, which isReady calls after recreating the application.
	 */
	Long appHandle = 209L;
	/**
	 * Digest of businessUserName set by initializeApp; container lookups, PIN checks and device
	 * calls are all scoped by it, and it is null until initializeApp reaches the hashing step.
	 */
	String appName;
	/**
	 * Handle of the container last opened or selected. verifyParams, verifyCertParams and the
	 * newCertOper* methods overwrite it, and the other factories pass whatever value is current to
	 * the services.
	 */
	Long containerHandle = 206L;
	/**
	 * Written only by verifyParams and verifyCertParams. The newCertOper* methods compute a local
	 * of the same name, so this field keeps the last verified container.
	 */
	String containerName;
	Context context;
	/**
	 * Static, so one successful initialize marks every instance ready. Only markInitialized
	 * assigns it, and nothing in this class sets it back to false.
	 */
	public static boolean initialized = false;
	PinService appOper;
	MKeyManager containerOper;
	/**
	 * Static crypto service, also used by the static hashString, which re-fetches it from the
	 * provider on each call.
	 */
	static CryptoService deviceHandle;
	/**
	 * businessNo and businessUserName are filled by initialize and copied into AppInfo records and
	 * into the device, PIN, seal, signature and container service calls.
	 */
	String businessNo;
	String businessUserName;
	/**
	 * Device identifier that initializeApp either loads from the key manager or generates and
	 * saves; it is passed to the import, store and sign services.
	 */
	String mKeyId;
	/**
	 * Each caller sets this to "symmetric" or "signature" just before verifyParams, which calls
	 * equals on it, so it must be non-null by then.
	 */
	String algorithmMode;
	/**
	 * These two ints and the two 10-byte arrays below are passed to digestInit on every hashString
	 * call.
	 */
	private static int algKeyLenA;
	private static int algKeyLenB;
	private static byte[] randomKey = new byte[10];
	private static byte[] randomIv = new byte[10];

	/**
	 * Gets the crypto, device-operation and key-manager services from the singleton provider and
	 * discards the results of the certificate-operations and P7 getters. Writing the static
	 * deviceHandle replaces the crypto service that every other instance sees.
	 */
	public SofCertService(Context context) {
		this.context = context;
		ServiceProvider serviceProvider = DefaultServiceProvider.getInstance();
		serviceProvider.getCertificateOperations();
		deviceHandle = serviceProvider.getCryptoService();
		appOper = serviceProvider.getDeviceOperations();
		serviceProvider.getP7SignService();
		containerOper = serviceProvider.getKeyManager();
	}

	/**
	 * 私有方法,用于校验密钥容器的相关参数并打开容器
	 * 
	 * @param certApplyNO
	 *            数字证书申请号
	 * @param userCN
	 *            用户证书名称
	 * @param algorithm
	 *            算法
	 * @param ciptherType
	 *            算法和模式
	 * @return 返回resultCode
	 */
	private int verifyParams(String certApplyNO, String userCN,
			String algorithm, String ciptherType) {
		// Returns the code openContainer gave when it equals SAR_OK, which callers compare
		// against. Otherwise it returns -1 for failed validation, -2 when not initialized, -3 for
		// an empty digest, -4 when resetPin rejects the name and -5 when the open fails.
		int resultCode = 0;
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("certApplyNO", certApplyNO);
		maps.put("userCN", userCN);
		maps.put("algorithm", algorithm);
		if (algorithmMode.equals("symmetric")) {
			maps.put("", ciptherType);
		} else {
			maps.put("", ciptherType);
		}
		ResultVo resultVo2 = null;
		// ParamUtils.validateParams checks the collected values; on failure its own code and
		// description become the global result.
		resultVo2 = ParamUtils.validateParams(maps);
		int resultCode2 = 0;
		resultCode2 = resultVo2.getResultCode();

		if (resultCode2 != ResultCode.SAR_OK.getCode()) {
			GlobalState.status = resultVo2.getResultCode();
			GlobalState.appName = resultVo2.getResultDesc();
			return -1;
		}
		LogUtils.logInfo("", "校验参数通过");
		// The initialized check comes after validation, so bad arguments report their validation
		// error even before initialize has run.
		if (!initialized) {
			GlobalState.status = ResultCode.SAR_NOT_INITIALIZE.getCode();
			GlobalState.appName = ResultCode.SAR_NOT_INITIALIZE.getMessage();
			return -2;
		}
		LogUtils.logInfo("", "");
		LogUtils.logInfo("", certApplyNO + "");
		LogUtils.logInfo("", userCN + "");
		LogUtils.logInfo("", algorithm + "");

		// The three arguments are joined with no separator before hashing, so for example "A1",
		// "Bob" and "RSA" become "A1BobRSA". The same triple therefore always yields the same
		// container name.
		String containerNamePlain = certApplyNO + userCN + algorithm;
		LogUtils.logInfo("", "容器名摘要之前的值" + containerNamePlain);
		String t = hashString(containerNamePlain, null);
		LogUtils.logInfo("", "做完摘要后的值" + t);
		// hashString returns null when the digest session cannot be set up or the digest fails;
		// that ends here with -3.
		if (ParamUtils.isEmpty(t))
			return -3;
		LogUtils.logInfo("", "" + appName);
		// A false result from resetPin on the key manager is reported as SAR_CERT_NOT_EXIST and
		// returns -4 before the device is touched.
		if (!containerOper.resetPin(appName, t)) {
			GlobalState.status = ResultCode.SAR_CERT_NOT_EXIST.getCode();
			GlobalState.appName = ResultCode.SAR_CERT_NOT_EXIST.getMessage();

			return -4;
		}
		// The handle value 200 goes to openContainer. On success that same Long is stored as
		// containerHandle and the digest as containerName for the calling factory to pass on.
		Long tHandle = 200L;
		resultCode = deviceHandle.openContainer(appHandle, t, tHandle);
		if (resultCode != ResultCodeEnum.SAR_OK.getCode()) {
			GlobalState.status = ResultCode.SAR_UNKNOWN_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_UNKNOWN_ERR.getMessage();
			return -5;
		}
		containerHandle = tHandle;
		containerName = t;

		// Success overwrites any earlier error in GlobalState, so callers can read SAR_OK even if
		// an earlier call failed.
		GlobalState.status = ResultCode.SAR_OK.getCode();
		GlobalState.appName = ResultCode.SAR_OK.getMessage();

		LogUtils.logInfo("", tHandle + "");
		return resultCode;

	}

	/**
	 * Only rebinds the Android context and the device-operation service. It neither opens the
	 * device nor sets initialized; that is done by initialize.
	 */
	@Override
	public void init(Context context) {
		this.context = context;
		ServiceProvider serviceProvider = DefaultServiceProvider.getInstance();
		appOper = serviceProvider.getDeviceOperations();

	}

	/**
	 * 功能：创建一个用于软证书密钥操作（带PIN码）的对象
	 * 
	 * @param certApplyNO
	 *            数字证书申请号
	 * @param userCN
	 *            用户证书名称
	 * @param algorithm
	 *            算法
	 * @param algKeyLen
	 *            密钥长度(1024,2048,256)
	 * @param forceReset
	 *            强行重置密钥标识符
	 * @return certOperWithPin 可执行软证书相关用pin码操作的对象
	 */
	@Override
	public CertOperWithPin newCertOperWithPin(String certApplyNO,
			String userCN, String algorithm, int algKeyLen, boolean forceReset) {

		// Checks run in this order: non-empty arguments and a key length of 1024, 2048 or 256;
		// then certApplyNO of at most 16 and userCN of at most 128 characters; then a length that
		// fits the family. Every failure sets GlobalState and returns null.
		CertOperWithPin certOperWithPin = null;
		if (ParamUtils.isEmpty(certApplyNO) || ParamUtils.isEmpty(userCN)
				|| ParamUtils.isEmpty(algorithm)
				|| !(algKeyLen == 1024 || algKeyLen == 2048 || algKeyLen == 256)) {
			GlobalState.status = ResultCode.SAR_IN_DATA_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_IN_DATA_ERR.getMessage();
			return null;
		}
		if (certApplyNO.length() > 16 || userCN.length() > 128) {
			GlobalState.status = ResultCode.SAR_IN_DATA_LEN_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_IN_DATA_LEN_ERR.getMessage();
			return null;
		}
		LogUtils.logInfo("", algorithm + "");
		LogUtils.logInfo("", algKeyLen + "");
		// RSA accepts only 1024 or 2048, and SM2 or THRESHOLD only 256. For example, RSA with 256
		// is rejected here. An algorithm string matching none of these skips this check and keeps
		// any of the three lengths.
		if ("RSA".equals(algorithm)) {
			if (1024 != algKeyLen && 2048 != algKeyLen) {
				GlobalState.status = ResultCode.SAR_IN_DATA_ERR.getCode();
				GlobalState.appName = ResultCode.SAR_IN_DATA_ERR.getMessage();
				return null;
			}
		} else if ("SM2".equals(algorithm) || "THRESHOLD".equals(algorithm)) {
			if (256 != algKeyLen) {
				GlobalState.status = ResultCode.SAR_IN_DATA_ERR.getCode();
				GlobalState.appName = ResultCode.SAR_IN_DATA_ERR.getMessage();
				return null;
			}
		}		
		// Checked only after the arguments pass, so invalid input reports SAR_IN_DATA_ERR even
		// before initialize.
		if (!initialized) {
			GlobalState.status = ResultCode.SAR_NOT_INITIALIZE.getCode();
			GlobalState.appName = ResultCode.SAR_NOT_INITIALIZE.getMessage();
			return null;
		}
		String containerNamePlain = certApplyNO + userCN + algorithm;
		// Same digest that verifyParams computes, kept in a local that shadows the field, so the
		// containerName field is not changed by this method.
		String containerName = hashString(containerNamePlain, null);
		if (ParamUtils.isEmpty(containerName)) {
			GlobalState.status = ResultCode.SAR_UNKNOWN_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_UNKNOWN_ERR.getMessage();
			return null;
		}
		// 要么新建，要么覆盖
		ContainerInfo containerInfo = containerOper
				.findContainer(appName, containerName);
		// An existing container with a non-empty name is opened under handle 214 before an
		// operator is chosen. A missing one gets an operator without any open call. Both paths
		// pass the same name to importKeyPair.
		if (containerInfo != null
				&& !ParamUtils.isEmpty(containerInfo.getContainerName())) {
			containerHandle = new Long(214L);

			// A non-zero open result leaves certOperWithPin null, so the method returns null with
			// SAR_UNKNOWN_ERR and skips the import.
			if (deviceHandle.openContainer(appHandle, containerName, containerHandle) == 0) {
				
				GlobalState.status = ResultCode.SAR_OK.getCode();
				GlobalState.appName = ResultCode.SAR_OK.getMessage();

				// The family comes from CipherAlgorithms.toAlgorithmFamily. The SM2 branch uses
				// String.contains, so any family string that is a substring of "SM2" also selects
				// PinCertOperAsync.
				if ("RSA".equals(CipherAlgorithms
						.toAlgorithmFamily(algorithm))) {
					CertOperWithPinImpl rsaOper = new CertOperWithPinImpl();
					certOperWithPin = rsaOper;
					rsaOper.setContext(context);
				} else if ("SM2".contains(CipherAlgorithms
						.toAlgorithmFamily(algorithm))) {
					PinCertOperAsync asyncOper = new PinCertOperAsync();
					certOperWithPin = asyncOper;
					asyncOper.setContext(context);
				} else if ("THRESHOLD".equals(CipherAlgorithms
						.toAlgorithmFamily(algorithm))) {
					PinCertOperSync syncOper = new PinCertOperSync();
					certOperWithPin = syncOper;
					syncOper.setContext(context);
				}
			} else {
				GlobalState.status = ResultCode.SAR_UNKNOWN_ERR.getCode();
				GlobalState.appName = ResultCode.SAR_UNKNOWN_ERR.getMessage();
			}
		} else {

			// Status is set to SAR_OK before the family is tested. A family matching no branch
			// therefore returns null while GlobalState still reads SAR_OK.
			GlobalState.status = ResultCode.SAR_OK.getCode();
			GlobalState.appName = ResultCode.SAR_OK.getMessage();

			if ("RSA".equals(CipherAlgorithms
					.toAlgorithmFamily(algorithm))) {
				CertOperWithPinImpl rsaOper = new CertOperWithPinImpl();
				certOperWithPin = rsaOper;
				rsaOper.setContext(context);
			} else if ("SM2".contains(CipherAlgorithms
					.toAlgorithmFamily(algorithm))) {
				PinCertOperAsync asyncOper = new PinCertOperAsync();
				certOperWithPin = asyncOper;
				asyncOper.setContext(context);
			} else if ("THRESHOLD".equals(CipherAlgorithms
					.toAlgorithmFamily(algorithm))) {
				PinCertOperSync syncOper = new PinCertOperSync();
				certOperWithPin = syncOper;
				syncOper.setContext(context);
			}
		}
		// Only a created operator triggers importKeyPair. It receives the device id, business
		// identity, application and container names and handles, the algorithm, key length and
		// forceReset.
		if (certOperWithPin != null) {
			DefaultServiceProvider.getInstance().getDeviceService()
					.importKeyPair(mKeyId, businessNo, businessUserName, certApplyNO, userCN,
					this.appName, appHandle, containerName, containerHandle, algorithm,
					algKeyLen, forceReset);
		}

		return certOperWithPin;

	}

	/**
	 * 功能：创建一个用于软证书密钥操作（不带PIN码）的对象
	 * 
	 * @param certApplyNO
	 *            数字证书申请号
	 * @param userCN
	 *            用户证书名称
	 * @param algorithm
	 *            算法
	 * @param algKeyLen
	 *            密钥长度(1024,2048,256)
	 * @param forceReset
	 *            强行重置密钥标识符
	 * @return certOperWithoutPinAlt 可执行软证书相关不用pin码操作的对象
	 */
	@Override
	public CertOperWithoutPin newCertOperWithoutPinAlt(String certApplyNO,
			String userCN, String algorithm, int algKeyLen, boolean forceReset) {
		// Validation matches newCertOperWithPin. The differences are the reversed container test
		// below, the handle value 0 for an existing container, and equals instead of contains for
		// SM2.
		CertOperWithoutPin certOperWithoutPinAlt = null;
		LogUtils.logInfo("", "");
		LogUtils.logInfo("algorithm", algorithm + "11111");
		LogUtils.logInfo("algKeyLen", algKeyLen + "====>");
		if (ParamUtils.isEmpty(certApplyNO) || ParamUtils.isEmpty(userCN)
				|| ParamUtils.isEmpty(algorithm)
				|| !(algKeyLen == 1024 || algKeyLen == 2048 || algKeyLen == 256)) {
			GlobalState.status = ResultCode.SAR_IN_DATA_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_IN_DATA_ERR.getMessage();
			return null;
		}
		LogUtils.logInfo("参数校验通过", algorithm + "11111");
		if (certApplyNO.length() > 16 || userCN.length() > 128) {
			GlobalState.status = ResultCode.SAR_IN_DATA_LEN_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_IN_DATA_LEN_ERR.getMessage();
			return null;
		}
		LogUtils.logInfo("", algorithm + "");
		LogUtils.logInfo("", algKeyLen + "");
		if ("RSA".equals(algorithm)) {
			if (1024 != algKeyLen && 2048 != algKeyLen) {
				GlobalState.status = ResultCode.SAR_IN_DATA_ERR.getCode();
				GlobalState.appName = ResultCode.SAR_IN_DATA_ERR.getMessage();
				return null;
			}
		} else if ("SM2".equals(algorithm) || "THRESHOLD".equals(algorithm)) {
			if (256 != algKeyLen) {
				GlobalState.status = ResultCode.SAR_IN_DATA_ERR.getCode();
				GlobalState.appName = ResultCode.SAR_IN_DATA_ERR.getMessage();
				return null;
			}
		}		
		if (!initialized) {
			GlobalState.status = ResultCode.SAR_NOT_INITIALIZE.getCode();
			GlobalState.appName = ResultCode.SAR_NOT_INITIALIZE.getMessage();
			return null;
		}

		String containerNamePlain = certApplyNO + userCN + algorithm;
		String containerName = hashString(containerNamePlain, null);
		LogUtils.logInfo("--sm3Hash--containerName------>", containerName);
		if (ParamUtils.isEmpty(containerName)) {

			GlobalState.status = ResultCode.SAR_UNKNOWN_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_UNKNOWN_ERR.getMessage();
			return null;
		}
		// 要么新建，要么覆盖

		ContainerInfo containerInfo = containerOper
				.findContainer(appName, containerName);
		// A null ContainerInfo or an empty container name counts as a new container. The no-PIN
		// operator is then built without opening anything.
		if (containerInfo == null
				|| ParamUtils.isEmpty(containerInfo.getContainerName())) {

			GlobalState.status = ResultCode.SAR_OK.getCode();
			GlobalState.appName = ResultCode.SAR_OK.getMessage();
			if ("RSA".equals(CipherAlgorithms
					.toAlgorithmFamily(algorithm))) {
				CertOperWithoutPinImpl rsaOper = new CertOperWithoutPinImpl();
				certOperWithoutPinAlt = rsaOper;
				rsaOper.setContext(context);
			} else if ("SM2".equals(CipherAlgorithms
					.toAlgorithmFamily(algorithm))) {
				NoPinCertOperAsync asyncOper = new NoPinCertOperAsync();
				certOperWithoutPinAlt = asyncOper;
				asyncOper.setContext(context);
			} else if ("THRESHOLD".equals(CipherAlgorithms
					.toAlgorithmFamily(algorithm))) {
				NoPinCertOperSync syncOper = new NoPinCertOperSync();
				certOperWithoutPinAlt = syncOper;
				syncOper.setContext(context);
			}
		} else {
			// An existing container is opened with handle 0. A failure leaves the operator null,
			// reports SAR_UNKNOWN_ERR and skips importKeyPair.
			containerHandle = new Long(0L);
		
			if (deviceHandle.openContainer(appHandle, containerName, containerHandle) == 0) {
				GlobalState.status = ResultCode.SAR_OK.getCode();
				GlobalState.appName = ResultCode.SAR_OK.getMessage();

				if ("RSA".equals(CipherAlgorithms
						.toAlgorithmFamily(algorithm))) {
					CertOperWithoutPinImpl rsaOper = new CertOperWithoutPinImpl();
					certOperWithoutPinAlt = rsaOper;
					rsaOper.setContext(context);
				} else if ("SM2".equals(CipherAlgorithms
						.toAlgorithmFamily(algorithm))) {
					NoPinCertOperAsync asyncOper = new NoPinCertOperAsync();
					certOperWithoutPinAlt = asyncOper;
					asyncOper.setContext(context);
				} else if ("THRESHOLD".equals(CipherAlgorithms
						.toAlgorithmFamily(algorithm))) {
					NoPinCertOperSync syncOper = new NoPinCertOperSync();
					certOperWithoutPinAlt = syncOper;
					syncOper.setContext(context);
				}
			} else {
				GlobalState.status = ResultCode.SAR_UNKNOWN_ERR.getCode();
				GlobalState.appName = ResultCode.SAR_UNKNOWN_ERR.getMessage();
			}
		}
		// The import receives the locally hashed container name and whatever containerHandle holds
		// at this point.
		if (certOperWithoutPinAlt != null) {
			DefaultServiceProvider.getInstance().getDeviceService()
					.importKeyPair(mKeyId, businessNo, businessUserName, certApplyNO, userCN,
					this.appName, appHandle, containerName, containerHandle, algorithm,
					algKeyLen, forceReset);
		}
		return certOperWithoutPinAlt;
	}

	/**
	 * 功能：创建一个证书策略操作对象
	 * 
	 * @param certApplyNO
	 *            数字证书申请号
	 * @param userCN
	 *            用户证书名称
	 * @param algorithm
	 *            算法
	 * @return certPolicy 证书策略操作对象，失败时为null
	 */
	@Override
	public CertPolicy newCertOperPolicyAlt(String certApplyNO, String userCN,
			String algorithm) {
		// THRESHOLD is refused with SAR_NOT_SUPPORT_YET_ERR before any verification. Other
		// families go through verifyCertParams, which opens the container and records the name and
		// handle that onEventDetail then receives.
		CertPolicy certPolicy = null;
		if (!"THRESHOLD".equals(CipherAlgorithms.toAlgorithmFamily(algorithm))) {
			int resultCode = verifyCertParams(certApplyNO, userCN, algorithm);
			if (resultCode == ResultCodeEnum.SAR_OK.getCode()) {
				CertPolicyImpl policyImpl = new CertPolicyImpl();
				certPolicy = policyImpl;
				policyImpl.setContext(context);
				// onEventDetail is called only after verification succeeded, so it always sees the
				// container just opened, together with the static certHandle.
				DefaultServiceProvider.getInstance().getSignatureService()
						.onEventDetail(appName, appHandle, algorithm,
						containerName, containerHandle, businessUserName, certHandle);
				GlobalState.status = ResultCode.SAR_OK.getCode();
				GlobalState.appName = ResultCode.SAR_OK.getMessage();
			}
		} else {
			GlobalState.status = ResultCode.SAR_NOT_SUPPORT_YET_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_NOT_SUPPORT_YET_ERR.getMessage();
		}
		return certPolicy;
	}

	/**
	 * 功能：创建一个用于软证书密钥操作的对象
	 * 
	 * @param certApplyNO
	 *            数字证书申请号
	 * @param userCN
	 *            用户证书名称
	 * @param algorithm
	 *            算法
	 * @return fallbackCipher 密钥操作对象，失败时为null
	 */
	@Override
	public FallbackCipher newKeyOperator(String certApplyNO, String userCN,
			String algorithm) {
		// Unlike the policy and store factories, this one accepts THRESHOLD. verifyCertParams must
		// succeed first because it sets the containerName and containerHandle fields that store
		// receives.
		FallbackCipher fallbackCipher = null;
		int resultCode = verifyCertParams(certApplyNO, userCN, algorithm);
		if (resultCode == ResultCodeEnum.SAR_OK.getCode()) {
			if ("RSA".equals(CipherAlgorithms.toAlgorithmFamily(algorithm))) {
				AltFallbackCipher rsaCipher = new AltFallbackCipher();
				fallbackCipher = rsaCipher;
				rsaCipher.initContext(context);
			} else if ("SM2".equals(CipherAlgorithms.toAlgorithmFamily(algorithm))) {
				TertiaryFallbackCipher cipher = new TertiaryFallbackCipher();
				fallbackCipher = cipher;
				cipher.initContext(context);
			} else if ("THRESHOLD".equals(CipherAlgorithms
					.toAlgorithmFamily(algorithm))) {
				QuinaryFallbackCipher thresholdCipher = new QuinaryFallbackCipher();
				fallbackCipher = thresholdCipher;
				thresholdCipher.initContext(context);
			}
		}

		// If verification passed but the family matched no branch, the method returns null and
		// GlobalState keeps the SAR_OK written by verifyCertParams.
		if (fallbackCipher != null) {
			DefaultServiceProvider.getInstance().getSealService()
					.store(mKeyId, businessUserName, appName, appHandle,
					containerName, containerHandle, algorithm);
			GlobalState.status = ResultCode.SAR_OK.getCode();
			GlobalState.appName = ResultCode.SAR_OK.getMessage();
		}
		return fallbackCipher;
	}

	/**
	 * 功能：创建一个用于软证书密钥操作的对象
	 * 
	 * @param certApplyNO
	 *            数字证书申请号
	 * @param userCN
	 *            用户证书名称
	 * @param algorithm
	 *            算法
	 * @return contextCipher 密钥操作对象，失败时为null
	 */
	@Override
	public ContextCipher newCertOperator(String certApplyNO, String userCN,
			String algorithm) {
		// Same flow as newKeyOperator, but it builds ContextCipher classes and prepares them with
		// setContext instead of initContext.
		ContextCipher contextCipher = null;
		int resultCode = verifyCertParams(certApplyNO, userCN, algorithm);
		if (resultCode == ResultCodeEnum.SAR_OK.getCode()) {
			if ("RSA".equals(CipherAlgorithms.toAlgorithmFamily(algorithm))) {
				BaseContextCipher rsaCipher = new BaseContextCipher();
				contextCipher = rsaCipher;
				rsaCipher.setContext(context);
			} else if ("SM2".equals(CipherAlgorithms.toAlgorithmFamily(algorithm))) {
				SecondaryContextCipher cipher = new SecondaryContextCipher();
				contextCipher = cipher;
				cipher.setContext(context);
			} else if ("THRESHOLD".equals(CipherAlgorithms
					.toAlgorithmFamily(algorithm))) {
				TertiaryContextCipher thresholdCipher = new TertiaryContextCipher();
				contextCipher = thresholdCipher;
				thresholdCipher.setContext(context);
			}
		}
		if (contextCipher != null) {

			DefaultServiceProvider.getInstance().getSealService()
					.store(mKeyId, businessUserName, appName, appHandle,
					containerName, containerHandle, algorithm);
			GlobalState.status = ResultCode.SAR_OK.getCode();
			GlobalState.appName = ResultCode.SAR_OK.getMessage();

		}

		return contextCipher;
	}

	/**
	 * 用于给动态库传值
	 * 
	 * @param appHandle
	 *            应用句柄
	 * 
	 */
	public void setAppHandle(Long appHandle) {
		// Stores the new handle, then passes it to release on the seal, device and container
		// services, to dismissPinUi on the PIN manager and to onEvent on the signature service.
		this.appHandle = appHandle;
		ServiceProvider serviceProvider = DefaultServiceProvider.getInstance();
		serviceProvider.getSealService().release(appHandle);
		serviceProvider.getDeviceService().release(appHandle);
		serviceProvider.getPinManager().dismissPinUi(appHandle);
		serviceProvider.getSignatureService().onEvent(appHandle);
		serviceProvider.getContainerService().release(appHandle);

	}

	/**
	 * 功能：创建一个用于软证书密钥操作的对象
	 * 
	 * @param certApplyNO
	 *            数字证书申请号
	 * @param userCN
	 *            用户证书名称
	 * @param algorithm
	 *            算法
	 * @return fallbackCipherAlt 密钥操作对象，失败时为null
	 */
	@Override
	public FallbackCipher newKeyOperatorAlt(String certApplyNO, String userCN,
			String algorithm) {
		// A third mapping from family to cipher class, with the same verification and store call
		// as newKeyOperator; only the chosen classes differ.
		FallbackCipher fallbackCipherAlt = null;
		int resultCode = verifyCertParams(certApplyNO, userCN, algorithm);
		LogUtils.logInfo("", resultCode + "");
		if (resultCode == ResultCodeEnum.SAR_OK.getCode()) {
			if ("RSA".equals(CipherAlgorithms.toAlgorithmFamily(algorithm))) {
				BaseFallbackCipher rsaCipher = new BaseFallbackCipher();
				fallbackCipherAlt = rsaCipher;
				rsaCipher.initContext(context);
			} else if ("SM2".equals(CipherAlgorithms.toAlgorithmFamily(algorithm))) {
				SecondaryFallbackCipher cipher = new SecondaryFallbackCipher();
				fallbackCipherAlt = cipher;
				cipher.initContext(context);
			} else if ("THRESHOLD".equals(CipherAlgorithms
					.toAlgorithmFamily(algorithm))) {
				QuaternaryFallbackCipher thresholdCipher = new QuaternaryFallbackCipher();
				fallbackCipherAlt = thresholdCipher;
				thresholdCipher.initContext(context);
			}
		}
		if (fallbackCipherAlt != null) {
			DefaultServiceProvider.getInstance().getSealService()
					.store(mKeyId, businessUserName, appName, appHandle,
					containerName, containerHandle, algorithm);
			GlobalState.status = ResultCode.SAR_OK.getCode();
			GlobalState.appName = ResultCode.SAR_OK.getMessage();
		}
		return fallbackCipherAlt;
	}

	/**
	 * 对称算法操作对象
	 * 
	 * @param certApplyNO
	 *            数字证书申请号
	 * @param userCN
	 *            用户证书名称
	 * @param algorithm
	 *            算法
	 * @param algorithmAndCipherMode
	 *            算法和模式
	 * @return certSigner 对称算法操作对象，失败时为null
	 */
	@Override
	public CertSigner newCertSigner(String certApplyNO, String userCN,
			String algorithm, String algorithmAndCipherMode) {
		// algorithmMode has to be assigned before verifyParams reads it. THRESHOLD is refused.
		// Other families are verified together with the cipher type, and the signer class is
		// chosen by CipherAlgorithms.toCipherFamily of algorithmAndCipherMode.
		algorithmMode = "symmetric";
		CertSigner certSigner = null;
		if (!"THRESHOLD".equals(CipherAlgorithms.toAlgorithmFamily(algorithm))) {
			int resultCode = verifyParams(certApplyNO, userCN, algorithm,
					algorithmAndCipherMode);
			LogUtils.logInfo("---------resultCode--------->", resultCode + "");
			if (resultCode == ResultCodeEnum.SAR_OK.getCode()) {
				// An empty cipher family selects the None signer; AES and DES select their own
				// classes.
				if ("".equals(CipherAlgorithms
						.toCipherFamily(algorithmAndCipherMode))) {
					CertSignerNoneImpl noneSigner = new CertSignerNoneImpl();
					certSigner = noneSigner;
					noneSigner.setContext(context);
				} else if ("AES".equals(CipherAlgorithms
						.toCipherFamily(algorithmAndCipherMode))) {
					CertSignerAesImpl aesSigner = new CertSignerAesImpl();
					certSigner = aesSigner;
					aesSigner.setContext(context);
				} else if ("".equals(CipherAlgorithms
						.toCipherFamily(algorithmAndCipherMode))) {
					CertSignerNullImpl nullSigner = new CertSignerNullImpl();
					certSigner = nullSigner;
					nullSigner.setContext(context);
				} else if ("DES".equals(CipherAlgorithms
						.toCipherFamily(algorithmAndCipherMode))) {
					CertSignerDesImpl desSigner = new CertSignerDesImpl();
					certSigner = desSigner;
					desSigner.setContext(context);
				}
			}

			// A chosen signer triggers showPinUi with the business user, the application and
			// container names and handles, and both algorithm strings. An unmatched cipher family
			// returns null with the SAR_OK left by verifyParams.
			if (certSigner != null) {

				DefaultServiceProvider.getInstance().getPinManager()
						.showPinUi(businessUserName, appName, appHandle, containerName,
						containerHandle, algorithm, algorithmAndCipherMode);
				GlobalState.status = ResultCode.SAR_OK.getCode();
				GlobalState.appName = ResultCode.SAR_OK.getMessage();

			}

		} else {
			GlobalState.status = ResultCode.SAR_NOT_SUPPORT_YET_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_NOT_SUPPORT_YET_ERR.getMessage();
		}

		return certSigner;
	}

	/**
	 * 对称算法操作对象
	 * 
	 * @param certApplyNO
	 *            数字证书申请号
	 * @param userCN
	 *            用户证书名称
	 * @param algorithm
	 *            算法
	 * @param algorithmAndCipherMode
	 *            算法和模式
	 * @return certSignerNullAlt 对称算法操作对象，失败时为null
	 */
	@Override
	public CertSigner newCertSignerAlt(String certApplyNO, String userCN,
			String algorithm, String algorithmAndCipherMode) {
		// Same gating and cipher-family selection as newCertSigner, but it returns the Alt signer
		// classes.
		algorithmMode = "symmetric";
		CertSigner certSignerNullAlt = null;
		if (!"THRESHOLD".equals(CipherAlgorithms.toAlgorithmFamily(algorithm))) {
			int resultCode = verifyParams(certApplyNO, userCN, algorithm,
					algorithmAndCipherMode);
			if (resultCode == ResultCodeEnum.SAR_OK.getCode()) {
				if ("".equals(CipherAlgorithms
						.toCipherFamily(algorithmAndCipherMode))) {
					CertSignerAltNoneImpl noneSigner = new CertSignerAltNoneImpl();
					certSignerNullAlt = noneSigner;
					noneSigner.setContext(context);
				} else if ("AES".equals(CipherAlgorithms
						.toCipherFamily(algorithmAndCipherMode))) {
					CertSignerAltAesImpl aesSigner = new CertSignerAltAesImpl();
					certSignerNullAlt = aesSigner;
					aesSigner.setContext(context);
				} else if ("".equals(CipherAlgorithms
						.toCipherFamily(algorithmAndCipherMode))) {
					CertSignerAltNullImpl nullSigner = new CertSignerAltNullImpl();
					certSignerNullAlt = nullSigner;
					nullSigner.setContext(context);
				} else if ("DES".equals(CipherAlgorithms
						.toCipherFamily(algorithmAndCipherMode))) {
					CertSignerAltDesImpl desSigner = new CertSignerAltDesImpl();
					certSignerNullAlt = desSigner;
					desSigner.setContext(context);
				}
			}
			if (certSignerNullAlt != null) {
				DefaultServiceProvider.getInstance().getPinManager()
						.showPinUi(businessUserName, appName, appHandle, containerName,
						containerHandle, algorithm, algorithmAndCipherMode);
				GlobalState.status = ResultCode.SAR_OK.getCode();
				GlobalState.appName = ResultCode.SAR_OK.getMessage();
			}

		} else {

			GlobalState.status = ResultCode.SAR_NOT_SUPPORT_YET_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_NOT_SUPPORT_YET_ERR.getMessage();
		}

		return certSignerNullAlt;
	}

	/**
	 * 对称算法操作对象
	 * 
	 * @param certApplyNO
	 *            数字证书申请号
	 * @param userCN
	 *            用户证书名称
	 * @param algorithm
	 *            算法
	 * @param algorithmAndCipherMode
	 *            算法和模式
	 * @return signOperator 对称算法操作对象，失败时为null
	 */
	@Override
	public SignOperator newSignOperator(String certApplyNO, String userCN,
			String algorithm, String algorithmAndCipherMode) {
		// Same selection once more, returning SignOperator classes; the PIN UI call and status
		// handling match newCertSigner.
		algorithmMode = "symmetric";
		SignOperator signOperator = null;
		if (!"THRESHOLD".equals(CipherAlgorithms.toAlgorithmFamily(algorithm))) {
			int resultCode = verifyParams(certApplyNO, userCN, algorithm,
					algorithmAndCipherMode);
			if (resultCode == ResultCodeEnum.SAR_OK.getCode()) {
				if ("".equals(CipherAlgorithms
						.toCipherFamily(algorithmAndCipherMode))) {
					SignOperatorNoneImpl noneOperator = new SignOperatorNoneImpl();
					signOperator = noneOperator;
					noneOperator.setContext(context);
				} else if ("AES".equals(CipherAlgorithms
						.toCipherFamily(algorithmAndCipherMode))) {
					SignOperatorAesImpl aesOperator = new SignOperatorAesImpl();
					signOperator = aesOperator;
					aesOperator.setContext(context);
				} else if ("".equals(CipherAlgorithms
						.toCipherFamily(algorithmAndCipherMode))) {
					SignOperatorNullImpl nullOperator = new SignOperatorNullImpl();
					signOperator = nullOperator;
					nullOperator.setContext(context);
				} else if ("DES".equals(CipherAlgorithms
						.toCipherFamily(algorithmAndCipherMode))) {
					SignOperatorDesImpl desOperator = new SignOperatorDesImpl();
					signOperator = desOperator;
					desOperator.setContext(context);
				}
			}

			if (signOperator != null) {
				DefaultServiceProvider.getInstance().getPinManager()
						.showPinUi(businessUserName, appName, appHandle, containerName,
						containerHandle, algorithm, algorithmAndCipherMode);
				GlobalState.status = ResultCode.SAR_OK.getCode();
				GlobalState.appName = ResultCode.SAR_OK.getMessage();
			}
		} else {
			GlobalState.status = ResultCode.SAR_NOT_SUPPORT_YET_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_NOT_SUPPORT_YET_ERR.getMessage();
		}
		return signOperator;
	}

	/**
	 * 功能：创建一个用于软证书密钥操作（不带PIN码）的对象
	 * 
	 * @param certApplyNO
	 *            数字证书申请号
	 * @param userCN
	 *            用户证书名称
	 * @param algorithm
	 *            算法
	 * @param algKeyLen
	 *            密钥长度(1024,2048,256)
	 * @param forceReset
	 *            强行重置密钥标识符
	 * @return certOperWithoutPin 可执行软证书相关不用pin码操作的对象
	 */
	@Override
	public CertOperWithoutPin newCertOperWithoutPin(String certApplyNO,
			String userCN, String algorithm, int algKeyLen, boolean forceReset) {
		// Input checks match the other key-pair factories. This variant also sets the static
		// certHandle to 200, which the policy and store factories later pass on.
		CertOperWithoutPin certOperWithoutPin = null;
		if (ParamUtils.isEmpty(certApplyNO) || ParamUtils.isEmpty(userCN)
				|| ParamUtils.isEmpty(algorithm)
				|| !(algKeyLen == 1024 || algKeyLen == 2048 || algKeyLen == 256)) {
			GlobalState.status = ResultCode.SAR_IN_DATA_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_IN_DATA_ERR.getMessage();
			return null;
		}
		if (certApplyNO.length() > 16 || userCN.length() > 128) {
			GlobalState.status = ResultCode.SAR_IN_DATA_LEN_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_IN_DATA_LEN_ERR.getMessage();
			return null;
		}
		LogUtils.logInfo("", algorithm + "");
		LogUtils.logInfo("", algKeyLen + "");
		if ("RSA".equals(algorithm)) {
			if (1024 != algKeyLen && 2048 != algKeyLen) {
				GlobalState.status = ResultCode.SAR_IN_DATA_ERR.getCode();
				GlobalState.appName = ResultCode.SAR_IN_DATA_ERR.getMessage();
				return null;
			}
		} else if ("SM2".equals(algorithm) || "THRESHOLD".equals(algorithm)) {
			if (256 != algKeyLen) {
				GlobalState.status = ResultCode.SAR_IN_DATA_ERR.getCode();
				GlobalState.appName = ResultCode.SAR_IN_DATA_ERR.getMessage();
				return null;
			}
		}		
		if (!initialized) {
			GlobalState.status = ResultCode.SAR_NOT_INITIALIZE.getCode();
			GlobalState.appName = ResultCode.SAR_NOT_INITIALIZE.getMessage();
			return null;
		}

		String containerNamePlain = certApplyNO + userCN + algorithm;
		certHandle = 200L;
		String containerName = hashString(containerNamePlain, null);
		if (ParamUtils.isEmpty(containerName)) {
			GlobalState.status = ResultCode.SAR_UNKNOWN_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_UNKNOWN_ERR.getMessage();
			return null;
		}
		// 要么新建，要么覆盖

		ContainerInfo containerInfo = containerOper
				.findContainer(appName, containerName);
		// Only a null lookup counts as a new container here. A ContainerInfo with an empty name
		// takes the open branch instead, unlike newCertOperWithoutPinAlt.
		if (containerInfo == null) {
			GlobalState.status = ResultCode.SAR_OK.getCode();
			GlobalState.appName = ResultCode.SAR_OK.getMessage();
			LogUtils.logInfo("----------algorithm----------->", "algorithm的值"
					+ algorithm);
			if ("RSA".equals(CipherAlgorithms
					.toAlgorithmFamily(algorithm))) {
				CertOperWithoutPinAltImpl rsaOper = new CertOperWithoutPinAltImpl();
				certOperWithoutPin = rsaOper;
				rsaOper.setContext(context);
			} else if ("SM2".equals(CipherAlgorithms
					.toAlgorithmFamily(algorithm))) {
				LogUtils.logInfo("", "");
				NoPinCertOperAsync2 asyncOper = new NoPinCertOperAsync2();
				certOperWithoutPin = asyncOper;
				asyncOper.setContext(context);
			} else if ("THRESHOLD".equals(CipherAlgorithms
					.toAlgorithmFamily(algorithm))) {
				NoPinCertOperSync2 syncOper = new NoPinCertOperSync2();
				certOperWithoutPin = syncOper;
				syncOper.setContext(context);
			}
		} else {
			// An existing container is opened with handle 200. In this branch the SM2 test uses
			// contains, while the new-container branch above uses equals.
			containerHandle = 200L;
		
			if (deviceHandle.openContainer(appHandle, containerName, containerHandle) == 0) {
				GlobalState.status = ResultCode.SAR_OK.getCode();
				GlobalState.appName = ResultCode.SAR_OK.getMessage();
				if ("RSA".equals(CipherAlgorithms
						.toAlgorithmFamily(algorithm))) {
					CertOperWithoutPinAltImpl rsaOper = new CertOperWithoutPinAltImpl();
					certOperWithoutPin = rsaOper;
					rsaOper.setContext(context);
				} else if ("SM2".contains(CipherAlgorithms
						.toAlgorithmFamily(algorithm))) {
					NoPinCertOperAsync2 asyncOper = new NoPinCertOperAsync2();
					certOperWithoutPin = asyncOper;
					asyncOper.setContext(context);
				} else if ("THRESHOLD".equals(CipherAlgorithms
						.toAlgorithmFamily(algorithm))) {
					NoPinCertOperSync2 syncOper = new NoPinCertOperSync2();
					certOperWithoutPin = syncOper;
					syncOper.setContext(context);
				}
			} else {
				GlobalState.status = ResultCode.SAR_UNKNOWN_ERR.getCode();
				GlobalState.appName = ResultCode.SAR_UNKNOWN_ERR.getMessage();
			}
		}
		if (certOperWithoutPin != null) {
			DefaultServiceProvider.getInstance().getDeviceService()
					.importKeyPair(mKeyId, businessNo, businessUserName, certApplyNO, userCN,
					this.appName, appHandle, containerName, containerHandle, algorithm,
					algKeyLen, forceReset);
		}
		return certOperWithoutPin;
	}

	// 标记初始化完成并登记应用信息
	protected void markInitialized() {
		// The static flag is set before saveKey, so the factories are enabled even while the
		// device service is still recording the application name, business ids and handle.
		initialized = true;
		DefaultServiceProvider.getInstance().getDeviceService()
				.saveKey(appName, businessNo, businessUserName, appHandle);
	}

	private int openKeyStore() {
		// Starts the crypto device with the APK path, data directory and IMEI read through
		// SystemInfoUtil; initializeApp treats any non-zero return as failure.
		SystemInfoUtil systemUtils = new SystemInfoUtil(context);

		String dirPath = systemUtils.getDataDir();
		String apkPath = systemUtils.getApkPath();
		String imei = systemUtils.getImei();
		return deviceHandle.initDevice(apkPath,dirPath,imei);

	}

	/**
	 * 私有方法,用于校验密钥容器的相关参数并打开容器
	 * 
	 * @param certApplyNO
	 *            数字证书申请号
	 * @param userCN
	 *            用户证书名称
	 * @param algorithm
	 *            算法
	 * @return resultCode
	 */
	private int verifyCertParams(String certApplyNO, String userCN,
			String algorithm) {
		// Same steps and the same -1 to -5 codes as verifyParams, but without the cipher-type
		// value and with handle value 201. On success it records containerName and containerHandle
		// for the calling factory.
		int resultCode = 0;
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("certApplyNO", certApplyNO);
		maps.put("userCN", userCN);
		maps.put("algorithm", algorithm);
		ResultVo resultVo2 = null;
		resultVo2 = ParamUtils.validateParams(maps);
		int resultCode2 = 0;
		resultCode2 = resultVo2.getResultCode();
		if (resultCode2 != ResultCode.SAR_OK.getCode()) {
			GlobalState.status = resultVo2.getResultCode();
			GlobalState.appName = resultVo2.getResultDesc();
			return -1;
		}

		if (!initialized) {
			GlobalState.status = ResultCode.SAR_NOT_INITIALIZE.getCode();
			GlobalState.appName = ResultCode.SAR_NOT_INITIALIZE.getMessage();
			return -2;
		}
		String containerNamePlain = certApplyNO + userCN + algorithm;
		String t = hashString(containerNamePlain, null);
		if (ParamUtils.isEmpty(t))
			return -3;
		if (!containerOper.resetPin(appName, t)) {
			GlobalState.status = ResultCode.SAR_CERT_NOT_EXIST.getCode();
			GlobalState.appName = ResultCode.SAR_CERT_NOT_EXIST.getMessage();
			return -4;
		}
		Long tHandle = 201L;
		resultCode = deviceHandle.openContainer(appHandle, t, tHandle);
		if (resultCode != ResultCodeEnum.SAR_OK.getCode()) {
			GlobalState.status = ResultCode.SAR_UNKNOWN_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_UNKNOWN_ERR.getMessage();
			return -5;
		}
		containerHandle = tHandle;
		containerName = t;

		GlobalState.status = ResultCode.SAR_OK.getCode();
		GlobalState.appName = ResultCode.SAR_OK.getMessage();

		return resultCode;
	}

	/**
	 * 功能：创建一个用于软证书存储操作的对象
	 * 
	 * @param certApplyNO
	 *            数字证书申请号
	 * @param userCN
	 *            用户证书名称
	 * @param algorithm
	 *            算法
	 * @return certStore 可执行保存证书相关操作的对象，失败时为null
	 */
	@Override
	public CertStore newCertStore(String certApplyNO, String userCN,
			String algorithm) {
		// Same gating as the policy factories: THRESHOLD is unsupported, and otherwise the
		// verified container and certHandle go to onEventDetail before SAR_OK is set.
		CertStore certStore = null;
		if (!"THRESHOLD".equals(CipherAlgorithms.toAlgorithmFamily(algorithm))) {
			int resultCode = verifyCertParams(certApplyNO, userCN, algorithm);
			if (resultCode == ResultCodeEnum.SAR_OK.getCode()) {
				CertStoreImpl storeImpl = new CertStoreImpl();
				certStore = storeImpl;
				storeImpl.setContext(context);
				DefaultServiceProvider.getInstance().getSignatureService()
						.onEventDetail(appName, appHandle, algorithm,
						containerName, containerHandle, businessUserName, certHandle);
				GlobalState.status = ResultCode.SAR_OK.getCode();
				GlobalState.appName = ResultCode.SAR_OK.getMessage();
			}
		} else {
			GlobalState.status = ResultCode.SAR_NOT_SUPPORT_YET_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_NOT_SUPPORT_YET_ERR.getMessage();
		}
		return certStore;
	}
	/**
	 * 功能：创建一个证书策略操作对象
	 * 
	 * @param certApplyNO
	 *            数字证书申请号
	 * @param userCN
	 *            用户证书名称
	 * @param algorithm
	 *            算法
	 * @return certPolicy 证书策略操作对象，失败时为null
	 */
	@Override
	public CertPolicy newCertOperPolicy(String certApplyNO, String userCN,
			String algorithm) {
		// Flow identical to newCertOperPolicyAlt except that it builds CertPolicyAltImpl.
		CertPolicy certPolicy = null;
		if (!"THRESHOLD".equals(CipherAlgorithms.toAlgorithmFamily(algorithm))) {
			int resultCode = verifyCertParams(certApplyNO, userCN, algorithm);

			if (resultCode == ResultCodeEnum.SAR_OK.getCode()) {
				CertPolicyAltImpl policyImpl = new CertPolicyAltImpl();
				certPolicy = policyImpl;
				policyImpl.setContext(context);

				DefaultServiceProvider.getInstance().getSignatureService()
						.onEventDetail(appName, appHandle, algorithm,
						containerName, containerHandle, businessUserName, certHandle);

				GlobalState.status = ResultCode.SAR_OK.getCode();
				GlobalState.appName = ResultCode.SAR_OK.getMessage();
			}
		} else {
			GlobalState.status = ResultCode.SAR_NOT_SUPPORT_YET_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_NOT_SUPPORT_YET_ERR.getMessage();
		}
		return certPolicy;
	}

	/**
	 * 功能：创建一个用于软证书签名（带PIN码）的对象
	 * 
	 * @param certApplyNO
	 *            数字证书申请号
	 * @param userCN
	 *            用户证书名称
	 * @param algorithm
	 *            算法
	 * @param algorithmAndMode
	 *            算法及模式
	 * @return SignatureWithPin 软证书带Pin码签名对象，失败时为null
	 */
	@Override
	public SignatureWithPin newSignatureWithPin(String certApplyNO,
			String userCN, String algorithm, String algorithmAndMode) {
		// algorithmMode is set before verifyParams runs. The class is chosen by
		// CipherAlgorithms.toSignFamily of algorithmAndMode, not of algorithm, so the mode string
		// alone decides between SM2, RSA and THRESHOLD.
		algorithmMode = "signature";
		SignatureWithPin signatureWithPin = null;
		int resultCode = verifyParams(certApplyNO, userCN, algorithm,
				algorithmAndMode);
		if (resultCode == ResultCodeEnum.SAR_OK.getCode()) {
			if ("SM2".equals(CipherAlgorithms
					.toSignFamily(algorithmAndMode))) {
				ContextPinSignature contextSignature = new ContextPinSignature();
				signatureWithPin = contextSignature;
				contextSignature.setContext(context);
			} else if ("RSA".equals(CipherAlgorithms
					.toSignFamily(algorithmAndMode))) {
				PinSignature rsaSignature = new PinSignature();
				signatureWithPin = rsaSignature;
				rsaSignature.setContext(context);
			} else if ("THRESHOLD".equals(CipherAlgorithms
					.toSignFamily(algorithmAndMode))) {
				ServicePinSignature thresholdSignature = new ServicePinSignature();
				signatureWithPin = thresholdSignature;
				thresholdSignature.setContext(context);
			}
		}
		// signWithParams receives the device id, application, business user, the verified
		// container's name and handle, and both algorithm strings.
		if (signatureWithPin != null) {
			DefaultServiceProvider.getInstance().getContainerService()
					.signWithParams(mKeyId, appName, businessUserName, appHandle,
					containerName, containerHandle, algorithm, algorithmAndMode);
			GlobalState.status = ResultCode.SAR_OK.getCode();
			GlobalState.appName = ResultCode.SAR_OK.getMessage();
		}
		return signatureWithPin;
	}

	/**
	 * 功能：创建一个用于软证书签名（不带PIN码）的对象
	 * 
	 * @param certApplyNO
	 *            数字证书申请号
	 * @param userCN
	 *            用户证书名称
	 * @param algorithm
	 *            算法
	 * @param algorithmAndMode
	 *            算法及模式
	 * @return signatureWithoutPinAlt 软证书签名对象，失败时为null
	 */
	@Override
	public SignatureWithoutPin newSignatureWithoutPinAlt(String certApplyNO,
			String userCN, String algorithm, String algorithmAndMode) {
		// Same verification and signWithParams call as newSignatureWithPin, choosing the callback
		// and verifying no-PIN classes instead.
		algorithmMode = "signature";
		SignatureWithoutPin signatureWithoutPinAlt = null;
		int resultCode = verifyParams(certApplyNO, userCN, algorithm,
				algorithmAndMode);
		LogUtils.logInfo("", resultCode + "");
		if (resultCode == ResultCodeEnum.SAR_OK.getCode()) {
			if ("SM2".equals(CipherAlgorithms
					.toSignFamily(algorithmAndMode))) {
				ContextNoPinCallbackSignature contextSignature = new ContextNoPinCallbackSignature();
				signatureWithoutPinAlt = contextSignature;
				contextSignature.setContext(context);
			} else if ("RSA".equals(CipherAlgorithms
					.toSignFamily(algorithmAndMode))) {
				NoPinVerifyingSignature rsaSignature = new NoPinVerifyingSignature();
				signatureWithoutPinAlt = rsaSignature;
				rsaSignature.setContext(context);
			} else if ("THRESHOLD".equals(CipherAlgorithms
					.toSignFamily(algorithmAndMode))) {
				ServiceNoPinCallbackSignature thresholdSignature = new ServiceNoPinCallbackSignature();
				signatureWithoutPinAlt = thresholdSignature;
				thresholdSignature.setContext(context);
			}
		}
		if (signatureWithoutPinAlt != null) {
			DefaultServiceProvider.getInstance().getContainerService()
					.signWithParams(mKeyId, appName, businessUserName, appHandle,
					containerName, containerHandle, algorithm, algorithmAndMode);

			GlobalState.status = ResultCode.SAR_OK.getCode();
			GlobalState.appName = ResultCode.SAR_OK.getMessage();

		}
		return signatureWithoutPinAlt;
	}

	/**
	 * Builds a fresh ResultVo from the code and message that the last method to run left in
	 * GlobalState; a null message becomes an empty string.
	 */
	@Override
	public ResultVo getResult() {
		ResultVo resultVo = new ResultVo();

		resultVo.setResultCode(GlobalState.status);

		String s = GlobalState.appName;
		if (s == null)
			s = "";
		resultVo.setResultDesc(s);
		return resultVo;
	}

	/**
	 * 功能：获取版本号
	 * 
	 * @return version 版本号
	 */
	@Override
	public String getVersion() {
		String version = ConfigConstants.sdkVersion;
		return version;
	}

	/**
	 * 初始化应用
	 * 
	 * @return -2：失败；-1：应用尚未建立；其他值：本地应用状态
	 */
	public int initializeApp(String businessUserName, String businessNO, String appToken,
			InitializeCallBack caller) {
		// Returns -2 on failure, -1 for a first registration, or the stored application status.
		// Only the -2 paths call the callback here; the other values go back to initialize, which
		// finishes through handleInitResult.
		ResultVo resultInfo = new ResultVo();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("businessUserName", businessUserName);
		paramsMap.put("businessNO", businessNO);
		paramsMap.put("appToken", appToken);
		// A validation failure is passed to the callback exactly as ParamUtils returned it.
		ResultVo paramsResult = ParamUtils.validateParams(paramsMap);
		if (paramsResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
			caller.initializeCallBack(paramsResult);
			return -2;
		}
		LogUtils.logInfo("", "参数校验成功");
		// businessUserName is stored before the device is opened, so it keeps the new value even
		// if a later step fails.
		this.businessUserName = businessUserName;
		String appName = null;
		boolean flag = false;
		int appStatus = -1;
		// No MKeyInfo means no device yet. A random UUID with dashes removed (32 hex characters)
		// becomes mKeyId and is saved. flag stays false, so a successful run of this path returns
		// -1.
		MKeyInfo mKeyInfo = containerOper.loadMKeyInfo();
		if(mKeyInfo == null){
			//尚未有设备信息
			mKeyId = UUID.randomUUID().toString().replaceAll("-", "");
			MKeyInfo info = new MKeyInfo();
			info.setmKeyId(mKeyId);
			int saveResult = containerOper.saveMKeyInfo(info);
			// Only -1 from saveMKeyInfo is treated as failure; any other value continues.
			if(saveResult == -1){
				resultInfo.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
				resultInfo.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getMessage());
				caller.initializeCallBack(resultInfo);
				return -2;
			}else{
				LogUtils.logInfo("", "软密码设备不存在，生成成功，ID为："+mKeyId);
			}
		}else{
			mKeyId = mKeyInfo.getmKeyId();
			LogUtils.logInfo("", "软密码设备存在，ID为："+mKeyId);
			flag = true;
		}
		
		// The device is opened after the device id is settled and before the application name is
		// computed, so a device failure leaves appName unchanged.
		int result = openKeyStore();
		if (result != 0) {
			resultInfo.setResultCode(ResultCode.SAR_NOT_INITIALIZE.getCode());
			resultInfo.setResultDesc(ResultCode.SAR_NOT_INITIALIZE.getMessage());
			caller.initializeCallBack(resultInfo);
			return -2;
		}
		// The application name is the digest of businessUserName, so the same user always maps to
		// the same application. A failed digest returns -2 with SAR_NOT_INITIALIZE.
		appName = hashString(businessUserName, null);
		this.appName = appName;
		LogUtils.logInfo("", "businessUserName:" + businessUserName + "" + appName);
		if (appName == null) {
			resultInfo.setResultCode(ResultCode.SAR_NOT_INITIALIZE.getCode());
			resultInfo.setResultDesc(ResultCode.SAR_NOT_INITIALIZE.getMessage());
			caller.initializeCallBack(resultInfo);
			return -2;
		}
		AppInfo appInfo = containerOper.getAppInfo(appName);
		// An existing device without stored AppInfo is handled like a first registration.
		if(flag&&appInfo==null){
			//初始化标志被删除，重新初始化
			flag = false;
		}

		// For example, stored status 1 returns 1 and stored -1 is mapped to 0, so a stored value
		// never reads as the first-registration -1. flag false returns -1.
		appStatus = flag?(appInfo.getAppStatus()!=-1?appInfo.getAppStatus():0):-1;
		
		return appStatus;
	}

	@Override
	public SignatureWithoutPin newSignatureWithoutPin(String certApplyNO,
			String userCN, String algorithm, String algorithmAndMode) {
		// Plain no-PIN variant, with the same verification and signWithParams call as
		// newSignatureWithPin and its own three classes.
		algorithmMode = "signature";
		SignatureWithoutPin signatureWithoutPin = null;
		int resultCode = verifyParams(certApplyNO, userCN, algorithm,
				algorithmAndMode);
		LogUtils.logInfo("", resultCode + "");
		if (resultCode == ResultCodeEnum.SAR_OK.getCode()) {
			if ("SM2".equals(CipherAlgorithms.toSignFamily(algorithmAndMode))) {
				ContextNoPinSignature contextSignature = new ContextNoPinSignature();
				signatureWithoutPin = contextSignature;
				contextSignature.setContext(context);
			} else if ("RSA".equals(CipherAlgorithms
					.toSignFamily(algorithmAndMode))) {
				NoPinSignature rsaSignature = new NoPinSignature();
				signatureWithoutPin = rsaSignature;
				rsaSignature.setContext(context);
			} else if ("THRESHOLD".equals(CipherAlgorithms
					.toSignFamily(algorithmAndMode))) {
				ServiceNoPinSignature thresholdSignature = new ServiceNoPinSignature();
				signatureWithoutPin = thresholdSignature;
				thresholdSignature.setContext(context);
			}
		}
		if (signatureWithoutPin != null) {

			DefaultServiceProvider.getInstance().getContainerService()
					.signWithParams(mKeyId, appName, businessUserName, appHandle,
					containerName, containerHandle, algorithm, algorithmAndMode);

			GlobalState.status = ResultCode.SAR_OK.getCode();
			GlobalState.appName = ResultCode.SAR_OK.getMessage();

		}
		return signatureWithoutPin;
	}

	/**
	 * 删除当前应用及其容器，并重新创建应用
	 * 
	 * @return 成功返回true
	 */
	@Override
	public boolean isReady() {
		// Requires a completed initialize. It then deletes the application, checks and removes its
		// containers, and recreates it. Any non-SAR_OK or negative step returns false with
		// SAR_UNKNOWN_ERR.
		if (!initialized) {
			GlobalState.status = ResultCode.SAR_NOT_INITIALIZE.getCode();
			GlobalState.appName = ResultCode.SAR_NOT_INITIALIZE.getMessage();
			return false;
		}
		LogUtils.logInfo("", "");
		int retCode = deviceHandle.deleteApplication(appName);
		LogUtils.logInfo("", retCode + "");
		if (retCode != ResultCodeEnum.SAR_OK.getCode()) {
			GlobalState.status = ResultCode.SAR_UNKNOWN_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_UNKNOWN_ERR.getMessage();
			return false;
		}
		if (containerOper.countContainers(appName) < 0) {
			GlobalState.status = ResultCode.SAR_UNKNOWN_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_UNKNOWN_ERR.getMessage();
			return false;
		}
		if (containerOper.removeContainer(appName) < 0) {
			GlobalState.status = ResultCode.SAR_UNKNOWN_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_UNKNOWN_ERR.getMessage();
			return false;
		}
		// This local handle shadows the field. After a successful createApplication it is passed
		// to setAppHandle, which stores it and hands it to the dependent services.
		Long appHandle = 310L;
		// Creation uses the same key digest, the retry count from ConfigConstants.pinRetryTimes
		// and the value 16 (written 0x10 in completeInit) as first registration. Integer.parseInt
		// throws if that setting is not numeric.
		String key = hashString(ServiceConstants.defaultKeyA, certHandle);
		retCode = deviceHandle.createApplication(appName, key, Integer
				.parseInt(ConfigConstants.pinRetryTimes), 16, appHandle);
		LogUtils.logInfo("", retCode + "");
		if (retCode == ResultCodeEnum.SAR_OK.getCode()) {
			setAppHandle(appHandle);
			// The record passed to deleteAppInfo carries status 0, upload flag 0 and PIN-set flag
			// 0, the same values completeInit uses.
			AppInfo appInfo = new AppInfo();
			appInfo.setAppName(appName);
			appInfo.setAppStatus(0);
			appInfo.setAppIsUpload(0);
			appInfo.setBusinessUserName(businessUserName);
			appInfo.setBusinessNo(businessNo);
			appInfo.setIsPinSet(0);
			containerOper.deleteAppInfo(appInfo);
			GlobalState.status = ResultCode.SAR_OK.getCode();
			GlobalState.appName = ResultCode.SAR_OK.getMessage();
			return true;
		} else {
			GlobalState.status = ResultCode.SAR_UNKNOWN_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_UNKNOWN_ERR.getMessage();
			return false;
		}
	}

	/**
	 * 初始化应用，结果通过回调返回
	 * 
	 * @param businessUserName
	 * @param businessNO
	 * @param appToken
	 * @param caller
	 */
	@Override
	public void initialize(String businessUserName, String businessNO, String appToken,
			InitializeCallBack caller) {
		// businessNo is set only here, so calling initializeApp directly leaves it unchanged.
		// After a -2 the callback has already fired. Otherwise the reloaded MKeyInfo status is the
		// remote status, and the returned application status is used as both the local and the
		// init status.
		this.businessNo = businessNO;
		this.businessUserName = businessUserName;
		int result = initializeApp(businessUserName, businessNO, appToken, caller);
		if (result == -2) {
			return;
		}
		MKeyInfo mKeyInfo = containerOper.loadMKeyInfo();
		handleInitResult(mKeyInfo.getmKeyStatus(),result,result,caller);
	}

	protected void handleInitResult(int remoteDeviceStatus, int localAppStatus, int initStatus,
			InitializeCallBack caller) {
		// unsetFlag runs first on every call. For example, a first registration passes initStatus
		// -1, and with remote status 0 handleKeyStatus returns true, so completeInit creates the
		// application. A stored status such as 0 leads to openApp.
		containerOper.unsetFlag(mKeyId, 1);
		
		boolean result = handleKeyStatus(remoteDeviceStatus,localAppStatus, caller);
		
		if(result){
			if (initStatus == -1) {
				// 第一次注册
				completeInit(caller);
			} else {
				openApp(caller);
			}
		}	
	}

	protected void completeInit(InitializeCallBack caller) {
		// appHandleValue holds the PIN retry count parsed from ConfigConstants, not a handle. The
		// key passed to createApplication is the hashString digest of
		// ServiceConstants.defaultKeyA.
		String pinRetryTimes = ConfigConstants.pinRetryTimes;
		int appHandleValue = Integer.valueOf(pinRetryTimes).intValue();
		String keyA = hashString(ServiceConstants.defaultKeyA, certHandle);
		int openResult = deviceHandle.createApplication(appName, keyA,
				appHandleValue, 0x10, appHandle);
		// On success the record is passed to deleteAppInfo and markInitialized enables the
		// factories before the SAR_OK callback. On failure only SAR_NOT_INITIALIZE is reported and
		// the flag is left as it was.
		if(openResult == ResultCodeEnum.SAR_OK.getCode()){
			AppInfo appInfo = new AppInfo();
			appInfo.setAppName(appName);
			appInfo.setAppStatus(0);
			appInfo.setAppIsUpload(0);
			appInfo.setBusinessUserName(businessUserName);
			appInfo.setBusinessNo(businessNo);
			appInfo.setIsPinSet(0);
			containerOper.deleteAppInfo(appInfo);
			markInitialized();
			ResultVo resultInfo = new ResultVo();
			resultInfo.setResultCode(ResultCode.SAR_OK.getCode());
			resultInfo.setResultDesc(ResultCode.SAR_OK.getMessage());
			caller.initializeCallBack(resultInfo);
		}else{
			ResultVo resultInfo = new ResultVo();
			resultInfo.setResultCode(ResultCode.SAR_NOT_INITIALIZE.getCode());
			resultInfo.setResultDesc(ResultCode.SAR_NOT_INITIALIZE.getMessage());
			caller.initializeCallBack(resultInfo);
		}
	}

	// 已经注册了
	protected boolean openApp(InitializeCallBack caller) {
		// Opens the already registered application under the current appHandle. Success sets
		// initialized and reports SAR_OK; failure reports SAR_NOT_INITIALIZE through the same
		// callback.
		LogUtils.logInfo("", "入参:---appName:" + appName + "----appHandle:"
				+ appHandle);
		int appResult = deviceHandle.openApplication(appName, appHandle);
		LogUtils.logInfo("", "结果:---openResult:" + appResult);
		LogUtils.logInfo("", "结果:----appHandle:" + appHandle);

		if (appResult == ResultCodeEnum.SAR_OK.getCode()) {
			markInitialized();
			ResultVo resultInfo = new ResultVo();
			resultInfo.setResultCode(ResultCode.SAR_OK.getCode());
			resultInfo.setResultDesc(ResultCode.SAR_OK.getMessage());
			caller.initializeCallBack(resultInfo);
			return true;
		} else {
			ResultVo resultInfo = new ResultVo();
			resultInfo.setResultCode(ResultCode.SAR_NOT_INITIALIZE.getCode());
			resultInfo.setResultDesc(ResultCode.SAR_NOT_INITIALIZE.getMessage());
			caller.initializeCallBack(resultInfo);
			return false;
		}
	}

	@Override
	public boolean checkPin(String pinName, String pinValue) {
		// Requires a completed initialize and at least one container under appName; otherwise it
		// returns false with the matching status.
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("pin", pinName);
		maps.put("pin", pinValue);

		ResultVo resultVo = ParamUtils.validateParams(maps);
		if (resultVo.getResultCode() != ResultCode.SAR_OK.getCode()) {
			GlobalState.status = resultVo.getResultCode();
			GlobalState.appName = resultVo.getResultDesc();
			return false;
		}

		if (!initialized) {
			GlobalState.status = ResultCode.SAR_NOT_INITIALIZE.getCode();
			GlobalState.appName = ResultCode.SAR_NOT_INITIALIZE.getMessage();
			return false;
		}

		List<ContainerInfo> containerInfos = containerOper
				.listContainers(appName);

		if (containerInfos == null || containerInfos.size() <= 0) {
			GlobalState.status = ResultCode.SAR_CERT_NOT_EXIST.getCode();
			GlobalState.appName = ResultCode.SAR_CERT_NOT_EXIST.getMessage();
			return false;
		}

		// Scans containers in list order for the first non-empty thresholdNo and takes that
		// container's name. If none has one, keyB stays empty and keyA holds the last container's
		// thresholdNo.
		String keyA = "";
		String keyB = "";
		ContainerInfo containerInfo = null;		
		for (int idx = 0; idx < containerInfos.size(); ++idx) {
			containerInfo = containerInfos.get(idx);
			keyA = containerInfo.getThresholdNo();

			if (!ParamUtils.isEmpty(keyA)) {
				keyB = containerInfo.getContainerName();
				break;
			}
		}

		// verifyPinDetail gets the application and its handle, the selected container name, an
		// empty string, the thresholdNo and both PIN arguments. Its code and description become
		// the global result whether it succeeds or not.
		ResultVo verifyResult = appOper.verifyPinDetail(appName, appHandle,
				keyB, "", keyA, pinName,
				pinValue);

		boolean pinVerified = false;
		if (verifyResult.getResultCode() == ResultCode.SAR_OK.getCode()) {
			LogUtils.logInfo("", "" + containerOper.countContainers(appName));
			pinVerified = true;
		}

		GlobalState.status = verifyResult.getResultCode();
		GlobalState.appName = verifyResult.getResultDesc();

		return pinVerified;
	}
	
	boolean handleKeyStatus(int remoteDeviceStatus, int localAppStatus, InitializeCallBack caller) {
		// Both statuses go to checkFlag and clearFlag before any decision. Remote 1 reports
		// SAR_MKEY_LOCKED and remote 2 deletes local applications and reports SAR_MKEY_REVOKED.
		// With remote 0, local 1 reports SAR_APPLICATION_NAME_STOP and local 2 removes this
		// application. Every other pair, for example remote 0 with local -1, returns true.
		ResultVo resultInfo = new ResultVo();
		LogUtils.logInfo("", remoteDeviceStatus + ""+localAppStatus);

		containerOper.checkFlag(mKeyId,remoteDeviceStatus);
		containerOper.clearFlag(appName,localAppStatus);
		if (remoteDeviceStatus == 0x1) {
			resultInfo.setResultCode(ResultCode.SAR_MKEY_LOCKED.getCode());
			resultInfo.setResultDesc(ResultCode.SAR_MKEY_LOCKED.getMessage());
			caller.initializeCallBack(resultInfo);
			// 暂停app
			return false;
		}

		if (remoteDeviceStatus == 0x2) {
			// MKEY 注销，移除本地所有软件应用
			containerOper.isInitialized();
			// enumApplication fills a 50-slot array. Deletion stops at the first empty entry, so
			// at most 50 applications are deleted and any names after a gap stay.
			String[] appNameList = new String[50];
			deviceHandle.enumApplication(appNameList);
			if (appNameList.length > 0) {
				for (int i = 0; i < appNameList.length; i++) {
					String tmpAppName = appNameList[i];
					if (ParamUtils.isEmpty(tmpAppName))
						break;
					deviceHandle.deleteApplication(tmpAppName);
				}
			}
			resultInfo.setResultCode(ResultCode.SAR_MKEY_REVOKED.getCode());
			resultInfo.setResultDesc(ResultCode.SAR_MKEY_REVOKED.getMessage());
			caller.initializeCallBack(resultInfo);
			return false;
		}

		if (remoteDeviceStatus == 0x0) {
			if (localAppStatus == 0x1) {
				// 挂起应用，暂不可用
				resultInfo.setResultCode(ResultCode.SAR_APPLICATION_NAME_STOP.getCode());
				resultInfo
						.setResultDesc(ResultCode.SAR_APPLICATION_NAME_STOP.getMessage());
				caller.initializeCallBack(resultInfo);
				return false;
			}

			if (localAppStatus == 0x2) {
				// 撤销应用
				containerOper.removeContainer(appName);
				containerOper.countContainers(appName);
				deviceHandle.deleteApplication(appName);
				
				resultInfo.setResultCode(ResultCode.SAR_APPLICATION_NAME_CANLL
						.getCode());
				resultInfo
						.setResultDesc(ResultCode.SAR_APPLICATION_NAME_CANLL.getMessage());
				caller.initializeCallBack(resultInfo);
				return false;
			}
		}
		return true;
	}

	@Override
	public void finalize() {
	}

	/**
	 * Static digest helper that produces application, container and key names. It re-fetches the
	 * crypto service into deviceHandle, so it does not rely on a constructed instance. A non-zero
	 * result from digestInit or digest yields null, which verifyParams, the factories and
	 * initializeApp check for.
	 */
	public static String hashString(String textPlain, Long certHandle) {
		deviceHandle = DefaultServiceProvider.getInstance().getCryptoService();
		Long hashhandle = 200L;
		int hashResult = deviceHandle.digestInit(1, randomKey, algKeyLenA, randomIv, algKeyLenB, hashhandle);
		LogUtils.logInfo("---hashResult----->",hashResult+"...");
		LogUtils.logInfo("---hashhandle----->",hashhandle+"...");
		String hashValue = null;
		// Nulling the handle on a failed init skips both the digest and closeHandle, since no
		// session was opened.
		if (hashResult != 0)
			hashhandle = null;
		if (hashhandle != null) {
			byte[] hashData = new byte[64];
			Integer hLen = 200;
			hashResult = deviceHandle.digest(hashhandle,
					textPlain.getBytes(), textPlain.getBytes().length,
					hashData, hLen);
			// Base64 output can contain '/', and the value becomes a device name, so that
			// character and any backslash are stripped. A failed digest leaves hashValue null.
			if (hashResult == 0)
				// 去掉Base64结果中的斜杠
				hashValue = Base64Utils.encodeBase64(hashData, hLen).replace(
						"/", "").replace("\\", "");
			LogUtils.logInfo("---new String(hashDataByte)----->",hashValue+"...");
		}

		// The digest session is closed whenever digestInit succeeded, whether or not the digest
		// itself did.
		if (hashhandle != null) {
			deviceHandle.closeHandle(hashhandle);
		}
		return hashValue;
	}

}
