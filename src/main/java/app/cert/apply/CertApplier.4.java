package app.cert.apply;

import app.cert.api.CertManager;
import app.cert.apply.sof.CertificateOperations;
import app.cert.apply.sof.CryptoService;
import app.cert.apply.sof.MKeyManager;
import app.cert.apply.sof.NetworkService;
import app.crypto.config.CipherAlgorithms;
import app.crypto.config.NetResultCode;
import app.crypto.config.ResultCode;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.utils.Base64Utils;
import com.renlelio.mkey.sof.utils.LogUtils;
import com.renlelio.mkey.sof.utils.ParamUtils;
import com.renlelio.mkey.sof.utils.log.LogUploader;
import java.util.Arrays;

// Certificate apply, extend and issue flows: requests go through the network service, the
// returned certificates are imported into the key container, and each outcome is reported
// to the caller's callback and to the user log.
public class CertApplier implements CertManager {

    private ApplyCertResultVo applyResult;
    private int operationType;
    private int applyStatus;
    private String errorCode;
    private String errorDesc;
    private int businessType;
    private User user;
    private int algKeyLen;
    private String appName;
    private String containerName;
    private String userId;
    private String applyType;
    private Long containerHandle;
    private String algorithm;
    private int certUsage;
    private int algorithmType;
    private String busiNo;
    private String keyId;
    private Enterprise enterprise;
    private String pin;
    private long certNo = -1L;
    private String publicKey = "";

    private CryptoService containerOps;
    private MKeyManager certStore;
    private CertificateOperations certParser;
    private NetworkService netClient;

    // ========== 证书申请 ==========

    private void submitApply(final AppInfo appInfo, final Enterprise enterpriseInfo, final User userInfo,
                             final String pinValue,
                             final ApplyEnterpriseCertCallBack enterpriseCallBack,
                             final ApplyUserCertCallBack userCallBack) {
        netClient.requestAsyncUpdateWithType(userId, busiNo, keyId, appName, new NetResultCallBack() {
            @Override
            public void getSuccessResult(NetResultVo resultVo) {
                String applicationNo = resultVo.getApplicationNo();
                // Stores the application number for this app under key 1 before the apply starts;
                // the issue flow later reads it back with getAppInfo to return it to the caller.
                certStore.writeData(CertApplier.this.appName, 1, applicationNo);
                // Exactly one of enterprise or user must be given; if both or neither are set, the
                // success result starts no apply and no callback runs.
                if (enterpriseInfo != null && userInfo == null) {
                    // checkPinAndApply is called with false as its second argument in both
                    // branches, and the callback for the other kind is passed as null.
                    CertApplier.this.checkPinAndApply(appInfo, false, pinValue, enterpriseCallBack, null);
                } else if (enterpriseInfo == null && userInfo != null) {
                    CertApplier.this.checkPinAndApply(appInfo, false, pinValue, null, userCallBack);
                }
            }

            @Override
            public void getFailureResult(NetResultVo resultVo) {
                // Network failures are mapped to a ResultVo so the caller sees the same result
                // codes as the local failures.
                ResultVo resultVoEx = NetResultCode.netToResultVo(resultVo);
                applyResult.setResultCode(resultVoEx.getResultCode());
                applyResult.setResultDesc(resultVoEx.getResultDesc());
                // Only the first non-null callback is told; the user log below is written in
                // either case, with status 2.
                if (enterpriseCallBack != null) {
                    enterpriseCallBack.applyEnterpriseCertCallBack(applyResult);
                } else if (userCallBack != null) {
                    userCallBack.applyUserCertCallBack(applyResult);
                }
                // The result code goes into the log as decimal text here, while the issue flow
                // logs codes as hexadecimal strings.
                LogUploader.addUserLog(CertApplier.this.appName, CertApplier.this.containerName, CertApplier.this.userId, CertApplier.this.operationType, 2, resultVoEx.getResultCode() + "", resultVoEx.getResultDesc());
            }
        });
    }

