package app.cert.apply;

import android.content.Context;
import app.cert.api.CertManager;
import app.cert.apply.sof.CertificateOperations;
import app.cert.apply.sof.CryptoService;
import app.cert.apply.sof.MKeyManager;
import app.cert.apply.sof.NetworkService;
import app.crypto.config.CipherAlgorithms;
import app.crypto.config.GlobalState;
import app.crypto.config.NetResultCode;
import app.crypto.config.ProtocolConstants;
import app.crypto.config.ResultCode;
import app.crypto.config.ServiceConstants;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.CertDN;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.utils.Base64Utils;
import com.renlelio.mkey.sof.utils.LogUtils;
import com.renlelio.mkey.sof.utils.NetRequestHelper;
import com.renlelio.mkey.sof.utils.ParamUtils;
import com.renlelio.mkey.sof.utils.log.LogUploader;
import java.util.HashMap;
import java.util.Map;

public class CertApplier implements CertManager {

    private Context context;
    private boolean isReady = false;
    private CryptoService containerOps;
    private MKeyManager certStore;
    private CertificateOperations certParser;
    private NetworkService netClient;

    private int operationType;
    private Long containerHandle;
    private String userId;
    private String containerName;
    private String appName;

    private User user;
    private String algorithm;
    private int algorithmType;
    private String keyAlgorithm;
    private String busiNo;
    private String keyId;
    private String certApplyNo;
    private int certMode;
    private Enterprise enterprise;
    private GenCSRResultVo csrResult;
    private ApplyCertResultVo applyResult;
    private Long containerHandle2;

    // -------------------------------------------------------------------------
    // Helper: generate CSR
    // -------------------------------------------------------------------------

