package app.cert.apply;

import static app.crypto.config.ResultCode.SAR_CERT_APPLY_FAILED;
import static app.crypto.config.ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN;
import static app.crypto.config.ResultCode.SAR_CERT_NOT_EXIST;
import static app.crypto.config.ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED;
import static app.crypto.config.ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN;
import static app.crypto.config.ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED;
import static app.crypto.config.ResultCode.SAR_OK;

import android.content.Context;
import app.crypto.config.ServiceConstants;
import app.cert.api.CertManager;
import app.cert.api.PinService;
import app.cert.apply.sof.CertificateOperations;
import app.cert.apply.sof.CryptoService;
import app.cert.apply.sof.MKeyManager;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import com.renlelio.mkey.sof.utils.LogUtils;
import com.renlelio.mkey.sof.utils.log.LogUploader;

/**
 * 证书信息更新流程（用户 / 企业）
 */
public class CertApplier implements CertManager {
	/**
	 * One shared result object is filled in and handed to the callbacks on every failure path, so
	 * a caller that keeps it sees it change on later calls.
	 */
	private ApplyCertResultVo applyResult;
	private int operationType;
	private String appName;
	private String containerName;
	private String userId;
	private Long handle;
	private Long containerHandle2;
	private String extra;
	private int option;
	private CryptoService containerOps;
	private PinService pinChecker;
	private MKeyManager certStore;
	private CertificateOperations certParser;

	private Context context;
	/**
	 * -1 marks that no certificate number has been set here. The number read from the container is
	 * handled separately, as a local value and a parameter.
	 */
	private long certNo = -1;
	private String pin;
	

	/**
	 * 检查证书变更标识并更新证书信息
	 * 
	 * @param isUser 是否为用户（true:用户，false:企业）
	 * @param serviceCode 服务代码
	 * @param userCallBack 用户信息更新回调
	 * @param entCallBack 企业信息更新回调
	 */
	@Override
	public void checkCertChange(boolean isUser,
			final  String serviceCode, UpdateUserInfoCallBack userCallBack,
			UpdateEntInfoCallBack entCallBack) {
		// Looks up the container by the app and container names given to this instance. Every
		// outcome is reported through exactly one of the two callbacks, chosen by isUser.
		ContainerInfo cInfo = certStore.findContainer(appName, containerName);
		// A missing container and a container without a certificate both report
		// SAR_CERT_NOT_EXIST. Neither case touches the PIN or the certificate.
		if (null != cInfo) {
			if (cInfo.getIsCertExist() != 1) {
				applyResult.setResultCode(SAR_CERT_NOT_EXIST.getCode());
				applyResult.setResultDesc(SAR_CERT_NOT_EXIST.getDesc());
				if (isUser) {
					userCallBack.updateUserInfoCallBack(applyResult);
				} else {
					entCallBack.updateEntInfoCallBack(applyResult);
				}
				// The log gets the code as a hexadecimal string. The modeOne and fallback branches
				// below log it in decimal instead.
				LogUploader.addUserLog(appName, containerName, userId, operationType,
						2, Integer.toString(SAR_CERT_NOT_EXIST.getCode(), 16), SAR_CERT_NOT_EXIST.getDesc());
			} else {
				long certNo = cInfo.getCertNo();				
				int certChange =cInfo.getCertChangeFlag();
				LogUtils.logInfo("------certChange------>", "证书变更标识"+certChange);
				// Only pendingFlag and modeThree lead to an update. modeOne and every other flag
				// value are refused with a result code, and no PIN is asked for.
				if (certChange == ServiceConstants.pendingFlag|| certChange==ServiceConstants.modeThree) {
					updateCertWithPin(isUser, serviceCode, certNo, certChange, userCallBack, entCallBack);
				} else if (certChange == ServiceConstants.modeOne) {
					applyResult.setResultCode(SAR_CERT_DELAY_OPR_NOT_UNFIN.getCode());
					applyResult.setResultDesc(SAR_CERT_DELAY_OPR_NOT_UNFIN.getDesc());
					LogUploader.addUserLog(appName, containerName, userId,operationType, 2,
							String.valueOf(SAR_CERT_DELAY_OPR_NOT_UNFIN.getCode()), SAR_CERT_DELAY_OPR_NOT_UNFIN.getDesc());					
					// modeOne is treated as a delayed operation still in progress. The caller is
					// told so, and the flag is left unchanged.
					if (!isUser) {
						entCallBack.updateEntInfoCallBack(applyResult);
					} else {
						userCallBack.updateUserInfoCallBack(applyResult);
					}
				}else {
					// Any flag not handled above is reported as an unfinished update operation.
					applyResult.setResultCode(SAR_CERT_UPDATE_OPR_NOT_UNFIN.getCode());
					applyResult.setResultDesc(SAR_CERT_UPDATE_OPR_NOT_UNFIN.getDesc());
					LogUploader.addUserLog(appName, containerName, userId,operationType, 2,
							String.valueOf(SAR_CERT_UPDATE_OPR_NOT_UNFIN.getCode()), SAR_CERT_UPDATE_OPR_NOT_UNFIN.getDesc());
					if (!isUser) {
						entCallBack.updateEntInfoCallBack(applyResult);
					} else {
						userCallBack.updateUserInfoCallBack(applyResult);
					}
				}
			}
			

		} else {
			String errCode;
			String errDesc;
			if (isUser) {
				errCode = Integer.toString(SAR_CERT_NOT_EXIST.getCode(), 16);
				errDesc = SAR_CERT_NOT_EXIST.getDesc();
				applyResult.setResultCode(SAR_CERT_NOT_EXIST.getCode());
				applyResult.setResultDesc(SAR_CERT_NOT_EXIST.getDesc());
				userCallBack.updateUserInfoCallBack(applyResult);
			} else {
				errCode = Integer.toString(SAR_CERT_NOT_EXIST.getCode(), 16);
				errDesc = SAR_CERT_NOT_EXIST.getDesc();
				applyResult.setResultCode(SAR_CERT_NOT_EXIST.getCode());
				applyResult.setResultDesc(SAR_CERT_NOT_EXIST.getDesc());
				entCallBack.updateEntInfoCallBack(applyResult);
			}
			LogUploader.addUserLog(appName, containerName, userId,operationType, 2,
					errCode, errDesc);
		}
	}