    // SM2 threshold: fetches the partial public key p1, generates the key pair in the container,
    // then hands the public key to the update callback or goes on to issue the certificate.
    private void extendCert(final String operatorId, final String pinValue, final String thresholdNo,
                            final ApplyEnterpriseCertCallBack enterpriseCallBack,
                            final ApplyUserCertCallBack userCallBack,
                            final UpdateCertCallBack updateCallBack) {
        // This uses the containerName field, while the request reads appName and keyId fields, so
        // the container must be selected before calling.
        netClient.requestAsyncExtend(this.containerName, appName, keyId, pinValue, thresholdNo, new NetResultCallBack() {
            @Override
            public void getSuccessResult(NetResultVo resultVo) {
                LogUtils.logInfo("---申请证书--->>>", "---SM2门限--部分公钥p1-->>" + resultVo.getP1());
                // If Base64 decoding of p1 fails and no callback is given, execution falls through
                // with p1 still null, so the length logging and generateKeyPair below dereference
                // it.
                byte[] p1 = null;
                try {
                    p1 = Base64Utils.decodeBase64(resultVo.getP1());
                } catch (Exception e) {
                    applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
                    applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
                    if (enterpriseCallBack != null) {
                        enterpriseCallBack.applyEnterpriseCertCallBack(applyResult);
                        return;
                    } else if (userCallBack != null) {
                        userCallBack.applyUserCertCallBack(applyResult);
                        return;
                    } else if (updateCallBack != null) {
                        updateCallBack.updateCertCallBack(applyResult);
                        return;
                    }
                }
                LogUtils.logInfo("---门限算法申请证书-->>>", "---门限算法唯一标识thresholdNo--->>>" + thresholdNo);
                // Records the threshold number for this app and container before the key pair
                // exists, with -1 as the certificate number and -1 as the status, so the stored
                // entry carries thresholdNo even if key generation then fails.
                certStore.importCert(appName, containerName, -1L, -1, thresholdNo);
                // The public key blob buffer is 300 bytes and its length holder starts at 237;
                // generateKeyPair receives the holder and the encoded key uses
                // publicBlobLen.intValue() afterwards, so only that many bytes of the buffer are
                // Base64-encoded.
                byte[] bytePublicBlob = new byte[300];
                Integer publicBlobLen = new Integer(237);
                LogUtils.logInfo("---申请证书--->>>", "---SM2门限--生成秘钥对--pin-->>******");
                LogUtils.logInfo("---申请证书--->>>", "---SM2门限--生成秘钥对--p1-->>" + Arrays.toString(p1));
                LogUtils.logInfo("---申请证书--->>>", "---SM2门限--生成秘钥对--p1Len-->>" + p1.length);
                LogUtils.logInfo("---申请证书--->>>", "---SM2门限--容器句柄-->>" + String.valueOf(containerHandle));
                // A zero return is the only success; any other value is reported as
                // SAR_CERT_APPLY_FAILED through the first non-null callback.
                int ret = containerOps.generateKeyPair(containerHandle, pinValue, p1, Integer.valueOf(p1.length), bytePublicBlob, publicBlobLen);
                LogUtils.logInfo("---申请证书--->>>", "---SM2门限--生成秘钥对结果-->>" + ret);
                if (ret == 0) {
                    String publicKeyStr = Base64Utils.encodeBase64(bytePublicBlob, publicBlobLen.intValue());
                    LogUtils.logInfo("---申请证书--->>>", "---SM2门限--公钥-->>" + publicKeyStr);
                    // With neither apply callback, this is an update: the public key is kept in
                    // the publicKey field and reported through updateCallBack instead of issuing a
                    // certificate. If updateCallBack is also null, nothing is reported.
                    if (enterpriseCallBack == null && userCallBack == null) {
                        if (updateCallBack != null) {
                            applyResult.setResultCode(ResultCode.SAR_OK.getCode());
                            applyResult.setResultDesc(ResultCode.SAR_OK.getDescription());
                            publicKey = publicKeyStr;
                            updateCallBack.updateCertCallBack(applyResult);
                        }
                    } else {
                        LogUtils.logInfo("---申请证书--->>>", "---SM2门限--申请证书--pin-->>******");
                        // The issue request is always marked "extend" here and takes the
                        // enterprise and user from the fields, so exactly one of them must be set
                        // for issueCert to send a request.
                        issueCert(enterprise, user, pinValue, operatorId, publicKeyStr, containerName, algorithmType, businessType, keyId, appName, applyType, busiNo, certUsage, "extend", enterpriseCallBack, userCallBack);
                    }
                } else {
                    applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
                    applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
                    if (enterpriseCallBack != null) {
                        enterpriseCallBack.applyEnterpriseCertCallBack(applyResult);
                    } else if (userCallBack != null) {
                        userCallBack.applyUserCertCallBack(applyResult);
                    } else if (updateCallBack != null) {
                        updateCallBack.updateCertCallBack(applyResult);
                    }
                }
            }

            @Override
            public void getFailureResult(NetResultVo resultVo) {
                // A failure of the extend request is passed to the callbacks in the same order as
                // the local failures, enterprise first, then user, then update; no user log is
                // written on this path.
                ResultVo resultVoEx = NetResultCode.netToResultVo(resultVo);
                applyResult.setResultCode(resultVoEx.getResultCode());
                applyResult.setResultDesc(resultVoEx.getResultDesc());
                if (enterpriseCallBack != null) {
                    enterpriseCallBack.applyEnterpriseCertCallBack(applyResult);
                } else if (userCallBack != null) {
                    userCallBack.applyUserCertCallBack(applyResult);
                } else if (updateCallBack != null) {
                    updateCallBack.updateCertCallBack(applyResult);
                }
            }
        });
    }

