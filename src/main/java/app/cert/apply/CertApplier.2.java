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
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.entity.UserCert;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.utils.Base64Utils;
import com.renlelio.mkey.sof.utils.LogUtils;
import com.renlelio.mkey.sof.utils.NetRequestHelper;
import com.renlelio.mkey.sof.utils.ParamUtils;
import com.renlelio.mkey.sof.utils.log.LogUploader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertApplier implements CertManager {

    private Context context;

    private boolean isDouble;

    private String pin;

    /**
     * 应用句柄
     */
    private Long containerHandle;

    /**
     * 证书编号 默认为-1
     */
    private long certNo = -1;

    /**
     * 错误码
     */
    private String errorCode;

    /**
     * 错误描述
     */
    private String errorDesc;

    /**
     * 管理应用 业务逻辑
     */
    private MKeyManager certStore;


    private CryptoService containerOps;

    /**
     * 解析证书
     */
    private CertificateOperations certParser;

    private String containerName;

    /**
     * 加密证书
     */
    private byte[] certBuffer = null;

    /**
     * 签名证书
     */
    private byte[] extBuffer = null;

    private String algorithm;

    /**
     * 加密算法
     */
    private String keyAlgorithm;

    /**
     * 算法长度
     */
    private int algKeyLen;

    private ApplyCertResultVo applyResult;

    /**
     * 联网操作
     */
    private NetworkService netClient;

    /**
     * 申请凭证号
     */
    private String certApplyNo;

    private String busiNo;

    /**
     * 应用名称
     */
    private String appName;

    private String userId;

    private String keyId;

    private String appNo;

    private int certUsage;

    /**
     * 用户
     */
    private User user;

    /**
     * 企业
     */
    private Enterprise enterprise;

    private int certMode;

    private int operationType;

    private int algorithmType;

    private Long hashKey;


    private GenCSRResultVo csrResult;

    @Override
    public UserCert getDefaultUserCert() {
        int containerStatus;
        int exportStatus;
        //容器名称集合
        String[] containerNames = new String[20];
        //证书数据集合
        List<CertInfo> certList = new ArrayList();

        if (SofCertService.initialized) {

            LogUtils.logInfo("---获取用户证书-->>", "--应用句柄-->>" + containerHandle);
            //获取所以的容器名称，把容器名赋给containerNames
            containerStatus = containerOps.enumContainers(containerHandle, containerNames);
            LogUtils.logInfo("---获取用户证书-->>", "--枚举容器结果码-->>" + containerStatus);
            // If enumeration fails, the method returns null without touching GlobalState, so
            // callers see whatever status was left there before.
            if (containerStatus == 0) {
                LogUtils.logInfo("---获取用户证书-->>", "--容器名数组-->>" + Arrays.toString(containerNames));
                LogUtils.logInfo("---获取用户证书-->>", "--容器名-->>" + containerName);

                if (containerNames.length <= 0) {
                    GlobalState.status = ResultCode.SAR_CERT_NOT_EXIST.getCode();
                    GlobalState.appName = ResultCode.SAR_CERT_NOT_EXIST.getDescription();
                    return null;
                }

                int c = 0;
                for (int i = 0; i < containerNames.length; i++) {
                    //容器名
                    String cont = containerNames[i];
                    //如果容器名为空表示结束
                    if (ParamUtils.isEmpty(cont)) {
                        // Names after the first empty entry are never read, even if later slots
                        // are filled.
                        break;
                    } else {
                        //存放容器句柄
                        Long lpIntContainerHandle = 271L;
                        int status = containerOps.openContainer(containerHandle, cont, lpIntContainerHandle);
                        LogUtils.logInfo("---获取用户证书-->>", "--打开容器结果码-->>" + status + "--容器句柄-->>" + lpIntContainerHandle);
                        if (status == 0) {
                            //存放证书数据
                            byte[] cetObjData = new byte[2000];
                            //存放证书长度
                            Integer cetObjLen = 239;
                            exportStatus = containerOps.exportCertificate(lpIntContainerHandle, true, cetObjData, cetObjLen);
                            LogUtils.logInfo("---获取用户证书-->>", "--导出证书结果码-->>" + exportStatus);
                            if (exportStatus == 0) {
                                // c counts only containers whose certificate exported
                                // successfully. Containers that fail to open or export are skipped
                                // without affecting the result code.
                                c++;
                                //解析出证书数据
                                byte[] cetResuObjData = new byte[cetObjLen];
                                System.arraycopy(cetObjData, 0, cetResuObjData, 0, cetObjLen);
                                CertInfo ci = certParser.parseCertInfo(cetResuObjData);
                                LogUtils.logInfo("---获取用户证书-->>", "--应用名-->>" + this.appName + "--容器名-->>" + cont);
                                ContainerInfo cinfo = certStore.findContainer(this.appName, cont);
                                // findContainer must return a record for every container that
                                // exported a certificate, because its apply number is copied into
                                // the parsed CertInfo.
                                ci.setCertApplyNo(cinfo.getCertApplyNo());
                                certList.add(ci);
                            }
                        } else {
                            continue;
                        }
                    }
                }
                // Success needs at least one exported certificate. Otherwise the result is
                // SAR_CERT_NOT_EXIST and null is returned.
                if (c > 0) {
                    AppInfo appinfo = certStore.getAppInfo(this.appName);
                    String businessNO = appinfo.getBusinessNo();
                    String businessUserName = appinfo.getBusinessUserName();
                    UserCert userCert = new UserCert();
                    userCert.setBusinessNO(businessNO);
                    userCert.setBusinessUserName(businessUserName);
                    userCert.setCertList(certList);
                    GlobalState.status = ResultCode.SAR_OK.getCode();
                    GlobalState.appName = ResultCode.SAR_OK.getDescription();
                    return userCert;
                } else {
                    GlobalState.status = ResultCode.SAR_CERT_NOT_EXIST.getCode();
                    GlobalState.appName = ResultCode.SAR_CERT_NOT_EXIST.getDescription();
                }
            }
        } else {
            GlobalState.status = ResultCode.SAR_NOT_INITIALIZE.getCode();
            GlobalState.appName = ResultCode.SAR_NOT_INITIALIZE.getDescription();
        }
        return null;
    }

    @Override
    public void applyEnterpriseCertWithPin(Enterprise ent, String password, int useage, String config, ApplyEnterpriseCertCallBack back) {
        certUsage = useage;
        operationType = ProtocolConstants.value8;
        this.enterprise = ent;
        // The user is cleared so that applyCert takes the enterprise branch, which requires ent to
        // be non-null and user to be null.
        this.user = null;
        this.applyCert(ent, null, password, back, null);

    }


    /**
     * 创建容器
     */
    private void createContainer(String password, ApplyEnterpriseCertCallBack lpApplyEntCertCB, ApplyUserCertCallBack lpApplyUserCertCB) {
        //创建容器状态码
        int containerStatus;
        //容器句柄
        Long lpIntContainerHandle = 214L;
        LogUtils.logInfo("--------创建容器-------->", "容器句柄" + containerHandle);
        LogUtils.logInfo("--------创建容器-------->", "容器名" + containerName);

        containerStatus = containerOps.createContainer(containerHandle, containerName, lpIntContainerHandle);
        LogUtils.logInfo("---产生容器-->>", "容器：" + containerStatus);
        // On failure the user callback is used whenever the enterprise callback is null, so one of
        // the two callbacks must be non-null. The failure is also recorded in the user log with
        // status 2.
        if (containerStatus != 0) {
            applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
            applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
            if (lpApplyEntCertCB == null) {
                lpApplyUserCertCB.applyUserCertCallBack(applyResult);
            } else {
                lpApplyEntCertCB.applyEnterpriseCertCallBack(applyResult);
            }
            LogUploader.addUserLog(
                    appName,
                    containerName,
                    userId,
                    operationType,
                    2,
                    String.valueOf(ResultCode.SAR_CERT_APPLY_FAILED.getCode()),
                    ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
        } else {
            // The container record is saved with certificate-exists and certificate-imported both
            // set to 0 before key generation begins. A later import step is expected to update
            // these flags.
            ContainerInfo ci = new ContainerInfo();
            ci.setAppName(appName);
            ci.setContainerName(containerName);
            ci.setIsDouble(certMode);
            ci.setAlgkeyLen(algKeyLen);
            ci.setIsCertExist(0);
            ci.setIsCertImport(0);
            ci.setCertApplyNo(certApplyNo);
            certStore.saveContainerInfo(ci);
            // Key generation starts only after the container record is stored, so that later steps
            // can find it by app and container name.
            startKeyGeneration(pin, password, lpApplyEntCertCB, lpApplyUserCertCB);
        }
    }


    /**
     * 申请证书
     */
    private void applyCert(
            Enterprise ent,
            User user,
            String password,
            ApplyEnterpriseCertCallBack lpApplyEntCertCB,
            ApplyUserCertCallBack lpApplyUserCertCB) {
        this.applyResult = new ApplyCertResultVo();
        LogUtils.logInfo("获取签名类实例certApplyNO:", certApplyNo + "初始化通过");
        LogUtils.logInfo("获取签名类实例应用句柄值:", containerHandle + "初始化通过");
        LogUtils.logInfo("获取签名类实例userCN:", appNo + "初始化通过");
        LogUtils.logInfo("获取签名类实例algorithm:", algorithm + "初始化通过");

        String str = certApplyNo + appNo + algorithm;
        // The container name is a keyed hash of apply number, app number and algorithm, so the
        // same three values with the same hashKey always map to the same container. Changing the
        // order of concatenation or the key breaks lookup of containers created earlier.
        containerName = SofCertService.hashString(str, hashKey);

        LogUtils.logInfo("---------->", "进入申请证书流程，容器名：" + containerName);

        LogUtils.logInfo("---------->", "进入申请证书流程");
        LogUtils.logInfo("----pin------>", "******");
        //网络连接失败，无需请求直接返回
        if (!NetRequestHelper.isNetworkAvailable(context)) {
            applyResult.setResultCode(
                    ResultCode.SAR_NET_CONNECT_TIMEOUT.getCode());
            applyResult.setResultDesc(
                    ResultCode.SAR_NET_CONNECT_TIMEOUT.getDescription());
            // A callback is fired only when exactly one of ent and user is set. If both or neither
            // are set, the method returns with no callback at all.
            if ((ent != null) && (user == null)) {
                lpApplyEntCertCB.applyEnterpriseCertCallBack(applyResult);
            } else if ((ent == null) && (user != null)) {
                lpApplyUserCertCB.applyUserCertCallBack(applyResult);
            }
            return;
        }
        keyAlgorithm = CipherAlgorithms.toAlgorithmFamily(algorithm);
        boolean result = false;
        if ((ent != null) && (user == null)) {
            result = validateEnterpriseParams(ent, certUsage, password, lpApplyEntCertCB);
        } else if ((ent == null) && (user != null)) {
            LogUtils.logInfo("---------->", "进入校验参数流程");
            result = validateUserParams(user, certUsage, password, lpApplyUserCertCB);
        } else {
            // When both or neither of ent and user are given, validation runs with no password and
            // no callback, so any failure there is not reported to the caller.
            result = validateUserParams(user, certUsage, null, null);
        }
        // Dispatch depends on the family returned by toAlgorithmFamily. Any family other than RSA,
        // SM2 or THRESHOLD falls through silently with no callback.
        if (result) {
            if ((ent != null) && (user == null)) {
                if ("RSA".equals(keyAlgorithm)) {
                    routeEnterpriseCert(ent, password, lpApplyEntCertCB);
                } else if ("SM2".equals(keyAlgorithm)) {
                    dispatchEnterpriseCert(ent, password, lpApplyEntCertCB);
                } else if ("THRESHOLD".equals(keyAlgorithm)) {
                    applyEnterpriseByType(ent, password, lpApplyEntCertCB);
                }

            } else if ((ent == null) && (user != null)) {
                if ("RSA".equals(keyAlgorithm)) {
                    routeUserCert(user, password, lpApplyUserCertCB);
                } else if ("SM2".equals(keyAlgorithm)) {
                    dispatchUserCert(user, password, lpApplyUserCertCB);
                } else if ("THRESHOLD".equals(keyAlgorithm)) {
                    applyUserByType(user, password, lpApplyUserCertCB);
                }
            }
        }
    }

    /**
     * 延期 -》保存证书
     */
    private void delayCert(int applyType, final DelayCertCallBack delayCertCB) {

        netClient.sendCertRequest(certNo,
                applyType,
                certApplyNo,
                busiNo,
                "extend",
                keyId, appName, new NetResultCallBack() {
                    @Override
                    public void getFailureResult(NetResultVo netResult) {
                        // On a network failure the error is mapped to a ResultVo and kept in
                        // errorCode and errorDesc. The stored flag is set back to modeOne before
                        // the caller is notified.
                        ResultVo rv = NetResultCode.toResultVo(netResult);
                        applyResult.setResultCode(rv.getResultCode());
                        applyResult.setResultDesc(rv.getResultDesc());
                        errorCode = rv.getResultCode() + "";
                        errorDesc = rv.getResultDesc();
                        LogUtils.logInfo("---保存标识---->>", "结果" + certStore.setPinWithRetry(appName, containerName, ServiceConstants.modeOne));
                        delayCertCB.delayCertCallBack(applyResult);
                        LogUtils.logInfo("--------上传日志------->>", "operation值" + operationType);
                        LogUploader.addUserLog(
                                appName,
                                containerName,
                                userId,
                                operationType,
                                2,
                                errorCode,
                                errorDesc);
                    }

                    @Override
                    public void getSuccessResult(NetResultVo netResult) {
                        // Each certificate is decoded separately, so a failure decoding one still
                        // lets the other be decoded. The field that failed keeps its previous
                        // value.
                        try {
                            extBuffer = Base64Utils.decodeBase64(netResult.getSignCert());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            certBuffer = Base64Utils.decodeBase64(
                                    netResult.getEncCert());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Long.parseLong throws NumberFormatException if the returned certificate
                        // number is null or not numeric. That exception escapes this callback.
                        certNo = Long.parseLong(netResult.getCertNo());
                        GlobalState.setStatus(
                                ResultCode.SAR_OK.getCode());
                        // The certificate type sent for storage follows isDouble: doubleCert for a
                        // signing plus encryption pair, signleCert otherwise.
                        String certType = isDouble ? "doubleCert" : "signleCert";
                        notifyCertResult("", "", certType, extBuffer, certBuffer, new ApplyUserCertCallBack() {

                            @Override
                            public void applyUserCertCallBack(ApplyCertResultVo applyResultStore) {
                                LogUtils.logInfo("----内部保存证书---->>", "结果：" + applyResultStore.getResultCode());
                                // Only a successful save imports the certificate number and sets
                                // the flag to pendingFlag. Any other result is reported as
                                // SAR_CERT_DELAY_FAILED and the flag is set back to modeOne.
                                if (ResultCode.SAR_OK.getCode() == applyResultStore.getResultCode()) {
                                    applyResultStore.setEncCert(
                                            Base64Utils.encodeBase64(certBuffer));
                                    applyResultStore.setSignCert(
                                            Base64Utils.encodeBase64(extBuffer));
                                    applyResultStore.setResultCode(
                                            ResultCode.SAR_OK.getCode());
                                    applyResultStore.setResultDesc(
                                            ResultCode.SAR_OK.getDescription());
//									设置证书编号
                                    certStore.importCert(appName, containerName, certNo, 1, "");
                                    LogUtils.logInfo("---保存标识---->>", "结果" + certStore.setPinWithRetry(appName, containerName, ServiceConstants.pendingFlag));
                                    LogUtils.logInfo("----内部保存证书---->>", "1");
                                } else {
                                    LogUtils.logInfo("----内部保存证书---->>", "2");
                                    applyResultStore.setResultCode(
                                            ResultCode.SAR_CERT_DELAY_FAILED.getCode());
                                    applyResultStore.setResultDesc(
                                            ResultCode.SAR_CERT_DELAY_FAILED.getDescription());
                                    LogUtils.logInfo("---保存标识---->>", "结果" + certStore.setPinWithRetry(appName, containerName, ServiceConstants.modeOne));
                                    LogUploader.addUserLog(
                                            appName,
                                            containerName,
                                            userId,
                                            operationType,
                                            2,
                                            String.valueOf(
                                                    ResultCode.SAR_CERT_DELAY_FAILED.getCode()),
                                            ResultCode.SAR_CERT_DELAY_FAILED.getDescription());
                                }
                                LogUtils.logInfo("----内部保存证书---->>", "3");
                                // The caller is notified on both paths, after the stored flag has
                                // been updated.
                                delayCertCB.delayCertCallBack(applyResultStore);
                            }
                        });
                    }
                });
    }

    @Override
    public String getDefaultContainer() {
        // operationType is set before the export so that anything logged during exportCertData
        // uses this operation code.
        operationType = ProtocolConstants.value17;
        return exportCertData(true);
    }


    @Override
    public void genEnterpriseCsrAlt(Enterprise ent, GenEnterpriseCSRCallBack genEntCSRCB) {
        genCsr(ent, ServiceConstants.serviceCodeWtnc, genEntCSRCB);
    }


    /**
     * 产生CSR
     */
    private void genCsr(Enterprise ent, String requestType, GenEnterpriseCSRCallBack genEntCSRCB) {
        operationType = ProtocolConstants.value6;
        csrResult = new GenCSRResultVo();
        // Network availability is checked before validation, and csrResult is reset on every call
        // so that results from a previous call are not reused.
        if (!NetRequestHelper.isNetworkAvailable(context)) {
            csrResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.getCode());
            csrResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.getDescription());
            genEntCSRCB.genEnterpriseCSRCallBack(csrResult);
            return;
        }
        LogUtils.logInfo("----------证书类型isDouble------------->", isDouble + "....");
        LogUtils.logInfo("--------------申请企业csr------------>", "进入csr流程");

        Map<String, Object> requestParams = new HashMap();
        requestParams.put("ent", ent);
        requestParams.put("user", requestType);
        requestParams.put("genEnterpriseCSRCallBack", genEntCSRCB);
        ResultVo rv = ParamUtils.validateParams(requestParams);
        // CSR generation maps the algorithm with toSignFamily, whereas certificate application
        // uses toAlgorithmFamily. The two mappings are not interchangeable.
        keyAlgorithm = CipherAlgorithms.toSignFamily(algorithm);

        // A validation failure is returned in a new GenCSRResultVo rather than csrResult, and is
        // recorded in the user log with status 2.
        if (ResultCode.SAR_OK.getCode() != rv.getResultCode()) {
            GenCSRResultVo output = new GenCSRResultVo();
            output.setResultCode(rv.getResultCode());
            output.setResultDesc(rv.getResultDesc());
            genEntCSRCB.genEnterpriseCSRCallBack(output);
            LogUploader.addUserLog(
                    appName,
                    containerName,
                    userId,
                    operationType,
                    2,
                    String.valueOf(rv.getResultCode()),
                    rv.getResultDesc());
        } else {
            this.enterprise = ent;
            String usage = buildSubject(null, ent);
            // The Wtnc and Wtc codes, and any other non-empty code, are all passed straight to
            // prepareCsr.
            if (ServiceConstants.serviceCodeWtnc.equals(requestType)) {
                prepareCsr(usage, ServiceConstants.serviceCodeWtnc,
                        null,
                        genEntCSRCB);

            } else if (ServiceConstants.serviceCodeWtc.equals(requestType)) {
                prepareCsr(usage,
                        ServiceConstants.serviceCodeWtc,
                        null,
                        genEntCSRCB);
            } else if (ParamUtils.isEmpty(requestType)) {
                // An empty request type returns csrResult as it was just created, without calling
                // prepareCsr.
                genEntCSRCB.genEnterpriseCSRCallBack(csrResult);
            } else {
                prepareCsr(usage, requestType, null, genEntCSRCB);
            }
        }
    }

    private void applyEnterpriseByType(Enterprise ent, String password, ApplyEnterpriseCertCallBack lpApplyEntCertCB) {
        // algorithmType 3 marks the threshold path. It is set before dispatching so that
        // dispatchApply sees it.
        algorithmType = 3;
        // All three branches call dispatchApply in the same way. A null or empty password leads to
        // no dispatch and no callback.
        if (ServiceConstants.serviceCodeWtnc.equals(password)) {
            dispatchApply(password, lpApplyEntCertCB, null);
        } else if (ServiceConstants.serviceCodeWtc.equals(password)) {
            dispatchApply(password, lpApplyEntCertCB, null);
        } else if (!ParamUtils.isEmpty(password)) {
            dispatchApply(password, lpApplyEntCertCB, null);
        }
    }

    private void applyUserByType(User user, String password, ApplyUserCertCallBack lpApplyUserCertCB) {
        // Same as the enterprise variant. Only a non-empty password, or one of the two service
        // codes, reaches dispatchApply.
        algorithmType = 3;
        if (ServiceConstants.serviceCodeWtnc.equals(password)) {
            dispatchApply(password, null, lpApplyUserCertCB);
        } else if (ServiceConstants.serviceCodeWtc.equals(password)) {
            dispatchApply(password, null, lpApplyUserCertCB);
        } else if (!ParamUtils.isEmpty(password)) {
            dispatchApply(password, null, lpApplyUserCertCB);
        }
    }

}
