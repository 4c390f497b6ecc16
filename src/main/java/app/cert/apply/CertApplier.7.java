package app.cert.apply;

import android.content.Context;
import app.cert.api.CertManager;
import app.cert.api.PinService;
import app.cert.apply.sof.CryptoService;
import app.cert.apply.sof.MKeyManager;
import app.cert.apply.sof.NetworkService;
import app.crypto.config.CipherAlgorithms;
import app.crypto.config.GlobalState;
import app.crypto.config.NetResultCode;
import app.crypto.config.ProtocolConstants;
import app.crypto.config.ResultCode;
import app.crypto.config.ResultCodeEnum;
import app.crypto.config.ServiceConstants;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.utils.Base64Utils;
import com.renlelio.mkey.sof.utils.LogUtils;
import com.renlelio.mkey.sof.utils.ParamUtils;
import com.renlelio.mkey.sof.utils.log.LogUploader;
import java.util.HashMap;
import java.util.Map;

public class CertApplier implements CertManager {

    private CryptoService containerOps;// 容器操作
    private NetworkService netClient; // 网络请求
    private MKeyManager certStore; // 容器与应用信息存储

    private PinService pinChecker; // pin管理
    private Long hashKey;
    private boolean isDouble; // 单双证书标识
    private int certUsage; // 延期月数
    private long certNo = -1; // 容器中证书编号
    private int algorithmType; // 算法类型
    private int operationType; // 操作类型
    private String keyAlgorithm; // 密钥算法
    private String appNo;
    private String certApplyNo; // 证书申请编码
    private String pin; // 设置的pin
    private String appName; // 应用名
    private String containerName; // 容器名
    private String keyId; // mkey编号
    private String algorithm; // 密钥算法
    private String userId; // 业务用户名
    private String busiNo; // 业务编号
    private Context context; // 上下文

    private Long containerHandle;
    private Long containerHandle2;

    private GenCSRResultVo csrResult; // 生成CSR结果
    private ApplyCertResultVo applyResult; // 申请证书结果

