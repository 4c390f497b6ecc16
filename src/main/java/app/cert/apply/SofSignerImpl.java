/*
 * Signs data with a container's private key and verifies signatures against a certificate,
 * reporting outcomes through result objects, GlobalState and LogUploader. signWithParams must run
 * first, because it stores the container handle, the algorithm ids and the hash id that later
 * calls read. Each signing call validates its input, checks that a certificate is imported and
 * verifies the PIN. It then runs signInternal, which digests the input, signs by SM2, RSA or the
 * threshold flow, and lets signType choose which complete method packages the result into
 * tempSignResult. Verification digests the input with the certificate's key and checks the
 * signature; operationCode, signType and stage carry state between steps.
 */
package app.cert.apply;

import android.content.Context;
import android.util.Base64;

import app.cert.api.PinService;
import app.cert.api.SignService;
import app.cert.apply.sof.CertificateOperations;
import app.cert.apply.sof.CryptoService;
import app.cert.apply.sof.MKeyManager;
import app.cert.apply.sof.NetworkService;
import app.cert.apply.sof.P7SignService;
import app.crypto.config.CipherAlgorithms;
import app.crypto.config.GlobalState;
import app.crypto.config.NetResultCode;
import app.crypto.config.ProtocolConstants;
import app.crypto.config.ResultCode;
import app.crypto.config.ServiceConstants;
import app.service.api.ServiceProvider;
import app.service.impl.DefaultServiceProvider;

import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.P7SignDataInfo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SignDataCallBack;
import com.renlelio.mkey.sof.utils.Base64Utils;
import com.renlelio.mkey.sof.utils.LogUtils;
import com.renlelio.mkey.sof.utils.ParamUtils;
import com.renlelio.mkey.sof.utils.log.LogUploader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 软证书签名与验签实现
 * 签名日志：PIN码验证失败、签名失败均记录为失败
 */
public class SofSignerImpl implements SignService {

	/**
	 * 签名者默认ID
	 */
	private static int defaultUserIdLen;
	/**
	 * Signer ID passed with the key buffer to every digestInit call in this class. It is static,
	 * so all instances share it, and the verify methods rewrite it when the algorithm family is
	 * THRESHOLD.
	 */
	private static byte[] defaultUserId;

	static {
		Integer userId = 248;
		// The ID is 16 ASCII characters, so defaultUserIdLen becomes 16 and both fields stay
		// consistent.
		defaultUserId = "1234567812345678".getBytes();
		defaultUserIdLen = defaultUserId.length;
	}

	/**
	 * Operation code handed to LogUploader with each log entry. Entry points set it to a
	 * ProtocolConstants value before doing any work. The verify methods reset it to 0 after they
	 * log, and they keep a 24 or 26 already set by an outer verify call.
	 */
	protected int operationCode;
	/**
	 * Result object shared across calls. signBytesStream and signTextAsync assign the signInternal
	 * result to it. Several async methods write input errors into it and hand it to their
	 * callbacks. completeSignType2 and completeSignType3 set its certificate.
	 */
	private SignResultVo signResult = new SignResultVo();
	/**
	 * Result of the most recent signInternal run. signInternal replaces it with a fresh object at
	 * the start, the complete methods fill it, and the threshold worker sets it to null when it
	 * fails.
	 */
	private SignResultVo tempSignResult = new SignResultVo();
	/**
	 * Passed to every certificate and public-key export in this class; it is not reassigned here.
	 */
	private boolean pinRequired = true;
	private String subjectInfo = "";
	protected String appId;
	protected String userName;
	/**
	 * Holds the container name given to signWithParams and is sent as the module argument of every
	 * user log entry.
	 */
	protected String moduleName;
	/**
	 * Sent with the user and app identity to the back end in signWithThreshold.
	 */
	private String tokenId;
	/**
	 * Algorithm id string. CipherAlgorithms maps it to the family (SM2, RSA or THRESHOLD) that
	 * picks the signing path, and to the numeric id given to the P7 encoders.
	 */
	private String algorithmId;
	/**
	 * Name from which signWithParams derives hashAlgorithm through toHashId; verification maps it
	 * through toSignFamily to choose between ECC and RSA checks.
	 */
	private String signAlgorithm;
	/**
	 * 容器句柄
	 */
	private Long containerHandle;
	/**
	 * 摘要句柄
	 */
	private Long hashHandle;
	/**
	 * Selects the completion step after signing. The value 1 calls completeSoftSign, which
	 * Base64-encodes the raw signature. The value 2 calls completeSignType2 and signP7 with the
	 * input text. Any other value calls completeSignType3 and signP7Detached. Entry points set it
	 * before the PIN step, and the threshold worker reads it later.
	 */
	private int signType;
	/**
	 * Hash id derived from signAlgorithm. The value 1 makes signing export the public key for
	 * digestInit and makes verification derive a key through certParser.signData.
	 */
	private int hashAlgorithm;
	/**
	 * Verification mode. isSigned sets 20, which makes verifyText Base64-decode its text.
	 * verifyTextWithKey and verifyBytes set 30. A completed signature check sets 10.
	 */
	private int stage;

	Context context;

	private P7SignService pkcs7Codec;
	private CryptoService cryptoApi;
	private CertificateOperations certParser;
	private MKeyManager containerManager;
	/**
	 * PIN result stored by signInternal; signWithThreshold reads the PIN from it, so that method
	 * depends on running inside signInternal.
	 */
	private PinResultVo pinResult;
	/**
	 * Obtained from getDeviceOperations. It runs the PIN checks (getPinStatus, checkPin,
	 * cancelCheckPin) and receives the container parameters in signWithParams.
	 */
	private PinService pinVerifier;
	/**
	 * PIN缓存标识
	 */
	protected String cachedPinKey = "";
	/**
	 * PIN kept after a successful cancelCheckPin signing when the PIN result reports no effective
	 * cache. clearPinCache hands it to containerManager.changePin and then blanks it.
	 */
	private String cachedPin;

	/**
	 * Pulls every collaborator from the DefaultServiceProvider singleton. The container and
	 * algorithm settings stay unset until signWithParams is called.
	 */
	public SofSignerImpl(Context context) {
		this.context = context;
		ServiceProvider instance = DefaultServiceProvider.getInstance();
		cryptoApi = instance.getCryptoService();
		pkcs7Codec = instance.getP7SignService();
		certParser = instance.getCertificateOperations();
		containerManager = instance.getKeyManager();
		pinVerifier = instance.getDeviceOperations();
	}