    private void genKeyPairAndCsr(final int status, final String subject, final String pin,
            final String pinType, final String thresholdNo, final byte[] pubKeyBlob, final Integer certChannel,
            final GenUserCSRCallBack userCallBack, final GenEnterpriseCSRCallBack enterpriseCallBack) {

        if (status == 0) {
            if (userCallBack != null) {
                LogUtils.logInfo("---genKeyPair--->>", "user:" + user.toString());
                netClient.applyUserKeyPair(user, containerName, algorithmType, keyId, appName, busiNo,
                        String.valueOf(certApplyNo), certMode, new NetResultCallBack() {

                            @Override
                            public void getSuccessResult(NetResultVo netResultVo) {
                                LogUtils.logInfo("----netResultVo----->", netResultVo.getCertNo());
                                buildCsrResult(subject, pin, pinType, thresholdNo, pubKeyBlob,
                                        certChannel, userCallBack, enterpriseCallBack);
                            }

                            @Override
                            public void getFailureResult(NetResultVo netResultVo) {
                                GenCSRResultVo csrResultVo = new GenCSRResultVo();
                                ResultVo resultVo = NetResultCode.toResultVo(netResultVo);
                                csrResultVo.setResultCode(resultVo.getResultCode());
                                csrResultVo.setResultDesc(resultVo.getResultDesc());
                                userCallBack.genUserCSRCallBack(csrResultVo);
                                LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                                        String.valueOf(resultVo.getResultCode()),
                                        resultVo.getResultDesc());
                            }
                        });

            } else if (enterpriseCallBack != null) {
                netClient.applyEnterpriseKeyPair(enterprise, containerName, algorithmType, keyId, appName, busiNo,
                        String.valueOf(certApplyNo), certMode, new NetResultCallBack() {

                            @Override
                            public void getSuccessResult(NetResultVo netResultVo) {
                                LogUtils.logInfo("--------subject------>", subject + "....");
                                LogUtils.logInfo("--------pin------>", "****" + "....");
                                LogUtils.logInfo("--------pinType------>", pinType + "....");
                                LogUtils.logInfo("--------thresholdNo------>", thresholdNo + "....");
                                LogUtils.logInfo("--------pubKeyBlob------>", pubKeyBlob + "....");
                                buildCsrResult(subject, pin, pinType, thresholdNo, pubKeyBlob,
                                        certChannel, userCallBack, enterpriseCallBack);
                            }

                            @Override
                            public void getFailureResult(NetResultVo netResultVo) {
                                GenCSRResultVo csrResultVo = new GenCSRResultVo();
                                ResultVo resultVo = NetResultCode.toResultVo(netResultVo);
                                csrResultVo.setResultCode(resultVo.getResultCode());
                                csrResultVo.setResultDesc(resultVo.getResultDesc());
                                enterpriseCallBack.genEnterpriseCSRCallBack(csrResultVo);
                                LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                                        String.valueOf(resultVo.getResultCode()),
                                        resultVo.getResultDesc());
                            }
                        });

            }
        } else {
            csrResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
            csrResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc());

            if (userCallBack != null) {
                userCallBack.genUserCSRCallBack(csrResult);
            }

            if (enterpriseCallBack != null) {
                enterpriseCallBack.genEnterpriseCSRCallBack(csrResult);
            }

            LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                    String.valueOf(ResultCode.SAR_UNKNOWN_ERR.getCode()), ResultCode.SAR_UNKNOWN_ERR.getDesc());
        }
    }

    private void buildCsrResult(String subject, String pin, String pinType, String thresholdNo,
            byte[] pubKeyBlob, Integer certChannel, GenUserCSRCallBack userCallBack,
            GenEnterpriseCSRCallBack enterpriseCallBack) {

        String algorithmKind = CipherAlgorithms.getAlgorithmType(algorithm);
        int tcsAlgorithm = CipherAlgorithms.getTcsAlgorithm(algorithm);
        // threshold keys are signed with a fixed algorithm id
        int signAlgorithm = "THRESHOLD".equals(algorithmKind) ? 131328 : tcsAlgorithm;

        String csr = certParser.signData(containerHandle2, pin, 2, pubKeyBlob, certChannel, subject,
                signAlgorithm, 0);
        if (ParamUtils.isEmpty(csr)) {
            csrResult.setResultCode(ResultCode.SAR_CSR_GEN_FAILED.getCode());
            csrResult.setResultDesc(ResultCode.SAR_CSR_GEN_FAILED.getDesc());

            if (userCallBack != null) {
                userCallBack.genUserCSRCallBack(csrResult);
            }

            if (enterpriseCallBack != null) {
                enterpriseCallBack.genEnterpriseCSRCallBack(csrResult);
            }

            LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                    String.valueOf(ResultCode.SAR_CSR_GEN_FAILED.getCode()),
                    ResultCode.SAR_CSR_GEN_FAILED.getDesc());
            return;
        }

        String applyCertNo = certStore.getAppInfo(appName).getApplicationNo();
        LogUtils.logInfo("------获取数据库中的应用编号---->>", "" + applyCertNo);

        csrResult.setResultCode(ResultCode.SAR_OK.getCode());
        csrResult.setResultDesc(ResultCode.SAR_OK.getDesc());
        csrResult.setCsr(csr);
        csrResult.setApplicationNo(applyCertNo);

        if ("THRESHOLD".equals(algorithmKind)) {
            certStore.importCert(appName, containerName, -1L, -1, thresholdNo);
        }

        if (userCallBack != null) {
            LogUtils.logInfo("---------->", "");
            LogUtils.logInfo("---genKeyPair--->>", "user:" + user.toString());
            userCallBack.genUserCSRCallBack(csrResult);
        }

        if (enterpriseCallBack != null) {
            enterpriseCallBack.genEnterpriseCSRCallBack(csrResult);
        }

        if (ServiceConstants.serviceCodeWtc.equals(pinType)) {
            if (!isReady) {
                certStore.changePin(appName, pin);
            } else {
                isReady = false;
            }
        }

        LogUploader.addUserLog(appName, containerName, userId, operationType, 1,
                String.valueOf(ResultCode.SAR_OK.getCode()), "");
    }

    // -------------------------------------------------------------------------
    // Certificate queries
    // -------------------------------------------------------------------------

    @Override
    public String getCertByIndex(int index) {
        operationType = ProtocolConstants.OP_GET_CERT_INFO;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userInfoType", index);

        ResultVo resultVo = ParamUtils.validateParams(params);
        LogUtils.logInfo("------获取证书基本信息--------->", "" + resultVo.getResultCode());
        if (resultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
            boolean flag = certStore.resetPin(appName, containerName);
            LogUtils.logInfo("判断容器、证书生成标识", "" + flag);
            if (flag) {
                byte[] certBuff = new byte[2048];
                Integer certLeng = 210;

                LogUtils.logInfo("----获取证书基本信息--->>>", "" + containerHandle2);
                int ret = containerOps.exportCertificate(containerHandle2, true, certBuff, certLeng);
                LogUtils.logInfo("----获取证书基本信息--->>>", "" + ret);
                LogUtils.logInfo("", "----证书base64-->>>" + Base64Utils.encodeBase64(certBuff, certLeng));

                if (ret == 0) {
                    byte[] certBuff1 = new byte[certLeng];
                    System.arraycopy(certBuff, 0, certBuff1, 0, certLeng);
                    CertInfo certInfo = certParser.parseCertInfo(certBuff1);
                    if (certInfo != null) {
                        LogUtils.logInfo("----获取证书基本信息--->>>", "" + certInfo.getSerial());
                        GlobalState.setStatus(ResultCode.SAR_OK.getCode());
                        GlobalState.setAppName(ResultCode.SAR_OK.getDesc());
                        LogUploader.addUserLog(appName, containerName, userId, operationType, 1,
                                Integer.toString(ResultCode.SAR_OK.getCode(), 16), ResultCode.SAR_OK.getDesc());

                        CertDN issuerUser = certInfo.getIssuer();
                        CertDN subjectUser = certInfo.getSubject();
                        String certInfoResult = "";
                        switch (index) {
                            case 1:
                                return certInfo.getVersion();
                            case 2:
                                return certInfo.getSubjectCN();
                            case 3:
                                return certInfo.getSerial();
                            case 4:
                                return issuerUser != null ? certInfo.getIssuer().getCN() : certInfoResult;
                            case 5:
                                return issuerUser != null ? certInfo.getIssuer().getOrg() : certInfoResult;
                            case 6:
                                return issuerUser != null ? certInfo.getIssuer().getOU() : certInfoResult;
                            case 7:
                                return issuerUser != null ? certInfo.getIssuer().getS() : certInfoResult;
                            case 8:
                                return issuerUser != null ? certInfo.getIssuer().getCommonName() : certInfoResult;
                            case 9:
                                return issuerUser != null ? certInfo.getIssuer().getL() : certInfoResult;
                            case 10:
                                return issuerUser != null ? certInfo.getIssuer().getEmail() : certInfoResult;
                            case 11:
                                return certInfo.getStartDate();
                            case 12:
                                return certInfo.getEndDate();
                            case 13:
                                return subjectUser != null ? subjectUser.getCN() : certInfoResult;
                            case 14:
                                return subjectUser != null ? subjectUser.getOrg() : certInfoResult;
                            case 15:
                                return subjectUser != null ? subjectUser.getOU() : certInfoResult;
                            case 16:
                                return subjectUser != null ? subjectUser.getS() : certInfoResult;
                            case 18:
                                return subjectUser != null ? subjectUser.getL() : certInfoResult;
                            case 19:
                                return subjectUser != null ? subjectUser.getEmail() : certInfoResult;
                            default:
                                break;
                        }
                    } else {
                        GlobalState.setStatus(ResultCode.SAR_CERT_INFO_GET_FAILED.getCode());
                        GlobalState.setAppName(ResultCode.SAR_CERT_INFO_GET_FAILED.getDesc());
                        LogUploader.addUserLog(appName, containerName, userId, operationType,
                                2, Integer.toString(ResultCode.SAR_CERT_INFO_GET_FAILED
                                        .getCode(), 16), ResultCode.SAR_CERT_INFO_GET_FAILED.getDesc());
                    }
                } else {
                    GlobalState.setStatus(ResultCode.SAR_CERT_EXPORT_FAILED.getCode());
                    GlobalState.setAppName(ResultCode.SAR_CERT_EXPORT_FAILED.getDesc());
                    LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                            Integer.toString(ResultCode.SAR_CERT_EXPORT_FAILED.getCode(), 16),
                            ResultCode.SAR_CERT_EXPORT_FAILED.getDesc());
                }
            } else {
                GlobalState.setStatus(ResultCode.SAR_CERT_NOT_EXIST.getCode());
                GlobalState.setAppName(ResultCode.SAR_CERT_NOT_EXIST.getDesc());
                LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                        Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.getCode(), 16),
                        ResultCode.SAR_CERT_NOT_EXIST.getDesc());
            }
        } else {
            GlobalState.setStatus(resultVo.getResultCode());
            GlobalState.setAppName(resultVo.getResultDesc());
        }

        return null;
    }

    // -------------------------------------------------------------------------
    // Re-apply
    // -------------------------------------------------------------------------

    @Override
    public void reapplyEnterpriseCert(Enterprise enterprise, String containerName, String appName,
            ReApplyEnterpriseCertCallBack callBack) {
        LogUtils.logInfo("", "");
        operationType = ProtocolConstants.OP_REAPPLY_ENTERPRISE_CERT;
        startCertApply(containerName, null, enterprise, ServiceConstants.serviceCodeWtnc, null, callBack);
    }

    @Override
    public void reapplyEnterpriseCertWithPin(Enterprise enterprise, String pin, String containerName,
            String appName, ReApplyEnterpriseCertCallBack callBack) {
        LogUtils.logInfo("", "");
        operationType = ProtocolConstants.OP_REAPPLY_ENTERPRISE_CERT;
        startCertApply(containerName, null, enterprise, pin, null, callBack);
    }

    @Override
    public void reapplyUserCert(User user, String containerName, String appName, ReApplyUserCertCallBack callBack) {
        LogUtils.logInfo("------>>", "");
        operationType = ProtocolConstants.OP_REAPPLY_USER_CERT;
        startCertApply(containerName, user, null, ServiceConstants.serviceCodeWtc, callBack, null);
    }

    @Override
    public void reapplyUserCertWithPin(User user, String pin, String containerName, String appName,
            ReApplyUserCertCallBack callBack) {
        LogUtils.logInfo("------>>", "");
        operationType = ProtocolConstants.OP_REAPPLY_USER_CERT;
        startCertApply(containerName, user, null, pin, callBack, null);
    }

    // -------------------------------------------------------------------------
    // Re-apply common logic
    // -------------------------------------------------------------------------

    public void startCertApply(final String containerName, final User user, final Enterprise enterprise,
            final String pin, final ReApplyUserCertCallBack userCallBack,
            final ReApplyEnterpriseCertCallBack enterpriseCallBack) {

        keyAlgorithm = String.valueOf(CipherAlgorithms.getTcsAlgorithm(algorithm));
        applyResult = new ApplyCertResultVo();

        if (!NetRequestHelper.isNetworkAvailable(context)) {
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.getCode());
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
            if (userCallBack != null) {
                userCallBack.reApplyUserCertCallBack(applyResult);
            } else if (enterpriseCallBack != null) {
                enterpriseCallBack.reApplyEnterpriseCertCallBack(applyResult);
            }
            return;
        }

        ResultVo resultVo = null;
        if (user != null) {
            this.user = user;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("user", user);
            params.put("pin", pin);
            resultVo = checkContainerState(params);

        } else if (enterprise != null) {
            LogUtils.logInfo("--开始校验参数--->", "" + enterprise.toString());
            this.enterprise = enterprise;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("", enterprise);
            params.put("pin", pin);
            resultVo = checkContainerState(params);
        }

        // held in an array so the upload callback below can read it
        final boolean[] isReIssue = new boolean[1];
        if (resultVo != null) {
            applyResult.setResultCode(resultVo.getResultCode());
            applyResult.setResultDesc(resultVo.getResultDesc());

            if (resultVo.getResultCode() == ResultCode.SAR_IN_DATA_ERR.getCode()) {
                if (userCallBack != null) {
                    userCallBack.reApplyUserCertCallBack(applyResult);
                } else if (enterpriseCallBack != null) {
                    enterpriseCallBack.reApplyEnterpriseCertCallBack(applyResult);
                }
                return;
            } else if (resultVo.getResultCode() == ResultCode.SAR_IN_DATA_LEN_ERR.getCode()) {
                if (userCallBack != null) {
                    userCallBack.reApplyUserCertCallBack(applyResult);
                } else if (enterpriseCallBack != null) {
                    enterpriseCallBack.reApplyEnterpriseCertCallBack(applyResult);
                }
                return;
            } else if (resultVo.getResultCode() == ResultCode.SAR_CERT_EXIST.getCode()) {
                if (userCallBack != null) {
                    userCallBack.reApplyUserCertCallBack(applyResult);
                } else if (enterpriseCallBack != null) {
                    enterpriseCallBack.reApplyEnterpriseCertCallBack(applyResult);
                }
                LogUploader.addUserLog(appName, this.containerName, userId, operationType, 2,
                        String.valueOf(ResultCode.SAR_CERT_EXIST.getCode()), ResultCode.SAR_CERT_EXIST.getDesc());
                return;
            } else if (resultVo.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.getCode()) {
                isReIssue[0] = true;
                reissueCert(null, containerName, pin, isReIssue[0], userCallBack, enterpriseCallBack);
            }
        } else {
            LogUtils.logInfo("----appName---->", appName + "...1");

            final AppInfo appInfo = certStore.getAppInfo(appName);
            if (appInfo.getAppIsUpload() == 0) {
                if (certStore.loadMKeyInfo().getIsUpload() == 0) {
                    LogUtils.logInfo("", "********上传软密码设备******");
                    netClient.uploadDevice(busiNo, keyId, appName, new NetResultCallBack() {

                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            certStore.unsetFlag(keyId, 1);
                            requestApply(appInfo, containerName, isReIssue[0], user, enterprise, pin, userCallBack,
                                    enterpriseCallBack);
                        }

                        @Override
                        public void getFailureResult(NetResultVo netResultVo) {
                            ResultVo resultVo = NetResultCode.toResultVo(netResultVo);

                            applyResult.setResultCode(resultVo.getResultCode());
                            applyResult.setResultDesc(resultVo.getResultDesc());

                            if (userCallBack != null) {
                                userCallBack.reApplyUserCertCallBack(applyResult);
                            } else if (enterpriseCallBack != null) {
                                enterpriseCallBack.reApplyEnterpriseCertCallBack(applyResult);
                            }

                            LogUploader.addUserLog(appName, CertApplier.this.containerName, userId, operationType, 2,
                                    Integer.toHexString(resultVo.getResultCode()), resultVo.getResultDesc());
                        }
                    });
                } else {
                    requestApply(appInfo, containerName, isReIssue[0], user, enterprise, pin, userCallBack,
                            enterpriseCallBack);
                }
            } else {
                reissueCert(appInfo, containerName, pin, isReIssue[0], userCallBack, enterpriseCallBack);
            }
        }
    }
}
