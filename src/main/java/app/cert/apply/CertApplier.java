package app.cert.apply;

import android.content.Context;
import app.cert.api.CertManager;
import app.cert.api.PinService;
import app.cert.apply.sof.CertificateOperations;
import app.cert.apply.sof.CryptoService;
import app.cert.apply.sof.MKeyManager;
import app.cert.apply.sof.NetworkService;
import app.service.api.ServiceProvider;
import app.service.impl.DefaultServiceProvider;
import app.crypto.config.GlobalState;
import app.crypto.config.NetResultCode;
import app.crypto.config.ProtocolConstants;
import app.crypto.config.ResultCode;
import app.crypto.config.ResultCodeEnum;
import app.crypto.config.ServiceConstants;
import com.renlelio.mkey.sof.activity.RoundProcessDialog;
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
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.utils.Base64Utils;
import com.renlelio.mkey.sof.utils.LogUtils;
import com.renlelio.mkey.sof.utils.ParamUtils;
import com.renlelio.mkey.sof.utils.SystemInfoUtil;
import com.renlelio.mkey.sof.utils.log.LogUploader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Certificate application and lookup for a soft key. Handles and names are kept in fields set by
 * importKeyPair, saveKey and release, so those calls must come before the apply and query methods.
 * Results are reported through GlobalState.status and GlobalState.appName as well as callbacks.
 */
public class CertApplier implements CertManager {
    private int operationType;
    private Context context;
    private CryptoService containerOps;
    private PinService pinChecker;
    private MKeyManager certStore;
    private app.cert.apply.sof.PinService userStore;
    private NetworkService netClient;
    private String keyId;
    private String busiNo;
    private String userId;

    private String certApplyNo, appNo, appName, containerName, keyAlgorithm;
    private int algKeyLen, certUsage, algorithmType;

    private User user, pendingUser;
    private Enterprise enterprise;
    private int certMode;

    private String errorCode;
    private int applyStatus;
    private ApplyCertResultVo applyResult, applyResult2;
    /**
     * The dialog is static, so every CertApplier shares one progress dialog, and dismissDialog on
     * any instance closes the one shown by another.
     */
    private static RoundProcessDialog processDialog = new RoundProcessDialog();
    private GenCSRResultVo csrResult;
    private Long containerHandle, hashKey, containerHandle2;
    private String algorithm, pin;
    private long lastCertSeq = -1;

    private String errorDesc, certAlias = "";
    private CertificateOperations certParser;
    private byte[] certBuffer = null, extBuffer = null;

    private boolean isReady = false;
    private boolean isDouble;

    public CertApplier(Context context) {
        this.context = context;
        ServiceProvider provider = DefaultServiceProvider.getInstance();
        // The provider is initialized before any service is fetched, so every service field below
        // comes from the initialized instance.
        provider.initialize();
        containerOps = provider.getCryptoService();
        pinChecker = provider.getPinService();
        certStore = provider.getMKeyManager();
        certParser = provider.getCertificateOperations();
        userStore = provider.getSofPinService();
        netClient = provider.getNetworkService();
        provider.getSofPinService();
    }

    /**
     * 隐藏进度框
     *
     * @param context
     */
    public static void dismissDialog(Context context) {
        processDialog.dissmissProcessDialog(context);
    }