	/**
	 * 字节数据签名（同步）
	 * 
	 * @param signData
	 * @param pin
	 * @return
	 */
	@Override
	public SignResultVo signHash(byte[] signData, String pin) {
		// Synchronous flow. The parameters are validated, the certificate must be imported, and
		// getPinStatus checks the supplied PIN. Only then does signInternal digest and sign the
		// bytes with signType 1.
		SignResultVo signResult = new SignResultVo();
		operationCode = ProtocolConstants.value21;
		signType = 1;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", signData);
		map.put("pin", pin);
		// 固有参数校验,不追加日志
		ResultVo paramResult = ParamUtils.validateParams(map);
		// validateParams checks the map holding inputData and pin. A failure returns
		// SAR_IN_DATA_ERR without touching GlobalState or writing a log entry.
		if (paramResult.getResultCode() == ResultCode.SAR_OK.getCode()) {
			SignResultVo certCheckResult = checkCertImported();
			// 证书未正常导入不能进行私钥操作
			if (certCheckResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
				// A certificate failure is copied into GlobalState and logged with status 2 and
				// its code in hexadecimal. For example, a code of 255 is logged as "ff". The
				// failure object itself is returned.
				GlobalState.status = certCheckResult.getResultCode();
				GlobalState.appName = certCheckResult.getResultDesc();
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(certCheckResult.getResultCode(), 16),
					certCheckResult.getResultDesc());
				return certCheckResult;
			} else {
				// getPinStatus checks the given PIN at once, so this method blocks until the PIN
				// result is known. On failure the PIN result's code and description are returned
				// with no log entry.
				PinResultVo pinResultVo = pinVerifier.getPinStatus(pin, 0);
				//输入PIN码提交校验
				if (pinResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
					//验证通过开始摘要签名
					signResult = signInternal(null, signData, pinResultVo);
				} else {
					signResult.setResultCode(pinResultVo.getResultCode());
					signResult.setResultDesc(pinResultVo.getResultDesc());
				}
			}
		} else {
			signResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
			signResult.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDescription());
		}
		return signResult;
	}

	/**
	 * 对字节数据进行签名（异步）
	 */
	@Override
	public void signBytesStream(byte[] signData, final SignDataCallBack callBack) {
		// Same checks as signHash, but checkPin collects the PIN and callBack receives the
		// outcome. signType 1 means the bytes end in completeSoftSign.
		operationCode = ProtocolConstants.value21;
		signType = 1;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", signData);
		// 固有参数校验,不追加日志
		ResultVo paramResult = ParamUtils.validateParams(map);
		LogUtils.logInfo("------结果描述----->", "0");
		if (paramResult.getResultCode() == ResultCode.SAR_OK.getCode()) {
			SignResultVo certCheckResult = checkCertImported();
			if (certCheckResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
				// When no certificate is imported, the callback fires before the log entry is
				// written.
				callBack.signDataCallBack(certCheckResult);
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(certCheckResult.getResultCode(), 16),
					certCheckResult.getResultDesc());
				return;
			}
			// checkPin reports through this anonymous callback, and the signing runs inside it.
			// signType, operationCode and the container fields must therefore still hold this
			// call's values when the callback fires.
			pinVerifier.checkPin(new CheckPinResultCallBack() {
				@Override
				public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
					LogUtils.logInfo("-----pinResultVo----->", pinResultVo.getResultDesc() + "...");
					if (pinResultVo.getResultCode() == 0) {
						// The signInternal result replaces the shared signResult field, and
						// callBack then receives that field.
						signResult = signInternal(null, signData, pinResultVo);
					} else {
						signResult.setResultCode(pinResultVo.getResultCode());
						signResult.setResultDesc(pinResultVo.getResultDesc());
						LogUploader
							.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16),
								pinResultVo.getResultDesc());
					}
					callBack.signDataCallBack(signResult);
				}
			});
		} else {
			// Input errors are written into the shared signResult field and handed to the callback
			// directly, with no GlobalState update or log entry.
			signResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
			signResult.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDescription());
			callBack.signDataCallBack(signResult);
		}

	}

	/**
	 * Delegates to signTextRaw, so it signs with signType 2 and applies the PIN cache rule there.
	 */
	@Override
	public void signTextStream(String originText, SignDataCallBack callBack) {
		signTextRaw(originText, callBack);
	}

	/**
	 * 对原文签名（异步），签名成功时记录PIN缓存
	 */
	@Override
	public void signTextRaw(String originText, final SignDataCallBack callBack) {
		// Signs text with signType 2, so a successful result holds the signP7 output and the
		// certificate. cancelCheckPin collects the PIN.
		operationCode = ProtocolConstants.value23;
		signType = 2;
		SignResultVo signResult = new SignResultVo();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", originText);
		// 固有参数校验,不追加日志
		ResultVo paramResult = ParamUtils.validateParams(map);
		if (paramResult.getResultCode() == ResultCode.SAR_OK.getCode()) {
			SignResultVo certCheckResult = checkCertImported();
			if (certCheckResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
				callBack.signDataCallBack(certCheckResult);
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, 2,
						Integer.toString(certCheckResult.getResultCode(), 16), certCheckResult.getResultDesc());
				return;
			}
			// cancelCheckPin supplies the PIN through this callback. After a successful signing
			// the PIN is cached unless the PIN result already reports an effective cache.
			pinVerifier.cancelCheckPin(new CheckPinResultCallBack() {
				@Override
				public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
					// 输入PIN码提交校验
					if (pinResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
						// 签名
						SignResultVo result = signInternal(originText, null, pinResultVo);
						if (result.getResultCode() == ResultCode.SAR_OK.getCode()) {
							// For example, isCacheEffective false stores serviceCodeWtc as the key
							// along with the entered PIN. True clears the key but leaves any
							// earlier cachedPin in place.
							if (!pinResultVo.isCacheEffective()) {
								cachedPinKey = ServiceConstants.serviceCodeWtc;
								cachedPin = pinResultVo.getSetPin();
							} else {
								cachedPinKey = "";
							}
						}
						callBack.signDataCallBack(result);
					} else {
						// On a PIN failure, a fresh result carries the PIN code and description to
						// the callback, and the failure is then logged with status 2.
						SignResultVo tempResult = new SignResultVo();
						tempResult.setResultCode(pinResultVo.getResultCode());
						tempResult.setResultDesc(pinResultVo.getResultDesc());
						callBack.signDataCallBack(tempResult);
						LogUploader
							.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16),
								pinResultVo.getResultDesc());
					}
				}
			});
		} else {
			// Here signResult is the local object created at the start of the method, not the
			// field.
			signResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
			signResult.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDescription());
			callBack.signDataCallBack(signResult);
		}

	}

	/**
	 * 对原文签名（异步），签名成功时记录PIN缓存
	 */
	@Override
	public void signTextPadded(String signData, final SignDataCallBack callBack) {
		// This variant shares the caching logic of signTextRaw, but it uses operation value21 and
		// signType 1. The text is therefore returned as a Base64 raw signature through
		// completeSoftSign, not through signP7.
		operationCode = ProtocolConstants.value21;
		signType = 1;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", signData);
		// 固有参数校验,不追加日志
		ResultVo paramResult = ParamUtils.validateParams(map);
		if (paramResult.getResultCode() == ResultCode.SAR_OK.getCode()) {
			SignResultVo certCheckResult = checkCertImported();
			if (certCheckResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
				callBack.signDataCallBack(certCheckResult);
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(certCheckResult.getResultCode(), 16),
						certCheckResult.getResultDesc());
				return;
			}
			pinVerifier.cancelCheckPin(new CheckPinResultCallBack() {
				@Override
				public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
					// 输入PIN码提交校验成功执行签名操作
					if (pinResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
						// 签名
						SignResultVo result = signInternal(signData, null, pinResultVo);
						if (result.getResultCode() == ResultCode.SAR_OK.getCode()) {
							if (!pinResultVo.isCacheEffective()) {
								cachedPinKey = ServiceConstants.serviceCodeWtc;
								cachedPin = pinResultVo.getSetPin();
							} else {
								cachedPinKey = "";
							}
						}
						callBack.signDataCallBack(result);
					} else {
						SignResultVo result = new SignResultVo();
						result.setResultCode(pinResultVo.getResultCode());
						result.setResultDesc(pinResultVo.getResultDesc());
						callBack.signDataCallBack(result);
						LogUploader
							.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16),
								pinResultVo.getResultDesc());
					}
				}
			});
		} else {
			// Input errors go through the shared signResult field.
			signResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
			signResult.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDescription());
			callBack.signDataCallBack(signResult);
		}
	}

	/**
	 * Copies tempSignResult's code and description into GlobalState and uploads a failure log only
	 * when the code is not SAR_OK. signInternal calls it after each early failure, once
	 * tempSignResult has been filled.
	 */
	private void reportLastError() {
		int retCode = tempSignResult.getResultCode();
		String errorDesc = tempSignResult.getResultDesc();
		GlobalState.status = retCode;
		GlobalState.appName = errorDesc;
		if (retCode != ResultCode.SAR_OK.getCode()) {
			LogUploader.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(retCode, 16), errorDesc);
		}
	}

	/**
	 * 设置签名所需的容器与算法参数
	 *
	 * @param tokenId
	 * @param appId
	 * @param containerName
	 * @param pinHandle
	 * @param userName
	 * @param containerHandle
	 * @param algorithmId
	 * @param signAlgorithm
	 */
	@Override
	public void signWithParams(String tokenId, String appId, String containerName, Long pinHandle, String userName, Long containerHandle,
			String algorithmId, String signAlgorithm) {
		// Must run before any sign or verify call. checkCertImported uses appId and userName,
		// signInternal uses containerHandle, algorithmId and hashAlgorithm, and every log entry
		// uses the identity fields.
		this.tokenId = tokenId;
		this.appId = appId;
		this.userName = userName;
		this.containerHandle = containerHandle;
		this.algorithmId = algorithmId;
		this.signAlgorithm = signAlgorithm;
		this.moduleName = containerName;
		// toHashId turns the sign algorithm name into the hash id given to digestInit. The value 1
		// also enables the public-key steps in signing and verification.
		this.hashAlgorithm = CipherAlgorithms.toHashId(signAlgorithm);
		pinVerifier.changePin(pinHandle, appId, containerName, algorithmId, userName);
	}

	/**
	 * 原文使用用户私钥签名（异步）
	 *
	 * @param text
	 * @param callBack
	 */
	@Override
	public void signTextWithKeyAsync(String text, final SignDataCallBack callBack) {
		// Signs text with signType 2 through checkPin, without the PIN caching done by
		// signTextRaw. The result object is created inside the callback, so each invocation gets
		// its own.
		operationCode = ProtocolConstants.value23;
		signType = 2;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", text);
		ResultVo paramResult = ParamUtils.validateParams(map);
		if (paramResult.getResultCode() == ResultCode.SAR_OK.getCode()) {
			SignResultVo certCheckResult = checkCertImported();
			if (certCheckResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
				callBack.signDataCallBack(certCheckResult);
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(certCheckResult.getResultCode(), 16),
						certCheckResult.getResultDesc());
				return;
			}
			//密码模块验证
			pinVerifier.checkPin(new CheckPinResultCallBack() {
				@Override
				public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
					SignResultVo signResult = new SignResultVo();
					if (pinResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
						signResult = signInternal(text, null, pinResultVo);
					} else {
						signResult.setResultCode(pinResultVo.getResultCode());
						signResult.setResultDesc(pinResultVo.getResultDesc());
						LogUploader
							.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16),
								pinResultVo.getResultDesc());
					}
					callBack.signDataCallBack(signResult);
				}
			});
		} else {
			// Input errors go through the shared signResult field rather than a local object.
			signResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
			signResult.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDescription());
			callBack.signDataCallBack(signResult);

		}
	}

	/**
	 * 设置上下文
	 *
	 * @param context
	 */
	@Override
	public void init(Context context) {
		// Only replaces the stored context; the services obtained in the constructor are kept.
		this.context = context;
	}

	/**
	 * 完成普通原文签名
	 *
	 * @param code
	 * @param signBlob
	 * @return
	 */

	public boolean completeSoftSign(int code, byte[] signBlob) {
		// Packages a raw signature. When code is 0, the certificate is exported, the signature is
		// Base64-encoded, and tempSignResult receives both with SAR_OK. Any other code records
		// SAR_SIGNATURE_FAILED. Returns true only when tempSignResult was set to SAR_OK.
		boolean bSucess = false;
		if (code == 0) {
			byte[] cert = new byte[2048];
			// certLength starts at 256 and is the number of bytes Base64-encoded from the
			// 2048-byte certificate buffer.
			Integer certLength = 256;
			int certResult = cryptoApi.exportCertificate(containerHandle, pinRequired, cert, certLength);
			// If the export fails, tempSignResult is left as it was and false is returned, but the
			// hash handle is still closed.
			if (certResult == 0) {
				// 签名值
				String encapP1Data = Base64Utils.encodeBase64(signBlob, signBlob.length);
				LogUtils.logInfo("----encapP1Data--->", encapP1Data + "...");
				// An empty encoding, as produced from an empty signature array, counts as a
				// signature failure.
				if (!ParamUtils.isEmpty(encapP1Data)) {
					bSucess = true;
					tempSignResult.setSignData(encapP1Data);
					tempSignResult.setCert(Base64Utils.encodeBase64(cert, certLength));
					tempSignResult.setResultCode(ResultCode.SAR_OK.getCode());
					tempSignResult.setResultDesc(ResultCode.SAR_OK.getDescription());
				} else {
					// 签名失败
					tempSignResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.getCode());
					tempSignResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.getDescription());
				}
			}
			// 销毁摘要句柄
			cryptoApi.closeHandle(hashHandle);
		} else {
			// 签名失败
			tempSignResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.getCode());
			tempSignResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.getDescription());
			// 销毁摘要句柄
			cryptoApi.closeHandle(hashHandle);
		}
		return bSucess;
	}

	/**
	 * 原文字节流符合P7签名
	 */
	@Override
	public void signBytesPadded(byte[] signData, final SignDataCallBack callBack) {
		// Signs bytes with signType 2 through checkPin. signInternal turns the bytes back into a
		// String with the platform default charset for signP7.
		operationCode = ProtocolConstants.value23;
		signType = 2;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", signData);
		// 固有参数校验,不追加日志
		ResultVo paramResult = ParamUtils.validateParams(map);

		if (paramResult.getResultCode() == ResultCode.SAR_OK.getCode()) {
			SignResultVo certCheckResult = checkCertImported();
			if (certCheckResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
				callBack.signDataCallBack(certCheckResult);
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(certCheckResult.getResultCode(), 16),
						certCheckResult.getResultDesc());
				return;
			}
			pinVerifier.checkPin(new CheckPinResultCallBack() {
				@Override
				public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
					SignResultVo signResult = new SignResultVo();
					if (pinResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
						signResult = signInternal(null, signData, pinResultVo);
					} else {
						signResult.setResultCode(pinResultVo.getResultCode());
						signResult.setResultDesc(pinResultVo.getResultDesc());
						LogUploader
							.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16),
								pinResultVo.getResultDesc());
					}
					callBack.signDataCallBack(signResult);
				}
			});
		} else {
			signResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
			signResult.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDescription());
			callBack.signDataCallBack(signResult);
		}
	}

	/**
	 * 摘要使用用户私钥签名
	 *
	 * @param digestData
	 * @param pin
	 * @return
	 */
	@Override
	public SignResultVo signDigest(String digestData, String pin) {
		// Synchronous signType 3 signing of a digest string, ending in signP7Detached. Unlike
		// signHash, parameter and PIN failures return the code from validateParams or from the PIN
		// result, and both are also copied into GlobalState.
		operationCode = ProtocolConstants.value25;
		signType = 3;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", digestData);
		map.put("pin", pin);
		ResultVo paramResult = ParamUtils.validateParams(map);
		SignResultVo resultData = new SignResultVo();
		if (paramResult.getResultCode() == ResultCode.SAR_OK.getCode()) {
			SignResultVo certCheckResult = checkCertImported();
			if (certCheckResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
				GlobalState.status = certCheckResult.getResultCode();
				GlobalState.appName = certCheckResult.getResultDesc();
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(certCheckResult.getResultCode(), 16),
						certCheckResult.getResultDesc());
				return certCheckResult;
			} else {
				// The PIN is checked directly with getPinStatus. Only on SAR_OK does signInternal
				// UTF-8 encode digestData, digest it and sign.
				PinResultVo pinResultVo = pinVerifier.getPinStatus(pin, 0);
				if (pinResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
					resultData = signInternal(digestData, null, pinResultVo);
				} else {
					GlobalState.status = pinResultVo.getResultCode();
					GlobalState.appName = pinResultVo.getResultDesc();
					resultData.setResultCode(GlobalState.status);
					resultData.setResultDesc(GlobalState.appName);
				}
			}

		} else {
			GlobalState.status = paramResult.getResultCode();
			GlobalState.appName = paramResult.getResultDesc();
			resultData.setResultCode(GlobalState.status);
			resultData.setResultDesc(GlobalState.appName);
		}
		return resultData;
	}

	/**
	 * 对摘要字节进行签名（异步）
	 */
	@Override
	public void signBytesRaw(byte[] digestData, final SignDataCallBack callBack) {
		// Asynchronous signType 3 signing of bytes through checkPin. The bytes are digested as
		// given and later decoded to a String for signP7Detached.
		operationCode = ProtocolConstants.value25;
		signType = 3;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", digestData);
		// 固有参数校验,不追加日志
		ResultVo paramResult = ParamUtils.validateParams(map);
		if (paramResult.getResultCode() == ResultCode.SAR_OK.getCode()) {
			SignResultVo certCheckResult = checkCertImported();
			if (certCheckResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
				callBack.signDataCallBack(certCheckResult);
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(certCheckResult.getResultCode(), 16),
						certCheckResult.getResultDesc());
				return;
			}
			// The result object is created per callback, so concurrent callbacks do not share it.
			pinVerifier.checkPin(new CheckPinResultCallBack() {
				@Override
				public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
					SignResultVo signResult = new SignResultVo();
					if (pinResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
						signResult = signInternal(null, digestData, pinResultVo);
					} else {
						signResult.setResultCode(pinResultVo.getResultCode());
						signResult.setResultDesc(pinResultVo.getResultDesc());
						LogUploader
							.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16),
								pinResultVo.getResultDesc());
					}
					callBack.signDataCallBack(signResult);
				}
			});
		} else {
			signResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
			signResult.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDescription());
			callBack.signDataCallBack(signResult);
		}
	}

	/**
	 * 对摘要按P7规范进行签名
	 *
	 * @param digestData
	 * @param callBack
	 */

	@Override
	public void signTextDetached(String digestData, final SignDataCallBack callBack) {
		// Asynchronous signType 3 signing of a string. The text is UTF-8 encoded before digesting
		// and passed unchanged to signP7Detached.
		operationCode = ProtocolConstants.value25;
		signType = 3;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", digestData);
		// 固有参数校验,不追加日志
		ResultVo paramResult = ParamUtils.validateParams(map);
		if (paramResult.getResultCode() == ResultCode.SAR_OK.getCode()) {
			SignResultVo certCheckResult = checkCertImported();
			if (certCheckResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
				callBack.signDataCallBack(certCheckResult);
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(certCheckResult.getResultCode(), 16),
						certCheckResult.getResultDesc());
				return;
			}
			pinVerifier.checkPin(new CheckPinResultCallBack() {
				@Override
				public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
					SignResultVo signResult = new SignResultVo();
					if (pinResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
						signResult = signInternal(digestData, null, pinResultVo);
					} else {
						signResult.setResultCode(pinResultVo.getResultCode());
						signResult.setResultDesc(pinResultVo.getResultDesc());
						LogUploader
							.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16),
								pinResultVo.getResultDesc());
					}
					callBack.signDataCallBack(signResult);
				}
			});
		} else {
			signResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
			signResult.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDescription());
			callBack.signDataCallBack(signResult);
		}
	}

	/**
	 * 原文使用用户私钥签名
	 *
	 * @param text
	 * @param pin
	 * @return
	 */
	@Override
	public SignResultVo signTextWithKey(String text, String pin) {
		// Synchronous signType 2 signing of text with a supplied PIN. Failures follow the same
		// GlobalState rules as signDigest.
		operationCode = ProtocolConstants.value23;
		signType = 2;
		SignResultVo result = new SignResultVo();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", text);
		map.put("pin", pin);
		ResultVo paramResult = ParamUtils.validateParams(map);
		if (paramResult.getResultCode() == ResultCode.SAR_OK.getCode()) {
			SignResultVo certCheckResult = checkCertImported();
			if (certCheckResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
				GlobalState.status = certCheckResult.getResultCode();
				GlobalState.appName = certCheckResult.getResultDesc();
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(certCheckResult.getResultCode(), 16),
						certCheckResult.getResultDesc());
				return certCheckResult;
			} else {
				// Only a SAR_OK PIN result reaches signInternal; any other result is copied into
				// GlobalState and returned.
				PinResultVo pinResultVo = pinVerifier.getPinStatus(pin, 0);
				if (pinResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
					result = signInternal(text, null, pinResultVo);
				} else {
					GlobalState.status = pinResultVo.getResultCode();
					GlobalState.appName = pinResultVo.getResultDesc();
					result.setResultCode(GlobalState.status);
					result.setResultDesc(GlobalState.appName);
				}
			}
		} else {
			GlobalState.status = paramResult.getResultCode();
			GlobalState.appName = paramResult.getResultDesc();
			result.setResultCode(GlobalState.status);
			result.setResultDesc(GlobalState.appName);
		}
		return result;
	}

	/**
	 * 生成P7签名值
	 *
	 * @param code
	 * @param signBlob
	 * @param signBlobLen
	 * @param text
	 * @return
	 */
	public boolean completeSignType2(int code, byte[] signBlob, Integer signBlobLen, String text) {
		// Builds signP7 output from a signature. When code is 0, the certificate is exported,
		// trimmed to its length, and passed with the signature, its length, the text and the
		// mapped algorithm id. A non-null result fills tempSignResult with SAR_OK, and null
		// records SAR_SIGNATURE_FAILED. The hash handle is closed on every path.
		boolean bSuccess = false;
		if (code == 0) {
			byte[] cert = new byte[2048];
			// certLength starts at 257 and bounds both the copy and the Base64 encoding of the
			// certificate.
			Integer certLength = 257;
			int certResult = cryptoApi.exportCertificate(containerHandle, pinRequired, cert, certLength);
			if (certResult == 0) {
				// The certificate is also written into the shared signResult field, even if signP7
				// later fails.
				signResult.setCert(Base64Utils.encodeBase64(cert, certLength));
				byte[] certDataNew = copyBytes(cert, certLength);
				Integer algorithmId = CipherAlgorithms.toAlgorithmId(this.algorithmId);
				LogUtils.logInfo("----eccSignatureBlob---->", Base64.encodeToString(signBlob, Base64.NO_WRAP));
				LogUtils.logInfo("----certDataNew---->", Base64.encodeToString(certDataNew, Base64.NO_WRAP));
				LogUtils.logInfo("----inputData---->", text + "...");

				// An id of 196864 is replaced by 65536 before encoding; other ids pass through
				// unchanged. For example, toAlgorithmId returning 196864 sends 65536 to signP7.
				if ((algorithmId == 196864)) {
					algorithmId = 65536;
				}
				String p7SignData = pkcs7Codec.signP7(signBlob, signBlobLen, certDataNew, text, algorithmId);
				// signP7 signals failure by returning null.
				if (p7SignData != null) {
					bSuccess = true;
					tempSignResult.setSignData(p7SignData);
					tempSignResult.setCert(Base64Utils.encodeBase64(cert, certLength));
					tempSignResult.setResultCode(ResultCode.SAR_OK.getCode());
					tempSignResult.setResultDesc(ResultCode.SAR_OK.getDescription());
				} else {
					// 签名失败
					tempSignResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.getCode());
					tempSignResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.getDescription());
				}
			}
			// 销毁摘要句柄
			cryptoApi.closeHandle(hashHandle);
		} else {
			// 签名失败
			tempSignResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.getCode());
			tempSignResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.getDescription());
			// 销毁摘要句柄
			cryptoApi.closeHandle(hashHandle);
		}
		return bSuccess;
	}

	/**
	 * 对摘要按P7规范进行签名
	 *
	 * @param digestData
	 * @param callBack
	 */
	@Override
	public void signHashDetached(byte[] digestData, final SignDataCallBack callBack) {
		// Asynchronous signType 3 signing of digest bytes through checkPin, with the same flow as
		// signBytesRaw.
		operationCode = ProtocolConstants.value25;
		signType = 3;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", digestData);
		// 固有参数校验,不追加日志
		ResultVo paramResult = ParamUtils.validateParams(map);

		if (paramResult.getResultCode() == ResultCode.SAR_OK.getCode()) {
			SignResultVo certCheckResult = checkCertImported();
			if (certCheckResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
				callBack.signDataCallBack(certCheckResult);
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(certCheckResult.getResultCode(), 16),
						certCheckResult.getResultDesc());
				return;
			}
			pinVerifier.checkPin(new CheckPinResultCallBack() {
				@Override
				public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
					SignResultVo signResult = new SignResultVo();
					if (pinResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
						signResult = signInternal(null, digestData, pinResultVo);
					} else {
						signResult.setResultCode(pinResultVo.getResultCode());
						signResult.setResultDesc(pinResultVo.getResultDesc());
						LogUploader
							.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16),
								pinResultVo.getResultDesc());
					}
					callBack.signDataCallBack(signResult);
				}
			});
		} else {
			signResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
			signResult.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDescription());
			callBack.signDataCallBack(signResult);
		}
	}

	/**
	 * 验证P7签名值与原文是否匹配
	 *
	 * @param signature
	 * @param text
	 * @return
	 */
	@Override
	public boolean verifyTextWithKey(String signature, String text) {
		// Verifies P7 data against the given text. The signature is Base64-decoded, parseP7Info
		// extracts the signature and certificate, and verifyText checks them against the text.
		// Null or empty inputs only set SAR_IN_DATA_ERR in GlobalState and return false, with no
		// log entry.
		stage = 30;
		operationCode = ProtocolConstants.value26;
		boolean signResult = false;
		if (signature == null || signature.equals("") || text == null || text.equals("")) {
			GlobalState.status = ResultCode.SAR_IN_DATA_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_IN_DATA_ERR.getDescription();
		} else {
			byte[] byteSign = null;
			try {
				byteSign = Base64Utils.decodeBase64(signature);
			} catch (Exception e) {
				// A decoding failure is logged here because no later step runs. The status is 1
				// only for SAR_OK and 2 otherwise.
				GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
				int code = GlobalState.status;
				String msg = GlobalState.appName;
				int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
				return signResult;
			}
			// A null from parseP7Info sets SAR_SIGNATURE_VERIFY_FAILED in GlobalState and returns
			// false with no log entry.
			P7SignDataInfo signDataInfo = pkcs7Codec.parseP7Info(byteSign);
			if (signDataInfo != null) {
				LogUtils.logInfo("----eccSignatureBlob---->", signDataInfo.getSignBlob() + "...");
				LogUtils.logInfo("----inputData---->", text + "...");
				LogUtils.logInfo("----certDataNew---->", signDataInfo.getCert() + "...");
				signResult = verifyText(signDataInfo.getSignBlob(), text, signDataInfo.getCert());
			} else {
				GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
			}
		}
		return signResult;
	}

	/**
	 * 摘要使用用户私钥签名
	 *
	 * @param digestData
	 * @param pin
	 * @return
	 */
	@Override
	public SignResultVo signBytesWithKey(byte[] digestData, String pin) {
		// Synchronous signType 3 signing of digest bytes with a supplied PIN. The bytes are
		// digested as given, and failures follow the signDigest rules for GlobalState.
		operationCode = ProtocolConstants.value25;
		signType = 3;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", digestData);
		map.put("pin", pin);
		ResultVo paramResult = ParamUtils.validateParams(map);
		SignResultVo result = new SignResultVo();
		if (paramResult.getResultCode() == ResultCode.SAR_OK.getCode()) {
			SignResultVo certCheckResult = checkCertImported();
			if (certCheckResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
				GlobalState.status = certCheckResult.getResultCode();
				GlobalState.appName = certCheckResult.getResultDesc();
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(certCheckResult.getResultCode(), 16),
						certCheckResult.getResultDesc());
				return certCheckResult;
			} else {
				// getPinStatus blocks until the supplied PIN is checked; signInternal runs only on
				// SAR_OK.
				PinResultVo pinResultVo = pinVerifier.getPinStatus(pin, 0);
				if (pinResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
					result = signInternal(null, digestData, pinResultVo);
				} else {
					GlobalState.status = pinResultVo.getResultCode();
					GlobalState.appName = pinResultVo.getResultDesc();
					result.setResultCode(GlobalState.status);
					result.setResultDesc(GlobalState.appName);
				}
			}

		} else {
			GlobalState.status = paramResult.getResultCode();
			GlobalState.appName = paramResult.getResultDesc();
			result.setResultCode(GlobalState.status);
			result.setResultDesc(GlobalState.appName);
		}
		return result;
	}

	/**
	 * Looks up the container for appId and userName. Returns SAR_OK only when the container exists
	 * and getIsCertImport returns 1, and SAR_CERT_NOT_FOUNT otherwise, including when no container
	 * matches.
	 */
	private SignResultVo checkCertImported() {
		SignResultVo checkCertResult = new SignResultVo();
		ContainerInfo containerInfo = containerManager.findContainer(appId, userName);
		if (containerInfo != null && containerInfo.getIsCertImport() == 1) {
			checkCertResult.setResultCode(ResultCode.SAR_OK.getCode());
			checkCertResult.setResultDesc(ResultCode.SAR_OK.getDescription());
		} else {
			checkCertResult.setResultCode(ResultCode.SAR_CERT_NOT_FOUNT.getCode());
			checkCertResult.setResultDesc(ResultCode.SAR_CERT_NOT_FOUNT.getDescription());
		}
		return checkCertResult;
	}

	/**
	 * 验证P7签名数据
	 *
	 * @param signature
	 * @return
	 */

	@Override
	public boolean isSigned(String signature) {
		// Verifies P7 data that carries its own content. verifyP7Info extracts the signature,
		// certificate and plain data, and stage 20 tells verifyText to Base64-decode that plain
		// data before digesting it.
		stage = 20;
		operationCode = ProtocolConstants.value24;
		boolean signResult = false;
		if (signature == null || signature.equals("")) {
			GlobalState.status = ResultCode.SAR_IN_DATA_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_IN_DATA_ERR.getDescription();
		} else {
			byte[] byteSign = null;
			try {
				byteSign = Base64Utils.decodeBase64(signature);
			} catch (Exception e) {
				GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
				int code = GlobalState.status;
				String msg = GlobalState.appName;
				int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
				return signResult;
			}
			P7SignDataInfo signDataInfo = pkcs7Codec.verifyP7Info(byteSign);
			if (signDataInfo != null) {
				LogUtils.logInfo("----eccSignatureBlob---->", signDataInfo.getSignBlob() + "...");
				LogUtils.logInfo("----inputData---->", signDataInfo.getPlainData() + "...");
				LogUtils.logInfo("----certDataNew---->", signDataInfo.getCert() + "...");
				signResult = verifyText(signDataInfo.getSignBlob(), signDataInfo.getPlainData(), signDataInfo.getCert());
			} else {
				GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
			}
		}
		return signResult;
	}

	/**
	 * 对摘要按P7规范进行签名
	 *
	 * @param code
	 * @param signBlob
	 * @param text
	 * @return
	 */
	public boolean completeSignType3(int code, byte[] signBlob, String text) {
		// Same steps as completeSignType2, but it calls signP7Detached with the text and no
		// signature length, after its own algorithm id substitution. The hash handle is closed on
		// every path.
		boolean bSuccess = false;
		if (code == 0) {
			byte[] cert = new byte[2048];
			// certLength starts at 262 here and bounds the certificate copy and its encoding.
			Integer certLength = 262;
			int certResult = cryptoApi.exportCertificate(containerHandle, pinRequired, cert, certLength);
			if (certResult == 0) {
				signResult.setCert(Base64Utils.encodeBase64(cert, certLength));
				byte[] certDataNew = copyBytes(cert, certLength);
				Integer algorithmId = CipherAlgorithms.toAlgorithmId(this.algorithmId);
				LogUtils.logInfo("----eccSignatureBlob---->", Base64.encodeToString(signBlob, Base64.NO_WRAP));
				LogUtils.logInfo("----certDataNew---->", Base64.encodeToString(certDataNew, Base64.NO_WRAP));
				LogUtils.logInfo("----inputData---->", text + "...");
				// 签名写入
				if ((algorithmId == 196864)) {
					algorithmId = 131328;
				}
				// This local signResult hides the field of the same name; null means the encoder
				// failed.
				String signResult = pkcs7Codec.signP7Detached(signBlob, certDataNew, text, algorithmId);
				if (signResult != null) {
					bSuccess = true;
					tempSignResult.setSignData(signResult);
					tempSignResult.setCert(Base64Utils.encodeBase64(cert, certLength));
					tempSignResult.setResultCode(ResultCode.SAR_OK.getCode());
					tempSignResult.setResultDesc(ResultCode.SAR_OK.getDescription());
				} else {
					// 签名失败
					tempSignResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.getCode());
					tempSignResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.getDescription());
				}
			}
			// 销毁摘要句柄
			cryptoApi.closeHandle(hashHandle);
		} else {
			// 签名失败
			tempSignResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.getCode());
			tempSignResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.getDescription());
			// 销毁摘要句柄
			cryptoApi.closeHandle(hashHandle);
		}
		return bSuccess;
	}

	/**
	 * 字节数据签名（异步），签名成功时记录PIN缓存
	 */
	@Override
	public void signBytesWithKeyAsync(byte[] digestData, final SignDataCallBack callBack) {
		// Signs bytes with signType 2 through cancelCheckPin and applies the PIN cache rule of
		// signTextRaw after success. Input errors use the local resultData.
		operationCode = ProtocolConstants.value23;
		signType = 2;
		SignResultVo resultData = new SignResultVo();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", digestData);
		ResultVo paramResult = ParamUtils.validateParams(map);

		if (paramResult.getResultCode() == ResultCode.SAR_OK.getCode()) {
			SignResultVo certCheckResult = checkCertImported();
			if (certCheckResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
				callBack.signDataCallBack(certCheckResult);
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(certCheckResult.getResultCode(), 16),
						certCheckResult.getResultDesc());
				return;
			}
			pinVerifier.cancelCheckPin(new CheckPinResultCallBack() {
				@Override
				public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
					if (pinResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
						SignResultVo result = signInternal(null, digestData, pinResultVo);
						if (result.getResultCode() == ResultCode.SAR_OK.getCode()) {
							if (!pinResultVo.isCacheEffective()) {
								cachedPinKey = ServiceConstants.serviceCodeWtc;
								cachedPin = pinResultVo.getSetPin();
							} else {
								cachedPinKey = "";
							}
						}
						callBack.signDataCallBack(result);
					} else {
						SignResultVo tempResult = new SignResultVo();
						tempResult.setResultCode(pinResultVo.getResultCode());
						tempResult.setResultDesc(pinResultVo.getResultDesc());
						callBack.signDataCallBack(tempResult);
						LogUploader
							.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16),
								pinResultVo.getResultDesc());
					}
				}
			});
		} else {
			resultData.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
			resultData.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDescription());
			callBack.signDataCallBack(resultData);
		}
	}

	/**
	 * 门限签名：生成部分签名值后请求后台，再生成完整签名值
	 *
	 * @param stringData
	 * @return
	 */
	public SignResultVo signWithThreshold(String stringData) {
		// Threshold signing. thresholdSignPart makes a partial signature from the UTF-8 input and
		// the PIN held in pinResult. A worker thread sends it to the back end and combines the
		// returned s2, s3 and r through thresholdSignFull, and the signType completion then fills
		// tempSignResult. Because join waits for the worker, the method returns synchronously.
		byte[] partialSignBlob = new byte[1024];
		// Initial length value passed to thresholdSignPart together with the 1024-byte output
		// buffer.
		Integer generatePartialSignLength = new Integer(312);
		int generatePartialSignRet = cryptoApi
			.thresholdSignPart(containerHandle, pinResult.getSetPin(), ParamUtils.toBytes(stringData, "utf-8"),
				ParamUtils.toBytes(stringData, "utf-8").length, partialSignBlob, generatePartialSignLength);
		LogUtils.logInfo("---门限签名---->>>", "---门限生成部分签名值结果---->>" + generatePartialSignRet);
		// 门限算法由于需要请求后台操作需要启动一个子线程获取后台返回结果进行运算
		if (generatePartialSignRet == 0) {
			// The network call runs on its own thread, which the caller joins below. The worker
			// hands its outcome back only through tempSignResult.
			Thread enterpriseThread = new Thread(
					new Runnable() {
						@Override
						public void run() {
							// 取出生成参数
							String s1 = Base64Utils.encodeBase64(partialSignBlob, 0, 64);
							LogUtils.logInfo("---门限签名---->>>", "---门限生成部分签名值---->>" + s1);
							String digestValue = Base64Utils.encodeBase64(partialSignBlob, 64, 32);
							LogUtils.logInfo("---门限签名---->>>", "---门限生成摘要值---->>" + digestValue);
							// 唯一标识
							String thresholdNo = containerManager.findContainer(appId, userName).getThresholdNo();
							LogUtils.logInfo("---门限签名---->>>", "---门限唯一标识---->>" + thresholdNo);
							NetworkService enterpriseService = DefaultServiceProvider.getInstance().getEnterpriseService();
							NetResultVo netResultVo = enterpriseService
								.signAbstract(userName, appId, tokenId, s1, digestValue, pinResult.getSetPin(), thresholdNo);
							// Only NET_SUCCESS continues. Any other back-end code sets
							// tempSignResult to null, so the caller reports SAR_SIGNATURE_FAILED.
							if (NetResultCode.NET_SUCCESS.getCode().equals(netResultVo.getResultCode())) {
								String s2 = netResultVo.getS2();
								String s3 = netResultVo.getS3();
								String r = netResultVo.getR();
								// 得出门限请求参数
								try {
									// A Base64 decode error for s2, s3 or r is caught below; the
									// catch sets tempSignResult to null and closes the hash
									// handle.
									byte[] s2Decode = Base64Utils.decodeBase64(s2);
									byte[] s3Decode = Base64Utils.decodeBase64(s3);
									byte[] rDecode = Base64Utils.decodeBase64(r);
									LogUtils.logInfo("---门限签名---->>>", "---后台返回s2---->>" + s2);
									LogUtils.logInfo("---门限签名---->>>", "---解码后的s2字节数组---->>" + Arrays.toString(s2Decode));
									LogUtils.logInfo("---门限签名---->>>", "---解码后的s2编码---->>" + Base64Utils.encodeBase64(s2Decode));
									LogUtils.logInfo("---门限签名---->>>", "---后台返回s3---->>" + s3);
									LogUtils.logInfo("---门限签名---->>>", "---解码后的s3字节数组---->>" + Arrays.toString(s3Decode));
									LogUtils.logInfo("---门限签名---->>>", "---解码后的s3编码---->>" + Base64Utils.encodeBase64(s3Decode));
									LogUtils.logInfo("---门限签名---->>>", "---后台返回r---->>" + r);
									LogUtils.logInfo("---门限签名---->>>", "---解码后的r字节数组---->>" + Arrays.toString(rDecode));
									LogUtils.logInfo("---门限签名---->>>", "---解码后的r编码---->>" + Base64Utils.encodeBase64(rDecode));
									// 在次调用库函数
									byte[] fullSignBlob = new byte[400];
									Integer generateFullSignLength = new Integer(312);
									int generateFullSignRet = cryptoApi.thresholdSignFull(containerHandle, pinResult.getSetPin(),
											s2Decode, s2Decode.length,
											s3Decode, s3Decode.length, rDecode, rDecode.length, fullSignBlob, generateFullSignLength);
									LogUtils.logInfo("---门限签名---->>>", "---门限生成全部签名值结果---->>" + generateFullSignRet);
									if (generateFullSignRet == 0) {
										// The full signature is copied out using
										// generateFullSignLength, which starts at 312.
										byte[] fullSignBlobNew = new byte[generateFullSignLength];
										System.arraycopy(fullSignBlob, 0, fullSignBlobNew, 0, generateFullSignLength);
										// signType chooses the completion as in signInternal, with
										// stringData as the text for both P7 variants.
										if (signType == 1) {

											completeSoftSign(generateFullSignRet, fullSignBlobNew);
										} else if (signType == 2) {

											completeSignType2(generateFullSignRet, fullSignBlobNew, generateFullSignLength, stringData);
										} else {

											completeSignType3(generateFullSignRet, fullSignBlobNew, stringData);
										}

									} else {
										// A failed full signature sets tempSignResult to null and
										// closes the hash handle; on the success path the
										// completion methods close it.
										tempSignResult = null;// 门限服务这里生成请求参数异常则不处理后续流程
										cryptoApi.closeHandle(hashHandle);
									}
								} catch (Exception ex) {
									tempSignResult = null;// 门限服务这里生成请求参数异常则不处理后续流程
									cryptoApi.closeHandle(hashHandle);
								}
							} else {
								tempSignResult = null;// 门限服务这里请求后台返回参数异常则不处理后续流程
							}
						}
					});
			LogUtils.logInfo("---门限签名---->>>", "---门限生成部分签名值线程---->>启动");
			enterpriseThread.start();
			// 等待子线程结果
			try {
				LogUtils.logInfo("---门限签名---->>>", "---门限生成部分签名值线程---->>等待");
				// join blocks until the worker finishes, so tempSignResult is read only after the
				// worker's last write.
				enterpriseThread.join();
			} catch (Exception e) {
				e.printStackTrace();
				// An interrupted wait returns a fresh SAR_SIGNATURE_FAILED result instead of
				// reading tempSignResult.
				SignResultVo signResultVo = new SignResultVo();
				signResultVo.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.getCode());
				signResultVo.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.getDescription());
				return signResultVo;
			}
			LogUtils.logInfo("---门限签名---->>>", "---门限生成部分签名值线程---->>结束");
			// Holds the object the completion method filled, or null after a worker failure, in
			// which case a failure result is built.
			SignResultVo signResultVo = tempSignResult;
			if (signResultVo == null) {

				signResultVo = new SignResultVo();
				signResultVo.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.getCode());
				signResultVo.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.getDescription());
			}
			return signResultVo;
		} else {
			// A failed partial signature ends the flow at once and closes the hash handle.
			SignResultVo signResultVo = new SignResultVo();
			signResultVo.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.getCode());
			signResultVo.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.getDescription());
			// 销毁摘要句柄
			cryptoApi.closeHandle(hashHandle);
			return signResultVo;
		}
	}

	/**
	 * 签名内部核心代码
	 *
	 * @param originText
	 * @param digestData
	 * @param pinResultVo
	 * @return
	 */
	private SignResultVo signInternal(String originText, byte[] digestData, PinResultVo pinResultVo) {
		// Core signing. Stores the PIN result, exports the public key when the hash id is 1,
		// initialises and runs the digest, signs the digest by family, and completes the result by
		// signType. Every return hands back tempSignResult, which is replaced at the start so that
		// no earlier result is returned.
		pinResult = pinResultVo;
		// The family comes from algorithmId. After hashing, SM2 and RSA sign locally, and any
		// other family takes the threshold branch.
		String algorithmFamily = CipherAlgorithms.toAlgorithmFamily(algorithmId);
		// certLength starts at 246 and is the key length handed to digestInit together with the
		// key buffer.
		Integer certLength = 246;
		tempSignResult = new SignResultVo();
		LogUtils.logInfo("----hashAlg----->", hashAlgorithm + "...");
		byte[] pszCertBlob = new byte[2048];
		// With hash id 1, the signer's public key is exported into pszCertBlob for digestInit. For
		// any other hash id the unfilled 2048-byte buffer is passed.
		if (hashAlgorithm == 1) {
			// Stays -1 when the family matches none of the three branches, which leads to
			// SAR_CERT_NOT_EXIST.
			int signCertResult = -1;
			// 证书为私钥对应的签名证书
			LogUtils.logInfo("----数据签名----->", "---容器句柄--->>>" + containerHandle);
			if ("SM2".equals(algorithmFamily)) {
				signCertResult = cryptoApi.exportEccPublicKey(containerHandle, pinRequired, pszCertBlob, certLength);
			} else if ("RSA".equals(algorithmFamily)) {
				signCertResult = cryptoApi.exportRsaPublicKey(containerHandle, pinRequired, pszCertBlob, certLength);
			}
			else if ("THRESHOLD".equals(algorithmFamily)) {
				signCertResult = cryptoApi.exportEccPublicKey(containerHandle, pinRequired, pszCertBlob, certLength);
			}
			LogUtils.logInfo("----eccPublicKeyBlob----->", Base64.encodeToString(pszCertBlob, Base64.NO_WRAP) + "...");
			LogUtils.logInfo("----eccPublicKeyBlobLen----->", certLength + "...");
			// 证书导出异常
			if (signCertResult != 0) {
				tempSignResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
				tempSignResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.getDescription());
				reportLastError();
				return tempSignResult;
			}
		}
		// 摘要句柄
		hashHandle = 247L;
		LogUtils.logInfo("----签名----->", "----摘要算法---->>" + Integer.toString(hashAlgorithm, 16));
		// The digest is initialised with the key buffer and the shared defaultUserId. A nonzero
		// result records SAR_SIGNATURE_FAILED and reports it.
		int hashInitResult = cryptoApi.digestInit(hashAlgorithm, pszCertBlob, certLength, defaultUserId, defaultUserIdLen, hashHandle);
		if (hashInitResult == 0) {
			byte[] hashData = new byte[2048];
			Integer hashDataLength = 252;
			byte[] inputDataBytes = null;
			// The text is UTF-8 encoded first, and digestData replaces it when present, so byte
			// input takes priority. For example, signInternal("", bytes, pin) digests the bytes.
			inputDataBytes = ParamUtils.toBytes(originText, "utf-8");
			if (digestData != null) {
				LogUtils.logInfo("数据签名->", "-->字节数组签名");
				inputDataBytes = digestData;
			}
			LogUtils.logInfo("----签名原文---byte[]-->", Arrays.toString(inputDataBytes));
			int hashDigestReture = cryptoApi.digest(hashHandle, inputDataBytes, (inputDataBytes.length), hashData, hashDataLength);
			if (hashDigestReture == 0) {
				byte[] eccSignatureBlob = new byte[2048];
				Integer eccSignatureBlobLength = 253;
				// Only the first hashDataLength bytes of the 2048-byte output are copied and
				// signed; hashDataLength starts at 252.
				byte[] hashData32Byte = new byte[hashDataLength];
				System.arraycopy(hashData, 0, hashData32Byte, 0, hashDataLength);
				LogUtils.logInfo("-----hashData32----->", Base64.encodeToString(hashData32Byte, Base64.NO_WRAP) + "...");
				LogUtils.logInfo("------- hashData32.length------->", hashData32Byte.length + "...");
				if ("SM2".equals(algorithmFamily)) {
					LogUtils.logInfo("-------hashData------->", Arrays.toString(hashData) + "...");
					LogUtils.logInfo("-------hashDataLen------->", hashDataLength + "...");
					int algorithmReture = cryptoApi
						.eccSignData(containerHandle, pinResultVo.getSetPin(), hashData32Byte, hashData32Byte.length, eccSignatureBlob,
							eccSignatureBlobLength);
					// A failed SM2 signature is reported and the handle closed here, because no
					// completion method will run.
					if (algorithmReture != 0) {
						tempSignResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.getCode());
						tempSignResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.getDescription());
						reportLastError();
						// 销毁摘要句柄
						cryptoApi.closeHandle(hashHandle);
						return tempSignResult;
					}
					// The signature is trimmed to eccSignatureBlobLength, which starts at 253,
					// before completion.
					byte[] eccSignatureBlobNew = copyBytes(eccSignatureBlob, eccSignatureBlobLength);
					if (signType == 1) {
						completeSoftSign(algorithmReture, eccSignatureBlobNew);
					} else if (signType == 2) {
						// The P7 encoders take a String, so byte input is decoded with the
						// platform default charset; text input keeps originText.
						if (digestData != null) {
							originText = new String(inputDataBytes);
						}
						completeSignType2(algorithmReture, eccSignatureBlobNew, eccSignatureBlobLength, originText);
					} else {
						if (digestData != null) {
							originText = new String(inputDataBytes);
						}
						completeSignType3(algorithmReture, eccSignatureBlobNew, originText);
					}
					LogUtils.logInfo("-------getResultDesc------->", signResult.getResultDesc() + "...");
				} else if ("RSA".equals(algorithmFamily)) {
					LogUtils.logInfo("-------AsyNameAlg------->", ".RSA.");
					// RSA follows the same steps with rsaSignData. The completion's boolean is
					// only logged, because tempSignResult already holds the outcome.
					int algorithmReture = cryptoApi.rsaSignData(containerHandle, pinResultVo.getSetPin(), hashData32Byte, hashData32Byte.length,
						eccSignatureBlob, eccSignatureBlobLength);
					LogUtils.logInfo("-------AsyNameAlg----eccSignResult--->", "" + algorithmReture);
					if (algorithmReture != 0) {
						tempSignResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.getCode());
						tempSignResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.getDescription());
						reportLastError();
						// 销毁摘要句柄
						cryptoApi.closeHandle(hashHandle);
						return tempSignResult;
					}
					LogUtils.logInfo("-------AsyNameAlg----signType--->", "" + signType);
					byte[] eccSignatureBlobNew = copyBytes(eccSignatureBlob, eccSignatureBlobLength);
					LogUtils.logInfo("-------AsyNameAlg----eccSignatureBlobNew--->", "" + Arrays.toString(eccSignatureBlobNew));
					boolean code;
					if (signType == 1) {
						code = completeSoftSign(algorithmReture, eccSignatureBlobNew);
					} else if (signType == 2) {
						if (digestData != null) {
							originText = new String(inputDataBytes);
						}
						code = completeSignType2(algorithmReture, eccSignatureBlobNew, eccSignatureBlobLength, originText);
					} else {
						if (digestData != null) {
							originText = new String(inputDataBytes);
						}
						code = completeSignType3(algorithmReture, eccSignatureBlobNew, originText);
					}
					LogUtils.logInfo("-------AsyNameAlg----code--->", "" + code);
				} else {
					String hashData32Base64 = Base64Utils.encodeBase64(hashData, hashDataLength);
					LogUtils.logInfo("-------调用门限------->", "生成SM2门限部分签名值");
					if (digestData != null) {
						originText = new String(inputDataBytes);
					}
					// The threshold flow works from the text, not from the digest computed above.
					// For byte input, the text is the bytes decoded with the default charset.
					tempSignResult = signWithThreshold(originText);
					if (signResult != null) {
						// GlobalState receives the threshold result's code and description.
						GlobalState.status = tempSignResult.getResultCode();
						GlobalState.appName = tempSignResult.getResultDesc();
					}
				}
				return tempSignResult;
			} else {
				// A failed digest is reported and the handle closed before returning.
				tempSignResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.getCode());
				tempSignResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.getDescription());
				reportLastError();
				// 销毁摘要句柄
				cryptoApi.closeHandle(hashHandle);
				return tempSignResult;
			}
		} else {
			// A failed digestInit records SAR_SIGNATURE_FAILED and reports it through
			// reportLastError.
			tempSignResult.setResultCode(ResultCode.SAR_SIGNATURE_FAILED.getCode());
			tempSignResult.setResultDesc(ResultCode.SAR_SIGNATURE_FAILED.getDescription());
			reportLastError();
			return tempSignResult;
		}
	}

	/**
	 * 验证字节原文的签名值
	 */
	public boolean verifyDetachedSignatureBytes(String signature, byte[] originByte, String cert) {
		// Verifies a Base64 signature over raw bytes with the key from a Base64 certificate. Every
		// exit logs its outcome and resets operationCode to 0, and the method returns true only
		// when eccVerify or rsaVerify returns 0. Unless operationCode already holds 24 or 26, it
		// becomes value22.
		if (operationCode != 24 && operationCode != 26) {
			operationCode = ProtocolConstants.value22;
		}
		// Verification picks the family from signAlgorithm through toSignFamily, while signing
		// uses toAlgorithmFamily of algorithmId.
		String algorithmFamily = CipherAlgorithms.toSignFamily(signAlgorithm);
		Map<String, Object> verfiyMap = new HashMap<String, Object>();
		verfiyMap.put("signature", signature);
		verfiyMap.put("inputData", originByte);
		verfiyMap.put("cert", cert);
		// 入参验证
		ResultVo verifyResult = ParamUtils.validateParams(verfiyMap);
		// Invalid inputs skip straight to the final log with SAR_IN_DATA_ERR.
		if (verifyResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
			GlobalState.status = ResultCode.SAR_IN_DATA_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_IN_DATA_ERR.getDescription();
		} else {
			// 证书解码
			byte[] certByte = null;
			try {
				certByte = Base64Utils.decodeBase64(cert);
			} catch (Exception e) {
				GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
				int code = GlobalState.status;
				String msg = GlobalState.appName;
				int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
				operationCode = 0;
				return false;
			}
			// parseCertInfo supplies the public key as Base64 and the subject CN; a null key fails
			// verification.
			CertInfo certInfo = certParser.parseCertInfo(certByte);
			String pubKeyEnc = certInfo.getPublicKey();
			if (pubKeyEnc == null) {
				GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
				int code = GlobalState.status;
				String msg = GlobalState.appName;
				int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
				operationCode = 0;
				return false;
			}
			byte[] pubKeyByte = null;
			try {
				pubKeyByte = Base64Utils.decodeBase64(pubKeyEnc);
			} catch (Exception e) {
				GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
				int code = GlobalState.status;
				String msg = GlobalState.appName;
				int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
				operationCode = 0;
				return false;
			}
			Integer pubKeyLen = pubKeyByte.length;
			byte[] pubKey2Byte;
			// With hash id 1 and an SM2 or THRESHOLD family, certParser.signData derives the key
			// bytes used for hashing and ECC verification from the certificate key. RSA uses the
			// certificate key as it is.
			if (hashAlgorithm == 1) {
				if ("SM2".equals(algorithmFamily) || "THRESHOLD".equals(algorithmFamily)) {
					String subjectCN = certInfo.getSubjectCN();
					int algorithmIdValue = CipherAlgorithms.toAlgorithmId(algorithmId);
					String value = certParser
						.signData(containerHandle, subjectInfo, 1, pubKeyByte, pubKeyLen, subjectCN,
							algorithmIdValue, 1);
					try {
						pubKey2Byte = Base64Utils.decodeBase64(value);
					} catch (Exception e) {
						GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
						GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
						int code = GlobalState.status;
						String msg = GlobalState.appName;
						int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
						LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
						operationCode = 0;
						return false;
					}
				} else {
					pubKey2Byte = pubKeyByte;
				}
			} else {
				// For other hash ids a new 100-byte array is used for hashing and ECC checks; RSA
				// still verifies with pubKeyByte.
				pubKey2Byte = new byte[100];
			}

			Integer pubKey2Len = pubKey2Byte.length;
			hashHandle = 247L;
			// For the THRESHOLD family, the static signer ID is reset to the 16-byte default
			// before hashing, which also affects later calls on any instance.
			if ("THRESHOLD".equals(CipherAlgorithms.toAlgorithmFamily(algorithmId))) {
				defaultUserId = "1234567812345678".getBytes();
				defaultUserIdLen = defaultUserId.length;
			}
			LogUtils.logInfo("----验证签名--->>>", "---签名者公钥--->>" + Arrays.toString(pubKey2Byte) + "--签名者公钥长度-->>" + pubKey2Len);
			LogUtils.logInfo("----验证签名--->>>", "---签名者id--->>" + Arrays.toString(defaultUserId) + "--签名者id长度-->>" + defaultUserIdLen);
			int hashInitResult = cryptoApi
				.digestInit(hashAlgorithm, pubKey2Byte, pubKey2Len, defaultUserId, defaultUserIdLen, hashHandle);
			LogUtils.logInfo("----验证签名--->>>", "---摘要初始化结果--->>" + hashInitResult + "--摘要句柄--" + hashHandle);
			if (hashInitResult == 0) {
				byte[] hashData = new byte[2048];
				Integer hashDataLength = 252;
				// The raw bytes are digested as given; there is no stage-dependent decoding on
				// this path.
				int hashDigestReture = cryptoApi.digest(hashHandle, originByte, originByte.length, hashData, hashDataLength);
				if (hashDigestReture == 0) {
					byte[] hashData32Byte = new byte[hashDataLength];
					System.arraycopy(hashData, 0, hashData32Byte, 0, hashDataLength);
					LogUtils.logInfo("-----hashData32----->", Base64.encodeToString(hashData32Byte, Base64.NO_WRAP) + "...");
					byte[] byteSign = null;
					try {
						byteSign = Base64Utils.decodeBase64(signature);
					} catch (Exception e) {
						GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
						GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
						int code = GlobalState.status;
						String msg = GlobalState.appName;
						int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
						LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
						operationCode = 0;
						return false;
					}
					LogUtils.logInfo("-------signature--------->", "---->>>" + signature);
					int algorithmReture = -1;
					Integer signLen = byteSign.length;
					// SM2 and THRESHOLD verify with the derived key and RSA with the certificate
					// key. Any other family leaves the result at -1, which counts as a failure.
					if ("SM2".equals(algorithmFamily) || "THRESHOLD".equals(algorithmFamily)) {
						algorithmReture = cryptoApi.eccVerify(pubKey2Byte, pubKey2Len, hashData32Byte, hashDataLength, byteSign, signLen);
					} else if ("RSA".equals(algorithmFamily)) {
						algorithmReture = cryptoApi.rsaVerify(pubKeyByte, pubKeyLen, hashData32Byte, hashDataLength, byteSign, signLen);
					}
					// stage returns to 10 once a signature check has run.
					stage = 10;
					LogUtils.logInfo("-------验证签名--------->", "---摘要值Base64-->>" + Base64Utils.encodeBase64(hashData32Byte));
					LogUtils.logInfo("-------验证签名--------->", "---摘要值-->>" + Arrays.toString(hashData32Byte));
					LogUtils.logInfo("-------验证签名--------->", "---摘要长度-->>" + hashDataLength);
					LogUtils.logInfo("-------验证签名--------->", "---公钥Base64-->>" + Base64Utils.encodeBase64(pubKey2Byte));
					LogUtils.logInfo("-------验证签名--------->", "---公钥-->>" + Arrays.toString(pubKey2Byte));
					LogUtils.logInfo("-------验证签名--------->", "---公钥长度-->>" + pubKey2Len);
					LogUtils.logInfo("-------验证签名--------->", "---签名值Base64-->>" + Base64Utils.encodeBase64(byteSign));
					LogUtils.logInfo("-------验证签名--------->", "---签名值-->>" + Arrays.toString(byteSign));
					LogUtils.logInfo("-------验证签名--------->", "---签名值长度-->>" + signLen);
					// 记录签名验证结果
					LogUtils.logInfo("----签名验证---->>>", "----验签结果---->>" + algorithmReture);
					if (algorithmReture == 0) {
						// 验证签名成功
						GlobalState.status = ResultCode.SAR_OK.getCode();
						GlobalState.appName = ResultCode.SAR_OK.getDescription();
						cryptoApi.closeHandle(hashHandle);
						int code = tempSignResult.getResultCode();
						String msg = tempSignResult.getResultDesc();
						int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
						LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
						operationCode = 0;
						return true;
					} else {
						// 验证签名失败
						GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
						GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
						cryptoApi.closeHandle(hashHandle);
					}
				} else {
					// 验证签名失败
					GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
					GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
					cryptoApi.closeHandle(hashHandle);
				}
			} else {
				GlobalState.status = ResultCode.SAR_IN_DATA_ERR.getCode();
				GlobalState.appName = ResultCode.SAR_IN_DATA_ERR.getDescription();
			}
		}
		// Shared exit for failure paths that have no early return. It logs GlobalState's outcome
		// with status 1 only for SAR_OK, resets operationCode and returns false.
		int code = GlobalState.status;
		String msg = GlobalState.appName;
		int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
		LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
		operationCode = 0;
		return false;

	}

	/**
	 * 自定义字节复制工具
	 */
	public static byte[] copyBytes(byte[] originByte, int length) {
		// Returns a new array holding the first length bytes; for example, copyBytes({9, 8, 7}, 2)
		// gives {9, 8}. A length above the source size makes System.arraycopy throw
		// IndexOutOfBoundsException.
		byte[] resultReq = new byte[length];
		System.arraycopy(originByte, 0, resultReq, 0, length);
		return resultReq;
	}

	/**
	 * 原文使用用户私钥签名
	 *
	 * @param text
	 * @param callBack
	 */
	@Override
	public void signTextAsync(String text, final SignDataCallBack callBack) {
		// Asynchronous signType 1 signing of text through checkPin. As in signBytesStream, the
		// callback receives the shared signResult field.
		operationCode = ProtocolConstants.value21;
		signType = 1;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", text);
		ResultVo paramResult = ParamUtils.validateParams(map);
		LogUtils.logInfo("------结果描述----->", "0");
		if (paramResult.getResultCode() == ResultCode.SAR_OK.getCode()) {
			SignResultVo certCheckResult = checkCertImported();
			if (certCheckResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
				callBack.signDataCallBack(certCheckResult);
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(certCheckResult.getResultCode(), 16),
						certCheckResult.getResultDesc());
				return;
			}

			pinVerifier.checkPin(new CheckPinResultCallBack() {
				@Override
				public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
					LogUtils.logInfo("-----pinResultVo----->", pinResultVo.getResultDesc() + "...");
					if (pinResultVo.getResultCode() == 0) {
						signResult = signInternal(text, null, pinResultVo);
					} else {
						signResult.setResultCode(pinResultVo.getResultCode());
						signResult.setResultDesc(pinResultVo.getResultDesc());
						LogUploader
							.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16),
								pinResultVo.getResultDesc());
					}
					callBack.signDataCallBack(signResult);
				}
			});
		} else {
			signResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
			signResult.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDescription());
			callBack.signDataCallBack(signResult);
		}

	}

	/**
	 * 原文字节流使用用户私钥签名
	 */
	@Override
	public void signBytesAsync(byte[] originByte, final SignDataCallBack callBack) {
		// Asynchronous signType 1 signing of bytes through cancelCheckPin, with the PIN cache rule
		// of signTextRaw applied after success.
		operationCode = ProtocolConstants.value21;
		signType = 1;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", originByte);
		ResultVo paramResult = ParamUtils.validateParams(map);

		if (paramResult.getResultCode() == ResultCode.SAR_OK.getCode()) {
			SignResultVo certCheckResult = checkCertImported();
			if (certCheckResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
				callBack.signDataCallBack(certCheckResult);
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(certCheckResult.getResultCode(), 16),
						certCheckResult.getResultDesc());
				return;
			}
			pinVerifier.cancelCheckPin(new CheckPinResultCallBack() {
				@Override
				public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
					if (pinResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
						// An empty string is passed as text, so signInternal signs originByte.
						SignResultVo resultVo = signInternal("", originByte, pinResultVo);
						if (resultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
							if (!pinResultVo.isCacheEffective()) {
								cachedPinKey = ServiceConstants.serviceCodeWtc;
								cachedPin = pinResultVo.getSetPin();
							} else {
								cachedPinKey = "";
							}
						}
						callBack.signDataCallBack(resultVo);
					} else {
						SignResultVo tempResult = new SignResultVo();
						tempResult.setResultCode(pinResultVo.getResultCode());
						tempResult.setResultDesc(pinResultVo.getResultDesc());
						callBack.signDataCallBack(tempResult);
						LogUploader
							.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(pinResultVo.getResultCode(), 16),
								pinResultVo.getResultDesc());
					}
				}
			});
		} else {
			signResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
			signResult.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDescription());
			callBack.signDataCallBack(signResult);
		}
	}

	/**
	 * 原文使用用户私钥签名
	 *
	 * @param text
	 * @param pin
	 * @return
	 */
	@Override
	public SignResultVo signText(String text, String pin) {
		// Synchronous signType 1 signing of text with a supplied PIN. As in signHash, parameter
		// failures return SAR_IN_DATA_ERR and PIN failures leave GlobalState untouched.
		operationCode = ProtocolConstants.value21;
		signType = 1;
		SignResultVo result = new SignResultVo();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", text);
		map.put("pin", pin);
		ResultVo paramResult = ParamUtils.validateParams(map);
		if (paramResult.getResultCode() == ResultCode.SAR_OK.getCode()) {
			SignResultVo certCheckResult = checkCertImported();
			if (certCheckResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
				GlobalState.status = certCheckResult.getResultCode();
				GlobalState.appName = certCheckResult.getResultDesc();
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(certCheckResult.getResultCode(), 16),
						certCheckResult.getResultDesc());
				return certCheckResult;
			} else {
				PinResultVo pinResultVo = pinVerifier.getPinStatus(pin, 0);
				if (pinResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
					result = signInternal(text, null, pinResultVo);
				} else {
					result.setResultCode(pinResultVo.getResultCode());
					result.setResultDesc(pinResultVo.getResultDesc());
				}
			}
		} else {
			result.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
			result.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDescription());
		}
		return result;

	}

	/*
	 * 清除PIN缓存
	 */
	protected void clearPinCache() {
		// Passes the cached PIN and appId to containerManager.changePin before blanking both cache
		// fields; blanking first would pass an empty PIN.
		containerManager.changePin(appId, cachedPin);
		cachedPin = "";
		cachedPinKey = "";
	}

	/**
	 * 字节流使用用户私钥签名
	 *
	 * @param originByte
	 * @param pin
	 * @return
	 */
	@Override
	public SignResultVo signBytes(byte[] originByte, String pin) {
		// Synchronous signType 2 signing of bytes. The bytes are decoded to a String with the
		// default charset before signP7.
		operationCode = ProtocolConstants.value23;
		signType = 2;
		SignResultVo signResult = new SignResultVo();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("inputData", originByte);
		map.put("pin", pin);
		ResultVo paramResult = ParamUtils.validateParams(map);

		if (paramResult.getResultCode() == ResultCode.SAR_OK.getCode()) {
			SignResultVo certCheckResult = checkCertImported();
			if (certCheckResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
				GlobalState.status = certCheckResult.getResultCode();
				GlobalState.appName = certCheckResult.getResultDesc();
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, 2, Integer.toString(certCheckResult.getResultCode(), 16),
						certCheckResult.getResultDesc());
				return certCheckResult;
			} else {
				// Only a SAR_OK PIN result reaches signInternal; otherwise the PIN result is
				// copied into GlobalState and returned.
				PinResultVo pinResultVo = pinVerifier.getPinStatus(pin, 0);
				if (pinResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
					signResult = signInternal("", originByte, pinResultVo);
				} else {
					GlobalState.status = pinResultVo.getResultCode();
					GlobalState.appName = pinResultVo.getResultDesc();
					signResult.setResultCode(GlobalState.status);
					signResult.setResultDesc(GlobalState.appName);
				}
			}
		} else {
			GlobalState.status = paramResult.getResultCode();
			GlobalState.appName = paramResult.getResultDesc();
			signResult.setResultCode(GlobalState.status);
			signResult.setResultDesc(GlobalState.appName);
		}
		return signResult;

	}

	/**
	 * 验证原文签名是否正确(字节流支持)
	 *
	 * @param signature
	 * @param text
	 * @return
	 */
	@Override
	public boolean verifyBytes(String signature, byte[] text) {
		// Parses P7 data with parseP7Info and checks its signature over the given bytes through
		// verifyDetachedSignatureBytes. stage 30 has no effect on that path.
		stage = 30;
		operationCode = ProtocolConstants.value26;
		boolean signResult = false;
		if (signature == null || signature.equals("") || text == null || signature.equals("")) {
			GlobalState.status = ResultCode.SAR_IN_DATA_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_IN_DATA_ERR.getDescription();
		} else {
			byte[] byteSign = null;
			try {
				byteSign = Base64Utils.decodeBase64(signature);
			} catch (Exception e) {
				GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
				int code = GlobalState.status;
				String msg = GlobalState.appName;
				int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
				return signResult;
			}
			// A null parse sets SAR_SIGNATURE_VERIFY_FAILED in GlobalState and returns false with
			// no log entry.
			P7SignDataInfo signDataInfo = pkcs7Codec.parseP7Info(byteSign);
			if (signDataInfo != null) {
				LogUtils.logInfo("----eccSignatureBlob---->", signDataInfo.getSignBlob() + "...");
				LogUtils.logInfo("----inputData---->", text + "...");
				LogUtils.logInfo("----certDataNew---->", signDataInfo.getCert() + "...");
				signResult = verifyDetachedSignatureBytes(signDataInfo.getSignBlob(), text, signDataInfo.getCert());
			} else {
				GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
			}
		}
		return signResult;

	}

	/**
	 * 验证原文签名是否正确(字符流支持)
	 *
	 * @param signature
	 * @param text
	 * @param cert
	 * @return
	 */
	@Override
	public boolean verifyText(String signature, String text, String cert) {
		// Verifies a Base64 signature over text with the key from a Base64 certificate. The text
		// is Base64-decoded when stage is 20 and UTF-8 encoded otherwise. Every exit logs and
		// resets operationCode to 0, and the method returns true only when the verify call returns
		// 0.
		if (operationCode != 24 && operationCode != 26) {
			operationCode = ProtocolConstants.value22;
		}
		String algorithmFamily = CipherAlgorithms.toSignFamily(signAlgorithm);
		Map<String, Object> verfiyMap = new HashMap<String, Object>();
		verfiyMap.put("signature", signature);
		verfiyMap.put("inputData", text);
		verfiyMap.put("cert", cert);
		// 入参验证
		ResultVo verifyResult = ParamUtils.validateParams(verfiyMap);
		if (verifyResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
			GlobalState.status = ResultCode.SAR_IN_DATA_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_IN_DATA_ERR.getDescription();
		} else {
			// 证书解码
			byte[] certByte = null;
			try {
				// A certificate that fails to decode is logged and rejected at once.
				certByte = Base64Utils.decodeBase64(cert);
			} catch (Exception e) {
				GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
				int code = GlobalState.status;
				String msg = GlobalState.appName;
				int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
				operationCode = 0;
				return false;
			}
			CertInfo certInfo = certParser.parseCertInfo(certByte);
			String pubKeyEnc = certInfo.getPublicKey();
			if (pubKeyEnc == null) {
				GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
				int code = GlobalState.status;
				String msg = GlobalState.appName;
				int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
				operationCode = 0;
				return false;
			}
			byte[] pubKeyByte = null;
			try {
				pubKeyByte = Base64Utils.decodeBase64(pubKeyEnc);
			} catch (Exception e) {
				GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
				int code = GlobalState.status;
				String msg = GlobalState.appName;
				int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
				operationCode = 0;
				return false;
			}
			Integer pubKeyLen = pubKeyByte.length;
			byte[] pubKey2Byte;
			if (hashAlgorithm == 1) {
				if ("SM2".equals(algorithmFamily) || "THRESHOLD".equals(algorithmFamily)) {
					String subjectCN = certInfo.getSubjectCN();
					int algorithmIdValue = CipherAlgorithms.toAlgorithmId(algorithmId);
					// The derived key string is Base64 as well; a decoding failure rejects the
					// signature.
					String value = certParser
						.signData(containerHandle, subjectInfo, 1, pubKeyByte, pubKeyLen, subjectCN,
							algorithmIdValue, 1);
					try {
						pubKey2Byte = Base64Utils.decodeBase64(value);
					} catch (Exception e) {
						GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
						GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
						int code = GlobalState.status;
						String msg = GlobalState.appName;
						int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
						LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
						operationCode = 0;
						return false;
					}
				} else {
					pubKey2Byte = pubKeyByte;
				}
			} else {
				pubKey2Byte = new byte[100];
			}

			Integer pubKey2Len = pubKey2Byte.length;
			// The handle value is shared with signing and is closed after each digest attempt that
			// got past initialisation.
			hashHandle = 247L;
			if ("THRESHOLD".equals(CipherAlgorithms.toAlgorithmFamily(algorithmId))) {
				defaultUserId = "1234567812345678".getBytes();
				defaultUserIdLen = defaultUserId.length;
			}
			LogUtils.logInfo("----验证签名--->>>", "---签名者公钥--->>" + Arrays.toString(pubKey2Byte) + "--签名者公钥长度-->>" + pubKey2Len);
			LogUtils.logInfo("----验证签名--->>>", "---签名者id--->>" + Arrays.toString(defaultUserId) + "--签名者id长度-->>" + defaultUserIdLen);
			int hashInitResult = cryptoApi
				.digestInit(hashAlgorithm, pubKey2Byte, pubKey2Len, defaultUserId, defaultUserIdLen, hashHandle);
			LogUtils.logInfo("----验证签名--->>>", "---摘要初始化结果--->>" + hashInitResult + "--摘要句柄--" + hashHandle);
			if (hashInitResult == 0) {
				byte[] hashData = new byte[2048];
				Integer hashDataLength = 252;
				byte[] inputDataBytes;
				// For example, isSigned sets stage 20, so the P7 plain data is treated as Base64,
				// while verifyTextWithKey sets 30, so its text is UTF-8 encoded.
				if (20 == stage) {
					LogUtils.logInfo("-------inputData--------->", text + "...");
					try {
						inputDataBytes = Base64Utils.decodeBase64(text);
					} catch (Exception e) {
						GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
						GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
						int code = GlobalState.status;
						String msg = GlobalState.appName;
						int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
						LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
						operationCode = 0;
						return false;
					}
				} else {
					LogUtils.logInfo("-------inputData--------->", text + "-----getBytes----->" + new String(text.getBytes()));
					inputDataBytes = ParamUtils.toBytes(text, "utf-8");
				}
				// The digest covers the decoded or encoded text; a nonzero result fails the
				// verification and closes the handle.
				int hashDigestReture = cryptoApi.digest(hashHandle, inputDataBytes, inputDataBytes.length, hashData, hashDataLength);
				if (hashDigestReture == 0) {
					byte[] hashData32Byte = new byte[hashDataLength];
					System.arraycopy(hashData, 0, hashData32Byte, 0, hashDataLength);
					LogUtils.logInfo("-----hashData32----->", Base64.encodeToString(hashData32Byte, Base64.NO_WRAP) + "...");
					byte[] byteSign = null;
					try {
						byteSign = Base64Utils.decodeBase64(signature);
					} catch (Exception e) {
						GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
						GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
						int code = GlobalState.status;
						String msg = GlobalState.appName;
						int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
						LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
						operationCode = 0;
						return false;
					}
					LogUtils.logInfo("-------signature--------->", "---->>>" + signature);
					int algorithmReture = -1;
					Integer signLen = byteSign.length;
					// SM2 and THRESHOLD verify with the derived key, RSA with the certificate key;
					// other families stay at -1.
					if ("SM2".equals(algorithmFamily) || "THRESHOLD".equals(algorithmFamily)) {
						algorithmReture = cryptoApi.eccVerify(pubKey2Byte, pubKey2Len, hashData32Byte, hashDataLength, byteSign, signLen);
					} else if ("RSA".equals(algorithmFamily)) {
						algorithmReture = cryptoApi.rsaVerify(pubKeyByte, pubKeyLen, hashData32Byte, hashDataLength, byteSign, signLen);
					}
					stage = 10;
					LogUtils.logInfo("-------验证签名--------->", "---摘要值Base64-->>" + Base64Utils.encodeBase64(hashData32Byte));
					LogUtils.logInfo("-------验证签名--------->", "---摘要值-->>" + Arrays.toString(hashData32Byte));
					LogUtils.logInfo("-------验证签名--------->", "---摘要长度-->>" + hashDataLength);
					LogUtils.logInfo("-------验证签名--------->", "---公钥Base64-->>" + Base64Utils.encodeBase64(pubKey2Byte));
					LogUtils.logInfo("-------验证签名--------->", "---公钥-->>" + Arrays.toString(pubKey2Byte));
					LogUtils.logInfo("-------验证签名--------->", "---公钥长度-->>" + pubKey2Len);
					LogUtils.logInfo("-------验证签名--------->", "---签名值Base64-->>" + Base64Utils.encodeBase64(byteSign));
					LogUtils.logInfo("-------验证签名--------->", "---签名值-->>" + Arrays.toString(byteSign));
					LogUtils.logInfo("-------验证签名--------->", "---签名值长度-->>" + signLen);
					// 记录签名验证结果
					LogUtils.logInfo("----签名验证---->>>", "----验签结果---->>" + algorithmReture);
					// Only a verify result of 0 returns true; that path writes its own log and
					// resets operationCode.
					if (algorithmReture == 0) {
						// 验证签名成功
						GlobalState.status = ResultCode.SAR_OK.getCode();
						GlobalState.appName = ResultCode.SAR_OK.getDescription();
						cryptoApi.closeHandle(hashHandle);
						int code = tempSignResult.getResultCode();
						String msg = tempSignResult.getResultDesc();
						int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
						LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
						operationCode = 0;
						return true;
					} else {
						// 验证签名失败
						GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
						GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
						cryptoApi.closeHandle(hashHandle);
					}
				} else {
					// 验证签名失败
					GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
					GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
					cryptoApi.closeHandle(hashHandle);
				}
			} else {
				GlobalState.status = ResultCode.SAR_IN_DATA_ERR.getCode();
				GlobalState.appName = ResultCode.SAR_IN_DATA_ERR.getDescription();
			}
		}
		// Failure paths without an early return end here, logging GlobalState's outcome before
		// returning false.
		int code = GlobalState.status;
		String msg = GlobalState.appName;
		int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
		LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
		operationCode = 0;
		return false;
	}

	/**
	 * 验证原文签名是否正确(字节流支持)
	 *
	 * @param signature
	 * @param text
	 * @param cert
	 * @return
	 */
	@Override
	public boolean verifyBytesWithAlg(String signature, byte[] text, String cert) {
		// Same checks as verifyDetachedSignatureBytes. It digests the given bytes directly, using
		// the certificate-derived key and defaultUserId, and verifies by the signAlgorithm family.
		if (operationCode != 24 && operationCode != 26) {
			operationCode = ProtocolConstants.value22;
		}
		String algorithmFamily = CipherAlgorithms.toSignFamily(signAlgorithm);
		Map<String, Object> verfiyMap = new HashMap<String, Object>();
		verfiyMap.put("signature", signature);
		verfiyMap.put("inputData", text);
		verfiyMap.put("cert", cert);
		// 入参验证
		ResultVo verifyResult = ParamUtils.validateParams(verfiyMap);
		if (verifyResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
			GlobalState.status = ResultCode.SAR_IN_DATA_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_IN_DATA_ERR.getDescription();
		} else {
			// 证书解码
			byte[] certByte = null;
			try {
				// A certificate that fails to decode is logged and rejected at once.
				certByte = Base64Utils.decodeBase64(cert);
			} catch (Exception e) {
				GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
				int code = GlobalState.status;
				String msg = GlobalState.appName;
				int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
				operationCode = 0;
				return false;
			}
			CertInfo certInfo = certParser.parseCertInfo(certByte);
			String pubKeyEnc = certInfo.getPublicKey();
			if (pubKeyEnc == null) {
				GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
				int code = GlobalState.status;
				String msg = GlobalState.appName;
				int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
				operationCode = 0;
				return false;
			}
			byte[] pubKeyByte = null;
			try {
				pubKeyByte = Base64Utils.decodeBase64(pubKeyEnc);
			} catch (Exception e) {
				GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
				GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
				int code = GlobalState.status;
				String msg = GlobalState.appName;
				int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
				LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
				operationCode = 0;
				return false;
			}
			Integer pubKeyLen = pubKeyByte.length;
			byte[] pubKey2Byte;
			// With hash id 1 and an SM2 or THRESHOLD family, the key comes from
			// certParser.signData; otherwise the certificate key or a new 100-byte array is used.
			if (hashAlgorithm == 1) {
				if ("SM2".equals(algorithmFamily) || "THRESHOLD".equals(algorithmFamily)) {
					String subjectCN = certInfo.getSubjectCN();
					int algorithmIdValue = CipherAlgorithms.toAlgorithmId(algorithmId);
					String value = certParser
						.signData(containerHandle, subjectInfo, 1, pubKeyByte, pubKeyLen, subjectCN,
							algorithmIdValue, 1);
					try {
						pubKey2Byte = Base64Utils.decodeBase64(value);
					} catch (Exception e) {
						GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
						GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
						int code = GlobalState.status;
						String msg = GlobalState.appName;
						int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
						LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
						operationCode = 0;
						return false;
					}
				} else {
					pubKey2Byte = pubKeyByte;
				}
			} else {
				pubKey2Byte = new byte[100];
			}

			Integer pubKey2Len = pubKey2Byte.length;
			hashHandle = 247L;
			// For the THRESHOLD family, the static signer ID is reset to the 16-byte default
			// before hashing.
			if ("THRESHOLD".equals(CipherAlgorithms.toAlgorithmFamily(algorithmId))) {
				defaultUserId = "1234567812345678".getBytes();
				defaultUserIdLen = defaultUserId.length;
			}
			LogUtils.logInfo("----验证签名--->>>", "---签名者公钥--->>" + Arrays.toString(pubKey2Byte) + "--签名者公钥长度-->>" + pubKey2Len);
			LogUtils.logInfo("----验证签名--->>>", "---签名者id--->>" + Arrays.toString(defaultUserId) + "--签名者id长度-->>" + defaultUserIdLen);
			int hashInitResult = cryptoApi
				.digestInit(hashAlgorithm, pubKey2Byte, pubKey2Len, defaultUserId, defaultUserIdLen, hashHandle);
			LogUtils.logInfo("----验证签名--->>>", "---摘要初始化结果--->>" + hashInitResult + "--摘要句柄--" + hashHandle);
			if (hashInitResult == 0) {
				byte[] hashData = new byte[2048];
				Integer hashDataLength = 252;
				// text is a byte array here and is digested without conversion.
				int hashDigestReture = cryptoApi.digest(hashHandle, text, text.length, hashData, hashDataLength);
				if (hashDigestReture == 0) {
					byte[] hashData32Byte = new byte[hashDataLength];
					System.arraycopy(hashData, 0, hashData32Byte, 0, hashDataLength);
					LogUtils.logInfo("-----hashData32----->", Base64.encodeToString(hashData32Byte, Base64.NO_WRAP) + "...");
					byte[] byteSign = null;
					try {
						byteSign = Base64Utils.decodeBase64(signature);
					} catch (Exception e) {
						GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
						GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
						int code = GlobalState.status;
						String msg = GlobalState.appName;
						int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
						LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
						operationCode = 0;
						return false;
					}
					LogUtils.logInfo("-------signature--------->", "---->>>" + signature);
					int algorithmReture = -1;
					Integer signLen = byteSign.length;
					// SM2 and THRESHOLD verify with the derived key, RSA with the certificate key;
					// any other family fails with -1.
					if ("SM2".equals(algorithmFamily) || "THRESHOLD".equals(algorithmFamily)) {
						algorithmReture = cryptoApi.eccVerify(pubKey2Byte, pubKey2Len, hashData32Byte, hashDataLength, byteSign, signLen);
					} else if ("RSA".equals(algorithmFamily)) {
						algorithmReture = cryptoApi.rsaVerify(pubKeyByte, pubKeyLen, hashData32Byte, hashDataLength, byteSign, signLen);
					}
					stage = 10;
					LogUtils.logInfo("-------验证签名--------->", "---摘要值Base64-->>" + Base64Utils.encodeBase64(hashData32Byte));
					LogUtils.logInfo("-------验证签名--------->", "---摘要值-->>" + Arrays.toString(hashData32Byte));
					LogUtils.logInfo("-------验证签名--------->", "---摘要长度-->>" + hashDataLength);
					LogUtils.logInfo("-------验证签名--------->", "---公钥Base64-->>" + Base64Utils.encodeBase64(pubKey2Byte));
					LogUtils.logInfo("-------验证签名--------->", "---公钥-->>" + Arrays.toString(pubKey2Byte));
					LogUtils.logInfo("-------验证签名--------->", "---公钥长度-->>" + pubKey2Len);
					LogUtils.logInfo("-------验证签名--------->", "---签名值Base64-->>" + Base64Utils.encodeBase64(byteSign));
					LogUtils.logInfo("-------验证签名--------->", "---签名值-->>" + Arrays.toString(byteSign));
					LogUtils.logInfo("-------验证签名--------->", "---签名值长度-->>" + signLen);
					// 记录签名验证结果
					LogUtils.logInfo("----签名验证---->>>", "----验签结果---->>" + algorithmReture);
					if (algorithmReture == 0) {
						// 验证签名成功
						GlobalState.status = ResultCode.SAR_OK.getCode();
						GlobalState.appName = ResultCode.SAR_OK.getDescription();
						cryptoApi.closeHandle(hashHandle);
						int code = tempSignResult.getResultCode();
						String msg = tempSignResult.getResultDesc();
						int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
						LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
						operationCode = 0;
						return true;
					} else {
						// 验证签名失败
						GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
						GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
						cryptoApi.closeHandle(hashHandle);
					}
				} else {
					// 验证签名失败
					GlobalState.status = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getCode();
					GlobalState.appName = ResultCode.SAR_SIGNATURE_VERIFY_FAILED.getDescription();
					cryptoApi.closeHandle(hashHandle);
				}
			} else {
				GlobalState.status = ResultCode.SAR_IN_DATA_ERR.getCode();
				GlobalState.appName = ResultCode.SAR_IN_DATA_ERR.getDescription();
			}
		}
		// Failure paths without an early return end here, logging GlobalState's outcome, resetting
		// operationCode and returning false.
		int code = GlobalState.status;
		String msg = GlobalState.appName;
		int status = code == ResultCode.SAR_OK.getCode() ? 1 : 2;
		LogUploader.addUserLog(appId, userName, moduleName, operationCode, status, Integer.toString(code, 16), msg);
		operationCode = 0;
		return false;
	}

	@Override
	public void release(Long containerHandle) {

	}

	@Override
	public void finalize() throws Throwable {
	}

}