	/**
	 * 导出证书取得公钥，按服务代码校验PIN后更新证书信息
	 */
	private void updateCertWithPin(final boolean isUser,
			final String serviceCode, final long certNo, final int certChange, final UpdateUserInfoCallBack userCallBack,
			final UpdateEntInfoCallBack entCallBack) {
		// 从容器导出证书
		byte[] certPem = new byte[2 * 1000];
		// The export call receives this length as a boxed Integer, and the copy below takes
		// exactly this many bytes from the front of the 2000-byte buffer.
		Integer cerLen = 221;
		int ret = containerOps.exportCertificate(containerHandle2, true,
				certPem, cerLen);
		LogUtils.logInfo("----更新证书用户信息--->>>",
				"---导出证书结果码--->>>" + Integer.toString(ret, 16)
						+ "--证书长度-->>" + cerLen);
		if (ret == 0) {
			// The parsed certificate is built from only the first cerLen bytes; the rest of the
			// export buffer is ignored.
			byte[] cert = new byte[cerLen];
			System.arraycopy(certPem, 0, cert, 0, cerLen);
			final CertInfo certInfo = certParser.parseCertInfo(cert);
			// If the exported bytes cannot be parsed, the same update-failed result is sent as
			// when the export itself fails.
			if (certInfo != null) {
				final String UserPublicKey = certInfo.getPublicKey();
				// The service code picks how the PIN is obtained. serviceCodeWtnc and
				// serviceCodeWtc each go through an asynchronous PIN callback and show a dialog
				// while the update runs. Any other code reads the PIN status synchronously and
				// shows no dialog.
				if (ServiceConstants.serviceCodeWtnc.equals(serviceCode)) {
					pinChecker.checkPin(new CheckPinResultCallBack() {
						@Override
						public void checkPinResultCallBack(Context context,
								PinResultVo result) {
							if (result.getResultCode() == SAR_OK.getCode()) {
								pin = result.getSetPin();
								// The PIN must be stored before the update starts, because
								// applyOrUpdateCert reads it from the field when it requests a
								// certificate.
								showDialog(CertApplier.this.context);
								// When both callbacks are given, the enterprise callback is the
								// one wrapped, so the dialog is dismissed only on the enterprise
								// path, whatever isUser says.
								if (entCallBack != null) {
									applyOrUpdateCert(isUser, serviceCode, certNo, UserPublicKey,certChange,
											userCallBack, new UpdateEntInfoCallBack(){
												@Override
												public void updateEntInfoCallBack(
														ApplyCertResultVo applyCertResultVo) {
													// The dialog is dismissed before the caller is
													// notified, so the caller's code runs with the
													// dialog already closed.
													dismissDialog(CertApplier.this.context);
													entCallBack.updateEntInfoCallBack(applyCertResultVo);												
												}										
									});
								} else if (userCallBack != null) {
									applyOrUpdateCert(isUser, serviceCode, certNo,
											UserPublicKey, certChange, new UpdateUserInfoCallBack(){
												
												@Override
												public void updateUserInfoCallBack(ApplyCertResultVo applyCertResult) {
													dismissDialog(CertApplier.this.context);
													userCallBack.updateUserInfoCallBack(applyCertResult);
												}
												
											}, entCallBack);
								}
							} else {
								String errCode;
								String errDesc;
								if (isUser) {
									errCode = Integer.toString(SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
									errDesc = SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
									applyResult.setResultCode(SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
									applyResult.setResultDesc(SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
									userCallBack.updateUserInfoCallBack(applyResult);
								} else {
									errCode = Integer.toString(SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode(), 16);
									errDesc = SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc();
									applyResult.setResultCode(SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode());
									applyResult.setResultDesc(SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc());
									entCallBack.updateEntInfoCallBack(applyResult);
								}
								LogUploader.addUserLog(appName, containerName, userId,
										operationType, 2, errCode, errDesc);
							}
						}
					});
				}
				else if (ServiceConstants.serviceCodeWtc.equals(serviceCode)) {
					// This service code uses the cancel variant of the PIN check, but handles its
					// result in the same way as the check above.
					pinChecker.cancelCheckPin(new CheckPinResultCallBack() {
						@Override
						public void checkPinResultCallBack(Context context,
								PinResultVo result) {
							if (result.getResultCode() == SAR_OK.getCode()) {
								pin = result.getSetPin();
								showDialog(CertApplier.this.context);
								if (entCallBack != null) {
									applyOrUpdateCert(isUser, serviceCode, certNo, UserPublicKey,certChange,
											userCallBack, new UpdateEntInfoCallBack(){
												@Override
												public void updateEntInfoCallBack(
														ApplyCertResultVo applyCertResultVo) {
													dismissDialog(CertApplier.this.context);
													entCallBack.updateEntInfoCallBack(applyCertResultVo);												
												}										
									});
								} else if (userCallBack != null) {
									applyOrUpdateCert(isUser, serviceCode, certNo,
											UserPublicKey, certChange, new UpdateUserInfoCallBack(){
												
												@Override
												public void updateUserInfoCallBack(ApplyCertResultVo applyCertResult) {
													dismissDialog(CertApplier.this.context);
													userCallBack.updateUserInfoCallBack(applyCertResult);
												}
												
											}, entCallBack);
								}
							} else {
								String errCode;
								String errDesc;
								if (isUser) {
									errCode = Integer.toString(SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
									errDesc = SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
									applyResult.setResultCode(SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
									applyResult.setResultDesc(SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
									userCallBack.updateUserInfoCallBack(applyResult);
								} else {
									errCode = Integer.toString(SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode(), 16);
									errDesc = SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc();
									applyResult.setResultCode(SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode());
									applyResult.setResultDesc(SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc());
									entCallBack.updateEntInfoCallBack(applyResult);
								}
								LogUploader.addUserLog(appName, containerName, userId,
										operationType, 2, errCode, errDesc);
							}
						
						}
					});
					
				} 
				else {
					PinResultVo pinResult = pinChecker.getPinStatus(serviceCode,0);
					// The PIN is taken from the status result before the status is checked, so the
					// field is overwritten even when the status is not OK.
					pin = pinResult.getSetPin();
					int pinStatus = pinResult.getResultCode();					
					if (pinStatus == SAR_OK.getCode()) {
						applyOrUpdateCert(isUser, serviceCode, certNo, UserPublicKey,certChange,
								userCallBack, entCallBack);
					} else {
						// The PIN service's own code and description are passed to the caller
						// unchanged here, unlike the other failure paths, which map to the
						// update-failed codes.
						applyResult.setResultCode(pinStatus);
						applyResult.setResultDesc(pinResult.getResultDesc());
						if (isUser) {
							userCallBack.updateUserInfoCallBack(applyResult);
						} else {
							entCallBack.updateEntInfoCallBack(applyResult);
						}
						LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
								String.valueOf(pinStatus), pinResult.getResultDesc());
					}
				}
			} else {
				String errCode;
				String errDesc;
				if (isUser) {
					errCode = Integer.toString(SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
					errDesc = SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
					applyResult.setResultCode(SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
					applyResult.setResultDesc(SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
					userCallBack.updateUserInfoCallBack(applyResult);
				} else {
					errCode = Integer.toString(SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode(), 16);
					errDesc = SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc();
					applyResult.setResultCode(SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode());
					applyResult.setResultDesc(SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc());
					entCallBack.updateEntInfoCallBack(applyResult);
				}
				LogUploader.addUserLog(appName, containerName, userId,operationType , 2,
						errCode, errDesc);
			}
		} else {
			String errCode;
			String errDesc;
			if (isUser) {
				errCode = Integer.toString(SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
				errDesc = SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
				applyResult.setResultCode(SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
				applyResult.setResultDesc(SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
				userCallBack.updateUserInfoCallBack(applyResult);
			} else {
				errCode = Integer.toString(SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode(), 16);
				errDesc = SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc();
				applyResult.setResultCode(SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode());
				applyResult.setResultDesc(SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc());
				entCallBack.updateEntInfoCallBack(applyResult);
			}
			LogUploader.addUserLog(appName, containerName, userId,
					operationType, 2, errCode, errDesc);
		}
	}

	/**
	 * 按证书变更标识直接更新证书信息，或先申请证书再更新
	 */
	private void applyOrUpdateCert(final boolean isUser, final String serviceCode,
			final long certNo, final String UserPublicKey, final int certChange, final UpdateUserInfoCallBack userCallBack,
			final UpdateEntInfoCallBack entCallBack) {
		// The pending flag means no new certificate is needed, so the stored info is updated
		// directly. Any other flag that reaches here (only modeThree, given the caller) first
		// requests a certificate.
		if(certChange==ServiceConstants.pendingFlag){
			updateCertInfo(isUser, serviceCode,this.certNo, UserPublicKey, userCallBack, entCallBack);						
		}else{
			requestUserCert(pin, serviceCode, new ApplyUserCertCallBack() {
				@Override
				public void applyUserCertCallBack(ApplyCertResultVo applyCertResult) {
					// A not-exist reply from the request continues straight to updating the info
					// and returns early, so the caller's callback is left to updateCertInfo
					// instead of firing twice.
					if (applyCertResult.getResultCode() == SAR_CERT_NOT_EXIST.getCode()) {
						updateCertInfo(isUser, serviceCode,CertApplier.this.certNo, UserPublicKey, userCallBack, entCallBack);
						return;
					} else if (applyCertResult.getResultCode() == SAR_OK.getCode()) {
						// After a successful request the container flag is set to pending. A later
						// checkCertChange on the same container then takes the direct update path
						// instead of requesting again.
						boolean result = certStore.setPinWithRetry(appName,containerName,ServiceConstants.pendingFlag);
						LogUtils.logInfo("---保存标识---->>", "结果"+result);
					} else if (applyCertResult.getResultCode() == SAR_CERT_APPLY_FAILED.getCode()) {
						applyCertResult.setResultCode(SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
						applyCertResult.setResultDesc(SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
						boolean result = certStore.setPinWithRetry(appName,containerName, ServiceConstants.modeThree);
						LogUtils.logInfo("---保存标识---->>", "结果"+result);
						String errCode = Integer.toString(SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
						String errDesc = SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
						LogUploader.addUserLog(appName, containerName, userId, operationType, 2, errCode, errDesc);
					}
					// Every result except the early-return case reaches the caller here, including
					// result codes not matched above, which pass through unchanged.
					if (!isUser) {
						entCallBack.updateEntInfoCallBack(applyCertResult);
					} else {
						userCallBack.updateUserInfoCallBack(applyCertResult);
					}
				}
			});
		}
	}
	
	
}