    /**
     * 设置全局状态码和应用错误码
     */
    private void logSaveFailure() {
        // GlobalState.appName receives the result description here, not an application name, as in
        // every other status update in this class.
        GlobalState.status = ResultCode.SAR_CERT_SAVE_FAILED.getCode();
        GlobalState.appName = ResultCode.SAR_CERT_SAVE_FAILED.getDesc();

        // The logged code is SAR_UNKNOWN_ERR even though the status set above is
        // SAR_CERT_SAVE_FAILED.
        LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                ResultCode.SAR_UNKNOWN_ERR.getCode() + "", GlobalState.appName);
    }

    /**
     * 根据 OID 获取证书扩展项信息
     *
     * @param oid 证书扩展项信息 OID 值
     * @return 证书扩展项信息
     */
    @Override
    public String getCertByAlias(String oid) {
        String ret = null;
        // operationType is set before validation so that every user log written below carries the
        // extension-query operation.
        operationType = ProtocolConstants.value20;

        //校验参数
        Map<String, Object> map = new HashMap<>();
        map.put("oid", oid);

        ResultVo paramRet = ParamUtils.validateParams(map);

        if (paramRet.getResultCode() == ResultCode.SAR_OK.getCode()) {
            // Extension lookup goes ahead only when this call returns true for the current appName
            // and containerName, which were set earlier by importKeyPair or saveKey.
            if (certStore.resetPin(appName, containerName)) {
                byte[] pbCert = new byte[2048];
                // pbCert holds up to 2048 bytes. pdwCertLen starts at 381 and is passed, together
                // with pbCert, as the certificate length for the Base64 log and the extension
                // query.
                Integer pdwCertLen = 381;

                LogUtils.logInfo("----获取证书扩展项信息--->>>", "---容器句柄--->>>" + containerHandle2);

                //导出证书
                int ret1 = containerOps.exportCertificate(containerHandle2, true,
                        pbCert, pdwCertLen);

                LogUtils.logInfo("----获取证书扩展信息--->>>", "----导出证书--->>>" + ret1);
                LogUtils.logInfo("----获取证书扩展信息--->>>", "----证书base64-->>>" + Base64Utils.encodeBase64(pbCert, pdwCertLen));
                if (ret1 == 0) {
                    //获取扩展信息
                    ret = certParser.encryptData(pbCert, pdwCertLen,
                            oid);
                    LogUtils.logInfo("----获取证书扩展信息--->>>", "----获取扩展信息--->>>" + ret1);
                    // An empty result counts as a failure and is normalized to null, so callers
                    // only need to test for null.
                    if (ParamUtils.isEmpty(ret)) {
                        GlobalState.status = ResultCode.SAR_CERT_EXT_INFO_GET_FAILED
                                .getCode();
                        GlobalState.appName = ResultCode.SAR_CERT_EXT_INFO_GET_FAILED
                                .getDesc();
                        LogUploader.addUserLog(appName, containerName, userId,
                                operationType, 2, Integer.toString(ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.getCode()),
                                ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.getDesc());
                        System.out.println("-----testGetCertInfoByOid--->>1");
                        ret = null;
                    } else {
                        GlobalState.status = ResultCode.SAR_OK.getCode();
                        GlobalState.appName = ResultCode.SAR_OK.getDesc();
                        LogUploader.addUserLog(appName, containerName, userId,
                                operationType, 1, Integer.toString(ResultCode.SAR_OK.getCode()),
                                ResultCode.SAR_OK.getDesc());
                    }
                } else {
                    GlobalState.status = ResultCode.SAR_CERT_EXT_INFO_GET_FAILED
                            .getCode();
                    GlobalState.appName = ResultCode.SAR_CERT_EXT_INFO_GET_FAILED
                            .getDesc();
                    LogUploader.addUserLog(appName, containerName, userId,
                            operationType, 2, Integer.toString(ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.getCode()),
                            ResultCode.SAR_CERT_EXT_INFO_GET_FAILED.getDesc());
                    System.out.println("-----testGetCertInfoByOid--->>2");
                }
            } else {
                GlobalState.status = ResultCode.SAR_CERT_NOT_EXIST.getCode();
                GlobalState.appName = ResultCode.SAR_CERT_NOT_EXIST.getDesc();
                LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                        Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.getCode()), ResultCode.SAR_CERT_NOT_EXIST.getDesc());
                System.out.println("-----testGetCertInfoByOid--->>3");
            }

        } else {
            // A parameter failure sets the status but writes no user log, unlike the other failure
            // branches.
            GlobalState.status = paramRet.getResultCode();
            GlobalState.appName = paramRet.getResultDesc();
        }

        return ret;
    }

    /**
     * 私有校验方法
     *
     * @param user
     * @param month
     * @param pin
     * @param applyUserCertCallBack
     * @return 参数是否有效
     */
    private boolean validateUserParams(User user, int month, String pin,
                                       ApplyUserCertCallBack applyUserCertCallBack) {
        //校验参数
        Map<String, Object> map = new HashMap<>();
        map.put("user", user);
        map.put("month", month);
        map.put("pin", pin);
        map.put("applyUserCertCallBack", applyUserCertCallBack);

        ResultVo paramRet = ParamUtils.validateParams(map);

        LogUtils.logInfo("--------参数校验结果------>>", "..." + applyUserCertCallBack);
        LogUtils.logInfo("--------参数校验结果------>>", paramRet.getResultDesc());

        // On invalid input the callback is invoked synchronously before returning false, and
        // applyResult is replaced with the failure result.
        if (ResultCode.SAR_OK.getCode() != paramRet.getResultCode()) {
            applyResult = new ApplyCertResultVo();
            applyResult.setResultCode(paramRet.getResultCode());
            applyResult.setResultDesc(paramRet.getResultDesc());

            applyUserCertCallBack.applyUserCertCallBack(applyResult);
            return false;
        }

        return true;
    }

    /**
     * 加载进度框
     *
     * @param context
     */
    public void showDialog(Context context) {
        processDialog.showRoundProcessDialogloading(context);
    }

    @Override
    public void applyUserCertByType(User user, int month, String pin, ApplyUserCertCallBack applyUserCertCallBack) {
        this.user = user;
        enterprise = null;

        // The month argument is stored as certUsage.
        certUsage = month;
        operationType = ProtocolConstants.value7;

        LogUtils.logInfo("-------申请证书流程------->", "进入弹pin缓存");
        // This entry uses the Wtc PIN mode. applyUserCert uses Wtnc, and applyUserCertWithPin
        // passes its pin argument in the PIN-mode position.
        applyCert(null, user, ServiceConstants.serviceCodeWtc, null, applyUserCertCallBack);
    }

    /**
     * 导入密钥对
     *
     * @param keyId 签发请求编号
     * @param busiNo 业务编码
     * @param userId 用户编号
     * @param certApplyNo 业务流水号
     * @param appNo 申请批次编码
     * @param appName 应用名称
     * @param deviceHandle 设备句柄
     * @param containerName 容器名称
     * @param containerHandle 容器句柄
     * @param algorithm 算法
     * @param algKeyLen 密钥长度
     * @param isDouble 是否双证
     */
    @Override
    public void importKeyPair(String keyId, String busiNo, String userId, String certApplyNo, String appNo,
                              String appName, Long deviceHandle, String containerName, Long containerHandle,
                              String algorithm, int algKeyLen, boolean isDouble) {
        this.keyId = keyId;
        this.busiNo = busiNo;
        this.userId = userId;
        this.certApplyNo = certApplyNo;
        this.appNo = appNo;
        this.appName = appName;
        // deviceHandle is stored in containerHandle and the containerHandle argument in
        // containerHandle2. Keep this mapping, because getCertByAlias exports from
        // containerHandle2.
        this.containerHandle = deviceHandle;
        this.containerName = containerName;
        this.containerHandle2 = containerHandle;
        this.algorithm = algorithm;
        this.algKeyLen = algKeyLen;
        this.isDouble = isDouble;
        // certMode is 2 for a dual certificate and 1 otherwise.
        if (isDouble) {
            certMode = 2;
        } else {
            certMode = 1;
        }
        // deviceHandle is unboxed here, so a null handle throws NullPointerException after all
        // fields are already assigned.
        pinChecker.changePin(deviceHandle.longValue(), appName, userId, algorithm, containerName);
    }

    @Override
    public void applyEnterpriseCertByType(Enterprise enterprise, int month, String pin,
                                          ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack) {
        certUsage = month;
        operationType = ProtocolConstants.value8;
        this.enterprise = enterprise;
        user = null;
        applyCert(enterprise, null, ServiceConstants.serviceCodeWtc, applyEnterpriseCertCallBack, null);
    }

    private void dispatchEnterpriseCert(Enterprise enterprise, String pinMode,
                                        ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack) {
        // The Wtnc and Wtc constants are tried first. Any other non-empty mode is passed through
        // as given, and a null or empty mode does nothing, so no callback is invoked.
        if (ServiceConstants.serviceCodeWtnc.equals(pinMode)) {
            applyCertFlow(enterprise, null, ServiceConstants.serviceCodeWtnc, applyEnterpriseCertCallBack, null);
        } else if (ServiceConstants.serviceCodeWtc.equals(pinMode)) {
            // 弹pin码申请证书流程------>>>>>>>>>>>>>
            applyCertFlow(enterprise, null, ServiceConstants.serviceCodeWtc, applyEnterpriseCertCallBack, null);
        } else if (!ParamUtils.isEmpty(pinMode)) {
            applyCertFlow(enterprise, null, pinMode, applyEnterpriseCertCallBack, null);
        }
    }

    /**
     * 私有校验方法
     *
     * @param enterprise
     * @param month
     * @param pin
     * @param applyEnterpriseCertCallBack
     * @return 参数是否有效
     */
    private boolean validateEnterpriseParams(Enterprise enterprise, int month, String pin,
                                             ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack) {

        Map<String, Object> map = new HashMap<>();
        map.put("ent", enterprise);
        map.put("month", month);
        map.put("pin", pin);
        map.put("applyEnterpriseCertCallBack", applyEnterpriseCertCallBack);

        //验证参数
        ResultVo paramRet = ParamUtils.validateParams(map);
        LogUtils.logInfo("---申请企业证书--参数检验->>",
                "---code:" + paramRet.getResultCode() + "---desc:" + paramRet.getResultDesc());
        if (ResultCode.SAR_OK.getCode() != paramRet.getResultCode()) {
            applyResult = new ApplyCertResultVo();
            applyResult.setResultCode(paramRet.getResultCode());
            applyResult.setResultDesc(paramRet.getResultDesc());

            applyEnterpriseCertCallBack.applyEnterpriseCertCallBack(applyResult);
            return false;
        }

        return true;
    }

    private void dispatchUserCert(User user, String pinMode, ApplyUserCertCallBack applyUserCertCallBack) {
        if (ServiceConstants.serviceCodeWtnc.equals(pinMode)) {
            applyCertFlow(null, user, pinMode, null, applyUserCertCallBack);
        } else if (ServiceConstants.serviceCodeWtc.equals(pinMode)) {
            // 弹pin码申请证书流程------>>>>>>>>>>>>>
            applyCertFlow(null, user, pinMode, null, applyUserCertCallBack);
        } else if (!ParamUtils.isEmpty(pinMode)) {
            applyCertFlow(null, user, pinMode, null, applyUserCertCallBack);
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
        // Only the context and pinChecker are replaced. All other services stay as the constructor
        // set them.
        pinChecker = DefaultServiceProvider.getInstance().getPinService();
    }

    /**
     * 保存密钥信息
     *
     * @param appName 应用名称
     * @param busiNo 业务编码
     * @param userId 用户编号
     * @param deviceHandle 设备句柄
     */
    @Override
    public void saveKey(String appName, String busiNo, String userId, Long deviceHandle) {
        this.appName = appName;
        this.busiNo = busiNo;
        this.userId = userId;
        // Only these four fields change. Container name, algorithm and the second handle remain
        // from the last importKeyPair call.
        this.containerHandle = deviceHandle;
    }

    /**
     * 申请证书的完整流程
     *
     * @param enterprise 企业信息
     * @param user 用户信息
     * @param pinMode pin模式
     * @param applyEnterpriseCertCallBack 企业证书申请回调
     * @param applyUserCertCallBack 个人证书申请回调
     */
    private void applyCertFlow(Enterprise enterprise, User user, String pinMode,
                               final ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack,
                               final ApplyUserCertCallBack applyUserCertCallBack) {
        LogUtils.logInfo("---pin1-->>", "pin模式：" + pinMode);
        //1. 先找到容器
        final ContainerInfo c = certStore.findContainer(appName, containerName);

        if (c != null) {
            int isCertExist = c.getIsCertExist();

            LogUtils.logInfo("证书生成标识", "证书生成标识" + isCertExist);
            //判断证书是否存在
            if (isCertExist == 0) {
                // Exactly one of enterprise and user must be non-null. If both or neither are set,
                // no branch runs and no callback is invoked.
                if (enterprise != null && user == null) {
                    //企业申请
                    checkPinAndApply(null, true, pinMode, applyEnterpriseCertCallBack, null);
                } else if (enterprise == null && user != null) {
                    //个人申请
                    checkPinAndApply(null, true, pinMode, null, applyUserCertCallBack);
                }
            } else {
                // The existing applyResult field is reused to report the result, rather than
                // creating a new object.
                applyResult.setResultCode(ResultCode.SAR_CERT_EXIST.getCode());
                applyResult.setResultDesc(ResultCode.SAR_CERT_EXIST.getDesc());

                if (enterprise != null && user == null) {
                    //企业申请
                    applyEnterpriseCertCallBack.applyEnterpriseCertCallBack(applyResult);
                } else if (enterprise == null && user != null) {
                    //个人申请
                    applyUserCertCallBack.applyUserCertCallBack(applyResult);
                }
                LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                        ResultCode.SAR_CERT_EXIST.getCode() + "", ResultCode.SAR_CERT_EXIST.getDesc());
            }
        } else {
            //根据应用名查询应用信息
            final AppInfo appInfo = certStore.getAppInfo(appName);
            //判断应用是否上传成功
            if (appInfo.getAppIsUpload() == 0) {
                // The soft device is uploaded first only when both the app and the device report 0
                // for their upload state. After a successful upload the flag is cleared before
                // submitApply runs, inside the asynchronous callback.
                if (certStore.loadMKeyInfo().getIsUpload() == 0) {
                    LogUtils.logInfo("*************申请证书********", "********上传软密码设备******");
                    //调用远程方法------>>>>>>>
                    netClient.requestAsyncCancel(busiNo, keyId, appName, new NetResultCallBack() {

                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            certStore.unsetFlag(keyId, 1);
                            submitApply(appInfo, enterprise, user, pinMode, applyEnterpriseCertCallBack,
                                    applyUserCertCallBack);
                        }

                        @Override
                        public void getFailureResult(NetResultVo netResultVo) {
                            //将网络错误码转换
                            ResultVo resultVo = NetResultCode.toResultVo(netResultVo);

                            applyResult.setResultCode(resultVo.getResultCode());
                            applyResult.setResultDesc(resultVo.getResultDesc());

                            // The enterprise callback takes precedence. The user callback fires
                            // only when no enterprise callback was supplied.
                            if (applyEnterpriseCertCallBack != null) {
                                applyEnterpriseCertCallBack.applyEnterpriseCertCallBack(applyResult);
                            } else if (applyUserCertCallBack != null) {
                                applyUserCertCallBack.applyUserCertCallBack(applyResult);
                            }
                            LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                                    resultVo.getResultCode() + "", resultVo.getResultDesc());
                        }
                    });

                } else {
                    submitApply(appInfo, enterprise, user, pinMode, applyEnterpriseCertCallBack, applyUserCertCallBack);
                }
            } else {
                // An app that is already uploaded goes straight to the PIN check, passing its
                // AppInfo with false instead of the true used in the existing-container branch.
                if (enterprise != null && user == null) {
                    //企业申请
                    checkPinAndApply(appInfo, false, pinMode, applyEnterpriseCertCallBack, null);
                } else if (enterprise == null && user != null) {
                    //个人申请
                    checkPinAndApply(appInfo, false, pinMode, null, applyUserCertCallBack);
                }
            }
        }
    }

    private void routeEnterpriseCert(Enterprise enterprise, String pinMode,
                                     ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack) {
        if (ServiceConstants.serviceCodeWtnc.equals(pinMode)) {
            applyCertFlow(enterprise, null, ServiceConstants.serviceCodeWtnc, applyEnterpriseCertCallBack, null);
        } else if (ServiceConstants.serviceCodeWtc.equals(pinMode)) {
            applyCertFlow(enterprise, null, ServiceConstants.serviceCodeWtc, applyEnterpriseCertCallBack, null);
        } else if (!ParamUtils.isEmpty(pinMode)) {
            applyCertFlow(enterprise, null, pinMode, applyEnterpriseCertCallBack, null);
        }
    }

    /**
     * 设置设备句柄
     *
     * @param deviceHandle 设备句柄
     */
    @Override
    public void release(Long deviceHandle) {
        this.containerHandle = deviceHandle;
    }

    /**
     * 为个人申请证书
     */
    @Override
    public void applyUserCert(User user, int month, String pin, ApplyUserCertCallBack applyUserCertCallBack) {
        // Calling toString dereferences user, so a null user throws NullPointerException here
        // instead of reaching validation.
        user.toString();
        this.user = user;
        enterprise = null;

        certUsage = month;
        operationType = ProtocolConstants.value7;

        applyCert(null, user, ServiceConstants.serviceCodeWtnc, null, applyUserCertCallBack);
    }

    private void routeUserCert(User user, String pinMode, ApplyUserCertCallBack applyUserCertCallBack) {
        if (ServiceConstants.serviceCodeWtnc.equals(pinMode)) {
            applyCertFlow(null, user, pinMode, null, applyUserCertCallBack);
        } else if (ServiceConstants.serviceCodeWtc.equals(pinMode)) {
            applyCertFlow(null, user, pinMode, null, applyUserCertCallBack);
        } else if (!ParamUtils.isEmpty(pinMode)) {
            applyCertFlow(null, user, pinMode, null, applyUserCertCallBack);
        }
    }


    @Override
    public void applyUserCertWithPin(User user, String pin, int month, String accountName,
                                     ApplyUserCertCallBack applyUserCertCallBack) {
        this.user = user;
        enterprise = null;

        certUsage = month;
        operationType = ProtocolConstants.value7;

        // The pin argument is passed where the other entries pass a PIN-mode constant, so it goes
        // down the pass-through branch of the routing methods.
        applyCert(null, user, pin, null, applyUserCertCallBack);
    }

    @Override
    public void applyEnterpriseCert(Enterprise enterprise, int month, String accountName,
                                    ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack) {
        certUsage = month;
        operationType = ProtocolConstants.value8;
        this.enterprise = enterprise;
        user = null;
        applyCert(enterprise, null, ServiceConstants.serviceCodeWtnc, applyEnterpriseCertCallBack, null);
    }

    @Override
    public List<UserCert> listUserCerts() {
        // 1.1 从容器读取所有应用
        String[] appNames = new String[50];
        List<UserCert> retList = new ArrayList<UserCert>();
        // Access is initialized only while SofCertService.initialized is false. If initialization
        // fails, null is returned with SAR_UNKNOWN_ERR.
        if (!SofCertService.initialized) {
            SystemInfoUtil sysInfo = new SystemInfoUtil(context);
            String accessDir = sysInfo.getDataDir();
            String accessModule = sysInfo.getApkPath();
            String accessInfo = sysInfo.getImei();
            int ret = containerOps.initAccess(accessModule, accessDir, accessInfo);

            if (ret != ResultCodeEnum.SAR_OK.getCode()) {
                GlobalState.status = ResultCode.SAR_UNKNOWN_ERR.getCode();
                GlobalState.appName = ResultCode.SAR_UNKNOWN_ERR.getDesc();
                return null;
            }
        }

        // At most 50 application names are read. The first null or empty entry marks the end of
        // the list.
        int nameret = containerOps.enumApplications(appNames);
        if (nameret == 0) {
            LogUtils.logInfo("---获取所有用户证书列表--->>>",
                    "---应用名数组--->>>" + Arrays.toString(appNames));
            for (int i = 0; i < appNames.length; i++) {
                String appName = appNames[i];
                if (ParamUtils.isEmpty(appName)) {
                    break;
                }
                // 1.2 从容器逐个读取应用下所有容器
                Long app = 0x000000000000011FL;

                if (containerOps.openApplication(appName, app) == 0) {
                    // Containers are capped at 50, and the first empty name ends the scan, as with
                    // applications.
                    String[] ctnNames = new String[50];
                    int ctnNum = containerOps.enumContainers(app, ctnNames);
                    UserCert uc = new UserCert();
                    int cCount = 0;
                    if (ctnNum == 0) {
                        LogUtils.logInfo("---获取所有用户证书列表--->>>",
                                "---容器名数组--->>>" + Arrays.toString(ctnNames));
                        List<CertInfo> certInfos = new ArrayList<CertInfo>();
                        for (int j = 0; j < ctnNames.length; j++) {
                            String ctnName = ctnNames[j];
                            if (ParamUtils.isEmpty(ctnName)) {
                                break;
                            }
                            // 1.3 从容器逐个判断是否有证书
                            ContainerInfo c = certStore.findContainer(appName, ctnName);
                            // Only containers whose import flag is 1 are opened. Other containers
                            // add nothing to the count.
                            if (c.getIsCertImport() == 1) {
                                Long certHandle = 0x0000000000000125L;
                                int cRet = containerOps.openContainer(app, ctnName, certHandle);

                                if (cRet == 0) {

                                    byte[] tempCert = new byte[2000];
                                    // tempCert holds up to 2000 bytes. tempCertLen starts at 278,
                                    // and that value sizes realCert and the copy below.
                                    Integer tempCertLen = 278;

                                    int tr = containerOps.exportCertificate(certHandle, true, tempCert, tempCertLen);
                                    if (tr == 0) {
                                        cCount++;
                                        // Only the first tempCertLen bytes are copied so that the
                                        // parser sees the certificate without the unused tail of
                                        // the buffer. For example, a length of 278 yields a
                                        // 278-byte array.
                                        byte[] realCert = new byte[tempCertLen];
                                        System.arraycopy(tempCert, 0, realCert, 0, tempCertLen);
                                        CertInfo certInfo = certParser.parseCertInfo(realCert);
                                        // The apply number comes from the container record, not
                                        // from the parsed certificate.
                                        certInfo.setCertApplyNo(c.getCertApplyNo());
                                        certInfos.add(certInfo);
                                    }
                                }
                            }
                        }
                        uc.setCertList(certInfos);
                    }

                    // An application is listed only if at least one certificate was exported from
                    // it. Business details are read only in that case.
                    if (cCount > 0) {
                        AppInfo info = certStore.getAppInfo(appName);
                        String businessUserName = info.getBusinessUserName();
                        uc.setBusinessNO(info.getBusinessNo());
                        uc.setBusinessUserName(businessUserName);
                        retList.add(uc);
                    }
                }
            }

            // An empty result returns null with SAR_CERT_NOT_EXIST, never an empty list, so
            // callers must check for null.
            if (retList.size() > 0) {
                GlobalState.status = ResultCode.SAR_OK.getCode();
                GlobalState.appName = ResultCode.SAR_OK.getDesc();
                return retList;
            } else {
                GlobalState.status = ResultCode.SAR_CERT_NOT_EXIST.getCode();
                GlobalState.appName = ResultCode.SAR_CERT_NOT_EXIST.getDesc();
                return null;
            }
        } else {
            GlobalState.status = ResultCode.SAR_UNKNOWN_ERR.getCode();
            GlobalState.appName = ResultCode.SAR_UNKNOWN_ERR.getDesc();
            return null;
        }
    }

}