    @Override
    public void delayCert(int certUsage, String type, DelayCertCallBack back) {
        applyResult = new ApplyCertResultVo();
        operationType = ProtocolConstants.opDelayCert;
        LogUtils.logInfo("--------如参日期------->>", "..." + certUsage);
        // 检验参数
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("month", certUsage);
        map.put("delayCertCallBack", back);

        ResultVo resultVo = ParamUtils.validateParams(map);
        LogUtils.logInfo("--------校验参数结果------->>", "..." + resultVo.getResultDesc());
        if (resultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {

            // Month count is stored only after validation, and the algorithm family is mapped from
            // the algorithm field, which must already be set.
            this.certUsage = certUsage;

            keyAlgorithm = CipherAlgorithms.toAlgorithmFamily(algorithm);
            if ("RSA".equals(keyAlgorithm)) {
                algorithmType = 1;
            } else if ("SM2".equals(keyAlgorithm)) {
                algorithmType = 2;
            } else if ("THRESHOLD".equals(keyAlgorithm)) {
                algorithmType = 3;
            }

            delayCertByContainer(certUsage, back);
        } else {
            applyResult.setResultCode(ResultCode.SAR_IN_DATA_ERR.getCode());
            applyResult.setResultDesc(ResultCode.SAR_IN_DATA_ERR.getDesc());
            back.delayCertCallBack(applyResult);
        }
    }

    public void delayCertByContainer(final int certUsage, final DelayCertCallBack back) {
        LogUtils.logInfo("---delay--->", "delay");
        // 查找当前容器
        boolean containerInfoResult = certStore.hasContainer(appName, containerName);

        LogUtils.logInfo("---delay--->", "containerInfoResult:" + containerInfoResult);

        if (containerInfoResult) {
            ContainerInfo containerInfo = certStore.findContainer(appName, containerName);

            certNo = containerInfo.getCertNo();

            // The change flag decides the path: none renews directly, pending first completes the
            // certificate application, updating and any other value are rejected as unfinished.
            final int certChange = containerInfo.getCertChangeFlag();
            LogUtils.logInfo("------certChange------>", "证书变更标识" + certChange);
            LogUtils.logInfo("------isDouble------>", "单双证书标识" + isDouble);

            if (certChange == ServiceConstants.certChangeNone) {
                // 无变更 直接延期
                requestDelayCert(certUsage, back);
            } else if (certChange == ServiceConstants.certChangeUpdatePending) {
                // 先完成证书申请
                this.requestUserCertByApp(new ApplyUserCertCallBack() {

                    @Override
                    public void applyUserCertCallBack(ApplyCertResultVo result) {
                        // A missing certificate after the application step falls back to a plain
                        // renewal, and back is then called only by that renewal.
                        if (result.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.getCode()) {
                            // 证书不存在时重新延期
                            requestDelayCert(certUsage, back);
                        } else {
                            if (result.getResultCode() == ResultCode.SAR_OK.getCode()) {
                                // 成功后重置变更标识
                                boolean changeFlag = certStore.updateCertChangeFlag(appName, containerName, ServiceConstants.certChangeNone);
                                LogUtils.logInfo("---保存标识---->>", "结果" + changeFlag);
                            }
                            back.delayCertCallBack(result);
                        }
                    }
                });
            }
            // 证书更新未完成
            else if (certChange == ServiceConstants.certChangeUpdating) {
                applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getCode());
                applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getDesc());
                back.delayCertCallBack(applyResult);
                // Callback gets the update-unfinished code while the uploaded log records the
                // delay-unfinished code.
                LogUploader.addUserLog(appName, containerName, userId, operationType, 2, ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getCode() + "", ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getDesc());
            }
            // 证书信息更新未完成
            else {
                applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getCode());
                applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getDesc());
                back.delayCertCallBack(applyResult);
                LogUploader.addUserLog(appName, containerName, userId, operationType, 2, ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getCode() + "", ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getDesc());
            }
        } else {
            // applyResult is set in delayCert before this point, so calling this method directly
            // without delayCert leaves it unset.
            applyResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
            applyResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.getDesc());
            back.delayCertCallBack(applyResult);
            LogUploader.addUserLog(appName, containerName, userId, operationType, 2, ResultCode.SAR_CERT_NOT_EXIST.getCode() + "", ResultCode.SAR_CERT_NOT_EXIST.getDesc());
        }
    }

    @Override
    public String exportEncryptCert() {
        operationType = ProtocolConstants.opExportEncCert;
        return exportCertData(false);
    }

    private String exportCertData(boolean signCert) {

        // Fixed 2048-byte buffer the container export writes into; value goes in as 351 and is
        // handed with the buffer to the Base64 encoder, so it serves as the byte count of the
        // exported data.
        byte[] cert = new byte[2048];
        Integer value = 351;
        LogUtils.logInfo("---------加密证书流程----------->", "进入加密证书流程");

        boolean containerInfoResult = certStore.hasContainer(appName, containerName);

        LogUtils.logInfo("---------加密证书流程----------->", "加密证书流程" + containerInfoResult);
        if (containerInfoResult) {
            // Reads from containerHandle2 whatever the signCert flag is; exportEncryptCert passes
            // false to select the encryption certificate.
            int result = containerOps.exportCert(containerHandle2, signCert, cert, value);

            LogUtils.logInfo("---------加密证书流程----------->", "导出证书结果码--- >>" + result);

            if (result == ResultCodeEnum.SAR_OK.getCode()) {

                // Only runs when exportCert returns SAR_OK; a null encoding still returns null but
                // records SAR_UNKNOWN_ERR instead of a not-found code.
                String certBase64 = Base64Utils.encodeBase64(cert, value);
                LogUtils.logInfo("---------加密证书流程----------->", "导出证书--- >>" + certBase64);
                if (null != certBase64) {
                    // Result goes into GlobalState rather than being returned, so callers must
                    // read GlobalState.status to tell a failure apart from a null certificate.
                    GlobalState.status = ResultCode.SAR_OK.getCode();
                    GlobalState.statusDesc = ResultCode.SAR_OK.getDesc();
                    LogUploader.addUserLog(appName, containerName, userId, operationType, 1, ResultCode.SAR_OK.getCode() + "", ResultCode.SAR_OK.getDesc());
                } else {
                    GlobalState.status = ResultCode.SAR_UNKNOWN_ERR.getCode();
                    GlobalState.statusDesc = ResultCode.SAR_UNKNOWN_ERR.getDesc();
                    LogUploader.addUserLog(appName, containerName, userId, operationType, 2, ResultCode.SAR_UNKNOWN_ERR.getCode() + "", ResultCode.SAR_UNKNOWN_ERR.getDesc());
                }
                return certBase64;
            } else {
                GlobalState.status = ResultCode.SAR_CERT_NOT_FOUNT.getCode();
                GlobalState.statusDesc = ResultCode.SAR_CERT_NOT_FOUNT.getDesc();
                LogUploader.addUserLog(appName, containerName, userId, operationType, 2, ResultCode.SAR_CERT_NOT_FOUNT.getCode() + "", ResultCode.SAR_CERT_NOT_FOUNT.getDesc());
                return null;
            }
        } else {
            GlobalState.status = ResultCode.SAR_CERT_NOT_EXIST.getCode();
            GlobalState.statusDesc = ResultCode.SAR_CERT_NOT_EXIST.getDesc();
            LogUploader.addUserLog(appName, containerName, userId, operationType, 2, ResultCode.SAR_CERT_NOT_EXIST.getCode() + "", ResultCode.SAR_CERT_NOT_EXIST.getDesc());
            return null;
        }
    }

    @Override
    public void genEnterpriseCsrWithPin(Enterprise enterprise, String userId, GenEnterpriseCSRCallBack callBack) {
        generateEnterpriseCsr(enterprise, userId, callBack);
    }

    @Override
    public void genEnterpriseCsr(Enterprise enterprise, GenEnterpriseCSRCallBack callBack) {
        generateEnterpriseCsr(enterprise, ServiceConstants.serviceCodeWtc, callBack);
    }

    @Override
    public void genUserCsrWithPin(User user, String userId, GenUserCSRCallBack callBack) {
        generateUserCsr(user, userId, callBack);
    }

    @Override
    public void genUserCsr(User user, GenUserCSRCallBack callBack) {
        generateUserCsr(user, ServiceConstants.serviceCodeWtc, callBack);
    }

    private void prepareCsr(final String algorithm, final String userId, final GenUserCSRCallBack userCallBack, final GenEnterpriseCSRCallBack enterpriseCallBack) {
        // 判断容器是否存在
        final ContainerInfo containerInfo = certStore.findContainer(appName, containerName);
        LogUtils.logInfo("----appName---->", appName + "...0");
        // A missing record or an empty container name both count as "no container"; the app upload
        // and PIN paths below are reached only in that case.
        if (containerInfo == null || ParamUtils.isEmpty(containerInfo.getContainerName())) {
            LogUtils.logInfo("----appName---->", appName + "...1");
            final AppInfo appInfo = certStore.getAppInfo(appName);
            // An app not yet uploaded may first need the device uploaded, since the app upload is
            // chained after a successful device upload.
            if (appInfo.getAppIsUpload() == 0) {
                // 密码设备是否已上传
                if (certStore.loadMKeyInfo().getIsUpload() == 0) {
                    LogUtils.logInfo("*************生成CSR********", "********上传软密码设备******");
                    netClient.uploadDevice(busiNo, keyId, appName, new NetResultCallBack() {

                        @Override
                        public void getSuccessResult(NetResultVo result) {
                            // Device upload flag is set to 1 before the app upload starts, so a
                            // later app upload failure does not repeat the device upload.
                            certStore.setUploadFlag(keyId, 1);
                            uploadAppThenCsr(appInfo, algorithm, userId, userCallBack,
                                    enterpriseCallBack);
                        }

                        @Override
                        public void getFailureResult(NetResultVo result) {
                            ResultVo resultVo = NetResultCode.toResultVo(result);
                            // csrResult is not created on this path; it must already hold an
                            // object from an earlier handlePinResult failure or these setters get
                            // a null reference.
                            csrResult.setResultCode(resultVo.getResultCode());
                            csrResult.setResultDesc(resultVo.getResultDesc());
                            // Exactly one of the two callbacks is expected to be non-null; the
                            // user callback wins when set, otherwise the enterprise one must be
                            // present.
                            if (userCallBack != null) {
                                userCallBack.genUserCSRCallBack(csrResult);
                            } else {
                                enterpriseCallBack.genEnterpriseCSRCallBack(csrResult);
                            }
                            LogUploader
                                    .addUserLog(appName, containerName, CertApplier.this.userId, operationType, 2,
                                            resultVo.getResultCode() + "", resultVo.getResultDesc());
                        }
                    });

                } else {
                    uploadAppThenCsr(appInfo, algorithm, userId, userCallBack, enterpriseCallBack);
                }
            } else {
                checkPinThenCsr(appInfo, false, algorithm, userId, userCallBack, enterpriseCallBack);
            }

        } else {
            checkPinThenCsr(null, true, algorithm, userId, userCallBack, enterpriseCallBack);
        }
    }

    private void uploadAppThenCsr(final AppInfo appInfo, final String algorithm, final String userId, final GenUserCSRCallBack userCallBack, final GenEnterpriseCSRCallBack enterpriseCallBack) {
        // 应用信息上传
        LogUtils.logInfo("-------businessUserName-------->", "businessUserName" + this.userId);
        LogUtils.logInfo("-------busiNo-------->", "busiNo" + busiNo);
        LogUtils.logInfo("-------mkeyNo-------->", "mkeyNo" + keyId);
        LogUtils.logInfo("-------appName-------->", "appName" + appName);
        netClient.uploadAppInfo(this.userId, busiNo, keyId, appName, new NetResultCallBack() {

            @Override
            public void getSuccessResult(NetResultVo result) {
                String applicationNo = result.getApplicationNo();
                // 保存应用编号
                certStore.writeData(appName, 1, applicationNo);
                checkPinThenCsr(appInfo, false, algorithm, userId, userCallBack, enterpriseCallBack);
            }

            @Override
            public void getFailureResult(NetResultVo result) {
                ResultVo resultVo = NetResultCode.toResultVo(result);
                // Same precondition as the device upload failure: csrResult must already be
                // non-null.
                csrResult.setResultCode(resultVo.getResultCode());
                csrResult.setResultDesc(resultVo.getResultDesc());
                if (userCallBack != null) {
                    userCallBack.genUserCSRCallBack(csrResult);
                } else {
                    enterpriseCallBack.genEnterpriseCSRCallBack(csrResult);
                }
                LogUploader.addUserLog(appName, containerName, CertApplier.this.userId, operationType, 2, resultVo.getResultCode() + "", resultVo.getResultDesc());
            }
        });
    }

    private void checkPinThenCsr(final AppInfo appInfo, final boolean containerExists,
                                 final String algorithm, final String userId, final GenUserCSRCallBack userCallBack, final GenEnterpriseCSRCallBack enterpriseCallBack) {

        // When the container already exists no AppInfo was loaded, so it is fetched here;
        // getAppInfo must not return null.
        AppInfo appInfoTemp = appInfo == null ? certStore.getAppInfo(appName) : appInfo;

        // pin校验
        if (appInfoTemp.getIsPinSet() == 0) {
            // PIN未设置 设置PIN 模式值不作为PIN传入
            setPin(ServiceConstants.serviceCodeWtnc.equals(userId) || ServiceConstants.serviceCodeWtc.equals(userId) ? null
                    : userId, new SetPinResultCallBack() {

                @Override
                public void setPinResultCallBack(Context context, PinResultVo result) {
                    handlePinResult(containerExists, algorithm, userId, result, userCallBack, enterpriseCallBack);
                }
            });

        } else {
            // PIN已经设置
            if (ServiceConstants.serviceCodeWtnc.equals(userId)) {
                pinChecker.checkPin(new CheckPinResultCallBack() {

                    @Override
                    public void checkPinResultCallBack(Context context, PinResultVo result) {
                        handlePinResult(containerExists, algorithm, userId, result, userCallBack, enterpriseCallBack);
                    }
                });
            } else if (ServiceConstants.serviceCodeWtc.equals(userId)) {
                pinChecker.cancelCheckPin(new CheckPinResultCallBack() {

                    @Override
                    public void checkPinResultCallBack(Context context, PinResultVo result) {
                        handlePinResult(containerExists, algorithm, userId, result, userCallBack, enterpriseCallBack);
                    }

                });
            } else {
                // Synchronous check; the PIN result comes back at once and is handled on this
                // thread.
                PinResultVo pinResult = pinChecker.getPinStatus(userId, 0);
                handlePinResult(containerExists, algorithm, userId, pinResult, userCallBack, enterpriseCallBack);
            }
        }
    }

    private void handlePinResult(final boolean containerExists, final String algorithm, final String userId, PinResultVo result, final GenUserCSRCallBack userCallBack, final GenEnterpriseCSRCallBack enterpriseCallBack) {
        if (result.getResultCode() != ResultCode.SAR_OK.getCode()) {
            // A fresh result object is made only for PIN failure; the success branches report
            // through the key generation result.
            csrResult = new GenCSRResultVo();
            csrResult.setResultCode(result.getResultCode());
            csrResult.setResultDesc(result.getResultDesc());
            if (userCallBack != null) {
                userCallBack.genUserCSRCallBack(csrResult);
            } else {
                enterpriseCallBack.genEnterpriseCSRCallBack(csrResult);
            }
            LogUploader.addUserLog(appName, containerName, this.userId, operationType, 2, result.getResultCode() + "", result.getResultDesc());
            return;
        }

        // The PIN from the result is kept on this object and reused for key generation below.
        this.pin = result.getSetPin();

        if (ServiceConstants.serviceCodeWtnc.equals(userId) || ServiceConstants.serviceCodeWtc.equals(userId)) {
            // The dialog is shown only for the two service-code modes; every callback wrapper
            // below dismisses it before passing the result on, so all outcomes must reach that
            // wrapper.
            showDialog(context);
            if (containerExists) {
                if (userCallBack != null) {
                    // Only the non-null callback is wrapped; the other is passed through
                    // unchanged, keeping the one-of-two callback rule.
                    generateKeyPair(algorithm, pin, userId, new GenUserCSRCallBack() {

                        @Override
                        public void genUserCSRCallBack(GenCSRResultVo result) {
                            dismissDialog(context);
                            userCallBack.genUserCSRCallBack(result);
                        }
                    }, enterpriseCallBack);
                } else {
                    generateKeyPair(algorithm, pin, userId, userCallBack, new GenEnterpriseCSRCallBack() {

                        @Override
                        public void genEnterpriseCSRCallBack(GenCSRResultVo result) {
                            dismissDialog(context);
                            enterpriseCallBack.genEnterpriseCSRCallBack(result);
                        }
                    });
                }

            } else {
                if (userCallBack != null) {
                    createContainerAndCsr(algorithm, pin, userId, new GenUserCSRCallBack() {

                        @Override
                        public void genUserCSRCallBack(GenCSRResultVo result) {
                            dismissDialog(context);
                            userCallBack.genUserCSRCallBack(result);
                        }
                    }, enterpriseCallBack);
                } else {
                    createContainerAndCsr(algorithm, pin, userId, userCallBack, new GenEnterpriseCSRCallBack() {

                        @Override
                        public void genEnterpriseCSRCallBack(GenCSRResultVo result) {
                            dismissDialog(context);
                            enterpriseCallBack.genEnterpriseCSRCallBack(result);
                        }
                    });
                }

            }
        } else {
            if (containerExists) {
                // For a plain user id the service code slot is null, so key generation gets no
                // mode and no dialog is involved.
                generateKeyPair(algorithm, pin, null, userCallBack, enterpriseCallBack);
            } else {
                createContainerAndCsr(algorithm, pin, null, userCallBack, enterpriseCallBack);
            }
        }
    }

    private void createContainerAndCsr(String algorithm, String pin, String userId, GenUserCSRCallBack userCallBack, GenEnterpriseCSRCallBack enterpriseCallBack) {
        // 创建容器
        int result = containerOps.createContainer(containerHandle, containerName, containerHandle2);
        if (result == 0) {
            // 成功创建容器
            ContainerInfo containerInfo = new ContainerInfo();
            containerInfo.setAppName(appName);
            containerInfo.setContainerName(containerName);
            // Record starts with no certificate and stores the current double-certificate flag and
            // apply number before key generation, so a key failure leaves this record saved.
            containerInfo.setIsDouble(isDouble ? 1 : 0);
            containerInfo.setIsCertExist(0);
            containerInfo.setCertApplyNo(certApplyNo);
            certStore.saveContainerInfo(containerInfo);
            generateKeyPair(algorithm, pin, userId, userCallBack, enterpriseCallBack);
        } else {
            // csrResult must already exist here as well; only a PIN failure creates it.
            csrResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
            csrResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc());
            if (userCallBack != null) {
                userCallBack.genUserCSRCallBack(csrResult);
            } else {
                enterpriseCallBack.genEnterpriseCSRCallBack(csrResult);
            }
            LogUploader.addUserLog(appName, containerName, this.userId, operationType, 2, ResultCode.SAR_UNKNOWN_ERR.getCode() + "", ResultCode.SAR_UNKNOWN_ERR.getDesc());
        }
    }

}