    // Signs the public key with the container, sends the user or enterprise certificate request,
    // imports the returned certificates and records the certificate number.
    private void issueCert(final Enterprise enterprise,
                           final User user,
                           final String pinValue,
                           final String operatorId,
                           final String publicKeyStr,
                           final String containerName,
                           final int algorithmType,
                           final int businessType,
                           final String keyId,
                           final String appName,
                           final String applyType,
                           final String busiNo,
                           final int certUsage,
                           final String issueModel,
                           final ApplyEnterpriseCertCallBack enterpriseCallBack,
                           final ApplyUserCertCallBack userCallBack) {
        netClient.requestIssue(applyType, busiNo, algorithmType, algKeyLen, new NetResultCallBack() {
            @Override
            public void getSuccessResult(NetResultVo resultVo) {
                LogUtils.logInfo("---getPubKeyBlobType---->>", "结果：" + resultVo.getResultCode());
                LogUtils.logInfo("---getPubKeyBlobType---->>", "结果：" + resultVo.getResultDesc());
                String subjectDn = null;
                // A user callback selects the user subject; otherwise the enterprise subject is
                // built, so enterpriseCallBack is expected in that case.
                if (userCallBack != null) {
                    subjectDn = buildSubject(user, null);
                } else {
                    subjectDn = buildSubject(null, enterprise);
                }
                byte[] bytePublicBlob = null;
                try {
                    bytePublicBlob = Base64Utils.decodeBase64(publicKeyStr);
                } catch (Exception e) {
                }
                // Signs with the pin field rather than pinValue, and with the containerHandle and
                // algorithm fields, so these must already be set for the current container.
                // bytePublicBlob is still null here when decoding failed above, and the length
                // argument then dereferences it.
                String signData = certParser.signData(containerHandle, pin, Integer.parseInt(resultVo.getPubKeyBlobType()), bytePublicBlob, Integer.valueOf(bytePublicBlob.length), subjectDn, CipherAlgorithms.toAlgorithmId(algorithm), 0);
                LogUtils.logInfo("----申请证书--->>>", "公钥体结构：" + signData);
                // The branch is chosen from the enterprise and user arguments, while the subject
                // above was chosen by which callback is set; if both or neither are set, no apply
                // request is sent and no callback runs.
                if (enterprise == null && user != null) {// 个人证书申请
                    netClient.requestUserApply(user, containerName, algorithmType, businessType, keyId, appName, applyType, signData, busiNo, certUsage, issueModel, new NetResultCallBack() {
                        @Override
                        public void getFailureResult(NetResultVo certResultVo) {
                            applyStatus = 2;
                            // errorCode is kept as the hexadecimal string of the result code for
                            // the user log, while the callback gets the code mapped from the
                            // network response.
                            errorCode = Integer.toString(ResultCode.SAR_CERT_APPLY_FAILED.getCode(), 16);
                            errorDesc = ResultCode.SAR_CERT_APPLY_FAILED.getDescription();
                            LogUtils.logInfo("------申请证书失败-1---->>", "结果：" + certResultVo.getResultCode());
                            ResultVo resultVoEx = NetResultCode.netToResultVo(certResultVo);
                            applyResult.setResultCode(resultVoEx.getResultCode());
                            applyResult.setResultDesc(resultVoEx.getResultDesc());
                            LogUtils.logInfo("------申请证书失败-2---->>", "结果：" + resultVoEx.getResultDesc());
                            userCallBack.applyUserCertCallBack(applyResult);
                            LogUploader.addUserLog(appName, containerName, userId, operationType, applyStatus, errorCode, errorDesc);
                        }

                        @Override
                        public void getSuccessResult(NetResultVo certResultVo) {
                            final String userSignCert = certResultVo.getSignCert(); // 签名证书
                            final String userEncCert = certResultVo.getEncCert(); // 加密证书
                            EncKeyInfo encKeyInfo = new EncKeyInfo();
                            encKeyInfo.setEncKey(certResultVo.getEncKey());
                            encKeyInfo.setEncKeyType(certResultVo.getProtectedType());
                            encKeyInfo.setPfxCertPin(certResultVo.getPfxCertPin());
                            encKeyInfo.setSymAlg(certResultVo.getSymAlg());
                            // When the response carries no certificate number, nothing is imported
                            // and no callback or log runs, so the caller is never answered.
                            if (!ParamUtils.isEmpty(certResultVo.getCertNo())) {
                                // certNo is a shared field set before the asynchronous import, and
                                // the inner callback reads it later; a second apply running at
                                // once could overwrite it. A non-numeric number makes parseLong
                                // throw.
                                certNo = Long.parseLong(certResultVo.getCertNo());
                                CertApplier.this.importCert(pinValue, operatorId, userSignCert, userEncCert, encKeyInfo, new ApplyUserCertCallBack() {
                                    @Override
                                    public void applyUserCertCallBack(ApplyCertResultVo importResult) {
                                        if (importResult.getResultCode() == ResultCode.SAR_OK.getCode()) {// 证书导入密钥容器成功
                                            // Import into the key container comes first, and only
                                            // on success is the certificate number stored with
                                            // status 1; the application number then read back is
                                            // the one submitApply wrote for this app.
                                            if (certStore.importCert(appName, containerName, certNo, 1, "")) {
                                                String applicationNo = certStore.getAppInfo(appName).getApplicationNo();
                                                LogUtils.logInfo("------获取数据库中的应用编号---->>", "应用编号" + applicationNo);
                                                applyStatus = 1;
                                                errorCode = Integer.toString(ResultCode.SAR_OK.getCode(), 16);
                                                errorDesc = ResultCode.SAR_OK.getDescription();
                                                importResult.setEncCert(userEncCert);
                                                importResult.setSignCert(userSignCert);
                                                importResult.setApplicationNo(applicationNo);
                                                importResult.setResultCode(ResultCode.SAR_OK.getCode());
                                                importResult.setResultDesc(ResultCode.SAR_OK.getDescription());
                                                // The success path reports to the caller but adds no
                                                // user log, unlike both failure paths.
                                                userCallBack.applyUserCertCallBack(importResult);
                                            } else {
                                                applyStatus = 2;
                                                errorCode = Integer.toString(ResultCode.SAR_CERT_APPLY_FAILED.getCode(), 16);
                                                errorDesc = ResultCode.SAR_CERT_APPLY_FAILED.getDescription();
                                                importResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
                                                importResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
                                                userCallBack.applyUserCertCallBack(importResult);
                                                LogUploader.addUserLog(appName, containerName, userId, operationType, applyStatus, errorCode, errorDesc);
                                            }
                                        } else {
                                            applyStatus = 2;
                                            errorCode = Integer.toString(ResultCode.SAR_CERT_APPLY_FAILED.getCode(), 16);
                                            errorDesc = ResultCode.SAR_CERT_APPLY_FAILED.getDescription();
                                            importResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
                                            importResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
                                            userCallBack.applyUserCertCallBack(importResult);
                                            LogUploader.addUserLog(appName, containerName, userId, operationType, applyStatus, errorCode, errorDesc);
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else if (enterprise != null && user == null) {// 企业证书申请
                    // The enterprise request sends the raw public key string, not the signed data
                    // built above, and passes the algorithm type as a string.
                    netClient.requestEnterpriseApply(enterprise, publicKeyStr, containerName, String.valueOf(algorithmType), businessType, keyId, appName, applyType, busiNo, certUsage, issueModel, new NetResultCallBack() {
                        @Override
                        public void getFailureResult(NetResultVo certResultVo) {
                            ResultVo resultVoEx = NetResultCode.netToResultVo(certResultVo);
                            applyResult.setResultCode(resultVoEx.getResultCode());
                            applyResult.setResultDesc(resultVoEx.getResultDesc());
                            enterpriseCallBack.applyEnterpriseCertCallBack(applyResult);
                            LogUploader.addUserLog(appName, containerName, userId, operationType, 2, resultVoEx.getResultCode() + "", resultVoEx.getResultDesc());
                        }

                        @Override
                        public void getSuccessResult(NetResultVo certResultVo) {
                            final String enterSignCert = certResultVo.getSignCert();
                            final String enterEncCert = certResultVo.getEncCert();
                            // Same rule as the user flow: an empty certificate number means no
                            // import and no callback.
                            if (!ParamUtils.isEmpty(certResultVo.getCertNo())) {
                                certNo = Long.parseLong(certResultVo.getCertNo());
                                EncKeyInfo encKeyInfo = new EncKeyInfo();
                                encKeyInfo.setEncKey(certResultVo.getEncKey());
                                encKeyInfo.setEncKeyType(certResultVo.getProtectedType());
                                encKeyInfo.setPfxCertPin(certResultVo.getPfxCertPin());
                                encKeyInfo.setSymAlg(certResultVo.getSymAlg());
                                CertApplier.this.importCert(pinValue, operatorId, enterSignCert, enterEncCert, encKeyInfo, new ApplyUserCertCallBack() {
                                    @Override
                                    public void applyUserCertCallBack(ApplyCertResultVo importResult) {
                                        if (importResult.getResultCode() == ResultCode.SAR_OK.getCode()) {// 证书导入密钥容器成功
                                            if (certStore.importCert(appName, containerName, certNo, 1, "")) {
                                                String applicationNo = certStore.getAppInfo(appName).getApplicationNo();
                                                LogUtils.logInfo("------获取数据库中的应用编号---->>", "应用编号" + applicationNo);
                                                applyStatus = 1;
                                                errorCode = Integer.toString(ResultCode.SAR_OK.getCode(), 16);
                                                errorDesc = ResultCode.SAR_OK.getDescription();
                                                importResult.setEncCert(enterEncCert);
                                                importResult.setSignCert(enterSignCert);
                                                importResult.setApplicationNo(applicationNo);
                                                importResult.setResultCode(ResultCode.SAR_OK.getCode());
                                                importResult.setResultDesc(ResultCode.SAR_OK.getDescription());
                                                enterpriseCallBack.applyEnterpriseCertCallBack(importResult);
                                            } else {
                                                applyStatus = 2;
                                                errorCode = Integer.toString(ResultCode.SAR_CERT_APPLY_FAILED.getCode(), 16);
                                                errorDesc = ResultCode.SAR_CERT_APPLY_FAILED.getDescription();
                                                importResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
                                                importResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
                                                enterpriseCallBack.applyEnterpriseCertCallBack(importResult);
                                                LogUploader.addUserLog(appName, containerName, userId, operationType, applyStatus, errorCode, errorDesc);
                                            }
                                        } else {
                                            applyStatus = 2;
                                            errorCode = Integer.toString(ResultCode.SAR_CERT_APPLY_FAILED.getCode(), 16);
                                            errorDesc = ResultCode.SAR_CERT_APPLY_FAILED.getDescription();
                                            importResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
                                            importResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
                                            enterpriseCallBack.applyEnterpriseCertCallBack(importResult);
                                            LogUploader.addUserLog(appName, containerName, userId, operationType, applyStatus, errorCode, errorDesc);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override
            public void getFailureResult(NetResultVo resultVo) {
                // 申请证书失败
                ApplyCertResultVo applyResult = new ApplyCertResultVo();
                ResultVo resultVoEx = NetResultCode.netToResultVo(resultVo);
                applyResult.setResultCode(resultVoEx.getResultCode());
                applyResult.setResultDesc(resultVoEx.getResultDesc());
                // With no user callback, enterpriseCallBack must be non-null or this throws.
                if (userCallBack == null) {
                    enterpriseCallBack.applyEnterpriseCertCallBack(applyResult);
                } else {
                    userCallBack.applyUserCertCallBack(applyResult);
                }
                // The user log always records SAR_CERT_APPLY_FAILED, not the code mapped from the
                // response that the caller receives.
                LogUploader.addUserLog(appName, containerName, userId, operationType, 2, ResultCode.SAR_CERT_APPLY_FAILED.getCode() + "", ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
            }
        });
    }
}
