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
import app.crypto.config.CipherAlgorithms;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.utils.NetRequestHelper;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import java.util.UUID;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import com.renlelio.mkey.sof.entity.CertDN;
import com.renlelio.mkey.sof.entity.MKeyInfo;
import com.renlelio.mkey.sof.interfaces.UpdateCertStatusCallBack;
import static app.crypto.config.ResultCode.SAR_CERT_APPLY_FAILED;
import static app.crypto.config.ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN;
import static app.crypto.config.ResultCode.SAR_CERT_NOT_EXIST;
import static app.crypto.config.ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED;
import static app.crypto.config.ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN;
import static app.crypto.config.ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED;
import static app.crypto.config.ResultCode.SAR_OK;
import app.crypto.config.ConfigConstants;
import com.renlelio.mkey.sof.activity.CheckWhiteListActivity;
import com.renlelio.mkey.sof.entity.WhiteListInfo;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.VertificationCodeBack;
import com.renlelio.mkey.sof.interfaces.WhiteListPhoneCallBack;
import android.os.AsyncTask;

/**
 * Public methods are the CertManager entry points; asynchronous ones finish through caller
 * callbacks invoked from network, PIN-dialog or AsyncTask callbacks, while synchronous queries
 * return a value or null and leave their status in GlobalState. Because handles, names, the PIN
 * and result objects are fields, a second operation started on the same instance before the first
 * has finished overwrites what the first one's pending callbacks later read.
 */
public class CertApplier implements CertManager {
    /**
     * Operation code from ProtocolConstants; every public entry point that starts an operation
     * overwrites it, and every LogUploader.addUserLog call in the class reports it, so each log
     * entry carries the code of the operation most recently started on this instance.
     */
    private int operationType;
    /**
     * Android context used for the network-availability checks, the progress dialog and the
     * device-information lookup in listUserCerts; init replaces it.
     */
    private Context context;
    /**
     * Container and device service: device initialisation, enumeration, opening, creating and
     * deleting containers, key-pair generation, certificate and key import and export, and PIN
     * change. Its calls return 0, the SAR_OK code, on success, which is what every result check in
     * this class compares against.
     */
    private CryptoService containerOps;
    /**
     * PIN service used for every PIN step: checkPin and cancelCheckPin open prompts, getPinStatus
     * checks a given value at once, setPin asks for a new PIN, and changePin is called by
     * importKeyPair. It comes from the provider's device-operations accessor, and init fetches it
     * again.
     */
    private PinService pinChecker;
    /**
     * Key database: container records (certificate flags, certificate number, change flag,
     * application number), application records (upload and PIN-set flags, application number,
     * business data) and the device record from loadMKeyInfo.
     */
    private MKeyManager certStore;
    /**
     * Written with its full package name because a different PinService type is imported; here it
     * only drives the white-list phone and verification-code dialogs in checkWhiteList.
     */
    private app.cert.apply.sof.PinService userStore;
    /**
     * Asynchronous server client; each request reports through a NetResultCallBack with a success
     * and a failure method, and the failure side is turned into result codes with
     * NetResultCode.toResultVo.
     */
    private NetworkService netClient;
    /**
     * Identifier of the key device, sent with registration, threshold and renewal requests;
     * handleGenerateResult reloads it from the stored device information.
     */
    private String keyId;
    /**
     * Business code sent with most server requests; set by importKeyPair or saveKey.
     */
    private String busiNo;
    /**
     * User identifier sent when registering the application and written into every log entry.
     */
    private String userId;

    /**
     * certApplyNo, appNo and algorithm together determine the container name through a keyed hash.
     * keyAlgorithm normally holds the family name ("RSA", "SM2" or "THRESHOLD") that later steps
     * branch on, but startCertApply and verifyKeyInfo store the numeric algorithm id as text in
     * it.
     */
    private String certApplyNo, appNo, appName, containerName, keyAlgorithm;
    /**
     * algKeyLen is the key length for RSA generation and server requests; certUsage is the
     * validity in months taken from the month arguments; algorithmType is 1 for RSA, 2 for SM2 and
     * 3 for threshold keys, as set by the mapping code in delayCert and elsewhere.
     */
    private int algKeyLen, certUsage, algorithmType;

    /**
     * Subject data of the current personal request; the subject text for signing is built from
     * user, while pendingUser receives a copy in genUserCsrWithPin2. Entry points clear user when
     * they set enterprise and the other way round, because later steps pick the personal or
     * enterprise path from which one is non-null.
     */
    private User user, pendingUser;
    /**
     * Subject data of the current enterprise request; see user for how the two are kept exclusive.
     */
    private Enterprise enterprise;
    /**
     * 2 for a double-certificate setup (signing plus encryption) and 1 for a single one, set by
     * importKeyPair; it is written to ContainerInfo.isDouble in the apply flows and sent in the
     * business-type position with some server requests, while the import paths branch on isDouble.
     */
    private int certMode;

    /**
     * Text form of the last failure code for log entries; issueCert writes it in hexadecimal,
     * other paths in decimal.
     */
    private String errorCode;
    /**
     * 1 for success and 2 for failure, passed as the status of issueCert's log entries.
     */
    private int applyStatus;
    /**
     * applyResult is the shared result object of the apply, delay and update flows; applyCert,
     * updateCert2 and some update entry points replace it with a fresh object and the later steps
     * fill it. applyResult2 plays the same role for re-application.
     */
    private ApplyCertResultVo applyResult, applyResult2;
    /**
     * One dialog object for the whole process, since it is static; showDialog and dismissDialog on
     * any instance act on it.
     */
    private static RoundProcessDialog processDialog = new RoundProcessDialog();
    /**
     * Result object of the CSR flows; genCsr and genUserCsrWithPin2 replace it at the start and
     * the later steps fill it.
     */
    private GenCSRResultVo csrResult;
    /**
     * containerHandle is the parent (device or application) handle under which containers are
     * created, opened, enumerated and deleted; containerHandle2 is the opened container used for
     * key generation, certificate import and export. hashKey is the key passed to
     * SofCertService.hashString when the container name is derived.
     */
    private Long containerHandle, hashKey, containerHandle2;
    /**
     * algorithm is the configured signature algorithm, mapped by CipherAlgorithms to a family, a
     * sign family or a numeric id; pin is the container PIN obtained by the latest PIN step and
     * read by signing and import calls.
     */
    private String algorithm, pin;
    private long lastCertSeq = -1;

    /**
     * Description of the last failure for log entries, paired with errorCode.
     */
    private String errorDesc, certAlias = "";
    /**
     * Certificate helper: parseCertInfo reads a DER certificate, signData signs a public-key blob
     * with a subject into request data, and its encryptData method returns a certificate extension
     * value for an OID.
     */
    private CertificateOperations certParser;
    /**
     * Filled by delayCert's success handler: extBuffer receives the decoded signing certificate
     * and certBuffer the decoded encryption certificate, which are then saved and returned in
     * Base64.
     */
    private byte[] certBuffer = null, extBuffer = null;

    /**
     * Set to true by setPin when a new PIN has just been stored in the container; notifyCertResult
     * and buildCsrResult then clear it instead of storing the PIN again through
     * certStore.changePin.
     */
    private boolean isReady = false;
    /**
     * Selects single or double certificate handling in every import path and the certificate-mode
     * string passed to saveCertData.
     */
    private boolean isDouble;

    /**
     * Looks up all services once from the provider returned by
     * DefaultServiceProvider.getInstance(); the device-operations service serves as pinChecker and
     * the enterprise service as netClient.
     */
    public CertApplier(Context context) {
        this.context = context;
        ServiceProvider provider = DefaultServiceProvider.getInstance();
        containerOps = provider.getCryptoService();
        pinChecker = provider.getDeviceOperations();
        certStore = provider.getKeyManager();
        certParser = provider.getCertificateOperations();
        userStore = provider.getPinService();
        netClient = provider.getEnterpriseService();
        provider.getPinService();
    }

    /**
     * 隐藏进度框
     *
     * @param context
     */
    public static void dismissDialog(Context context) {
        // Static, so any caller can close the dialog an operation opened, even without the
        // instance.
        processDialog.dissmissProcessDialog(context);
    }

    /**
     * 设置全局状态码和应用错误码
     */
    private void logSaveFailure() {
        // Records the save failure in GlobalState (appName there holds the result description) and
        // sends a failure log entry with SAR_UNKNOWN_ERR's code and that description; used by
        // every certificate or key import failure.
        GlobalState.status = ResultCode.SAR_CERT_SAVE_FAILED.getCode();
        GlobalState.appName = ResultCode.SAR_CERT_SAVE_FAILED.getDesc();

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
        // Returns the value of the certificate extension identified by oid, or null, and leaves
        // the outcome in GlobalState.status and GlobalState.appName. The order is: validate the
        // argument, confirm that a container with a certificate exists for the current appName and
        // containerName, export the signing certificate from containerHandle2, then look up the
        // extension with certParser.encryptData. Every failure after validation also writes a
        // failure log entry.
        String ret = null;
        operationType = ProtocolConstants.value20;

        //校验参数
        Map<String, Object> map = new HashMap<>();
        map.put("oid", oid);

        ResultVo paramRet = ParamUtils.validateParams(map);

        if (paramRet.getResultCode() == ResultCode.SAR_OK.getCode()) {
            // resetPin is used here, as in the other read paths, as the existence check for the
            // container and its certificate; the code treats false as SAR_CERT_NOT_EXIST.
            if (certStore.resetPin(appName, containerName)) {
                // The export writes into a 2048-byte buffer; pdwCertLen starts at 381 and is the
                // length this method uses for the Base64 log line and for the extension lookup.
                byte[] pbCert = new byte[2048];
                Integer pdwCertLen = 381;

                LogUtils.logInfo("----获取证书扩展项信息--->>>", "---容器句柄--->>>" + containerHandle2);

                //导出证书
                int ret1 = containerOps.exportCertificate(containerHandle2, true,
                        pbCert, pdwCertLen);

                LogUtils.logInfo("----获取证书扩展信息--->>>", "----导出证书--->>>" + ret1);
                LogUtils.logInfo("----获取证书扩展信息--->>>", "----证书base64-->>>" + Base64Utils.encodeBase64(pbCert, pdwCertLen));
                // Only an export result of 0 leads on to the extension lookup with the exported
                // bytes and the OID.
                if (ret1 == 0) {
                    //获取扩展信息
                    ret = certParser.encryptData(pbCert, pdwCertLen,
                            oid);
                    LogUtils.logInfo("----获取证书扩展信息--->>>", "----获取扩展信息--->>>" + ret1);
                    // An empty extension value counts as failure: the status becomes
                    // SAR_CERT_EXT_INFO_GET_FAILED and ret is reset to null, so the method returns
                    // null rather than an empty string.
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
                        // Success sets SAR_OK in GlobalState and logs status 1.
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
                // No container or certificate for the current names; nothing was exported.
                GlobalState.status = ResultCode.SAR_CERT_NOT_EXIST.getCode();
                GlobalState.appName = ResultCode.SAR_CERT_NOT_EXIST.getDesc();
                LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                        Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.getCode()), ResultCode.SAR_CERT_NOT_EXIST.getDesc());
                System.out.println("-----testGetCertInfoByOid--->>3");
            }

        } else {
            // A validation failure is reported only through GlobalState; unlike the other failures
            // on this path, no log entry is written.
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
        // Builds a name-to-value map for ParamUtils.validateParams, which returns SAR_OK or a
        // failure code with a description. On failure a fresh applyResult carries that code to the
        // callback and false stops applyCert; the callback is called without a null check, so it
        // must be non-null whenever validation can fail.
        map.put("user", user);
        map.put("month", month);
        map.put("pin", pin);
        map.put("applyUserCertCallBack", applyUserCertCallBack);

        ResultVo paramRet = ParamUtils.validateParams(map);

        LogUtils.logInfo("--------参数校验结果------>>", "..." + applyUserCertCallBack);
        LogUtils.logInfo("--------参数校验结果------>>", paramRet.getResultDesc());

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
        // Shows the shared static progress dialog; each flow that shows it wraps the caller's
        // callback so dismissDialog runs before the result is passed on.
        processDialog.showRoundProcessDialogloading(context);
    }

    @Override
    public void applyUserCertByType(User user, int month, String pin, ApplyUserCertCallBack applyUserCertCallBack) {
        // Starts a personal certificate application in serviceCodeWtc mode. Setting user and
        // clearing enterprise matters because later steps such as issueCert and submitCertRequest
        // build the subject from these fields and choose the personal path from them; certUsage
        // carries the validity months sent with the request.
        this.user = user;
        enterprise = null;

        certUsage = month;
        operationType = ProtocolConstants.value7;

        LogUtils.logInfo("-------申请证书流程------->", "进入弹pin缓存");
        // applyCert derives the container name, checks the network and parameters and routes by
        // algorithm family, with serviceCodeWtc in the slot where a PIN could travel.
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
        // Stores the identifiers every later operation reads. Note the mapping: deviceHandle is
        // kept in containerHandle, the parent handle used for creating, opening, enumerating and
        // deleting containers, while the containerHandle argument goes to containerHandle2, the
        // opened container used for certificate export and import.
        this.keyId = keyId;
        this.busiNo = busiNo;
        this.userId = userId;
        this.certApplyNo = certApplyNo;
        this.appNo = appNo;
        this.appName = appName;
        this.containerHandle = deviceHandle;
        this.containerName = containerName;
        this.containerHandle2 = containerHandle;
        this.algorithm = algorithm;
        this.algKeyLen = algKeyLen;
        this.isDouble = isDouble;
        // certMode follows isDouble: 2 for a double certificate setup, 1 for a single one.
        if (isDouble) {
            certMode = 2;
        } else {
            certMode = 1;
        }
        // deviceHandle is unboxed with longValue(), so it must not be null.
        pinChecker.changePin(deviceHandle.longValue(), appName, userId, algorithm, containerName);
    }

    @Override
    public void applyEnterpriseCertByType(Enterprise enterprise, int month, String pin,
                                          ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack) {
        // Enterprise counterpart of applyUserCertByType: sets the enterprise and clears user so
        // the enterprise branches are taken, then starts applyCert in serviceCodeWtc mode.
        certUsage = month;
        operationType = ProtocolConstants.value8;
        this.enterprise = enterprise;
        user = null;
        applyCert(enterprise, null, ServiceConstants.serviceCodeWtc, applyEnterpriseCertCallBack, null);
    }

    private void dispatchEnterpriseCert(Enterprise enterprise, String pinMode,
                                        ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack) {
        // Routing step for the SM2 family. All three branches call applyCertFlow with the same
        // value; the only case that does nothing is an empty or null pinMode, which ends the flow
        // without calling the callback.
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

        // Same contract as validateUserParams, with the enterprise under the key "ent" and the
        // enterprise callback receiving the failure.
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

    /**
     * User counterpart of dispatchEnterpriseCert; an empty pinMode again ends the flow without a
     * callback.
     */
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
        // Re-binds the context and fetches the device-operations service again as pinChecker; the
        // other services keep what the constructor set.
        this.context = context;
        pinChecker = DefaultServiceProvider.getInstance().getDeviceOperations();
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
        // Lighter alternative to importKeyPair: sets only the identifiers and the parent handle
        // containerHandle, leaving containerName, containerHandle2, the algorithm and the
        // certificate mode as they were.
        this.appName = appName;
        this.busiNo = busiNo;
        this.userId = userId;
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
        // RSA and SM2 application step that decides, from the key database and the upload flags,
        // what preparation is still needed. An existing container without a certificate goes
        // straight to PIN handling with isExists true; an existing certificate ends with
        // SAR_CERT_EXIST; a missing container first registers the device and application with the
        // server when needed, then goes to PIN handling with isExists false so a container is
        // created. Every PIN-handling call here resolves to the checkPinAndApply overload whose
        // fourth parameter is the enterprise callback.
        LogUtils.logInfo("---pin1-->>", "pin模式：" + pinMode);
        //1. 先找到容器
        final ContainerInfo c = certStore.findContainer(appName, containerName);

        if (c != null) {
            int isCertExist = c.getIsCertExist();

            LogUtils.logInfo("证书生成标识", "证书生成标识" + isCertExist);
            //判断证书是否存在
            if (isCertExist == 0) {
                // Enterprise or personal is decided from which of the two objects is non-null; if
                // both or neither are set, no branch runs and no callback fires.
                if (enterprise != null && user == null) {
                    //企业申请
                    checkPinAndApply(null, true, pinMode, applyEnterpriseCertCallBack, null);
                } else if (enterprise == null && user != null) {
                    //个人申请
                    checkPinAndApply(null, true, pinMode, null, applyUserCertCallBack);
                }
            } else {
                // applyResult is the object applyCert created at the start of this operation.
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
                // Two upload flags gate the server calls: the device record from loadMKeyInfo and
                // the application record's appIsUpload. A device with isUpload 0 is sent first
                // with requestAsyncCancel, and only its success leads on to registering the
                // application in submitApply.
                if (certStore.loadMKeyInfo().getIsUpload() == 0) {
                    LogUtils.logInfo("*************申请证书********", "********上传软密码设备******");
                    //调用远程方法------>>>>>>>
                    netClient.requestAsyncCancel(busiNo, keyId, appName, new NetResultCallBack() {

                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {
                            // unsetFlag with keyId and 1 updates the stored device record after
                            // the server accepted the device, before the application registration
                            // continues.
                            certStore.unsetFlag(keyId, 1);
                            submitApply(appInfo, enterprise, user, pinMode, applyEnterpriseCertCallBack,
                                    applyUserCertCallBack);
                        }

                        @Override
                        public void getFailureResult(NetResultVo netResultVo) {
                            //将网络错误码转换
                            ResultVo resultVo = NetResultCode.toResultVo(netResultVo);

                            // The server failure is turned into a result code by
                            // NetResultCode.toResultVo; the enterprise callback is preferred when
                            // both are set.
                            applyResult.setResultCode(resultVo.getResultCode());
                            applyResult.setResultDesc(resultVo.getResultDesc());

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
                    // Device already uploaded: only the application is registered before the PIN
                    // step.
                    submitApply(appInfo, enterprise, user, pinMode, applyEnterpriseCertCallBack, applyUserCertCallBack);
                }
            } else {
                // Application already registered with the server: no network step, straight to PIN
                // handling with isExists false so the container is created afterwards.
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

    /**
     * Routing step for the RSA family; behaves exactly like dispatchEnterpriseCert, and an empty
     * pinMode again ends without a callback.
     */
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
        // Only replaces the parent handle containerHandle; nothing is closed or released here.
        this.containerHandle = deviceHandle;
    }

    /**
     * 为个人申请证书
     */
    @Override
    public void applyUserCert(User user, int month, String pin, ApplyUserCertCallBack applyUserCertCallBack) {
        // Calling toString makes a null user fail with NullPointerException before any field is
        // changed. Unlike applyUserCertByType, this entry uses serviceCodeWtnc as the mode.
        user.toString();
        this.user = user;
        enterprise = null;

        certUsage = month;
        operationType = ProtocolConstants.value7;

        applyCert(null, user, ServiceConstants.serviceCodeWtnc, null, applyUserCertCallBack);
    }

    /**
     * Routing step for the RSA family on the personal side; any non-empty pinMode reaches
     * applyCertFlow unchanged.
     */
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
        // Here the real PIN travels in the mode slot: it is validated under "pin", and later PIN
        // steps treat any value other than serviceCodeWtnc and serviceCodeWtc as a PIN to check,
        // or to set, at once without a dialog.
        this.user = user;
        enterprise = null;

        certUsage = month;
        operationType = ProtocolConstants.value7;

        applyCert(null, user, pin, null, applyUserCertCallBack);
    }

    @Override
    public void applyEnterpriseCert(Enterprise enterprise, int month, String accountName,
                                    ApplyEnterpriseCertCallBack applyEnterpriseCertCallBack) {
        // Enterprise application in serviceCodeWtnc mode; month becomes certUsage.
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
        // Scans every application on the device and returns one UserCert per application that
        // yields at least one exported certificate, or null with SAR_CERT_NOT_EXIST when none
        // does. When SofCertService.initialized is false the device is initialised first from the
        // data directory, APK path and IMEI supplied by SystemInfoUtil. The name arrays hold 50
        // entries and each scan stops at the first empty name, so at most 50 applications and 50
        // containers per application are read.
        List<UserCert> retList = new ArrayList<UserCert>();
        if (!SofCertService.initialized) {
            SystemInfoUtil sysInfo = new SystemInfoUtil(context);
            String accessDir = sysInfo.getDataDir();
            String accessModule = sysInfo.getApkPath();
            String accessInfo = sysInfo.getImei();
            // A nonzero initDevice result ends the scan with null and SAR_UNKNOWN_ERR.
            int ret = containerOps.initDevice(accessModule, accessDir, accessInfo);

            if (ret != ResultCodeEnum.SAR_OK.getCode()) {
                GlobalState.status = ResultCode.SAR_UNKNOWN_ERR.getCode();
                GlobalState.appName = ResultCode.SAR_UNKNOWN_ERR.getDesc();
                return null;
            }
        }

        // enumApplication fills appNames; a nonzero result ends with null and SAR_UNKNOWN_ERR.
        int nameret = containerOps.enumApplication(appNames);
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

                // openApplication receives the handle variable app, which starts at a fixed value,
                // and the same variable is then passed to enumContainer and openContainer. An
                // application that fails to open is skipped without affecting the others.
                if (containerOps.openApplication(appName, app) == 0) {
                    String[] ctnNames = new String[50];
                    int ctnNum = containerOps.enumContainer(app, ctnNames);
                    UserCert uc = new UserCert();
                    int cCount = 0;
                    // The certificate list is attached only when container enumeration returns 0;
                    // otherwise cCount stays 0 and the application is left out of the result.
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
                            // Only containers whose database record has isCertImport 1 are
                            // exported; findContainer is expected to return a record for every
                            // enumerated container name.
                            if (c.getIsCertImport() == 1) {
                                Long certHandle = 0x0000000000000125L;
                                int cRet = containerOps.openContainer(app, ctnName, certHandle);

                                if (cRet == 0) {

                                    // tempCertLen starts at 278 and is the number of bytes copied
                                    // into realCert, the array that is parsed; with an export
                                    // result of 0, bytes 0 to 277 of tempCert are parsed and
                                    // cCount grows by one.
                                    byte[] tempCert = new byte[2000];
                                    Integer tempCertLen = 278;

                                    int tr = containerOps.exportCertificate(certHandle, true, tempCert, tempCertLen);
                                    if (tr == 0) {
                                        cCount++;
                                        byte[] realCert = new byte[tempCertLen];
                                        System.arraycopy(tempCert, 0, realCert, 0, tempCertLen);
                                        CertInfo certInfo = certParser.parseCertInfo(realCert);
                                        // The application number stored in the container record is
                                        // attached so callers can match the certificate to its
                                        // request.
                                        certInfo.setCertApplyNo(c.getCertApplyNo());
                                        certInfos.add(certInfo);
                                    }
                                }
                            }
                        }
                        uc.setCertList(certInfos);
                    }

                    // Example: an application with three containers where two exports succeed
                    // gives cCount 2 and is added with the business number and user name from its
                    // application record; one where every export fails is omitted.
                    if (cCount > 0) {
                        AppInfo info = certStore.getAppInfo(appName);
                        String businessUserName = info.getBusinessUserName();
                        uc.setBusinessNO(info.getBusinessNo());
                        uc.setBusinessUserName(businessUserName);
                        retList.add(uc);
                    }
                }
            }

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



    /**
     * 证书编号 默认为-1
     */
    private long certNo = -1;

    @Override
    public UserCert getDefaultUserCert() {
        // Returns the certificates of the current application (the one containerHandle refers to)
        // with its business number and user name, or null. Unlike listUserCerts it doesn't
        // initialise the device: without SofCertService.initialized it sets SAR_NOT_INITIALIZE. It
        // reads at most 20 container names, stops at the first empty one, skips containers that
        // fail to open or export, and sets SAR_CERT_NOT_EXIST when none exported. A nonzero
        // enumeration result returns null without touching GlobalState.
        int containerStatus;
        int exportStatus;
        //容器名称集合
        String[] containerNames = new String[20];
        //证书数据集合
        List<CertInfo> certList = new ArrayList();

        if (SofCertService.initialized) {

            LogUtils.logInfo("---获取用户证书-->>", "--应用句柄-->>" + containerHandle);
            //获取所以的容器名称，把容器名赋给containerNames
            containerStatus = containerOps.enumContainer(containerHandle, containerNames);
            LogUtils.logInfo("---获取用户证书-->>", "--枚举容器结果码-->>" + containerStatus);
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
                        break;
                    } else {
                        //存放容器句柄
                        Long lpIntContainerHandle = 271L;
                        // openContainer gets the application handle, the container name and a
                        // handle variable with a fixed starting value; that same variable is
                        // passed to exportCertificate.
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
                                c++;
                                //解析出证书数据
                                byte[] cetResuObjData = new byte[cetObjLen];
                                System.arraycopy(cetObjData, 0, cetResuObjData, 0, cetObjLen);
                                CertInfo ci = certParser.parseCertInfo(cetResuObjData);
                                LogUtils.logInfo("---获取用户证书-->>", "--应用名-->>" + this.appName + "--容器名-->>" + cont);
                                // The application number for each certificate comes from the
                                // container record under this.appName, so a record must exist for
                                // every exported container.
                                ContainerInfo cinfo = certStore.findContainer(this.appName, cont);
                                ci.setCertApplyNo(cinfo.getCertApplyNo());
                                certList.add(ci);
                            }
                        } else {
                            continue;
                        }
                    }
                }
                // c counts exported certificates; zero gives SAR_CERT_NOT_EXIST and falls through
                // to return null.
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
        // Enterprise counterpart of applyUserCertWithPin: password is the PIN travelling in the
        // mode slot and useage the validity in months.
        certUsage = useage;
        operationType = ProtocolConstants.value8;
        this.enterprise = ent;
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
        // Creates the container for a first RSA or SM2 application when none exists, records it,
        // then starts key generation. password is the mode or PIN the caller chose and becomes
        // startKeyGeneration's second argument, while the PIN from the PIN step is read from the
        // field pin. The container is created under containerHandle with the name applyCert
        // derived; startKeyGeneration opens it again to obtain the handle it works with.
        LogUtils.logInfo("--------创建容器-------->", "容器句柄" + containerHandle);
        LogUtils.logInfo("--------创建容器-------->", "容器名" + containerName);

        containerStatus = containerOps.createContainer(containerHandle, containerName, lpIntContainerHandle);
        LogUtils.logInfo("---产生容器-->>", "容器：" + containerStatus);
        // On failure the user callback is used whenever no enterprise callback was given, so at
        // least one of the two must be non-null.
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
            // The record starts with isCertExist 0 and isCertImport 0; applyCertFlow and
            // dispatchApply treat isCertExist 0 as a container still waiting for its certificate,
            // and listUserCerts exports only records with isCertImport 1.
            ContainerInfo ci = new ContainerInfo();
            ci.setAppName(appName);
            ci.setContainerName(containerName);
            ci.setIsDouble(certMode);
            ci.setAlgkeyLen(algKeyLen);
            ci.setIsCertExist(0);
            ci.setIsCertImport(0);
            ci.setCertApplyNo(certApplyNo);
            certStore.saveContainerInfo(ci);
            // pin is the field filled by handlePinResult; startKeyGeneration passes it on to key
            // generation and signing as the container PIN.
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
        // Common start of every first-time application. It creates the shared applyResult, derives
        // containerName, rejects at once when there is no network, validates the inputs, then
        // routes by the algorithm family of the field algorithm: RSA and SM2 go to applyCertFlow
        // through the route and dispatch helpers, THRESHOLD to dispatchApply with algorithmType 3.
        // A family outside these three ends the flow without a callback.
        this.applyResult = new ApplyCertResultVo();
        LogUtils.logInfo("获取签名类实例certApplyNO:", certApplyNo + "初始化通过");
        LogUtils.logInfo("获取签名类实例应用句柄值:", containerHandle + "初始化通过");
        LogUtils.logInfo("获取签名类实例userCN:", appNo + "初始化通过");
        LogUtils.logInfo("获取签名类实例algorithm:", algorithm + "初始化通过");

        // The container name is hashString (keyed by hashKey) over certApplyNo, appNo and
        // algorithm joined as text; for example "A1", "B2" and "SM2" give the input "A1B2SM2".
        // Recomputing from the same three fields is how the re-application flow arrives at its
        // container name.
        String str = certApplyNo + appNo + algorithm;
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
            if ((ent != null) && (user == null)) {
                lpApplyEntCertCB.applyEnterpriseCertCallBack(applyResult);
            } else if ((ent == null) && (user != null)) {
                lpApplyUserCertCB.applyUserCertCallBack(applyResult);
            }
            return;
        }
        // keyAlgorithm is the family name that the branches below and later steps such as
        // importCert and submitCertRequest read.
        keyAlgorithm = CipherAlgorithms.toAlgorithmFamily(algorithm);
        boolean result = false;
        if ((ent != null) && (user == null)) {
            result = validateEnterpriseParams(ent, certUsage, password, lpApplyEntCertCB);
        } else if ((ent == null) && (user != null)) {
            LogUtils.logInfo("---------->", "进入校验参数流程");
            result = validateUserParams(user, certUsage, password, lpApplyUserCertCB);
        } else {
            // With neither user nor enterprise, validation runs with a null callback and its
            // result doesn't matter, because both routing branches below require exactly one of
            // them to be set.
            result = validateUserParams(user, certUsage, null, null);
        }
        if (result) {
            if ((ent != null) && (user == null)) {
                // RSA and SM2 take different helpers, but both end in applyCertFlow; only
                // THRESHOLD uses the separate threshold chain.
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

        // Sends the extension request ("extend") for the current certificate number and stores the
        // re-issued certificates. applyType receives the validity months from
        // delayCertByContainer. A network failure sets the container's change flag to modeOne,
        // marking an unfinished extension so the next delay first fetches the certificate from the
        // server; a successful local save sets it back to pendingFlag.
        netClient.freezeCert(certNo,
                applyType,
                certApplyNo,
                busiNo,
                "extend",
                keyId, appName, new NetResultCallBack() {
                    @Override
                    public void getFailureResult(NetResultVo netResult) {
                        // The failure is converted to a result code, kept in errorCode and
                        // errorDesc for the log, and reported through the shared applyResult.
                        ResultVo rv = NetResultCode.toResultVo(netResult);
                        applyResult.setResultCode(rv.getResultCode());
                        applyResult.setResultDesc(rv.getResultDesc());
                        errorCode = rv.getResultCode() + "";
                        errorDesc = rv.getResultDesc();
                        // setPinWithRetry is how this class writes the change flag for appName and
                        // containerName; its return value is only logged.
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
                        try {
                            // The signing certificate goes to extBuffer and the encryption
                            // certificate to certBuffer; a failed decode is only printed, and the
                            // field keeps what an earlier call stored.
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
                        // certNo must be numeric; it is recorded against the container only after
                        // the local save succeeds.
                        certNo = Long.parseLong(netResult.getCertNo());
                        GlobalState.setStatus(
                                ResultCode.SAR_OK.getCode());
                        // The mode string must match saveCertData's comparison exactly, including
                        // the spelling "signleCert".
                        String certType = isDouble ? "doubleCert" : "signleCert";
                        // Empty PIN and service code mean notifyCertResult doesn't store a PIN on
                        // this path.
                        notifyCertResult("", "", certType, extBuffer, certBuffer, new ApplyUserCertCallBack() {

                            @Override
                            public void applyUserCertCallBack(ApplyCertResultVo applyResultStore) {
                                LogUtils.logInfo("----内部保存证书---->>", "结果：" + applyResultStore.getResultCode());
                                // On success the Base64 certificates are put back into the result
                                // that notifyCertResult created, since that object carries only
                                // code and description.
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
                                delayCertCB.delayCertCallBack(applyResultStore);
                            }
                        });
                    }
                });
    }

    @Override
    public String getDefaultContainer() {
        // Returns the signing certificate of the current container as Base64, or null, through
        // exportCertData(true); value17 is the logged operation code.
        operationType = ProtocolConstants.value17;
        return exportCertData(true);
    }


    @Override
    public void genEnterpriseCsrAlt(Enterprise ent, GenEnterpriseCSRCallBack genEntCSRCB) {
        // Enterprise CSR with the serviceCodeWtnc prompt mode.
        genCsr(ent, ServiceConstants.serviceCodeWtnc, genEntCSRCB);
    }


    /**
     * 产生CSR
     */
    private void genCsr(Enterprise ent, String requestType, GenEnterpriseCSRCallBack genEntCSRCB) {
        // Enterprise CSR entry: checks the network and parameters, builds the subject from the
        // enterprise, and hands over to prepareCsr, which registers the application if needed,
        // checks or sets the PIN, makes sure a container exists and then generates the key and the
        // CSR. requestType is the mode or a PIN and is validated under the key "user".
        operationType = ProtocolConstants.value6;
        csrResult = new GenCSRResultVo();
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
        // This path stores the sign-family name from toSignFamily in keyAlgorithm, whereas the
        // apply paths use toAlgorithmFamily.
        keyAlgorithm = CipherAlgorithms.toSignFamily(algorithm);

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
            // usage holds the subject text from buildSubject and becomes prepareCsr's first
            // parameter, which is named algorithm there.
            String usage = buildSubject(null, ent);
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
                genEntCSRCB.genEnterpriseCSRCallBack(csrResult);
            } else {
                prepareCsr(usage, requestType, null, genEntCSRCB);
            }
        }
    }

    /**
     * Threshold application for an enterprise: algorithmType 3 is what the later server requests
     * carry. Any non-empty password or mode goes on to dispatchApply; an empty one ends without a
     * callback.
     */
    private void applyEnterpriseByType(Enterprise ent, String password, ApplyEnterpriseCertCallBack lpApplyEntCertCB) {
        algorithmType = 3;
        if (ServiceConstants.serviceCodeWtnc.equals(password)) {
            dispatchApply(password, lpApplyEntCertCB, null);
        } else if (ServiceConstants.serviceCodeWtc.equals(password)) {
            dispatchApply(password, lpApplyEntCertCB, null);
        } else if (!ParamUtils.isEmpty(password)) {
            dispatchApply(password, lpApplyEntCertCB, null);
        }
    }

    /**
     * Personal counterpart of applyEnterpriseByType with the same routing and the same silent end
     * for an empty value.
     */
    private void applyUserByType(User user, String password, ApplyUserCertCallBack lpApplyUserCertCB) {
        algorithmType = 3;
        if (ServiceConstants.serviceCodeWtnc.equals(password)) {
            dispatchApply(password, null, lpApplyUserCertCB);
        } else if (ServiceConstants.serviceCodeWtc.equals(password)) {
            dispatchApply(password, null, lpApplyUserCertCB);
        } else if (!ParamUtils.isEmpty(password)) {
            dispatchApply(password, null, lpApplyUserCertCB);
        }
    }


    /**用户证书更新
     */
    private void updateCert2(int certUsage, final String serviceCodeParam, final UpdateCertCallBack applyUserCertCallBack) {
        // Shared body of the certificate-update entry points (renewal with a new key). After
        // network and parameter checks it confirms the container and certificate exist, loads
        // certNo and the change flag from the container record, and proceeds only when the flag is
        // pendingFlag or modeTwo. modeOne, the mark of an unfinished extension, refuses with
        // SAR_CERT_DELAY_OPR_NOT_UNFIN; any other value refuses with
        // SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.
        int resultCode;
        applyResult = new ApplyCertResultVo();
        // keyAlgorithm must be set before applyCertUpdate, which branches on the family.
        keyAlgorithm = CipherAlgorithms.toAlgorithmFamily(algorithm);
        //网络不可用
        if (!NetRequestHelper.isNetworkAvailable(context)) {
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.getCode());
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
            applyUserCertCallBack.updateCertCallBack(applyResult);
            return;
        }
        //参数校验
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("month", certUsage);
        paramsMap.put("pin", serviceCodeParam);
        ResultVo resultVo = ParamUtils.validateParams(paramsMap);
        resultCode = resultVo.getResultCode();
        if(resultCode != ResultCode.SAR_OK.getCode()){
            applyResult.setResultCode(resultCode);
            applyResult.setResultDesc(resultVo.getResultDesc());
            applyUserCertCallBack.updateCertCallBack(applyResult);
            return;
        }
        // certUsage becomes the validity months that extendCertificate sends.
        this.certUsage = certUsage;
        //查找容器
        LogUtils.logInfo("----数据库参数1----->>","appName:" + appName);
        LogUtils.logInfo("----数据库参数2----->>","containerName:" + containerName);
        // The same existence check as in the read paths; false ends with SAR_CERT_NOT_EXIST.
        boolean result = certStore.resetPin(appName, containerName);
        if(!result){
            applyResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
            applyResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.getDesc());
            applyUserCertCallBack.updateCertCallBack(applyResult);
            LogUploader.addUserLog(appName, containerName, userId,operationType,2,ResultCode.SAR_CERT_NOT_EXIST.getCode()+"",ResultCode.SAR_CERT_NOT_EXIST.getDesc());
            return;
        }
        //查看单双证书类型
        ContainerInfo containerInfo = certStore.findContainer(appName,containerName);
        certNo = containerInfo.getCertNo();
        int certMode = containerInfo.getIsDouble();
        int certChange = containerInfo.getCertChangeFlag();
        LogUtils.logInfo("------certChange------>", "证书变更标识" + certChange);
        LogUtils.logInfo("------isDouble------>", "单双证书标识" + certMode);
        //可以更新
        if(certChange == ServiceConstants.pendingFlag || certChange == ServiceConstants.modeTwo){
            // processCertUpdate's fourth parameter is named containerHandle2 but receives certNo
            // here; the number the renewal finally sends is the field set just above.
            processCertUpdate(certUsage, null, null, certNo, serviceCodeParam, certChange, applyUserCertCallBack);
        }else if(certChange == ServiceConstants.modeOne){
            //撤销操作未完成
            applyResult.setResultCode(ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getCode());
            applyResult.setResultDesc(ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getDesc());
            applyUserCertCallBack.updateCertCallBack(applyResult);
            LogUploader.addUserLog(appName, containerName, userId,operationType,2,ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getCode()+"",ResultCode.SAR_CERT_DELAY_OPR_NOT_UNFIN.getDesc());
        }else{
            //更新证书信息操作
            applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getCode());
            applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getDesc());
            applyUserCertCallBack.updateCertCallBack(applyResult);
            LogUploader.addUserLog(appName, containerName, userId,operationType,2,ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getCode()+"",ResultCode.SAR_CERT_UPDATE_INFO_OPR_NOT_UNFIN.getDesc());
        }
    }
    /**
     * Threshold counterpart of applyCertFlow. It chooses between registering the device and
     * application first, PIN handling with container creation (isMultiApply false), refusing with
     * SAR_CERT_EXIST, or PIN handling on the existing container (true). Both PIN-handling calls
     * resolve to the checkPinAndApply overload that takes the user callback fourth, which leads to
     * extendCert and issueCert.
     */
    private void dispatchApply(final String serviceKey, final ApplyEnterpriseCertCallBack enterpriseCertAppCallBack, final ApplyUserCertCallBack userCertAppCallBack){
        //查看容器
        ContainerInfo containerInfo = certStore.findContainer(appName, containerName);
        if(containerInfo == null){
            //容器不存在
            final AppInfo appInfo = certStore.getAppInfo(appName);
            // Same upload gating as in applyCertFlow: the device is sent first when its record
            // isn't uploaded, then the application is registered in submitApplication.
            if(appInfo.getAppIsUpload() == 0){
                if(certStore.loadMKeyInfo().getIsUpload() == 0){
                    LogUtils.logInfo("*************申请门限证书********", "********上传软密码设备******");
                    netClient.requestAsyncCancel(busiNo, keyId, appName, new NetResultCallBack() {
                        @Override
                        public void getSuccessResult(NetResultVo result) {
                            certStore.unsetFlag(keyId, 1);
                            submitApplication(appInfo, serviceKey, enterpriseCertAppCallBack,
                                    userCertAppCallBack);
                        }
                        @Override
                        public void getFailureResult(NetResultVo result) {
                            ResultVo resultVo = NetResultCode.toResultVo(result);
                            applyResult.setResultCode(resultVo.getResultCode());
                            applyResult.setResultDesc(resultVo.getResultDesc());
                            if(enterpriseCertAppCallBack != null){
                                enterpriseCertAppCallBack.applyEnterpriseCertCallBack(applyResult);
                            }else if(userCertAppCallBack != null){
                                userCertAppCallBack.applyUserCertCallBack(applyResult);
                            }
                            LogUploader.addUserLog(appName, containerName, userId,operationType,2,resultVo.getResultCode()+"",resultVo.getResultDesc());
                        }
                    });
                }else{
                    submitApplication(appInfo, serviceKey, enterpriseCertAppCallBack, userCertAppCallBack);
                }
            }else{
                checkPinAndApply(appInfo, false, serviceKey, userCertAppCallBack, enterpriseCertAppCallBack);
            }
        }else{
            // A record whose certificate exists ends the flow here; the enterprise callback is
            // preferred when both are set.
            if(containerInfo.getIsCertExist()==1){
                //容器已存在且证书存在
                applyResult.setResultCode(ResultCode.SAR_CERT_EXIST.getCode());
                applyResult.setResultDesc(ResultCode.SAR_CERT_EXIST.getDesc());
                if(enterpriseCertAppCallBack != null){
                    enterpriseCertAppCallBack.applyEnterpriseCertCallBack(applyResult);
                }else if(userCertAppCallBack != null){
                    userCertAppCallBack.applyUserCertCallBack(applyResult);
                }
                LogUploader.addUserLog(appName, containerName, userId,operationType,2,ResultCode.SAR_CERT_EXIST.getCode()+"",ResultCode.SAR_CERT_EXIST.getDesc());
                return;
            }
            //已存在，但是证书未申请
            checkPinAndApply(null, true, serviceKey, userCertAppCallBack, enterpriseCertAppCallBack);
        }

    }

    /*生成用户CSR*/
    @Override
    public void genUserCsrAlt(User user, GenUserCSRCallBack genUserCSRCallBack) {
        // Personal CSR with the serviceCodeWtnc prompt mode.
        genUserCsrWithPin2(user, ServiceConstants.serviceCodeWtnc, genUserCSRCallBack);
    }
    /**
     * Personal CSR entry: network and parameter checks, a copy of the user into pendingUser, a
     * subject from buildSubject, then prepareCsr. serviceCodeParam is one of the two mode
     * constants or a PIN to use directly; operationType value5 is the code logged throughout the
     * CSR flow.
     */
    private void genUserCsrWithPin2(User user, String serviceCodeParam, GenUserCSRCallBack genUserCSRCallBack) {

        //设置操作类型
        operationType = ProtocolConstants.value5;
        int resultCode;
        csrResult = new GenCSRResultVo();
        //先检查网络是否通
        if(!NetRequestHelper.isNetworkAvailable(context)){
            csrResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.getCode());
            csrResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.getDesc());
            genUserCSRCallBack.genUserCSRCallBack(csrResult);
            return;
        }
        //校验参数
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("user", user);
        paramsMap.put("pin", serviceCodeParam);
        paramsMap.put("genUserCSRCallBack",genUserCSRCallBack);
        ResultVo resultVo = ParamUtils.validateParams(paramsMap);
        resultCode = resultVo.getResultCode();
        LogUtils.logInfo("----生成CSR校验参数---->>","结果码：" + resultVo.getResultCode());
        LogUtils.logInfo("----生成CSR校验参数---->>","结果描述：" + resultVo.getResultDesc());
        //参数校验异常
        if(ResultCode.SAR_OK.getCode()!=resultCode){
            csrResult.setResultCode(resultVo.getResultCode());
            csrResult.setResultDesc(resultVo.getResultDesc());
            genUserCSRCallBack.genUserCSRCallBack(csrResult);
            return;
        }
        // pendingUser is a field-by-field copy, so later changes to the caller's object don't
        // alter it; the field user keeps the caller's object itself.
        this.user = user;
        this.pendingUser = new User();
        pendingUser.setUserName(user.getUserName());
        pendingUser.setCardNo(user.getCardNo());
        pendingUser.setCardType(user.getCardType());
        pendingUser.setAddress(user.getAddress());
        pendingUser.setCity(user.getCity());
        pendingUser.setCountry(user.getCountry());
        pendingUser.setEmail(user.getEmail());
        pendingUser.setGender(user.getGender());
        pendingUser.setMobile(user.getMobile());
        pendingUser.setZipcode(user.getZipcode());
        pendingUser.setUnit(user.getUnit());
        pendingUser.setOrg(user.getOrg());
        pendingUser.setProvince(user.getProvince());
        String subject = buildSubject(user, null);

        if(ServiceConstants.serviceCodeWtnc.equals(serviceCodeParam)||ServiceConstants.serviceCodeWtc.equals(serviceCodeParam)){
            prepareCsr(	subject, serviceCodeParam, genUserCSRCallBack, null);
        }else{
            // serviceCodeIsNotNull holds the result of isEmpty, so it is true for an empty value,
            // and then csrResult is returned with no code set here.
            boolean serviceCodeIsNotNull = ParamUtils.isEmpty(serviceCodeParam);
            //传过来的pin为空
            if(serviceCodeIsNotNull){
                genUserCSRCallBack.genUserCSRCallBack(csrResult);
                return;
            }
            prepareCsr(subject, serviceCodeParam, genUserCSRCallBack, null);
        }
    }
    /**
     * Registers the application with the server for the threshold path, stores the returned
     * application number with writeData(appName, 1, number), then continues with PIN handling and
     * container creation. On failure the callback gets the converted network code, while the log
     * entry records SAR_IN_DATA_ERR.
     */
    private void submitApplication(AppInfo app, final String serviceCodeParam, final ApplyEnterpriseCertCallBack enterpriseCertAppCallBack, final ApplyUserCertCallBack userCertAppCallBack) {
        netClient.requestAsyncUpdateWithType(userId, busiNo, keyId, appName, new NetResultCallBack() {

            @Override
            public void getSuccessResult(NetResultVo netResult) {
                //写应用传的参数到本地
                String applicationNo = netResult.getApplicationNo();
                certStore.writeData(appName, 1, applicationNo);
                checkPinAndApply(app, false, serviceCodeParam, userCertAppCallBack, enterpriseCertAppCallBack);
            }

            @Override
            public void getFailureResult(NetResultVo netResult) {
                ResultVo resultVo = NetResultCode.toResultVo(netResult);
                applyResult.setResultCode(resultVo.getResultCode());
                applyResult.setResultDesc(resultVo.getResultDesc());
                if(enterpriseCertAppCallBack != null){
                    enterpriseCertAppCallBack.applyEnterpriseCertCallBack(applyResult);
                }else if(userCertAppCallBack != null){
                    userCertAppCallBack.applyUserCertCallBack(applyResult);
                }
                LogUploader.addUserLog(appName, containerName, userId,operationType,2,ResultCode.SAR_IN_DATA_ERR.getCode()+"",ResultCode.SAR_IN_DATA_ERR.getDesc());
            }
        });
    }
    /**获取pin码
     */
    private void checkPinAndApply(final AppInfo app, final boolean isMultiApply, final String serviceCode, final ApplyUserCertCallBack userCertAppCallBack, final ApplyEnterpriseCertCallBack enterpriseCertAppCallBack){
        // Threshold path after the PIN step: on a good PIN it shows the dialog for the two mode
        // constants, creates and records the container when isMultiApply is false, then asks
        // extendCert for the threshold key pair and the certificate. isMultiApply is true when the
        // caller found an existing container record. The dialog is dismissed by the wrapper
        // callbacks around the final result.
        CheckPinResultCallBack checkPinCallBack = new CheckPinResultCallBack() {

            @Override
            public void checkPinResultCallBack(Context context2, PinResultVo pinResult) {
                //检查pin
                if (pinResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
                    // A failed PIN step returns its own code through the shared applyResult.
                    applyResult.setResultCode(pinResult.getResultCode());
                    applyResult.setResultDesc(pinResult.getResultDesc());
                    if(enterpriseCertAppCallBack != null){
                        enterpriseCertAppCallBack.applyEnterpriseCertCallBack(applyResult);
                        return;
                    }else if(userCertAppCallBack != null){
                        userCertAppCallBack.applyUserCertCallBack(applyResult);
                        return;
                    }
                }
                // The progress dialog is shown only for the two prompt modes; a directly given PIN
                // runs without it.
                if (ServiceConstants.serviceCodeWtnc.equals(serviceCode) || ServiceConstants.serviceCodeWtc.equals(serviceCode)) {
                    showDialog(context);
                }
                if (!isMultiApply) {
                    // The container is created under the parent handle with the name from
                    // containerName; a failure ends with SAR_CERT_APPLY_FAILED before any record
                    // is written.
                    int flag = containerOps.createContainer(containerHandle, containerName, containerHandle2);
                    if (flag != ResultCodeEnum.SAR_OK.getCode()) {
                        applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
                        applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDesc());

                        if(enterpriseCertAppCallBack != null){
                            enterpriseCertAppCallBack.applyEnterpriseCertCallBack(applyResult);
                            return;
                        }else if(userCertAppCallBack != null){
                            userCertAppCallBack.applyUserCertCallBack(applyResult);
                            return;
                        }
                    }
                    //保存容器信息
                    ContainerInfo containerInfo = new ContainerInfo();
                    containerInfo.setAppName(appName);
                    containerInfo.setContainerName(containerName);
                    containerInfo.setIsDouble(certMode);
                    containerInfo.setAlgkeyLen(algKeyLen);
                    containerInfo.setIsCertExist(0);
                    containerInfo.setIsCertImport(0);//首次申请时不是导入的
                    containerInfo.setCertApplyNo(certApplyNo);
                    // The record is saved before the container is opened, so an open failure
                    // leaves a record with isCertExist 0, which a later attempt treats as an
                    // existing container still waiting for its certificate.
                    certStore.saveContainerInfo(containerInfo);
                    Long newHandle = 252L;
                    long flag2 = containerOps.openContainer(containerHandle, containerName,
                            newHandle);
                    if (flag2 != ResultCodeEnum.SAR_OK.getCode()) {
                        applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
                        applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDesc());
                        if(enterpriseCertAppCallBack != null){
                            enterpriseCertAppCallBack.applyEnterpriseCertCallBack(applyResult);
                            return;
                        }else if(userCertAppCallBack != null){
                            userCertAppCallBack.applyUserCertCallBack(applyResult);
                            return;
                        }
                    }
                    // From here on containerHandle2 is the handle variable that was passed to
                    // openContainer.
                    containerHandle2 = newHandle;
                }
                // A random UUID without dashes, 32 hexadecimal characters, serves as the threshold
                // number; extendCert sends it to the server and records it against the container.
                final String requestId = UUID.randomUUID().toString().replace("-", ""); // 请求标识
                // The PIN from the dialog or from setPin; when setPin stored a directly given PIN,
                // this is its hashed form.
                String pin = pinResult.getSetPin();
                LogUtils.logInfo("---申请证书--->>>", "---SM2门限--获取PIN-->>");
                LogUtils.logInfo("---申请证书===========>>>", "组织申请部分公钥请求");
                if(enterpriseCertAppCallBack != null){
                    extendCert( serviceCode,pin, requestId, new ApplyEnterpriseCertCallBack(){

                        @Override
                        public void applyEnterpriseCertCallBack(
                                ApplyCertResultVo applyCertResultVo) {
                            if (ServiceConstants.serviceCodeWtnc.equals(serviceCode) || ServiceConstants.serviceCodeWtc.equals(serviceCode)) {
                                dismissDialog(context);
                            }
                            enterpriseCertAppCallBack.applyEnterpriseCertCallBack(applyCertResultVo);
                        }

                    }, userCertAppCallBack, null);
                }else if(userCertAppCallBack != null){
                    extendCert( serviceCode,pin,requestId, enterpriseCertAppCallBack, new ApplyUserCertCallBack(){
                        @Override
                        public void applyUserCertCallBack(
                                ApplyCertResultVo applyCertResultVo) {
                            if (ServiceConstants.serviceCodeWtnc.equals(serviceCode) || ServiceConstants.serviceCodeWtc.equals(serviceCode)) {
                                dismissDialog(context);
                            }
                            userCertAppCallBack.applyUserCertCallBack(applyCertResultVo);
                        }
                    }, null);
                }

            }

        };
        // checkPin chooses between setting a PIN, a prompt and a direct check from the application
        // record and serviceCode, then calls the callback built above.
        checkPin(app, serviceCode, null, checkPinCallBack);
    }
    /**
     * Business type passed to renewUserCert and renewEnterpriseCert in issueCert.
     */
    private int businessType;
    /**
     * Application type passed to generateKeyPair and the renewal requests in issueCert.
     */
    private String applyType;
    /**
     * Public key or signed key structure shared between update steps: extendCert stores the
     * threshold public key for the update flow, handleGenerateResult stores the signData result,
     * and extendCertificate sends it to the server. It starts as an empty string.
     */
    private String publicKey = "";

    // ========== 证书申请 ==========

    private void submitApply(final AppInfo appInfo, final Enterprise enterpriseInfo, final User userInfo,
                             final String pinValue,
                             final ApplyEnterpriseCertCallBack enterpriseCallBack,
                             final ApplyUserCertCallBack userCallBack) {
        // RSA and SM2 counterpart of submitApplication: registers the application, stores the
        // application number, then continues through the checkPinAndApply overload that takes the
        // enterprise callback fourth, with isExists false so a container is created. It picks
        // enterprise or personal from which info object is non-null, so when both or neither are
        // set nothing follows the registration.
        netClient.requestAsyncUpdateWithType(userId, busiNo, keyId, appName, new NetResultCallBack() {
            @Override
            public void getSuccessResult(NetResultVo resultVo) {
                String applicationNo = resultVo.getApplicationNo();
                certStore.writeData(CertApplier.this.appName, 1, applicationNo);
                if (enterpriseInfo != null && userInfo == null) {
                    CertApplier.this.checkPinAndApply(appInfo, false, pinValue, enterpriseCallBack, null);
                } else if (enterpriseInfo == null && userInfo != null) {
                    CertApplier.this.checkPinAndApply(appInfo, false, pinValue, null, userCallBack);
                }
            }

            @Override
            public void getFailureResult(NetResultVo resultVo) {
                ResultVo resultVoEx = NetResultCode.toResultVo(resultVo);
                applyResult.setResultCode(resultVoEx.getResultCode());
                applyResult.setResultDesc(resultVoEx.getResultDesc());
                if (enterpriseCallBack != null) {
                    enterpriseCallBack.applyEnterpriseCertCallBack(applyResult);
                } else if (userCallBack != null) {
                    userCallBack.applyUserCertCallBack(applyResult);
                }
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
        // operatorId carries the mode and pinValue the PIN. verifyPin sends the container and
        // application names, keyId, the PIN and the threshold number, and its response supplies
        // the partial key p1. With both apply callbacks null the method serves the update flow: it
        // stores the key in publicKey and reports SAR_OK. Otherwise it continues into issueCert
        // with the fields user, enterprise, algorithmType, businessType, applyType and certUsage.
        netClient.verifyPin(this.containerName, appName, keyId, pinValue, thresholdNo, new NetResultCallBack() {
            @Override
            public void getSuccessResult(NetResultVo resultVo) {
                LogUtils.logInfo("---申请证书--->>>", "---SM2门限--部分公钥p1-->>" + resultVo.getP1());
                byte[] p1 = null;
                try {
                    p1 = Base64Utils.decodeBase64(resultVo.getP1());
                } catch (Exception e) {
                    // A p1 that doesn't decode ends with SAR_CERT_APPLY_FAILED for the first
                    // non-null callback, enterprise, then user, then update.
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
                // The threshold number is recorded against the container before key generation,
                // with -1 as placeholders for the certificate number and flag; the real number is
                // recorded once the certificate has been imported.
                certStore.importCert(appName, containerName, -1L, -1, thresholdNo);
                // The public-key buffer holds 300 bytes; publicBlobLen starts at 237 and sets how
                // many bytes are Base64-encoded into publicKeyStr.
                byte[] bytePublicBlob = new byte[300];
                Integer publicBlobLen = new Integer(237);
                LogUtils.logInfo("---申请证书--->>>", "---SM2门限--生成秘钥对--pin-->>******");
                LogUtils.logInfo("---申请证书--->>>", "---SM2门限--生成秘钥对--p1-->>" + Arrays.toString(p1));
                LogUtils.logInfo("---申请证书--->>>", "---SM2门限--生成秘钥对--p1Len-->>" + p1.length);
                LogUtils.logInfo("---申请证书--->>>", "---SM2门限--容器句柄-->>" + String.valueOf(containerHandle));
                // The key pair is generated through the parent handle containerHandle from the PIN
                // and the server's p1.
                int ret = containerOps.genThresholdKeyPair(containerHandle, pinValue, p1, Integer.valueOf(p1.length), bytePublicBlob, publicBlobLen);
                LogUtils.logInfo("---申请证书--->>>", "---SM2门限--生成秘钥对结果-->>" + ret);
                if (ret == 0) {
                    String publicKeyStr = Base64Utils.encodeBase64(bytePublicBlob, publicBlobLen.intValue());
                    LogUtils.logInfo("---申请证书--->>>", "---SM2门限--公钥-->>" + publicKeyStr);
                    // No apply callback means the update flow: the key string is kept in publicKey
                    // and applyCertUpdate continues with extendCertificate.
                    if (enterpriseCallBack == null && userCallBack == null) {
                        if (updateCallBack != null) {
                            applyResult.setResultCode(ResultCode.SAR_OK.getCode());
                            applyResult.setResultDesc(ResultCode.SAR_OK.getDescription());
                            publicKey = publicKeyStr;
                            updateCallBack.updateCertCallBack(applyResult);
                        }
                    } else {
                        LogUtils.logInfo("---申请证书--->>>", "---SM2门限--申请证书--pin-->>******");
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
                ResultVo resultVoEx = NetResultCode.toResultVo(resultVo);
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
        // generateKeyPair asks the server which public-key blob type to sign (pubKeyBlobType). The
        // personal request sends signData's output, the enterprise request sends publicKeyStr as
        // it is. Only a response with a non-empty certificate number goes on to the import; then
        // importCert writes the certificates into the container, the number is recorded, and the
        // result carries both certificates and the stored application number. Codes for the log
        // are written in hexadecimal through Integer.toString(code, 16).
        netClient.generateKeyPair(applyType, busiNo, algorithmType, algKeyLen, new NetResultCallBack() {
            @Override
            public void getSuccessResult(NetResultVo resultVo) {
                LogUtils.logInfo("---getPubKeyBlobType---->>", "结果：" + resultVo.getResultCode());
                LogUtils.logInfo("---getPubKeyBlobType---->>", "结果：" + resultVo.getResultDesc());
                String subjectDn = null;
                if (userCallBack != null) {
                    subjectDn = buildSubject(user, null);
                } else {
                    subjectDn = buildSubject(null, enterprise);
                }
                byte[] bytePublicBlob = null;
                try {
                    // A decode failure is caught without action and leaves bytePublicBlob null.
                    bytePublicBlob = Base64Utils.decodeBase64(publicKeyStr);
                } catch (Exception e) {
                }
                // Signing uses containerHandle and the field pin, not pinValue, and the algorithm
                // id of the field algorithm; the final 0 is passed as given.
                String signData = certParser.signData(containerHandle, pin, Integer.parseInt(resultVo.getPubKeyBlobType()), bytePublicBlob, Integer.valueOf(bytePublicBlob.length), subjectDn, CipherAlgorithms.toAlgorithmId(algorithm), 0);
                LogUtils.logInfo("----申请证书--->>>", "公钥体结构：" + signData);
                if (enterprise == null && user != null) {// 个人证书申请
                    netClient.renewUserCert(user, containerName, algorithmType, businessType, keyId, appName, applyType, signData, busiNo, certUsage, issueModel, new NetResultCallBack() {
                        @Override
                        public void getFailureResult(NetResultVo certResultVo) {
                            applyStatus = 2;
                            errorCode = Integer.toString(ResultCode.SAR_CERT_APPLY_FAILED.getCode(), 16);
                            errorDesc = ResultCode.SAR_CERT_APPLY_FAILED.getDescription();
                            LogUtils.logInfo("------申请证书失败-1---->>", "结果：" + certResultVo.getResultCode());
                            ResultVo resultVoEx = NetResultCode.toResultVo(certResultVo);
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
                            if (!ParamUtils.isEmpty(certResultVo.getCertNo())) {
                                certNo = Long.parseLong(certResultVo.getCertNo());
                                // importCert writes the certificates, and for the double mode the
                                // encryption key pair, into containerHandle2 and reports through
                                // this callback.
                                CertApplier.this.importCert(pinValue, operatorId, userSignCert, userEncCert, encKeyInfo, new ApplyUserCertCallBack() {
                                    @Override
                                    public void applyUserCertCallBack(ApplyCertResultVo importResult) {
                                        if (importResult.getResultCode() == ResultCode.SAR_OK.getCode()) {// 证书导入密钥容器成功
                                            // certStore.importCert records certNo with flag 1;
                                            // false from it turns the whole application into
                                            // SAR_CERT_APPLY_FAILED even though the certificates
                                            // are already in the container.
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
                    netClient.renewEnterpriseCert(enterprise, publicKeyStr, containerName, String.valueOf(algorithmType), businessType, keyId, appName, applyType, busiNo, certUsage, issueModel, new NetResultCallBack() {
                        @Override
                        public void getFailureResult(NetResultVo certResultVo) {
                            ResultVo resultVoEx = NetResultCode.toResultVo(certResultVo);
                            applyResult.setResultCode(resultVoEx.getResultCode());
                            applyResult.setResultDesc(resultVoEx.getResultDesc());
                            enterpriseCallBack.applyEnterpriseCertCallBack(applyResult);
                            LogUploader.addUserLog(appName, containerName, userId, operationType, 2, resultVoEx.getResultCode() + "", resultVoEx.getResultDesc());
                        }

                        @Override
                        public void getSuccessResult(NetResultVo certResultVo) {
                            final String enterSignCert = certResultVo.getSignCert();
                            final String enterEncCert = certResultVo.getEncCert();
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
                // This result object is local, so the shared applyResult isn't touched; the user
                // callback is used unless it is null.
                ResultVo resultVoEx = NetResultCode.toResultVo(resultVo);
                applyResult.setResultCode(resultVoEx.getResultCode());
                applyResult.setResultDesc(resultVoEx.getResultDesc());
                if (userCallBack == null) {
                    enterpriseCallBack.applyEnterpriseCertCallBack(applyResult);
                } else {
                    userCallBack.applyUserCertCallBack(applyResult);
                }
                LogUploader.addUserLog(appName, containerName, userId, operationType, 2, ResultCode.SAR_CERT_APPLY_FAILED.getCode() + "", ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
            }
        });
    }

        /**
         * Obtains the PIN for the threshold path. With no PIN set for the application (isPinSet 0)
         * the PIN is set first: the mode constants become null so setPin prompts, any other value
         * is used as the new PIN. With a PIN set, serviceCodeWtnc prompts through checkPin,
         * serviceCodeWtc through cancelCheckPin, and any other value is checked at once by
         * getPinStatus(pinType, 0). Every branch ends by calling callBack with the PinResultVo.
         */
        private void checkPin(AppInfo appInfo, String pinType, String dialogType, final CheckPinResultCallBack callBack) {
                if (appInfo == null) {
                        appInfo = certStore.getAppInfo(appName);
                }
                int pinSet = appInfo.getIsPinSet();

                if (pinSet == 0) {
                        if (ServiceConstants.serviceCodeWtnc.equals(pinType) || ServiceConstants.serviceCodeWtc.equals(pinType)) {
                                pinType = null;
                        }
                        setPin(pinType, new SetPinResultCallBack() {

                                @Override
                                public void setPinResultCallBack(Context context2, PinResultVo pinResultVo) {
                                        callBack.checkPinResultCallBack(context2, pinResultVo);
                                }
                        });

                } else {

                        if (ServiceConstants.serviceCodeWtnc.equals(pinType)) {
                                pinChecker.checkPin(new CheckPinResultCallBack() {

                                        @Override
                                        public void checkPinResultCallBack(Context context2, PinResultVo pinResultVo) {
                                                callBack.checkPinResultCallBack(context2, pinResultVo);
                                        }
                                });
                        } else if (ServiceConstants.serviceCodeWtc.equals(pinType)) {
                                pinChecker.cancelCheckPin(new CheckPinResultCallBack() {

                                        @Override
                                        public void checkPinResultCallBack(Context context2, PinResultVo pinResultVo) {
                                                callBack.checkPinResultCallBack(context2, pinResultVo);
                                        }
                                });
                        } else {
                                PinResultVo pinResultVo = pinChecker.getPinStatus(pinType, 0);
                                callBack.checkPinResultCallBack(context, pinResultVo);
                        }
                }
        }

        /**
         * Same PIN resolution as checkPin, for the RSA and SM2 path, handing the result to
         * handlePinResult along with isExists, which tells it whether the container already
         * exists. The direct-check branch is synchronous, so handlePinResult can run before this
         * method returns.
         */
        private void checkPinAndApply(AppInfo appInfo, final boolean isExists, final String pinType, final ApplyEnterpriseCertCallBack entCb,
                                      final ApplyUserCertCallBack userCb) {
                LogUtils.logInfo("-------------------------->", "进入输入pin流程");
                LogUtils.logInfo("------------pinType----------->", pinType);
                LogUtils.logInfo("------------isExists----------->", "是否有容器" + isExists);
                if (appInfo == null) {
                        appInfo = certStore.getAppInfo(appName);
                }
                int pinSet = appInfo.getIsPinSet();

                if (pinSet == 0) {// 未设置pin码
                        String setPinType = pinType;
                        if (ServiceConstants.serviceCodeWtnc.equals(pinType) || ServiceConstants.serviceCodeWtc.equals(pinType)) {
                                setPinType = null;// 不需要输入同时设置PIN码
                        }
                        setPin(setPinType, new SetPinResultCallBack() {

                                @Override
                                public void setPinResultCallBack(Context context, PinResultVo pinResultVo) {
                                        handlePinResult(isExists, pinType, pinResultVo, entCb, userCb);
                                }
                        });

                } else {// 已设置过PIN码

                        if (ServiceConstants.serviceCodeWtnc.equals(pinType)) {
                                pinChecker.checkPin(new CheckPinResultCallBack() {

                                        @Override
                                        public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                                                handlePinResult(isExists, pinType, pinResultVo, entCb, userCb);
                                        }
                                });
                        } else if (ServiceConstants.serviceCodeWtc.equals(pinType)) {

                                pinChecker.cancelCheckPin(new CheckPinResultCallBack() {

                                        @Override
                                        public void checkPinResultCallBack(Context context, PinResultVo pinResultVo) {
                                                handlePinResult(isExists, pinType, pinResultVo, entCb, userCb);
                                        }
                                });
                        } else {
                                LogUtils.logInfo("---------------进入输入pin流程-------------->", "进入传pin流程");
                                PinResultVo pinResultVo = pinChecker.getPinStatus(pinType, 0);
                                handlePinResult(isExists, pinType, pinResultVo, entCb, userCb);
                        }
                }
        }

        /**
         * CSR key generation. Parameters arrive shifted from their names: keyType holds the
         * subject text, certUsage the PIN and certDn the mode, or null for a directly given PIN.
         * The container is opened first and its handle becomes containerHandle2; the threshold
         * family then obtains a partial key from the server and generates in place, while RSA and
         * SM2 generate on a CertTask in the background. Both lead on to genKeyPairAndCsr.
         */
        private void generateKeyPair(final String keyType, final String certUsage, final String certDn, final GenUserCSRCallBack userCb,
                                     final GenEnterpriseCSRCallBack entCb) {
                LogUtils.logInfo("-------进入方法------->", "进入生成公私钥方法");
                LogUtils.logInfo("---------algorithm----------->", algorithm + "");
                String algorithmfamily = CipherAlgorithms.toAlgorithmFamily(algorithm);
                LogUtils.logInfo("---------alg----------->", algorithmfamily + ".....");
                // hContainer starts at a fixed value and is the handle variable passed to
                // openContainer and later to threshold key generation.
                Long hContainer = 300L;
                LogUtils.logInfo("---------alg----------->", containerHandle + "....." + containerName + "...." + hContainer);
                int rv = containerOps.openContainer(containerHandle, containerName, hContainer);
                LogUtils.logInfo("------------->", rv + "....");
                LogUtils.logInfo("------------->", hContainer + "....");
                // An open failure ends as SAR_CSR_GEN_FAILED for whichever callback is set, the
                // user one first.
                if (rv != ResultCodeEnum.SAR_OK.getCode()) {
                        csrResult.setResultCode(ResultCode.SAR_CSR_GEN_FAILED.getCode());
                        csrResult.setResultDesc(ResultCode.SAR_CSR_GEN_FAILED.getDesc());
                        if (userCb != null) {
                                userCb.genUserCSRCallBack(csrResult);
                        } else {
                                entCb.genEnterpriseCSRCallBack(csrResult);
                        }
                        LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                                ResultCode.SAR_CSR_GEN_FAILED.getCode() + "", ResultCode.SAR_CSR_GEN_FAILED.getDesc());
                        return;
                } else {// 公私钥对生成成功
                        containerHandle2 = hContainer;
                        if ("THRESHOLD".equals(algorithmfamily)) {
                                LogUtils.logInfo("-----生成CSR-生成公钥----->", "3");
                                algorithmType = 3;// 阈值证书
                                // A random UUID without dashes serves as the threshold number:
                                // verifyPin sends it, and after a successful CSR buildCsrResult
                                // records it against the container.
                                String signData = UUID.randomUUID().toString();
                                signData = signData.replaceAll("-", "");
                                final String finalSignData = signData;
                                final Long finalHContainer1 = hContainer;
                                netClient.verifyPin(containerName, appName, keyId, certUsage, finalSignData,
                                        new NetResultCallBack() {

                                                @Override
                                                public void getSuccessResult(
                                                        NetResultVo netResultVo) {

                                                        try {
                                                                String p1 = netResultVo.getP1();
                                                                byte[] data2 = Base64Utils.decodeBase64(p1);
                                                                // Output buffer of 1024 bytes; pulPbData starts at
                                                                // 300 and is passed on as the blob length used for
                                                                // signing.
                                                                byte[] pbData = new byte[1024];
                                                                Integer pulPbData = 300;

                                                                int rv = containerOps.genThresholdKeyPair(finalHContainer1, certUsage, data2, data2.length,
                                                                        pbData, pulPbData);

                                                                // genKeyPairAndCsr checks rv and registers the
                                                                // application before the CSR is built.
                                                                genKeyPairAndCsr(rv, keyType, certUsage, certDn, finalSignData, pbData, pulPbData,
                                                                        userCb, entCb);

                                                        } catch (Exception e) {
                                                                // Any exception from decoding or generation, a
                                                                // malformed p1 for example, ends as
                                                                // SAR_CSR_GEN_FAILED.
                                                                csrResult.setResultCode(ResultCode.SAR_CSR_GEN_FAILED.getCode());
                                                                csrResult.setResultDesc(ResultCode.SAR_CSR_GEN_FAILED.getDesc());
                                                                if (userCb != null) {
                                                                        userCb.genUserCSRCallBack(csrResult);
                                                                } else {
                                                                        entCb.genEnterpriseCSRCallBack(csrResult);
                                                                }
                                                                LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                                                                        ResultCode.SAR_CSR_GEN_FAILED.getCode() + "",
                                                                        ResultCode.SAR_CSR_GEN_FAILED.getDesc());
                                                        }
                                                }

                                                @Override
                                                public void getFailureResult(
                                                        NetResultVo netResultVo) {

                                                        ResultVo result = NetResultCode.toResultVo(netResultVo);
                                                        csrResult.setResultCode(result.getResultCode());
                                                        csrResult.setResultDesc(result.getResultDesc());
                                                        if (userCb != null) {
                                                                userCb.genUserCSRCallBack(csrResult);
                                                        } else {
                                                                entCb.genEnterpriseCSRCallBack(csrResult);
                                                        }
                                                        LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                                                                result.getResultCode() + "", result.getResultDesc());
                                                }

                                        });

                        } else {
                                // Argument order matters: CertTask keeps the PIN as
                                // keyHandleInput, the mode as certInfo and the subject as
                                // subjectInfo, and its GEN_CSR dispatch passes them back to
                                // genKeyPairAndCsr in the matching slots.
                                CertTask certTask = new CertTask("GEN_CSR", algorithmfamily, certUsage, certDn, keyType);
                                certTask.setGenCsrCallBacks(entCb, userCb);
                                certTask.execute();
                        }

                }

        }

        /**
         * @param isExists 容器是否存在 true为存在
         * @param pinType  pin的类别
         * @param pinVo    设置或验证pin码结果
         */
        private void handlePinResult(final boolean isExists, final String pinType, PinResultVo pinVo, final ApplyEnterpriseCertCallBack entCb,
                                     final ApplyUserCertCallBack userCb) {

                // Continues the RSA and SM2 application after the PIN step. A failure goes to the
                // caller. A success stores the PIN in the field pin, then either asks the server
                // whether a certificate was already issued (container exists) or creates the
                // container. For the two mode constants the progress dialog is shown and each path
                // wraps the caller's callback so the dialog is dismissed before the result is
                // passed on.
                if (pinVo.getResultCode() != ResultCode.SAR_OK.getCode()) {
                        applyResult.setResultCode(pinVo.getResultCode());
                        applyResult.setResultDesc(pinVo.getResultDesc());
                        if (entCb == null) {
                                userCb.applyUserCertCallBack(applyResult);
                        } else {
                                entCb.applyEnterpriseCertCallBack(applyResult);
                        }
                        LogUploader.addUserLog(appName, containerName, userId, operationType, 2, pinVo.getResultCode() + "",
                                pinVo.getResultDesc());
                        return;
                }

                // Later signing, key export and import calls read this field rather than a
                // parameter.
                pin = pinVo.getSetPin();
                if (ServiceConstants.serviceCodeWtnc.equals(pinType) || ServiceConstants.serviceCodeWtc.equals(pinType)) {
                        showDialog(context);
                        if (isExists) {// 容器存在
                                LogUtils.logInfo("---申请个人证书--->>>", "容器存在，生成密钥对");
                                // requestUserCert returns SAR_CERT_NOT_EXIST when the server holds
                                // no certificate for this container, and only then are a key and
                                // request generated; any other result, including success after
                                // importing the server's certificate, goes straight to the caller.
                                requestUserCert(pin, pinType, new ApplyUserCertCallBack() {
                                        @Override
                                        public void applyUserCertCallBack(ApplyCertResultVo applyUserCertResultVo) {
                                                if (applyUserCertResultVo.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.getCode()) {
                                                        // 后台没有证书 生成CSR和密钥对
                                                        if (entCb == null) { // 个人
                                                                // startKeyGeneration receives the PIN and the mode;
                                                                // the mode later decides whether notifyCertResult
                                                                // stores the PIN.
                                                                startKeyGeneration(pin, pinType, entCb, new ApplyUserCertCallBack() {
                                                                        @Override
                                                                        public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
                                                                                dismissDialog(context);
                                                                                userCb.applyUserCertCallBack(applyCertResultVo);
                                                                        }
                                                                });
                                                        } else { // 企业
                                                                startKeyGeneration(pin, pinType, new ApplyEnterpriseCertCallBack() {
                                                                                        @Override
                                                                                        public void applyEnterpriseCertCallBack(
                                                                                                ApplyCertResultVo applyEnterpriseCertResultVo) {
                                                                                                dismissDialog(context);
                                                                                                entCb.applyEnterpriseCertCallBack(applyEnterpriseCertResultVo);
                                                                                        }
                                                                                },
                                                                        userCb);
                                                        }
                                                } else {
                                                        if (entCb == null) {
                                                                userCb.applyUserCertCallBack(applyUserCertResultVo);
                                                        } else {
                                                                entCb.applyEnterpriseCertCallBack(applyUserCertResultVo);
                                                        }
                                                }
                                        }
                                });

                        } else {
                                LogUtils.logInfo("---申请个人证书--->>>", "容器不存在，创建容器");
                                if (entCb == null) {// 个人
                                        // The container is created with the mode as its password
                                        // argument, and the wrapper closes the dialog before the
                                        // user sees the result.
                                        createContainer(pinType, entCb, new ApplyUserCertCallBack() {
                                                @Override
                                                public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
                                                        dismissDialog(context);
                                                        userCb.applyUserCertCallBack(applyCertResultVo);
                                                }
                                        });
                                } else { // 企业
                                        createContainer(pinType,
                                                new ApplyEnterpriseCertCallBack() {
                                                        @Override
                                                        public void applyEnterpriseCertCallBack(ApplyCertResultVo applyEnterpriseCertResultVo) {
                                                                dismissDialog(context);
                                                                entCb.applyEnterpriseCertCallBack(applyEnterpriseCertResultVo);
                                                        }
                                                },
                                                userCb);
                                }
                        }
                } else {
                        // Directly given PIN: no dialog, the caller's callbacks are used as they
                        // are.
                        if (isExists) {// 容器存在
                                requestUserCert(pin, pinType, new ApplyUserCertCallBack() {
                                        @Override
                                        public void applyUserCertCallBack(ApplyCertResultVo applyUserCertResultVo) {
                                                // On this path the mode slot of startKeyGeneration
                                                // receives serviceCodeWnc, a third constant, instead
                                                // of pinType.
                                                if (applyUserCertResultVo.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.getCode()) {
                                                        // 后台没有证书 生成CSR和密钥对
                                                        startKeyGeneration(pin, ServiceConstants.serviceCodeWnc, entCb, userCb);
                                                } else {
                                                        if (entCb == null) {
                                                                userCb.applyUserCertCallBack(applyUserCertResultVo);
                                                        } else {
                                                                entCb.applyEnterpriseCertCallBack(applyUserCertResultVo);
                                                        }
                                                }
                                        }
                                });

                        } else {// 容器不存在
                                // createContainer's password parameter receives the PIN itself,
                                // which startKeyGeneration then passes on as the mode value.
                                createContainer(pin, entCb, userCb);
                        }
                }

        }

        /**
         * @param pin      密码
         * @param pinType  pin类型
         */
        private void requestUserCert(final String pin, final String pinType, final ApplyUserCertCallBack userCb) {

                // Asks the server, by business code, the application number stored for appName and
                // containerName, whether a certificate was issued for this container. An empty
                // signing certificate returns SAR_CERT_NOT_EXIST, which callers read as a request
                // to generate a new key. Otherwise the public key parsed from that certificate is
                // given a fixed header and handleCertResponse imports the server's certificates
                // with pinType as the service code.
                final ApplyCertResultVo applyUserCertResultVo = new ApplyCertResultVo();

                // 申请个人证书
                AppInfo appInfo = certStore.getAppInfo(appName);
                String applicationNo = appInfo.getApplicationNo();
                LogUtils.logInfo("---申请个人证书--->>>", "应用编号" + applicationNo);
                netClient.queryCertApplication(busiNo, applicationNo, containerName, new NetResultCallBack() {

                        @Override
                        public void getFailureResult(NetResultVo netResultVo) {
                                ResultVo result = NetResultCode.toResultVo(netResultVo);
                                applyUserCertResultVo.setResultCode(result.getResultCode());
                                applyUserCertResultVo.setResultDesc(result.getResultDesc());
                                userCb.applyUserCertCallBack(applyUserCertResultVo);

                                // The dialog is dismissed here after the callback, whether or not
                                // the caller showed one.
                                dismissDialog(context);
                                LogUploader.addUserLog(appName, containerName, userId, operationType, 2, applyUserCertResultVo.getResultCode() + "",
                                        applyUserCertResultVo.getResultDesc());
                        }

                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {

                                String signCert = netResultVo.getSignCert();
                                netResultVo.getEncCert();
                                if (signCert == null || signCert.length() == 0) {
                                        // Only the code is set here; the description stays empty.
                                        applyUserCertResultVo.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
                                        userCb.applyUserCertCallBack(applyUserCertResultVo);
                                        return;
                                }

                                CertInfo certInfo;
                                try {
                                        certInfo = certParser.parseCertInfo(Base64Utils.decodeBase64(signCert));
                                } catch (Exception e) {
                                        e.printStackTrace();
                                        applyUserCertResultVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
                                        applyUserCertResultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc());
                                        userCb.applyUserCertCallBack(applyUserCertResultVo);
                                        LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                                                ResultCode.SAR_UNKNOWN_ERR.getCode() + "", ResultCode.SAR_UNKNOWN_ERR.getDesc());
                                        return;
                                }
                                String publicKey = certInfo.getPublicKey();
                                // SM2 公钥的 DER 编码头
                                byte[] keyPrefix = {0x30, 0x59, 0x30, 0x13, 0x06, 0x07, 0x2A, (byte) 0x86, 0x48, (byte) 0xCE, 0x3D, 0x02, 0x01,
                                        0x06, 0x08, 0x2A, (byte) 0x81, 0x1C, (byte) 0xCF, 0x55, 0x01, (byte) 0x82, 0x2D, 0x03, 0x42, 0x00, 0x04};
                                // The header array has 27 bytes, which standard Base64 encodes to
                                // 36 characters with no '=' padding, so the encoded header ends on
                                // a full group and the key string follows it directly;
                                // handleCertResponse passes the joined text on as the original
                                // public key.
                                String keyString = Base64Utils.encodeBase64(keyPrefix) + publicKey;
                                handleCertResponse(netResultVo, pinType, keyString, userCb);
                        }
                });

        }

        @Override
        public void reapplyEnterpriseCertAlt(Enterprise enterprise, String reserve1, String reserve2,
                                             final ReApplyEnterpriseCertCallBack reApplyEnterpriseCertCallBack) {
                // Enterprise re-application in serviceCodeWtc mode; reserve1 goes into
                // startCertApply's first parameter, the container name argument, and reaches the
                // later steps as certAlias.
                LogUtils.logInfo("---补办企业--->>", "补办弹pin缓存");
                operationType = ProtocolConstants.value10;
                startCertApply(reserve1, null, enterprise, ServiceConstants.serviceCodeWtc, null, reApplyEnterpriseCertCallBack);
        }

        // 查询后台证书并在内部保存
        private void requestUserCertByApp(final ApplyUserCertCallBack userCb) {

                // Fetches an already issued certificate from the server and imports it into the
                // container without any key work; delayCertByContainer uses it when an extension
                // was left unfinished (change flag modeOne). The certificates are written through
                // notifyCertResult with empty PIN and service code, so the stored PIN doesn't
                // change. A missing signing certificate returns SAR_CERT_NOT_EXIST, an undecodable
                // one SAR_UNKNOWN_ERR; an undecodable encryption certificate is only printed and
                // leaves encCertByte null.
                final ApplyCertResultVo applyUserCertResultVo = new ApplyCertResultVo();

                // 申请个人证书
                AppInfo appInfo = certStore.getAppInfo(appName);
                String applicationNo = appInfo.getApplicationNo();
                LogUtils.logInfo("---申请个人证书--->>>", "应用编号" + applicationNo);
                netClient.queryCertApplication(busiNo, applicationNo, containerName, new NetResultCallBack() {

                        @Override
                        public void getFailureResult(NetResultVo netResultVo) {
                                ResultVo result = NetResultCode.toResultVo(netResultVo);
                                applyUserCertResultVo.setResultCode(result.getResultCode());
                                applyUserCertResultVo.setResultDesc(result.getResultDesc());
                                userCb.applyUserCertCallBack(applyUserCertResultVo);

                                LogUploader.addUserLog(appName, containerName, userId, operationType, 2, applyUserCertResultVo.getResultCode() + "",
                                        applyUserCertResultVo.getResultDesc());
                        }

                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {

                                String signCert = netResultVo.getSignCert();
                                String encCert = netResultVo.getEncCert();
                                if (signCert == null || signCert.length() == 0) {
                                        applyUserCertResultVo.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
                                        userCb.applyUserCertCallBack(applyUserCertResultVo);
                                        return;
                                }

                                byte[] signCertByte = null;
                                try {
                                        signCertByte = Base64Utils.decodeBase64(signCert);
                                } catch (Exception e) {
                                        applyUserCertResultVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
                                        applyUserCertResultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDesc());
                                        userCb.applyUserCertCallBack(applyUserCertResultVo);
                                        LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                                                applyUserCertResultVo.getResultCode() + "", applyUserCertResultVo.getResultDesc());
                                        return;
                                }
                                byte[] encCertByte = null;
                                try {
                                        encCertByte = Base64Utils.decodeBase64(encCert);
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }

                                // The mode string must match saveCertData's literals exactly,
                                // including the spelling "signleCert".
                                String certModel = "signleCert";
                                if (isDouble) {
                                        certModel = "doubleCert";
                                }
                                // certNo is replaced only when the response carries a number;
                                // otherwise the value loaded from the container record stays.
                                if (!ParamUtils.isEmpty(netResultVo.getCertNo())) {
                                        certNo = Long.parseLong(netResultVo.getCertNo());
                                }
                                notifyCertResult("", "", certModel, signCertByte, encCertByte, new ApplyUserCertCallBack() {
                                        @Override
                                        public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
                                                LogUtils.logInfo("----内部保存证书---->>", "结果：" + applyCertResultVo.getResultCode());
                                                // On success the Base64 certificates from the
                                                // response are returned and certNo is recorded
                                                // against the container; a failed local save is
                                                // reported as SAR_CERT_DELAY_FAILED.
                                                if (ResultCode.SAR_OK.getCode() == applyCertResultVo.getResultCode()) {
                                                        // 打包
                                                        applyCertResultVo.setEncCert(encCert);
                                                        applyCertResultVo.setSignCert(signCert);
                                                        applyCertResultVo.setResultCode(ResultCode.SAR_OK.getCode());
                                                        applyCertResultVo.setResultDesc(ResultCode.SAR_OK.getDesc());
                                                        // 存储证书
                                                        certStore.importCert(appName, containerName, certNo, 1, "");
                                                        LogUtils.logInfo("----内部保存证书---->>", "1");
                                                } else {
                                                        // 证书内部保存异常
                                                        LogUtils.logInfo("----内部保存证书---->>", "2");
                                                        applyCertResultVo.setResultCode(ResultCode.SAR_CERT_DELAY_FAILED.getCode());
                                                        applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_DELAY_FAILED.getDesc());
                                                        LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                                                                applyCertResultVo.getResultCode() + "", applyCertResultVo.getResultDesc());
                                                }
                                                LogUtils.logInfo("----内部保存证书---->>", "3");
                                                userCb.applyUserCertCallBack(applyCertResultVo);
                                        }
                                });
                        }
                });

        }
    /**
     * Handle of the container opened by startKeyGeneration; submitCertRequest signs with it and
     * handleCertResponse exports the symmetric key through it.
     */
    private Long keyHandle;
    @Override
    public void reapplyUserCertAlt(User user, String pin, String signServerUrl, ReApplyUserCertCallBack callBack) {
        // Personal re-application in serviceCodeWtnc mode; the pin argument is passed as
        // startCertApply's first parameter, the container name argument.
        LogUtils.logInfo("---补办个人--->>", "补办弹pin不缓存");
        operationType = ProtocolConstants.value9;
        startCertApply(pin, user, null, ServiceConstants.serviceCodeWtnc, callBack, null);
    }
    @Override
    public void updateCertWithoutPin(int certificateType, String sessionToken,
                                     UpdateCertCallBack callBack) {
        // Certificate update in serviceCodeWtnc mode; certificateType is handed to updateCert2 as
        // the validity months.
        operationType = ProtocolConstants.value11;
        updateCert2(certificateType, ServiceConstants.serviceCodeWtnc, callBack);
    }
    /**
     * 更新企业基础资料
     * @param param 更新参数
     * @param sessionToken SessionToken
     * @param callBack 更新回调
     */
    @Override
    public void updateEnterpriseInfoAlt(Enterprise param, String sessionToken, UpdateEntInfoCallBack callBack) {
        // Changes the enterprise data in the certificate in serviceCodeWtc mode through
        // checkCertChange. Only the network failure creates a new applyResult; the validation
        // failure sets its codes on the applyResult an earlier operation left, so one must exist.
        if (!NetRequestHelper.isNetworkAvailable(context)) {
            applyResult = new ApplyCertResultVo();
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.getCode());
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.getDescription());
            callBack.updateEntInfoCallBack(applyResult);
            return;
        }

        LogUtils.logInfo("--------->", "进入了变更企业证书用户信息");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ent", param);
        map.put("updateEntInfoCallBack", callBack);
        ResultVo result = ParamUtils.validateParams(map);
        if (result.getResultCode() == ResultCode.SAR_OK.getCode()) {
            enterprise = param;
            operationType = ProtocolConstants.value14;
            checkCertChange(false, ServiceConstants.serviceCodeWtc, null, callBack);
        } else {
            applyResult.setResultCode(result.getResultCode());
            applyResult.setResultDesc(result.getResultDesc());
            callBack.updateEntInfoCallBack(applyResult);
        }
    }
    /**
     * Opens the current container under containerHandle and starts RSA or SM2 key generation on a
     * CertTask. keyUsage carries the PIN and algorithm the mode; the task generates the key in the
     * background and passes both on to submitCertRequest. The opened handle is kept in both
     * keyHandle and containerHandle2, because signing and key export read the first while
     * generation and certificate import read the second.
     */
    private void startKeyGeneration(String keyUsage, String algorithm, ApplyEnterpriseCertCallBack entCallBack, ApplyUserCertCallBack userCallBack) {
        Long newKeyHandle = 215L;
        // errorCode here is a local int, separate from the errorCode field.
        int errorCode = containerOps.openContainer(containerHandle, containerName, newKeyHandle);
        if (errorCode != 0) {
            applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
            applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
            if (entCallBack == null) {
                userCallBack.applyUserCertCallBack(applyResult);
            } else {
                entCallBack.applyEnterpriseCertCallBack(applyResult);
            }
            LogUploader.addUserLog(appName, containerName, userId, operationType, 2, String.valueOf(ResultCode.SAR_CERT_APPLY_FAILED.getCode()), ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
            return;
        }
        keyHandle = newKeyHandle;
        containerHandle2 = newKeyHandle;
        LogUtils.logInfo("-------------------------------->","进入生成密钥对流程");
        // The task uses the field keyAlgorithm as its family; a family other than RSA or SM2
        // yields -1, which submitCertRequest reports as SAR_CERT_APPLY_FAILED.
        CertTask task = new CertTask("APPLY_CERT", keyAlgorithm, keyUsage, algorithm, "");
        task.setApplyCallBacks(entCallBack, userCallBack);
        task.execute();
    }
    /**
     * Runs on the main thread after the CertTask. Parameter meanings follow CertTask's order:
     * algorithm is the PIN, tokenContext the mode, encCert the generated public-key blob and
     * encCertLen its length. It asks the server which blob type to sign, signs the blob through
     * keyHandle, sends the result in an extension-mode request, and hands the returned
     * certificates to handleCertResponse for import. Only the RSA and SM2 families go past
     * signing.
     */
    private void submitCertRequest(int keyGenResult, final String algorithm, final String tokenContext, final byte[] encCert, final Integer encCertLen, final ApplyEnterpriseCertCallBack entCallBack, final ApplyUserCertCallBack userCallBack) {
        if (keyGenResult != ResultCodeEnum.SAR_OK.getCode()) {
            ApplyCertResultVo applyCertResultVo = new ApplyCertResultVo();
            applyCertResultVo.setResultCode((ResultCode.SAR_CERT_APPLY_FAILED.getCode()));
            applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
            if (userCallBack == null) {
                entCallBack.applyEnterpriseCertCallBack(applyCertResultVo);
            } else {
                userCallBack.applyUserCertCallBack(applyCertResultVo);
            }
            LogUploader.addUserLog(appName, containerName, userId, operationType, 2, String.valueOf(ResultCode.SAR_CERT_APPLY_FAILED.getCode()), ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
            return;
        }

        // certApplyNo is sent in the application-type position here, where issueCert sends
        // applyType.
        netClient.generateKeyPair(certApplyNo, busiNo, algorithmType, algKeyLen, new NetResultCallBack() {
            @Override
            public void getFailureResult(NetResultVo netResultVo) {
                ApplyCertResultVo resultVo = new ApplyCertResultVo();
                ResultVo result = NetResultCode.toResultVo(netResultVo);
                resultVo.setResultCode(result.getResultCode());
                resultVo.setResultDesc(result.getResultDesc());
                if (userCallBack == null) {
                    entCallBack.applyEnterpriseCertCallBack(resultVo);
                } else {
                    userCallBack.applyUserCertCallBack(resultVo);
                }
                LogUploader.addUserLog(appName, containerName, userId, operationType, 2, String.valueOf(result.getResultCode()), result.getResultDesc());
            }

            @Override
            public void getSuccessResult(NetResultVo netResultVo) {
                LogUtils.logInfo("---getPubKeyBlobType---->>", "结果：" +netResultVo.getResultCode());
                LogUtils.logInfo("---getPubKeyBlobType---->>", "结果：" +netResultVo.getResultDesc());
                String entSubject;
                // The subject follows which callback was given, not which of user or enterprise is
                // set.
                if(userCallBack != null){
                    entSubject = buildSubject((User)user,null);
                } else {
                    entSubject = buildSubject(null,enterprise);
                }
                // the field, not the shadowing parameter, selects the algorithm id
                String extendedEnvelope = certParser.signData(keyHandle, algorithm, Integer.parseInt(netResultVo.getPubKeyBlobType()), encCert, encCertLen, entSubject, CipherAlgorithms.toAlgorithmId(CertApplier.this.algorithm), 0);
                LogUtils.logInfo("----申请证书--->>>","公钥体结构："+extendedEnvelope);
                LogUtils.logInfo("----申请证书--->>>","公钥体结构："+keyAlgorithm);
                if("RSA".equals(keyAlgorithm) || "SM2".equals(keyAlgorithm)){
                    LogUtils.logInfo("----申请证书--->>>","公钥体结构："+entCallBack);
                    LogUtils.logInfo("----申请证书--->>>","公钥体结构："+userCallBack);
                    if(entCallBack != null){
                        NetResultCallBack callBack = new NetResultCallBack() {
                            @Override
                            public void getSuccessResult(NetResultVo netResultVo) {
                                String encCertStr = Base64Utils.encodeBase64(encCert, encCertLen.intValue());
                                // Any non-OK import result becomes SAR_CERT_APPLY_FAILED for the
                                // enterprise caller, with a failure log entry.
                                handleCertResponse(netResultVo, tokenContext, encCertStr, new ApplyUserCertCallBack() {
                                    @Override
                                    public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
                                        if (applyCertResultVo.getResultCode() != ResultCode.SAR_OK.getCode()) {
                                            applyCertResultVo.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
                                            applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
                                            LogUploader.addUserLog(appName, containerName, userId, operationType, 2, String.valueOf(ResultCode.SAR_CERT_APPLY_FAILED.getCode()), ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
                                        }
                                        entCallBack.applyEnterpriseCertCallBack(applyCertResultVo);
                                    }
                                });
                            }

                            @Override
                            public void getFailureResult(NetResultVo netResultVo) {
                                ApplyCertResultVo resultVo = new ApplyCertResultVo();
                                ResultVo result = new ResultVo();
                                // The network result codes are strings compared with equals;
                                // NET_OPR_FAILURE becomes SAR_CERT_APPLY_FAILED and every other
                                // code goes through toResultVo.
                                if(netResultVo.getResultCode().equals(NetResultCode.NET_OPR_FAILURE.getCode())){
                                    result.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
                                    result.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
                                    resultVo.setResultCode(result.getResultCode());
                                    resultVo.setResultDesc(result.getResultDesc());
                                } else {
                                    result = NetResultCode.toResultVo(netResultVo);
                                    resultVo.setResultCode(result.getResultCode());
                                    resultVo.setResultDesc(result.getResultDesc());
                                }
                                entCallBack.applyEnterpriseCertCallBack(resultVo);
                                LogUploader.addUserLog(appName, containerName, userId, operationType, 2, String.valueOf(result.getResultCode()), result.getResultDesc());
                            }
                        };
                        // certMode is passed in the business-type position and "extend" as the
                        // issue mode.
                        netClient.renewEnterpriseCert(enterprise,extendedEnvelope,containerName,String.valueOf(algorithmType),certMode,keyId,appName,certApplyNo,busiNo,certUsage,"extend",callBack);
                    } else if(userCallBack != null) {
                        LogUtils.logInfo("----申请证书--->>>","个人申请证书");
                        NetResultCallBack callBack = new NetResultCallBack() {
                            @Override
                            public void getSuccessResult(NetResultVo netResultVo) {
                                String encCertStr = Base64Utils.encodeBase64(encCert, encCertLen.intValue());
                                // The personal path hands the user callback to handleCertResponse
                                // unchanged, so its failure codes reach the caller without
                                // remapping.
                                handleCertResponse(netResultVo, tokenContext, encCertStr, userCallBack);
                            }

                            @Override
                            public void getFailureResult(NetResultVo netResultVo) {
                                ApplyCertResultVo resultVo = new ApplyCertResultVo();
                                ResultVo result = new ResultVo();
                                if(netResultVo.getResultCode().equals(NetResultCode.NET_OPR_FAILURE.getCode())){
                                    result.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
                                    result.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
                                    resultVo.setResultCode(result.getResultCode());
                                    resultVo.setResultDesc(result.getResultDesc());
                                } else {
                                    result = NetResultCode.toResultVo(netResultVo);
                                    resultVo.setResultCode(result.getResultCode());
                                    resultVo.setResultDesc(result.getResultDesc());
                                }
                                userCallBack.applyUserCertCallBack(resultVo);
                                LogUploader.addUserLog(appName, containerName, userId, operationType, 2, String.valueOf(result.getResultCode()), result.getResultDesc());
                            }
                        };
                        netClient.renewUserCert(user,containerName,algorithmType,certMode,keyId,appName,certApplyNo,extendedEnvelope,busiNo,certUsage,"extend",callBack);
                    }
                }
            }
        });
    }
    /**
     * 变更用户基础资料（个人）
     *
     * @param userParam 更新参数
     * @param sessionToken SessionToken
     * @param callBack 更新回调
     */
    @Override
    public void updateUserInfoAlt(User userParam, String sessionToken, UpdateUserInfoCallBack callBack) {
        // Changes the personal data in the certificate in serviceCodeWtc mode: after network and
        // parameter checks the user is stored and checkCertChange continues. A fresh applyResult
        // is created first, so every outcome of this method can set it.
        applyResult = new ApplyCertResultVo();
        if (!NetRequestHelper.isNetworkAvailable(context)) {
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT.getCode());
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT.getDescription());
            callBack.updateUserInfoCallBack(applyResult);
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("user", userParam);
        map.put("updateUserInfoCallBack", callBack);
        ResultVo result = ParamUtils.validateParams(map);
        if (result.getResultCode() == ResultCode.SAR_OK.getCode()) {
            user = userParam;
            operationType = ProtocolConstants.value13;
            checkCertChange(true, ServiceConstants.serviceCodeWtc, callBack, null);
        } else {
            applyResult.setResultCode(result.getResultCode());
            applyResult.setResultDesc(result.getResultDesc());
            callBack.updateUserInfoCallBack(applyResult);
        }
    }
    /**
     * Imports certificates returned by the server and records the certificate number. It reads
     * signing and encryption certificates, the number and an authority tag from the response,
     * fills the encryption key information, writes everything into the container through
     * importCert with the field pin, and on success records the number and returns both
     * certificates with the stored application number. tokenContext is passed on as the service
     * code that decides whether the PIN is stored; originCert is the caller's Base64 public key.
     */
    private void handleCertResponse(NetResultVo result, String tokenContext, String originCert, ApplyUserCertCallBack callBack) {
        String signCert = result.getSignCert(); //Signature certificate
        String encCert = result.getEncCert(); //encryption certificate

        // The number is taken only when present; otherwise certNo keeps its earlier value.
        if (!ParamUtils.isEmpty(result.getCertNo())) { //证书编号
            certNo = Long.parseLong(result.getCertNo());
        }

        // The parameter has the form key=value and the tag is everything after the first '='; for
        // example "ca=XY" gives "XY". Without '=', indexOf returns -1 and substring(0) keeps the
        // whole text.
        String param = result.getParameter();
        String certAuthority = "";
        if (!ParamUtils.isEmpty(param)) {
            int index = param.indexOf("=");
            certAuthority = param.substring(index + 1);
            LogUtils.logInfo("ca标识", "标识为：" + certAuthority);
        }
        final EncKeyInfo encKeyInfo = new EncKeyInfo();
        encKeyInfo.setPfxCertPin(result.getPfxCertPin());
        String encKey = result.getEncKey(); //Encrypted key pair
        LogUtils.logInfo("获取的加密密钥对", "密钥对为：");
        // For this one authority tag the key type and cipher are fixed to ENC_P7 and SM4_ECB, and
        // the key structure from the server is turned into a new envelope before import.
        if ("AHCA".equals(certAuthority)) {
            encKeyInfo.setEncKeyType("ENC_P7");
            encKeyInfo.setSymAlg("SM4_ECB");
            byte[] decodeBase64 = new byte[32];
            byte[] iv = new byte[16];
            byte[] encKeyBytes = null;
            try {
                encKeyBytes = Base64Utils.decodeBase64(encKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // sm1ExportKey runs on keyHandle with the field pin and fills the 32-byte key and
            // 16-byte IV arrays; if the decode above failed, encKeyBytes is still null here.
            int decodeResult = containerOps.sm1ExportKey(keyHandle, pin, encKeyBytes,
                    encKeyBytes.length, decodeBase64, iv);
            LogUtils.logInfo("调用核心库SM1ExportKey方法","结果为："+decodeResult);
            LogUtils.logInfo("----------->>","方法走到这了");
            // A nonzero export result ends with SAR_UNKNOWN_ERR before any server call.
            if (decodeResult != 0) {
                ApplyCertResultVo resultVo = new ApplyCertResultVo();
                resultVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
                resultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDescription());
                callBack.applyUserCertCallBack(resultVo);
                LogUploader.addUserLog(appName, containerName, userId, operationType, 2, String.valueOf(ResultCode.SAR_UNKNOWN_ERR.getCode()), ResultCode.SAR_UNKNOWN_ERR.getDescription());
                return;
            }
            // the exported key and IV are sent to the server to obtain an SM4 digital envelope
            final String certKeyB64 = Base64Utils.encodeBase64(decodeBase64);
            String iv1 = Base64Utils.encodeBase64(iv);
            // The literal "2" and originCert are sent as given; only a successful response goes on
            // to the import.
            netClient.sendSymmetricKey(iv1, "2", originCert, certKeyB64, new NetResultCallBack() {
                @Override
                public void getSuccessResult(NetResultVo netResultVo) {
                    // The envelope returned by the server replaces the key structure that
                    // importCert will write.
                    String sm4DigitalEnvelope = netResultVo.getSm4DigitalEnvelope();
                    encKeyInfo.setEncKey(sm4DigitalEnvelope);
                    LogUtils.logInfo("------->>","内不保存：开始");
                    importCert(pin, tokenContext, signCert, encCert, encKeyInfo, new ApplyUserCertCallBack() {
                        @Override
                        public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
                            if(applyCertResultVo.getResultCode() == ResultCode.SAR_OK.getCode()){
                                //获取应用编号
                                String applicationNo = certStore.getAppInfo(appName).getApplicationNo();
                                LogUtils.logInfo("------获取数据库中的应用编号---->>","应用编号"+applicationNo);
                                // certStore.importCert records certNo with flag 1; false turns the
                                // result into SAR_CERT_APPLY_FAILED even though the container
                                // import succeeded.
                                boolean flag = certStore.importCert(appName, containerName, certNo, 1, "");
                                if(flag){
                                    applyCertResultVo.setEncCert(encCert);
                                    applyCertResultVo.setSignCert(signCert);
                                    applyCertResultVo.setApplicationNo(applicationNo);
                                    applyCertResultVo.setResultCode(ResultCode.SAR_OK.getCode());
                                    applyCertResultVo.setResultDesc(ResultCode.SAR_OK.getDescription());
                                } else {
                                    applyCertResultVo.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
                                    applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
                                }
                            } else {
                                applyCertResultVo.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
                                applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
                            }
                            callBack.applyUserCertCallBack(applyCertResultVo);
                        }
                    });
                }

                @Override
                public void getFailureResult(NetResultVo netResultVo) {
                    ApplyCertResultVo resultVo = new ApplyCertResultVo();
                    resultVo.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
                    resultVo.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
                    callBack.applyUserCertCallBack(resultVo);
                }
            });
        } else { //其他CA
            // Other authorities supply key type, cipher name and key structure directly, and the
            // import starts at once.
            encKeyInfo.setEncKeyType(result.getProtectedType());
            encKeyInfo.setSymAlg(result.getSymAlg());
            encKeyInfo.setEncKey(encKey);
            LogUtils.logInfo("------->>","内不保存：开始");
            // Same import and recording as in the envelope branch, without the extra server round
            // trip.
            importCert(pin, tokenContext, signCert, encCert, encKeyInfo, new ApplyUserCertCallBack() {
                @Override
                public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
                    if(applyCertResultVo.getResultCode() == ResultCode.SAR_OK.getCode()){
                        //获取应用编号
                        String applicationNo = certStore.getAppInfo(appName).getApplicationNo();
                        LogUtils.logInfo("------获取数据库中的应用编号---->>","应用编号"+applicationNo);
                        boolean flag = certStore.importCert(appName, containerName, certNo, 1, "");
                        if(flag){
                            applyCertResultVo.setEncCert(encCert);
                            applyCertResultVo.setSignCert(signCert);
                            applyCertResultVo.setApplicationNo(applicationNo);
                            applyCertResultVo.setResultCode(ResultCode.SAR_OK.getCode());
                            applyCertResultVo.setResultDesc(ResultCode.SAR_OK.getDescription());
                        } else {
                            applyCertResultVo.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
                            applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
                        }
                    } else {
                        applyCertResultVo.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
                        applyCertResultVo.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
                    }
                    callBack.applyUserCertCallBack(applyCertResultVo);
                }
            });
        }
    } // 申请证书结果

    @Override
    public void delayCert(int certUsage, String type, DelayCertCallBack back) {
        // Extends the validity of the current certificate by certUsage months. The algorithm
        // family sets algorithmType (1 RSA, 2 SM2, 3 threshold) for later requests, then
        // delayCertByContainer checks the change flag. Any validation failure is reported as
        // SAR_IN_DATA_ERR, whatever code validation returned.
        applyResult = new ApplyCertResultVo();
        operationType = ProtocolConstants.value12;
        LogUtils.logInfo("--------如参日期------->>", "..." + certUsage);
        // 检验参数
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("month", certUsage);
        map.put("delayCertCallBack", back);

        ResultVo resultVo = ParamUtils.validateParams(map);
        LogUtils.logInfo("--------校验参数结果------->>", "..." + resultVo.getResultDesc());
        if (resultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {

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

    /**
     * Decides by the container's change flag. pendingFlag: extend now. modeOne: an earlier
     * extension didn't finish, so the certificate is fetched from the server first; if the server
     * has none the extension is sent again, and a successful fetch resets the flag to pendingFlag.
     * modeTwo and any other value are refused. Example: after a network failure in delayCert the
     * flag is modeOne, so the next call goes through requestUserCertByApp.
     */
    public void delayCertByContainer(final int certUsage, final DelayCertCallBack back) {
        LogUtils.logInfo("---delay--->", "delay");
        // 查找当前容器
        boolean containerInfoResult = certStore.resetPin(appName, containerName);

        LogUtils.logInfo("---delay--->", "containerInfoResult:" + containerInfoResult);

        if (containerInfoResult) {
            ContainerInfo containerInfo = certStore.findContainer(appName, containerName);

            // certNo must come from the record before the request, since delayCert sends it.
            certNo = containerInfo.getCertNo();

            final int certChange = containerInfo.getCertChangeFlag();
            LogUtils.logInfo("------certChange------>", "证书变更标识" + certChange);
            LogUtils.logInfo("------isDouble------>", "单双证书标识" + isDouble);

            if (certChange == ServiceConstants.pendingFlag) {
                // 无变更 直接延期
                delayCert(certUsage, back);
            } else if (certChange == ServiceConstants.modeOne) {
                // 先完成证书申请
                this.requestUserCertByApp(new ApplyUserCertCallBack() {

                    @Override
                    public void applyUserCertCallBack(ApplyCertResultVo result) {
                        if (result.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.getCode()) {
                            // 证书不存在时重新延期
                            delayCert(certUsage, back);
                        } else {
                            if (result.getResultCode() == ResultCode.SAR_OK.getCode()) {
                                // 成功后重置变更标识
                                boolean changeFlag = certStore.setPinWithRetry(appName, containerName, ServiceConstants.pendingFlag);
                                LogUtils.logInfo("---保存标识---->>", "结果" + changeFlag);
                            }
                            back.delayCertCallBack(result);
                        }
                    }
                });
            }
            // 证书更新未完成
            else if (certChange == ServiceConstants.modeTwo) {
                applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getCode());
                applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_OPR_NOT_UNFIN.getDesc());
                back.delayCertCallBack(applyResult);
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
            applyResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
            applyResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.getDesc());
            back.delayCertCallBack(applyResult);
            LogUploader.addUserLog(appName, containerName, userId, operationType, 2, ResultCode.SAR_CERT_NOT_EXIST.getCode() + "", ResultCode.SAR_CERT_NOT_EXIST.getDesc());
        }
    }

    @Override
    public String exportEncryptCert() {
        // Returns the encryption certificate of the current container as Base64, or null, through
        // exportCertData(false).
        operationType = ProtocolConstants.value18;
        return exportCertData(false);
    }

    private String exportCertData(boolean signCert) {

        // Exports the signing (true) or encryption (false) certificate of containerHandle2 as
        // Base64 and sets GlobalState; returns null when the container or certificate is missing
        // (SAR_CERT_NOT_EXIST) or the export fails (SAR_CERT_NOT_FOUNT). value starts at 351 and
        // is the number of buffer bytes encoded.
        byte[] cert = new byte[2048];
        Integer value = 351;
        LogUtils.logInfo("---------加密证书流程----------->", "进入加密证书流程");

        boolean containerInfoResult = certStore.resetPin(appName, containerName);

        LogUtils.logInfo("---------加密证书流程----------->", "加密证书流程" + containerInfoResult);
        if (containerInfoResult) {
            int result = containerOps.exportCertificate(containerHandle2, signCert, cert, value);

            LogUtils.logInfo("---------加密证书流程----------->", "导出证书结果码--- >>" + result);

            if (result == ResultCodeEnum.SAR_OK.getCode()) {

                String certBase64 = Base64Utils.encodeBase64(cert, value);
                LogUtils.logInfo("---------加密证书流程----------->", "导出证书--- >>" + certBase64);
                // A null Base64 string sets SAR_UNKNOWN_ERR, and that null is what the method
                // returns.
                if (null != certBase64) {
                    GlobalState.status = ResultCode.SAR_OK.getCode();
                    GlobalState.appName = ResultCode.SAR_OK.getDesc();
                    LogUploader.addUserLog(appName, containerName, userId, operationType, 1, ResultCode.SAR_OK.getCode() + "", ResultCode.SAR_OK.getDesc());
                } else {
                    GlobalState.status = ResultCode.SAR_UNKNOWN_ERR.getCode();
                    GlobalState.appName = ResultCode.SAR_UNKNOWN_ERR.getDesc();
                    LogUploader.addUserLog(appName, containerName, userId, operationType, 2, ResultCode.SAR_UNKNOWN_ERR.getCode() + "", ResultCode.SAR_UNKNOWN_ERR.getDesc());
                }
                return certBase64;
            } else {
                GlobalState.status = ResultCode.SAR_CERT_NOT_FOUNT.getCode();
                GlobalState.appName = ResultCode.SAR_CERT_NOT_FOUNT.getDesc();
                LogUploader.addUserLog(appName, containerName, userId, operationType, 2, ResultCode.SAR_CERT_NOT_FOUNT.getCode() + "", ResultCode.SAR_CERT_NOT_FOUNT.getDesc());
                return null;
            }
        } else {
            GlobalState.status = ResultCode.SAR_CERT_NOT_EXIST.getCode();
            GlobalState.appName = ResultCode.SAR_CERT_NOT_EXIST.getDesc();
            LogUploader.addUserLog(appName, containerName, userId, operationType, 2, ResultCode.SAR_CERT_NOT_EXIST.getCode() + "", ResultCode.SAR_CERT_NOT_EXIST.getDesc());
            return null;
        }
    }

    @Override
    public void genEnterpriseCsrWithPin(Enterprise enterprise, String userId, GenEnterpriseCSRCallBack callBack) {
        // userId is the PIN or mode here and is passed to genCsr as requestType.
        genCsr(enterprise, userId, callBack);
    }

    @Override
    public void genEnterpriseCsr(Enterprise enterprise, GenEnterpriseCSRCallBack callBack) {
        // Enterprise CSR in serviceCodeWtc mode.
        genCsr(enterprise, ServiceConstants.serviceCodeWtc, callBack);
    }

    @Override
    public void genUserCsrWithPin(User user, String userId, GenUserCSRCallBack callBack) {
        // userId is the PIN or mode, handed to genUserCsrWithPin2 as its service code.
        genUserCsrWithPin2(user, userId, callBack);
    }

    @Override
    public void genUserCsr(User user, GenUserCSRCallBack callBack) {
        // Personal CSR in serviceCodeWtc mode.
        genUserCsrWithPin2(user, ServiceConstants.serviceCodeWtc, callBack);
    }

    /**
     * Shared CSR preparation. Parameter meanings differ from their names: algorithm carries the
     * subject text and userId the mode or PIN, so the identifier field is reached as
     * CertApplier.this.userId. A missing container record, or one with an empty container name,
     * leads through device and application registration as needed to PIN handling with
     * containerExists false; an existing one goes straight to PIN handling with containerExists
     * true.
     */
    private void prepareCsr(final String algorithm, final String userId, final GenUserCSRCallBack userCallBack, final GenEnterpriseCSRCallBack enterpriseCallBack) {
        // 判断容器是否存在
        final ContainerInfo containerInfo = certStore.findContainer(appName, containerName);
        LogUtils.logInfo("----appName---->", appName + "...0");
        if (containerInfo == null || ParamUtils.isEmpty(containerInfo.getContainerName())) {
            LogUtils.logInfo("----appName---->", appName + "...1");
            final AppInfo appInfo = certStore.getAppInfo(appName);
            if (appInfo.getAppIsUpload() == 0) {
                // 密码设备是否已上传
                if (certStore.loadMKeyInfo().getIsUpload() == 0) {
                    LogUtils.logInfo("*************生成CSR********", "********上传软密码设备******");
                    netClient.requestAsyncCancel(busiNo, keyId, appName, new NetResultCallBack() {

                        @Override
                        public void getSuccessResult(NetResultVo result) {
                            // After the device is accepted, the application is registered before
                            // the PIN step.
                            certStore.unsetFlag(keyId, 1);
                            uploadAppThenCsr(appInfo, algorithm, userId, userCallBack,
                                    enterpriseCallBack);
                        }

                        @Override
                        public void getFailureResult(NetResultVo result) {
                            ResultVo resultVo = NetResultCode.toResultVo(result);
                            csrResult.setResultCode(resultVo.getResultCode());
                            csrResult.setResultDesc(resultVo.getResultDesc());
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

    /**
     * Registers the application with the server using the field userId, stores the returned
     * application number, then continues to PIN handling with containerExists false; failures go
     * to whichever CSR callback is set, the user one first.
     */
    private void uploadAppThenCsr(final AppInfo appInfo, final String algorithm, final String userId, final GenUserCSRCallBack userCallBack, final GenEnterpriseCSRCallBack enterpriseCallBack) {
        // 应用信息上传
        LogUtils.logInfo("-------businessUserName-------->", "businessUserName" + this.userId);
        LogUtils.logInfo("-------busiNo-------->", "busiNo" + busiNo);
        LogUtils.logInfo("-------mkeyNo-------->", "mkeyNo" + keyId);
        LogUtils.logInfo("-------appName-------->", "appName" + appName);
        netClient.requestAsyncUpdateWithType(this.userId, busiNo, keyId, appName, new NetResultCallBack() {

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

        // Same PIN resolution as checkPin for the CSR flows: with no PIN set, setPin runs (the
        // mode constants become null so the user is prompted); otherwise the PIN is prompted for
        // by mode or a given value is checked at once, and each result goes to the CSR
        // handlePinResult.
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
                PinResultVo pinResult = pinChecker.getPinStatus(userId, 0);
                handlePinResult(containerExists, algorithm, userId, pinResult, userCallBack, enterpriseCallBack);
            }
        }
    }

    private void handlePinResult(final boolean containerExists, final String algorithm, final String userId, PinResultVo result, final GenUserCSRCallBack userCallBack, final GenEnterpriseCSRCallBack enterpriseCallBack) {
        // CSR continuation after the PIN step. A failure gets a fresh csrResult and ends. A
        // success stores the PIN in the field pin; for the mode constants the dialog is shown and
        // the callback wrapped to dismiss it, and the container is used as it is or created first.
        // For a directly given PIN no dialog is shown and null replaces the mode, so
        // buildCsrResult doesn't store the PIN again.
        if (result.getResultCode() != ResultCode.SAR_OK.getCode()) {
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

        this.pin = result.getSetPin();

        if (ServiceConstants.serviceCodeWtnc.equals(userId) || ServiceConstants.serviceCodeWtc.equals(userId)) {
            showDialog(context);
            if (containerExists) {
                if (userCallBack != null) {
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
                // Direct-PIN path: the mode is passed as null so no PIN persistence follows the
                // CSR.
                generateKeyPair(algorithm, pin, null, userCallBack, enterpriseCallBack);
            } else {
                createContainerAndCsr(algorithm, pin, null, userCallBack, enterpriseCallBack);
            }
        }
    }

    /**
     * Creates the container under containerHandle, records it with isCertExist 0 and isDouble 1 or
     * 0, then generates the key and the CSR; creation failure ends with SAR_UNKNOWN_ERR.
     * generateKeyPair opens the container again to get the handle it works with.
     */
    private void createContainerAndCsr(String algorithm, String pin, String userId, GenUserCSRCallBack userCallBack, GenEnterpriseCSRCallBack enterpriseCallBack) {
        // 创建容器
        int result = containerOps.createContainer(containerHandle, containerName, containerHandle2);
        if (result == 0) {
            // 成功创建容器
            ContainerInfo containerInfo = new ContainerInfo();
            containerInfo.setAppName(appName);
            containerInfo.setContainerName(containerName);
            containerInfo.setIsDouble(isDouble ? 1 : 0);
            containerInfo.setIsCertExist(0);
            containerInfo.setCertApplyNo(certApplyNo);
            certStore.saveContainerInfo(containerInfo);
            generateKeyPair(algorithm, pin, userId, userCallBack, enterpriseCallBack);
        } else {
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

    // -------------------------------------------------------------------------
    // Helper: generate CSR
    // -------------------------------------------------------------------------

    private void genKeyPairAndCsr(final int status, final String subject, final String pin,
            final String pinType, final String thresholdNo, final byte[] pubKeyBlob, final Integer certChannel,
            final GenUserCSRCallBack userCallBack, final GenEnterpriseCSRCallBack enterpriseCallBack) {

        // Continues after key generation. Status 0 registers the certificate application with the
        // server (personal or enterprise by which callback is set) using certApplyNo and certMode,
        // and only its success leads to buildCsrResult; a nonzero status reports SAR_UNKNOWN_ERR
        // to every non-null callback. certChannel is the length of pubKeyBlob, and thresholdNo is
        // empty except on the threshold path.
        if (status == 0) {
            if (userCallBack != null) {
                LogUtils.logInfo("---genKeyPair--->>", "user:" + user.toString());
                // user must be set for the personal path; genUserCsrWithPin2 stored it.
                netClient.applyUserCert(user, containerName, algorithmType, keyId, appName, busiNo,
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
                // The enterprise request sends the field enterprise, which genCsr set.
                netClient.applyEnterpriseCert(enterprise, containerName, algorithmType, keyId, appName, busiNo,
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

        // Builds the CSR from the generated public key through containerHandle2 and the PIN, fills
        // csrResult with it and the stored application number, records the threshold number on the
        // threshold path, calls the callbacks and finally persists the PIN. An empty CSR ends with
        // SAR_CSR_GEN_FAILED and nothing is recorded.
        String algorithmKind = CipherAlgorithms.toAlgorithmFamily(algorithm);
        int tcsAlgorithm = CipherAlgorithms.toAlgorithmId(algorithm);
        // threshold keys are signed with a fixed algorithm id
        int signAlgorithm = "THRESHOLD".equals(algorithmKind) ? 131328 : tcsAlgorithm;

        // Blob type 2 and the final 0 are passed as given; subject is the text from buildSubject
        // and certChannel the blob length.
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
            // On the threshold path the threshold number is recorded with -1 placeholders, since
            // no certificate exists yet.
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

        // PIN persistence runs only for serviceCodeWtc and after the callbacks. If setPin has just
        // stored a new PIN, isReady is true and is only cleared; otherwise certStore.changePin
        // saves the PIN for appName. Example: a first CSR with no PIN set runs setPin, isReady
        // becomes true, so here the flag is cleared and changePin isn't called.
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
        // Returns one field of the signing certificate chosen by index, or null, with the outcome
        // in GlobalState. Index 1 to 3 give version, subject CN and serial; 4 to 10 issuer items;
        // 11 and 12 the validity dates; 13 to 16, 18 and 19 subject items. Index 17 and values
        // outside these cases return null while GlobalState already says SAR_OK. Example: index 4
        // returns the issuer CN, or an empty string when the certificate has no issuer.
        operationType = ProtocolConstants.value19;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userInfoType", index);

        ResultVo resultVo = ParamUtils.validateParams(params);
        LogUtils.logInfo("------获取证书基本信息--------->", "" + resultVo.getResultCode());
        if (resultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
            boolean flag = certStore.resetPin(appName, containerName);
            LogUtils.logInfo("判断容器、证书生成标识", "" + flag);
            if (flag) {
                byte[] certBuff = new byte[2048];
                // certLeng starts at 210 and is the number of bytes copied and parsed.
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
                        // Status and log are set to success before the switch, so they don't
                        // depend on the index.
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
        // Enterprise re-application in serviceCodeWtnc mode; containerName reaches
        // startCertApply's first parameter and becomes the alias of the later steps.
        LogUtils.logInfo("", "");
        operationType = ProtocolConstants.value10;
        startCertApply(containerName, null, enterprise, ServiceConstants.serviceCodeWtnc, null, callBack);
    }

    @Override
    public void reapplyEnterpriseCertWithPin(Enterprise enterprise, String pin, String containerName,
            String appName, ReApplyEnterpriseCertCallBack callBack) {
        LogUtils.logInfo("", "");
        operationType = ProtocolConstants.value10;
        // The given pin travels in the mode slot, so the PIN is checked or set at once without a
        // dialog.
        startCertApply(containerName, null, enterprise, pin, null, callBack);
    }

    @Override
    public void reapplyUserCert(User user, String containerName, String appName, ReApplyUserCertCallBack callBack) {
        LogUtils.logInfo("------>>", "");
        operationType = ProtocolConstants.value9;
        // Personal re-application in serviceCodeWtc mode.
        startCertApply(containerName, user, null, ServiceConstants.serviceCodeWtc, callBack, null);
    }

    @Override
    public void reapplyUserCertWithPin(User user, String pin, String containerName, String appName,
            ReApplyUserCertCallBack callBack) {
        LogUtils.logInfo("------>>", "");
        operationType = ProtocolConstants.value9;
        // The given pin travels in the mode slot, as in reapplyEnterpriseCertWithPin.
        startCertApply(containerName, user, null, pin, callBack, null);
    }

    // -------------------------------------------------------------------------
    // Re-apply common logic
    // -------------------------------------------------------------------------

    public void startCertApply(final String containerName, final User user, final Enterprise enterprise,
            final String pin, final ReApplyUserCertCallBack userCallBack,
            final ReApplyEnterpriseCertCallBack enterpriseCallBack) {

        // Common start of re-application. After the network check the inputs are validated and the
        // container state looked up: no container record leads, through device and application
        // registration as needed, to reissueCert with reissue false so a new container is created;
        // a record without a certificate leads to reissueCert with reissue true; a record with a
        // certificate ends with SAR_CERT_EXIST. containerName here is the caller's alias, not the
        // field. keyAlgorithm first gets the numeric algorithm id, and checkContainerState
        // replaces it with the family name.
        keyAlgorithm = String.valueOf(CipherAlgorithms.toAlgorithmId(algorithm));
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
        // The personal branch also stores user, so later subject building uses it.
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

            // Only these four codes are handled; any other validation code ends the flow without a
            // callback.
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
                // Example: a container record with isCertExist 0 yields SAR_CERT_NOT_EXIST, so
                // reissueCert runs with reissue true, and createContainer later asks the server
                // for its certificate before generating new keys.
                isReIssue[0] = true;
                reissueCert(null, containerName, pin, isReIssue[0], userCallBack, enterpriseCallBack);
            }
        } else {
            // resultVo is also null when neither user nor enterprise was given, and then this
            // branch runs without any validation.
            LogUtils.logInfo("----appName---->", appName + "...1");

            final AppInfo appInfo = certStore.getAppInfo(appName);
            if (appInfo.getAppIsUpload() == 0) {
                if (certStore.loadMKeyInfo().getIsUpload() == 0) {
                    LogUtils.logInfo("", "********上传软密码设备******");
                    netClient.requestAsyncCancel(busiNo, keyId, appName, new NetResultCallBack() {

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
                // Application already registered: straight to the PIN step with reissue false.
                reissueCert(appInfo, containerName, pin, isReIssue[0], userCallBack, enterpriseCallBack);
            }
        }
    }

    /**
     * Registers the application with the server, stores the returned application number with
     * writeData (the local certApplyNo shadows the field, which stays unchanged), then continues
     * to reissueCert.
     */
    private void requestApply(final AppInfo appInfo, final String certAlias, final boolean reissue, final User certUser,
                              final Enterprise certEnt, final String pinType,
                              final ReApplyUserCertCallBack userCallBack, final ReApplyEnterpriseCertCallBack entCallBack) {
        LogUtils.logInfo("-------businessUserName-------->", "businessUserName" + userId);
        LogUtils.logInfo("-------busiNo-------->", "busiNo" + busiNo);
        LogUtils.logInfo("-------mkeyNo-------->", "mkeyNo" + keyId);
        LogUtils.logInfo("-------appName-------->", "appName" + appName);
        netClient.requestAsyncUpdateWithType(this.userId, this.busiNo, keyId, appName, new NetResultCallBack() {
            @Override
            public void getSuccessResult(NetResultVo result) {
                String certApplyNo = result.getApplicationNo();
                certStore.writeData(appName, 1, certApplyNo);
                reissueCert(appInfo, certAlias, pinType, reissue, userCallBack, entCallBack);
            }

            @Override
            public void getFailureResult(NetResultVo result) {
                ResultVo resultVo = NetResultCode.toResultVo(result);

                applyResult.setResultCode(resultVo.getResultCode());
                applyResult.setResultDesc(resultVo.getResultDesc());

                if (userCallBack != null) {
                    userCallBack.reApplyUserCertCallBack(applyResult);
                } else if (entCallBack != null) {
                    entCallBack.reApplyEnterpriseCertCallBack(applyResult);
                }

                LogUploader.addUserLog(appName, containerName, userId, operationType, 2, resultVo.getResultCode() + "", resultVo.getResultDesc());
            }
        });
    }

    private void reissueCert(final AppInfo appInfo, final String certAlias, final String pinType,
                             final boolean reissue, final ReApplyUserCertCallBack userCallBack, final ReApplyEnterpriseCertCallBack entCallBack) {


        // PIN step of re-application, same rules as checkPin: with no PIN set the mode constants
        // become null so setPin prompts, and any other value becomes the new PIN; with a PIN set,
        // serviceCodeWtnc prompts through checkPin, serviceCodeWtc through cancelCheckPin, and
        // other values are checked at once. Each outcome goes to the re-apply handlePinResult.
        ApplyCertResultVo bargainResult = new ApplyCertResultVo();

        LogUtils.logInfo("--------------->", "进入补办流程" + reissue);
        LogUtils.logInfo("------------pinType-------->", pinType + "...");

        AppInfo appInfoVo = null;
        if (appInfo == null) {
            appInfoVo = certStore.getAppInfo(appName);
        } else {
            appInfoVo = appInfo;
        }

        // 判断应用是否已经进行PIN码初始化,已经初始化直接进行校验,未初始化请求PIN码,进行初始化
        if (appInfoVo.getIsPinSet() == 0) {

            String pinValue = null;
            if (ServiceConstants.serviceCodeWtnc.equals(pinType) || ServiceConstants.serviceCodeWtc.equals(pinType)) {
            } else {
                pinValue = pinType;
            }

            setPin(pinValue, new SetPinResultCallBack() {
                @Override
                public void setPinResultCallBack(Context context, PinResultVo result) {
                    LogUtils.logInfo("--------进入补办流程1------->", "Pin码校验成功");
                    handlePinResult(certAlias, pinType, reissue, result, userCallBack, entCallBack);
                }
            });

        } else {
            if (ServiceConstants.serviceCodeWtnc.equals(pinType)) {
                pinChecker.checkPin(new CheckPinResultCallBack() {
                    @Override
                    public void checkPinResultCallBack(Context context, PinResultVo result) {
                        LogUtils.logInfo("--------进入补办流程1------->", "Pin码校验成功");
                        handlePinResult(certAlias, pinType, reissue, result, userCallBack, entCallBack);
                    }
                });
            } else if (ServiceConstants.serviceCodeWtc.equals(pinType)) {
                pinChecker.cancelCheckPin(new CheckPinResultCallBack() {
                    @Override
                    public void checkPinResultCallBack(Context context, PinResultVo result) {
                        LogUtils.logInfo("--------进入补办流程2------->", "Pin码校验成功");
                        handlePinResult(certAlias, pinType, reissue, result, userCallBack, entCallBack);
                    }
                });
            } else {
                PinResultVo result = pinChecker.getPinStatus(pinType, 0);
                LogUtils.logInfo("--------进入补办流程2------->", "Pin码校验成功");
                handlePinResult(certAlias, pinType, reissue, result, userCallBack, entCallBack);
            }
        }
    }

    private void handlePinResult(final String certAlias, String pinType, Boolean reissue, PinResultVo result,
                                 ReApplyUserCertCallBack userCallBack, ReApplyEnterpriseCertCallBack entCallBack) {
        // A failure uses applyResult2, the result object of the re-apply flow. A success continues
        // to createContainer with the PIN from the result; the mode constants add the progress
        // dialog and wrap the caller's callback so the dialog is dismissed before the result is
        // passed on.
        if (result.getResultCode() != ResultCodeEnum.SAR_OK.getCode()) {
            applyResult2 = new ApplyCertResultVo();
            applyResult2.setResultCode(result.getResultCode());
            applyResult2.setResultDesc(result.getResultDesc());

            if (userCallBack != null) {
                userCallBack.reApplyUserCertCallBack(applyResult2);
            } else if (entCallBack != null) {
                entCallBack.reApplyEnterpriseCertCallBack(applyResult2);
            }

            LogUploader.addUserLog(appName, containerName, userId, operationType, 2, result.getResultCode() + "", result.getResultDesc());
            return;
        }

        String pinValue = result.getSetPin();
        if (!ServiceConstants.serviceCodeWtnc.equals(pinType) && !ServiceConstants.serviceCodeWtc.equals(pinType)) {
            createContainer(certAlias, pinType, reissue.booleanValue(), pinValue, userCallBack, entCallBack);
        } else {
            showDialog(context);

            if (userCallBack != null) {
                createContainer(certAlias, pinType, reissue.booleanValue(), pinValue, new ReApplyUserCertCallBack() {
                    @Override
                    public void reApplyUserCertCallBack(ApplyCertResultVo result) {
                        dismissDialog(context);
                        userCallBack.reApplyUserCertCallBack(result);
                    }
                }, entCallBack);
            } else if (entCallBack != null) {
                createContainer(certAlias, pinType, reissue.booleanValue(), pinValue, userCallBack, new ReApplyEnterpriseCertCallBack() {
                    @Override
                    public void reApplyEnterpriseCertCallBack(ApplyCertResultVo result) {
                        dismissDialog(context);
                        entCallBack.reApplyEnterpriseCertCallBack(result);
                    }
                });
            }
        }
    }

    // 校验输入参数,并判断容器及证书是否存在
    private ResultVo checkContainerState(Map<String, Object> paramsMap) {
        // Returns the validation failure if there is one; otherwise the same ResultVo rewritten to
        // SAR_CERT_EXIST or SAR_CERT_NOT_EXIST from the container record of appName and
        // containerName, or null when there is no record. It also sets keyAlgorithm to the family
        // name that generateKeyAndApply branches on.
        ResultVo result = null;
        // 提取加密算法类别
        keyAlgorithm = CipherAlgorithms.toAlgorithmFamily(algorithm);
        result = ParamUtils.validateParams(paramsMap);

        int nResult = result.getResultCode();
        if (nResult != ResultCode.SAR_OK.getCode()) {
            return result;
        }

        // 判断容器是否存在
        ContainerInfo containerInfo = certStore.findContainer(appName, containerName);
        LogUtils.logInfo("----------containerInfo---------->", "判断容器是否存在" + containerInfo);

        if (containerInfo != null) {
            if (containerInfo.getIsCertExist() == 1) {
                result.setResultCode(ResultCode.SAR_CERT_EXIST.getCode());
                result.setResultDesc(ResultCode.SAR_CERT_EXIST.getDescription());
            } else {
                result.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
                result.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.getDescription());
            }
        } else {
            result = null;
        }
        return result;
    }


    // 创建容器
    private void createContainer(final String certAlias, String pinType, boolean isContainerExists, String pinValue,
                                 ReApplyUserCertCallBack userCb, ReApplyEnterpriseCertCallBack entCb) {

        // With reissue false a container is created and recorded, then keys are generated; with
        // true the server is first asked whether it holds a certificate for the container. The
        // name here is a local computed from certApplyNo, appNo and algorithm with hashKey, so
        // creation and the record use it, while generateKeyAndApply opens the field containerName;
        // the two are equal when applyCert set the field from the same inputs.
        applyResult2 = new ApplyCertResultVo();

        LogUtils.logInfo("----isContainerExists------>>", "结果：" + isContainerExists);

        if (!isContainerExists) {


            // 平台分配的申请号加上应用编号和签名算法
            String containerStr = certApplyNo + appNo + algorithm;
            String containerName = SofCertService.hashString(containerStr, hashKey);

            int ret = containerOps.createContainer(containerHandle, containerName, containerHandle2);
            if (ret != 0) {
                applyResult2.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
                applyResult2.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDescription());

                if (userCb != null) {
                    userCb.reApplyUserCertCallBack(applyResult2);
                } else if (entCb != null) {
                    entCb.reApplyEnterpriseCertCallBack(applyResult2);
                }

                LogUploader.addUserLog(appName, containerName, userId, operationType, 2, ResultCode.SAR_UNKNOWN_ERR.getCode() + "", ResultCode.SAR_UNKNOWN_ERR.getDescription());
                return;
            }

            LogUtils.logInfo("进入补办流程", "容器创建成功");

            ContainerInfo container = new ContainerInfo();
            container.setAppName(appName);
            container.setContainerName(containerName);
            container.setAlgkeyLen(algKeyLen);
            container.setIsDouble(isDouble ? 1 : 0);
            container.setIsCertExist(0);
            container.setCertApplyNo(certApplyNo);

            ret = certStore.saveContainerInfo(container);

            // saveContainerInfo returns -1 on failure, which ends as SAR_UNKNOWN_ERR with the
            // container already created on the device.
            if (ret == -1) {
                applyResult2.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
                applyResult2.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDescription());

                if (userCb != null) {
                    userCb.reApplyUserCertCallBack(applyResult2);
                } else if (entCb != null) {
                    entCb.reApplyEnterpriseCertCallBack(applyResult2);
                }

                LogUploader.addUserLog(appName, containerName, userId, operationType, 2, ResultCode.SAR_UNKNOWN_ERR.getCode() + "", ResultCode.SAR_UNKNOWN_ERR.getDescription());
                return;
            }

            //生成密钥对
            generateKeyAndApply(certAlias, pinType, pinValue, userCb, entCb);

        } else {
            // requestUserCert imports the server's certificate if there is one. SAR_CERT_NOT_EXIST
            // means new keys are needed, SAR_CERT_APPLY_FAILED is reported as
            // SAR_CERT_REAPPLY_FAILED, and other results go to the caller unchanged.
            requestUserCert(pinValue, pinType, new ApplyUserCertCallBack() {
                @Override
                public void applyUserCertCallBack(ApplyCertResultVo result) {
                    if (result.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.getCode()) {
                        generateKeyAndApply(certAlias, pinType, pinValue, userCb, entCb);
                    } else if (result.getResultCode() == ResultCode.SAR_CERT_APPLY_FAILED.getCode()) {
                        result.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
                        result.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDescription());

                        if (userCb == null){
                            entCb.reApplyEnterpriseCertCallBack(result);
                        }
                        else
                            userCb.reApplyUserCertCallBack(result);

                        LogUploader.addUserLog(appName, containerName, userId, operationType, 2, ResultCode.SAR_CERT_REAPPLY_FAILED.getCode() + "", ResultCode.SAR_CERT_REAPPLY_FAILED.getDescription());
                    }
                    else {
                        if (userCb == null){
                            entCb.reApplyEnterpriseCertCallBack(result);
                        }
                        else
                            userCb.reApplyUserCertCallBack(result);
                    }
                }
            });
        }
    }

    // 生成密钥对
    private void generateKeyAndApply(final String certAlias, final String pinType, final String pinValue,
                                     final ReApplyUserCertCallBack userCb, final ReApplyEnterpriseCertCallBack entCb) {
        // Opens the container, maps the family to algorithmType, asks the server which blob type
        // to sign, then either runs the threshold sub-flow in reapplyUserCert or generates an SM2
        // or RSA key pair, signs it with the subject and requests the certificate through
        // extendUserCert or extendEnterpriseCert. Failures in opening, generating or signing end
        // as SAR_CERT_REAPPLY_FAILED.
        LogUtils.logInfo("进入补办流程", "容器已经存在");
        final Long cHandle2 = 215L;
        int nResult;

        nResult = containerOps.openContainer(containerHandle, containerName, cHandle2);

        if (nResult != 0) {
            applyResult2.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
            applyResult2.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDescription());

            if (userCb != null) {
                userCb.reApplyUserCertCallBack(applyResult2);
            } else if (entCb != null) {
                entCb.reApplyEnterpriseCertCallBack(applyResult2);
            }

            LogUploader.addUserLog(appName, containerName, userId, operationType, 2, ResultCode.SAR_CERT_APPLY_FAILED.getCode() + "", ResultCode.SAR_CERT_REAPPLY_FAILED.getDescription());
            return;
        }

        // From here on containerHandle2 is the handle variable passed to openContainer;
        // generation, signing and the later import use it.
        this.containerHandle2 = cHandle2;

        if ("RSA".equals(keyAlgorithm)) {
            algorithmType = 1;
        } else if ("SM2".equals(keyAlgorithm)) {
            algorithmType = 2;
        } else if ("THRESHOLD".equals(keyAlgorithm)) {
            algorithmType = 3;
        }

        netClient.generateKeyPair(certApplyNo, busiNo, algorithmType, algKeyLen, new NetResultCallBack() {
            @Override
            public void getSuccessResult(NetResultVo vo) {

                final int oType = Integer.parseInt(vo.getPubKeyBlobType());
                // pubKeyBuf has 2000 bytes and pubKeyBufLen starts at 229; that length is passed
                // to signing and to the Base64 encoding of the blob later.
                final byte[] pubKeyBuf = new byte[2000];
                final Integer pubKeyBufLen = 229;

                final String subject;
                final ReApplyUserCertCallBack userCallBack = userCb;
                final ReApplyEnterpriseCertCallBack entCallBack = entCb;

                // Recomputed so the branch below reads the family name, not the numeric id
                // startCertApply stored.
                keyAlgorithm = CipherAlgorithms.toAlgorithmFamily(algorithm);

                LogUtils.logInfo("----algorithm------>", "算法：" + keyAlgorithm);
                LogUtils.logInfo("----pin------>", "pin：******");
                LogUtils.logInfo("----containerHandle------>", "containerHandle：" + String.valueOf(cHandle2));

                if (userCallBack != null) {
                    subject = buildSubject(user, null);
                } else {
                    subject = buildSubject(null, enterprise);
                }

                if ("THRESHOLD".equals(keyAlgorithm)) {
                    // The threshold number is a UUID without dashes; extendFlag is true for a
                    // personal re-application and selects the user subject inside reapplyUserCert.
                    final String extendId = UUID.randomUUID().toString().replace("-", "");
                    boolean extendFlag = entCallBack == null;
                    reapplyUserCert(extendFlag, pinValue, oType, extendId, new ReApplyUserCertCallBack() {
                        @Override
                        public void reApplyUserCertCallBack(ApplyCertResultVo vo) {
                            if (vo.getResultCode() == ResultCode.SAR_OK.getCode()) {
                                // In the threshold sub-flow the signed key structure comes back in
                                // the result's signCert field and is sent on as the request data.
                                String certPath = vo.getSignCert();
                                if (userCallBack != null) {
                                    extendUserCert(certAlias, pinType, pinValue, certPath, pubKeyBuf, pubKeyBufLen, userCallBack);
                                } else if (entCallBack != null) {
                                    extendEnterpriseCert(certAlias, pinType, pinValue, certPath, pubKeyBuf, pubKeyBufLen, entCallBack);
                                }
                            } else {
                                if (userCallBack != null) {
                                    userCallBack.reApplyUserCertCallBack(vo);
                                } else if (entCallBack != null) {
                                    entCallBack.reApplyEnterpriseCertCallBack(vo);
                                }
                                LogUploader.addUserLog(appName, containerName, userId, operationType, 2, vo.getResultCode() + "", vo.getResultDesc());
                            }
                        }
                    });
                } else {
                    if ("SM2".equals(keyAlgorithm)) {
                        // SM2 generation uses the PIN and the freshly opened handle; RSA
                        // additionally passes algKeyLen.
                        int nResult = containerOps.genEccKeyPair(cHandle2, pinValue, pubKeyBuf, pubKeyBufLen);

                        if (nResult != 0) {
                            applyResult2.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
                            applyResult2.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDescription());

                            if (userCallBack != null) {
                                userCallBack.reApplyUserCertCallBack(applyResult2);
                            } else if (entCallBack != null) {
                                entCallBack.reApplyEnterpriseCertCallBack(applyResult2);
                            }

                            LogUploader.addUserLog(appName, containerName, userId, operationType, 2, ResultCode.SAR_CERT_REAPPLY_FAILED.getCode() + "", ResultCode.SAR_CERT_REAPPLY_FAILED.getDescription());
                            return;
                        }

                        algorithmType = 2;
                    } else if ("RSA".equals(keyAlgorithm)) {
                        algorithmType = 1;

                        int nResult = containerOps.genRsaKeyPair(cHandle2, pinValue, algKeyLen, pubKeyBuf, pubKeyBufLen);
                        if (nResult != 0) {
                            applyResult2.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
                            applyResult2.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDescription());

                            if (userCallBack != null) {
                                userCallBack.reApplyUserCertCallBack(applyResult2);
                            } else if (entCallBack != null) {
                                entCallBack.reApplyEnterpriseCertCallBack(applyResult2);
                            }

                            LogUploader.addUserLog(appName, containerName, userId, operationType, 2, ResultCode.SAR_CERT_REAPPLY_FAILED.getCode() + "", ResultCode.SAR_CERT_REAPPLY_FAILED.getDescription());
                            return;
                        }
                    }

                    int signCertAlgorithm = CipherAlgorithms.toAlgorithmId(algorithm);
                    // The signature combines the blob type from the server, the public key and the
                    // subject; null ends the flow with SAR_CERT_REAPPLY_FAILED.
                    String signPubKey = certParser.signData(cHandle2, pinValue, oType, pubKeyBuf, pubKeyBufLen, subject, signCertAlgorithm, 0);

                    LogUtils.logInfo("----申请证书--->>>", "公钥体结构：" + signPubKey);

                    if (signPubKey == null) {
                        applyResult2.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
                        applyResult2.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDescription());

                        if (userCallBack != null) {
                            userCallBack.reApplyUserCertCallBack(applyResult2);
                        } else if (entCallBack != null) {
                            entCallBack.reApplyEnterpriseCertCallBack(applyResult2);
                        }

                        LogUploader.addUserLog(appName, containerName, userId, operationType, 2, ResultCode.SAR_CERT_REAPPLY_FAILED.getCode() + "", ResultCode.SAR_CERT_REAPPLY_FAILED.getDescription());
                        return;
                    }

                    if (userCallBack != null) {
                        extendUserCert(certAlias, pinType, pinValue, signPubKey, pubKeyBuf, pubKeyBufLen, userCallBack);
                    } else if (entCallBack != null) {
                        extendEnterpriseCert(certAlias, pinType, pinValue, signPubKey, pubKeyBuf, pubKeyBufLen, entCallBack);
                    }
                }
            }

            @Override
            public void getFailureResult(NetResultVo vo) {
                ResultVo resultVo = NetResultCode.toResultVo(vo);

                applyResult2.setResultCode(resultVo.getResultCode());
                applyResult2.setResultDesc(resultVo.getResultDesc());

                if (userCb != null) {
                    userCb.reApplyUserCertCallBack(applyResult2);
                } else if (entCb != null) {
                    entCb.reApplyEnterpriseCertCallBack(applyResult2);
                }

                LogUploader.addUserLog(appName, containerName, userId, operationType, 2, resultVo.getResultCode() + "", resultVo.getResultDesc());
            }
        });
    }

    /**
     * Threshold key step of re-application: containerId carries the PIN and mode the blob type.
     * verifyPin sends the PIN and threshold number and returns p1; the threshold number is
     * recorded, a key pair is generated in containerHandle2 from the PIN and p1, and the public
     * key is signed with the personal or enterprise subject. A non-empty signature comes back as
     * SAR_OK with the signature in signCert; other outcomes become SAR_CERT_REAPPLY_FAILED, except
     * a bad p1, which becomes SAR_CERT_APPLY_FAILED. It writes applyResult, not applyResult2.
     */
    private void reapplyUserCert(boolean isPerson, String containerId, int mode, String thresholdNo, ReApplyUserCertCallBack reApplyUserCertCallBack) {
        netClient.verifyPin(containerName, appName, keyId, containerId, thresholdNo, new NetResultCallBack() {
            @Override
            public void getSuccessResult(NetResultVo netResultVo) {
                LogUtils.logInfo("---补办证书--->>>","---SM2门限--部分公钥p1-->>"+netResultVo.getP1());
                byte[] mP1 = null;
                try {
                    mP1 = Base64Utils.decodeBase64(netResultVo.getP1());
                } catch (Exception e) {
                    applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
                    applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
                    reApplyUserCertCallBack.reApplyUserCertCallBack(
                            applyResult);
                    return;
                }
                LogUtils.logInfo("---门限算法申请证书-->>>","---门限算法唯一标识thresholdNo--->>>"+thresholdNo);
                certStore.importCert(appName, containerName, -1L, -1, thresholdNo);
                // keyBuf has 200 bytes and slen starts at 237; slen is the length passed to
                // signing.
                byte[] keyBuf = new byte[200];
                Integer slen = new Integer(237);
                LogUtils.logInfo("---补办证书--->>>","---SM2门限--生成秘钥对--pin-->>******");
                LogUtils.logInfo("---补办证书--->>>","---SM2门限--生成秘钥对--p1-->>"+ Arrays.toString(mP1));
                LogUtils.logInfo("---补办证书--->>>","---SM2门限--生成秘钥对--p1Len-->>"+mP1.length);
                LogUtils.logInfo("---补办证书--->>>","---SM2门限--容器句柄-->>"+containerHandle2);
                int result = containerOps.genThresholdKeyPair(containerHandle2, containerId, mP1, mP1.length, keyBuf, slen);
                LogUtils.logInfo("---补办证书--->>>","---SM2门限--生成秘钥对结果-->>"+result);
                if(result==0){
                    int certType = CipherAlgorithms.toAlgorithmId(algorithm);
                    String publicKeyStr = "";
                    if (isPerson){
                        publicKeyStr = certParser.signData(containerHandle2,containerId, mode, keyBuf, slen, buildSubject(user, null), certType,0);
                    }else{
                        publicKeyStr = certParser.signData(containerHandle2,containerId, mode, keyBuf, slen, buildSubject(null, enterprise), certType,0);
                    }

                    LogUtils.logInfo("---补办证书--->>>","---SM2门限--公钥结构-->>"+publicKeyStr);

                    if (!ParamUtils.isEmpty(publicKeyStr)){
                        applyResult.setResultCode(ResultCode.SAR_OK.getCode());
                        applyResult.setResultDesc(ResultCode.SAR_OK.getDescription());

                        applyResult.setSignCert(publicKeyStr);
                        reApplyUserCertCallBack.reApplyUserCertCallBack(
                                applyResult);
                    }else{
                        applyResult.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
                        applyResult.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDescription());
                        reApplyUserCertCallBack.reApplyUserCertCallBack(
                                applyResult);
                    }
                }else{
                    applyResult.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
                    applyResult.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDescription());
                    reApplyUserCertCallBack.reApplyUserCertCallBack(
                            applyResult);
                }
            }

            @Override
            public void getFailureResult(NetResultVo netResultVo) {
                applyResult.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
                applyResult.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDescription());
                reApplyUserCertCallBack.reApplyUserCertCallBack(
                        applyResult);
            }
        });
    }

    private void extendUserCert(String containerId,
                                String certAlias,
                                String certData,
                                String san, byte[] image, Integer imageLength, ReApplyUserCertCallBack reApplyUserCertCallBack) {
        // Sends the personal re-application request. Parameter meanings follow
        // generateKeyAndApply's call: containerId is the alias, certAlias the mode, certData the
        // PIN and san the signed key structure; image with imageLength is the public-key blob,
        // encoded to Base64 for handleCertResponse. Any non-OK import becomes
        // SAR_CERT_REAPPLY_FAILED.
        netClient.downloadUserCert(containerId,san,certApplyNo,busiNo,user,keyId,appName,containerName,"extend",new NetResultCallBack(){

            @Override
            public void getSuccessResult(NetResultVo vo) {
                String certBase64 = Base64Utils.encodeBase64(
                        image, imageLength.intValue());
                handleCertResponse(vo, certAlias, certBase64, new ApplyUserCertCallBack() {

                    @Override
                    public void applyUserCertCallBack(ApplyCertResultVo r) {
                        if (r.getResultCode()!=ResultCode.SAR_OK.getCode()){
                            r.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
                            r.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDescription());
                            LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                                    String.valueOf(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode()), ResultCode.SAR_CERT_REAPPLY_FAILED.getDescription());
                        }
                        reApplyUserCertCallBack.reApplyUserCertCallBack(r);
                    }
                });
            }

            @Override
            public void getFailureResult(NetResultVo result) {
                ResultVo vo = new ResultVo();
                // NET_OPR_FAILURE becomes SAR_CERT_REAPPLY_FAILED; other network codes are
                // converted through toResultVo, and both land in applyResult2.
                if (result.getResultCode().equals(NetResultCode.NET_OPR_FAILURE.getCode())) {
                    vo.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
                    vo.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDescription());
                    applyResult2.setResultCode(vo.getResultCode());
                    applyResult2.setResultDesc(vo.getResultDesc());
                } else {
                    vo = NetResultCode.toResultVo(result);
                    applyResult2.setResultCode(vo.getResultCode());
                    applyResult2.setResultDesc(vo.getResultDesc());
                }
                reApplyUserCertCallBack.reApplyUserCertCallBack(applyResult2);
                LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                        String.valueOf(vo.getResultCode()), vo.getResultDesc());
            }
        });
    }


    private void extendEnterpriseCert(String containerId,
                                      String certAlias,
                                      String certData,
                                      String filePath, byte[] image, Integer imageLength, ReApplyEnterpriseCertCallBack reApplyEnterpriseCertCallBack) {
        // Enterprise counterpart of extendUserCert, sending the enterprise and the signed key
        // structure (named filePath here) with downloadEnterpriseCert.
        netClient.downloadEnterpriseCert(containerId,filePath,certApplyNo,busiNo,enterprise,keyId,appName,containerName,"extend",new NetResultCallBack(){

            @Override
            public void getSuccessResult(NetResultVo vo) {
                String certBase64 = Base64Utils.encodeBase64(
                        image, imageLength.intValue());
                handleCertResponse(vo, certAlias, certBase64, new ApplyUserCertCallBack() {

                    @Override
                    public void applyUserCertCallBack(ApplyCertResultVo r) {
                        if (r.getResultCode()!=ResultCode.SAR_OK.getCode()){
                            r.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
                            r.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDescription());
                            LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                                    String.valueOf(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode()), ResultCode.SAR_CERT_REAPPLY_FAILED.getDescription());
                        }
                        reApplyEnterpriseCertCallBack.reApplyEnterpriseCertCallBack(r);
                    }
                });
            }

            @Override
            public void getFailureResult(NetResultVo result) {
                ResultVo vo = new ResultVo();
                if (result.getResultCode().equals(NetResultCode.NET_OPR_FAILURE.getCode())) {
                    vo.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
                    vo.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDescription());
                    applyResult2.setResultCode(vo.getResultCode());
                    applyResult2.setResultDesc(vo.getResultDesc());
                } else {
                    vo = NetResultCode.toResultVo(result);
                    applyResult2.setResultCode(vo.getResultCode());
                    applyResult2.setResultDesc(vo.getResultDesc());
                }
                reApplyEnterpriseCertCallBack.reApplyEnterpriseCertCallBack(applyResult2);
                LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                        String.valueOf(vo.getResultCode()), vo.getResultDesc());
            }
        });
    }


    /**
     * 导入证书
     */
    private void importCert(String containerPIN, String certType, String signCert, String encCert, EncKeyInfo encKeyInfo,
                            ApplyUserCertCallBack applyUserCertCallBack) {
        // Writes the issued certificates, and for the double mode the encryption key pair, into
        // containerHandle2, then reports through notifyCertResult. containerPIN is the container
        // PIN and certType the service code that decides whether notifyCertResult stores the PIN.
        // Parsing the certificates for the log also proves they decode: an exception there ends
        // with SAR_UNKNOWN_ERR before anything is written.
        String encKey = encKeyInfo.getEncKey();
        String encKeyType = encKeyInfo.getEncKeyType();
        encKeyInfo.getPfxCertPin();
        ApplyCertResultVo vo = new ApplyCertResultVo();
        LogUtils.logInfo("----------------pin-------------------->", "---------<<******");
        LogUtils.logInfo("----------------pinType-------------------->", "---------<<"+certType);
        LogUtils.logInfo("----------------signCert-------------------->", "---------<<"+signCert);
        LogUtils.logInfo("----------------encCert-------------------->", "---------<<"+encCert);
        LogUtils.logInfo("----------------encKey-------------------->", "---------<<"+encKey);
        LogUtils.logInfo("----------------encKeyType-------------------->", "---------<<"+encKeyType);
        try {
            LogUtils.logInfo("************sm2门限算法申请证书************","*********************************");
            LogUtils.logInfo("************sm2门限算法返回签名证书************>", "---------<<"+signCert);
            LogUtils.logInfo("************sm2门限算法返回签名公钥************>", "---------<<"+certParser.parseCertInfo(Base64Utils.decodeBase64(signCert)).getPublicKey());
            LogUtils.logInfo("************sm2门限算法返回加密证书************>", "---------<<"+encCert);
            if (encCert != null) {
                LogUtils.logInfo("************sm2门限算法返回加密公钥************>",
                        "---------<<"+certParser.parseCertInfo(Base64Utils.decodeBase64(encCert)).getPublicKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
            vo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
            vo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDescription());
            applyUserCertCallBack.applyUserCertCallBack(vo);
            return;
        }
        int result;
        byte[] signCertBase64 = null;
        LogUtils.logInfo("----------------isDouble-------------------->", "---------<<"+isDouble);
        LogUtils.logInfo("----------------alg-------------------->", "---------<<"+keyAlgorithm);
        LogUtils.logInfo("----------------symAlg-----1--------------->", "---------<<"+encKeyInfo.getSymAlg());
        // symAlg stays 0 when the response names no symmetric cipher; otherwise it is the id from
        // toCipherModeId.
        int symAlg = 0;
        if (!ParamUtils.isEmpty(encKeyInfo.getSymAlg())) {
            symAlg = CipherAlgorithms.toCipherModeId(encKeyInfo.getSymAlg());
            LogUtils.logInfo("----------------symAlg-----2--------------->", "---------<<"+symAlg);
        }
        // 单张证书
        if (!isDouble) {
            LogUtils.logInfo("-------->>", "导入单证书");
            try {
                signCertBase64 = Base64Utils.decodeBase64(signCert);
            } catch (Exception e) {
                LogUtils.logInfo("---内部保存证书--->>", "秘钥保护结构体解base64出错");
                vo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
                vo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDescription());
                applyUserCertCallBack.applyUserCertCallBack(vo);
                return;
            }
            notifyCertResult(containerPIN, certType, "signleCert", signCertBase64, null, applyUserCertCallBack);
        } else {
            LogUtils.logInfo("-------->>", "导入双证书");
            byte[] encCertBase64 = null;
            byte[] key = null;
            try {
                // All three Base64 values must decode; one failure ends the import with
                // SAR_UNKNOWN_ERR before anything is written.
                key = Base64Utils.decodeBase64(encKey); // 加密密钥结构体
                encCertBase64 = Base64Utils.decodeBase64(encCert); //加密证书
                signCertBase64 = Base64Utils.decodeBase64(signCert);//签名证书

            } catch (Exception e) {
                LogUtils.logInfo("---内部保存证书--->>", "秘钥保护结构体解base64出错");
                vo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
                vo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDescription());
                applyUserCertCallBack.applyUserCertCallBack(vo);
                return;
            }
            // ENC_P7 imports the key structure together with the decoded encryption certificate;
            // ENC_GM imports the key structure alone, and only for a non-RSA family; any other
            // combination sets -1. The key pair goes in before the certificates, and a nonzero
            // result records the save failure and ends with SAR_UNKNOWN_ERR.
            if ("ENC_P7".equals(encKeyType)) {
                try {
                    LogUtils.logInfo("---申请证书--->>>"
                            , "内部保存证书子流程，非对称算法：" + CipherAlgorithms.toAlgorithmId(algorithm)
                                    + "---对称算法" + symAlg
                                    + "---PIN:******"
                                    + "--containerHandle:" + containerHandle2);
                    result = containerOps.importEncryptKeyPair(containerHandle2, containerPIN, encCertBase64, encCertBase64.length, key, key.length, symAlg);
                    LogUtils.logInfo("---申请证书--->>>"
                            , "内部保存证书子流程，导入加密密钥结果：" + result);
                } catch (Exception e) {
                    vo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
                    vo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDescription());
                    applyUserCertCallBack.applyUserCertCallBack(vo);
                    return;
                }
            } else {
                if ("ENC_GM".equals(encKeyType) && !keyAlgorithm.equals("RSA")) {
                    LogUtils.logInfo("---申请证书--->>>"
                            , "内部保存证书子流程，导入加密密钥，容器句柄+PIN：" + containerHandle2 + "---******");
                    result = containerOps.importEccKeyPair(containerHandle2, containerPIN, key, key.length);
                    LogUtils.logInfo("---申请证书--->>>"
                            , "内部保存证书子流程，导入加密密钥结果：" + result);
                } else {
                    result = -1;//证书类型有问题
                }
            }
            if (result != 0) {
                logSaveFailure();
                vo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
                vo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDescription());
                applyUserCertCallBack.applyUserCertCallBack(vo);
            }else{
                // Both certificates are saved only after the key pair was accepted.
                notifyCertResult(containerPIN, certType, "doubleCert", signCertBase64, encCertBase64, applyUserCertCallBack);
                LogUtils.logInfo("---申请证书--->>>",
                        "内部保存证书子流程，保存证书结果：" + result);
            }
        }

    }
	


	//校验证书密钥信息接口
	@Override
	public boolean verifyKeyInfo(String encCert, String ip,
			EncKeyInfo encKeyInfo, String pinContext) {
		// Synchronous import of certificates supplied by the caller, and for the double mode the
		// encryption key pair; returns true on success and leaves details in GlobalState. encCert
		// is the signing certificate, ip the encryption certificate and encKeyInfo the protected
		// key, cipher and key type. keyAlgorithm is set to the numeric algorithm id as text for
		// this call, and the resetPin result is only logged.
		operationType = ProtocolConstants.value16;
		keyAlgorithm = CipherAlgorithms.toAlgorithmId(algorithm)+"";
		int s = -1;
        String p10 = "";
        String enCrtype = "";
        String algsType = "";
        Map<String, Object> verifyParams = new HashMap<>();
        verifyParams.put("", encCert);

        if (isDouble) {
            // A double setup needs encKeyInfo; without it the call fails with SAR_IN_DATA_ERR and
            // writes no log.
            if (null == encKeyInfo) {
                GlobalState.status = ResultCode.SAR_IN_DATA_ERR.getCode();
                GlobalState.appName = ResultCode.SAR_IN_DATA_ERR.getDescription();
                return false;
            }
            p10 = encKeyInfo.getEncKey();
            enCrtype = encKeyInfo.getEncKeyType();
            algsType = encKeyInfo.getSymAlg();
            verifyParams.put("", p10);
            verifyParams.put("", enCrtype);
            verifyParams.put("", algsType);

            LogUtils.logInfo("", "" + encKeyInfo.getSymAlg());
        }
        
        ResultVo params = ParamUtils.validateParams(verifyParams);
        
 
        if (params.getResultCode() != ResultCode.SAR_OK.getCode()) {
            //错误处理
            GlobalState.status = params.getResultCode();
            GlobalState.appName = params.getResultDesc();
            return false;
        }
        
        LogUtils.logInfo("", ""+appName+""+containerName);
		boolean flag = certStore.resetPin(appName, containerName);
		byte[] certData = null;
		byte[] p10bytes = null;
		byte[] encRandom = null;
		LogUtils.logInfo("", ""+flag);

		if(!isDouble){
			try {
				certData = Base64Utils.decodeBase64(encCert);
			} catch (Exception e) {
				LogUtils.logInfo("", "");
				GlobalState.status = ResultCode.SAR_CERT_SAVE_FAILED.getCode();
				GlobalState.appName = ResultCode.SAR_CERT_SAVE_FAILED.getDescription();
				//发送自定义操作日志
				LogUploader.addUserLog(appName, containerName,userId, operationType, 2, Integer.toString(GlobalState.status, 16), "");
				return false;
			}
			// Single mode saves the decoded certificate and returns saveCertData's result
			// directly.
			boolean ret = saveCertData("signleCert", certData,null); 
			return ret;
			
		}else{
			LogUtils.logInfo("", "");		
			int symAlg = CipherAlgorithms.toCipherModeId(algsType);
			

			LogUtils.logInfo("", ""+symAlg);
			try {
				p10bytes = Base64Utils.decodeBase64(p10);
				encRandom = Base64Utils.decodeBase64(ip);
				certData = Base64Utils.decodeBase64(encCert);
			} catch (Exception e) {
				LogUtils.logInfo("", "");
				GlobalState.status = ResultCode.SAR_CERT_SAVE_FAILED.getCode();
				GlobalState.appName = ResultCode.SAR_CERT_SAVE_FAILED.getDescription();
				//发送自定义操作日志
				LogUploader.addUserLog(appName, containerName,userId, operationType, 2, Integer.toString(GlobalState.status, 16), "");
				return false;
			}	
			
			if("ENC_P7".equals(enCrtype)){
				try {
					LogUtils.logInfo("", ""+CipherAlgorithms.toAlgorithmId(algorithm) +""+symAlg+""+containerHandle2);
					// Uses the field pin, which an earlier PIN step or one of the WithPin entry
					// points set.
					s = containerOps.importEncryptKeyPair(containerHandle2, pin, encRandom,
							encRandom.length, p10bytes, p10bytes.length, symAlg);
					LogUtils.logInfo("", ""+s);
				} catch (Exception e) {
					s = -1;
					LogUtils.logInfo("", "");
					GlobalState.status = ResultCode.SAR_CERT_SAVE_FAILED.getCode();
					GlobalState.appName = ResultCode.SAR_CERT_SAVE_FAILED.getDescription();
					//发送自定义操作日志
					LogUploader.addUserLog(appName, containerName,userId, operationType, 2, Integer.toString(GlobalState.status, 16), "");
				}
			
			}else if("ENC_GM".equals(enCrtype)&&!keyAlgorithm.equals("RSA")){
					LogUtils.logInfo("", ""+containerHandle2);
					s = containerOps.importEccKeyPair(containerHandle2, pin, p10bytes, p10bytes.length);
					LogUtils.logInfo("", ""+s);
				}else{
					s = -1;
				}
			
			// Both certificates are saved and the number 0 recorded before success is reported; a
			// save failure returns false.
			if(0 == s){
				boolean ret = saveCertData("doubleCert", certData, encRandom);
				if(ret){
					LogUtils.logInfo("", ""+certStore.importCert(appName, containerName, 0, 1,""));
					GlobalState.status = ResultCode.SAR_OK.getCode();
					GlobalState.appName = ResultCode.SAR_OK.getDescription();
					//发送自定义操作日志
					LogUploader.addUserLog(appName, containerName,userId, operationType, 1,Integer.toString(GlobalState.status, 16), GlobalState.appName);
					
					return true;
				}else{
					LogUtils.logInfo("", ""+ret);
				}
			}else{
				logSaveFailure();				
			}		
		}
		return false;
	}
	
	/*密钥回填的回调通知*/
	private void notifyCertResult(String newPin, String serviceCode, String certMode,
			byte[] certData, byte[] encData, final ApplyUserCertCallBack back) {
		 // Saves the certificates through saveCertData, then decides about the PIN: while isReady
		 // is false, a successful save with serviceCodeWtc and a non-empty newPin stores it with
		 // certStore.changePin; when isReady is true, because setPin just stored a PIN, the flag
		 // is only cleared. The result object is new and carries only code and description, so
		 // callers add the certificates themselves.
		 LogUtils.logInfo("", ""+certMode);
		boolean isSuccess = false;
		isSuccess = saveCertData(certMode, certData, encData);
		LogUtils.logInfo("", ""+isSuccess);

		LogUtils.logInfo("", ""+serviceCode);
		// isReady is checked and cleared whether or not the save succeeded.
		if(!isReady){
			if(isSuccess && ServiceConstants.serviceCodeWtc.equals(serviceCode) && !ParamUtils.isEmpty(newPin)){
				LogUtils.logInfo("", "");
				certStore.changePin(appName, newPin);

			}
		}else{		
			LogUtils.logInfo("", "");
			isReady = false;
		}

		// Success logs NET_SUCCESS's code with status 1 before the callback.
		if (isSuccess) {
			//发送自定义操作日志
			LogUploader.addUserLog(appName, containerName,userId, operationType, 1, NetResultCode.NET_SUCCESS.getCode(), "");
			Base64Utils.encodeBase64(certData);
			LogUtils.logInfo("", ""+encData);
			LogUtils.logInfo("", ""+(null == encData || encData.length <= 0 ? null : Base64Utils.encodeBase64(encData)));

			ApplyCertResultVo applyCert = new ApplyCertResultVo();

			applyCert.setResultCode(ResultCode.SAR_OK.getCode());
			applyCert.setResultDesc(ResultCode.SAR_OK.getDescription());
			back.applyUserCertCallBack(applyCert);



		} else {


			ApplyCertResultVo applyCert = new ApplyCertResultVo();
			applyCert.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
			applyCert.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDescription());
			back.applyUserCertCallBack(applyCert);
		}
	}

	private boolean saveCertData(String certMode, byte[] cert, byte[] encData){
		
		// Imports the signing certificate (true) and, for doubleCert, the encryption certificate
		// (false) into containerHandle2. Success marks the container through
		// checkPinWithRetry(appName, containerName, 1); single mode also records certificate
		// number 0 at once, and callers record the real number afterwards. Any failed import calls
		// logSaveFailure and returns false; a mode string other than the two literals returns
		// false without importing.
		if (certMode.equals("signleCert")) {
			int ret = containerOps.importCertificate(containerHandle2, true, cert, cert.length);
			LogUtils.logInfo("", ""+ret);
			if (0 == ret) {
				certStore.checkPinWithRetry(appName, containerName, 1);
				certStore.importCert(appName, containerName, 0, 1,"");				
				return true;
			}else{
				logSaveFailure();
				return false;
			}
		} else if (certMode.equals("doubleCert")) {
			boolean isRight = false;
			int s = containerOps.importCertificate(containerHandle2, true, cert, cert.length);
			if (0 == s) {
				// The encryption certificate is imported only after the signing certificate
				// succeeded; encData must be non-null in double mode.
				s = containerOps.importCertificate(containerHandle2, false, encData, encData.length);
				if(0 == s){
					certStore.checkPinWithRetry(appName, containerName, 1);
					isRight = true;
				}else{					
					logSaveFailure();
					return false;
				}
			}else{
				// A failed first import leaves isRight false, so false is returned after the
				// failure is recorded.
				logSaveFailure();
			}
			
			return isRight;
		}
		return false;
	}

	//Pin码模式更新证书
	@Override
	public void updateCertWithPin(int index, String serviceCode, String channel, UpdateCertCallBack pinCallBack ){
		// Update with the PIN or mode supplied in serviceCode; value11 is the logged operation
		// code.
		operationType = ProtocolConstants.value11;
		updateCert2(index, serviceCode, pinCallBack);
	}
	
	
	//证书更新接口
	@Override
	public void updateCert(int index, String serviceCode, final UpdateCertCallBack back) {
		//设置操作类型,发送日志使用
		operationType = ProtocolConstants.value11;
		// The serviceCode argument is replaced, so this entry always runs in serviceCodeWtc mode.
		String serviceCode2 = ServiceConstants.serviceCodeWtc;
		updateCert2(index, serviceCode2, back);
	}
	
	//更新证书主模块
	private  void processCertUpdate( int index, final byte[] certBytes, final byte[] signBytes, 
			final long containerHandle2, final String serviceCode1, final int pendingFlag,
			final UpdateCertCallBack back ) {
		// PIN step of the update. containerHandle2 here is the certificate number from
		// updateCert2, shadowing the field, and pendingFlag is the container's change flag.
		// serviceCodeWtc prompts through cancelCheckPin and serviceCodeWtnc through checkPin; both
		// show the dialog on success and pass serviceCodeWtc as the mode to updateCertByMode. A
		// directly given PIN is checked at once and passed on with a null mode, so no PIN is
		// stored later.
		LogUtils.logInfo("", ""+serviceCode1);
		if (serviceCode1.equals(ServiceConstants.serviceCodeWtc)){
			LogUtils.logInfo("", "");
			// A failed prompt is reported as SAR_UNKNOWN_ERR, not with the PIN service's own code.
			pinChecker.cancelCheckPin(new CheckPinResultCallBack() {
				@Override
				public void checkPinResultCallBack(Context context, PinResultVo pinResult) {
					int resultCode = pinResult.getResultCode();
					if(resultCode != ResultCode.SAR_OK.getCode()){
						applyResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
						applyResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDescription());
						back.updateCertCallBack(applyResult);
						//发送自定义操作日志
						LogUploader.addUserLog(appName, containerName, userId, operationType, 2,  ResultCode.SAR_UNKNOWN_ERR.getCode()+"", ResultCode.SAR_UNKNOWN_ERR.getDescription());
						return;
					}
					showDialog(CertApplier.this.context);
					String newPin = pinResult.getSetPin();
					
					updateCertByMode(index, certBytes, signBytes, containerHandle2,
							 newPin,ServiceConstants.serviceCodeWtc, pendingFlag, new UpdateCertCallBack() {
					
								@Override
								public void updateCertCallBack(ApplyCertResultVo applyCertResult) {
									dismissDialog(CertApplier.this.context);
									back.updateCertCallBack(applyCertResult);
								}
							});

				}
			});
			
		}else if (serviceCode1.equals(ServiceConstants.serviceCodeWtnc)){
			
			// Same handling as the serviceCodeWtc branch, including the serviceCodeWtc mode passed
			// on.
			pinChecker.checkPin(new CheckPinResultCallBack() {
				
				@Override
				public void checkPinResultCallBack(Context context, PinResultVo pinResult) {
					int resultCode = pinResult.getResultCode();
					if(resultCode != ResultCode.SAR_OK.getCode()){
						applyResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
						applyResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDescription());
						back.updateCertCallBack(applyResult);
						//发送自定义操作日志
						LogUploader.addUserLog(appName, containerName, userId, operationType, 2,  ResultCode.SAR_UNKNOWN_ERR.getCode()+"", ResultCode.SAR_UNKNOWN_ERR.getDescription());
						return;
					}
					showDialog(CertApplier.this.context);
					String newPin = pinResult.getSetPin();

					updateCertByMode(index, certBytes, signBytes, containerHandle2, 
							newPin,ServiceConstants.serviceCodeWtc, pendingFlag, new UpdateCertCallBack() {
					
								@Override
								public void updateCertCallBack(ApplyCertResultVo applyCertResult) {
									dismissDialog(CertApplier.this.context);
									back.updateCertCallBack(applyCertResult);
								}
							});
				}
			});
			
		}else{
			// Direct PIN: checked synchronously, and a failure keeps its own code and description.
			PinResultVo pinResult = pinChecker.getPinStatus(serviceCode1, 0);
			int resultCode = pinResult.getResultCode();
			String newPin = pinResult.getSetPin();
			if(resultCode != ResultCode.SAR_OK.getCode()){
				applyResult.setResultCode(resultCode);
				applyResult.setResultDesc(pinResult.getResultDesc());
				back.updateCertCallBack(applyResult);
				//发送自定义操作日志
				LogUploader.addUserLog(appName, containerName, userId, operationType, 2,  resultCode+"", pinResult.getResultDesc());
				return;
			}
			updateCertByMode(index, certBytes, signBytes, containerHandle2,
					 newPin, null, pendingFlag, back);
		}

	}
	/*证书更新分支*/
	private void updateCertByMode(int index, final byte[] certBytes, final byte[] signBytes, final long containerHandle2, 
									final String pinContext, final String pin, final int pendingFlag, 
									final UpdateCertCallBack back) {

		// pinContext is the PIN and pin the mode. pendingFlag means a clean state, so the renewal
		// starts at once. Otherwise an earlier update was left unfinished: the server is asked for
		// its certificate; none means start the renewal, an imported certificate resets the flag
		// to pendingFlag and finishes, and any other outcome sets modeTwo and reports
		// SAR_CERT_UPDATE_FAILED.
		final String pinContext1 = pinContext;
		final String serviceCode = pin;
		if(pendingFlag == ServiceConstants.pendingFlag){
			applyCertUpdate(pinContext, serviceCode,  back);
		}else{
			requestUserCert(pinContext, pin, new ApplyUserCertCallBack() {
				@Override
				public void applyUserCertCallBack(ApplyCertResultVo resultVo1) {
					if(resultVo1.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.getCode()){
						applyCertUpdate(pinContext1, serviceCode, back);
						return;
					} else if (resultVo1.getResultCode() == ResultCode.SAR_OK.getCode()) {
						// The server's certificate was imported by requestUserCert, so the update
						// is complete and the flag returns to clean.
						boolean sresult = certStore.setPinWithRetry(appName, containerName, ServiceConstants.pendingFlag);
						LogUtils.logInfo("", ""+sresult);
					} else {
						resultVo1.setResultCode(ResultCode.SAR_CERT_UPDATE_FAILED.getCode());
						resultVo1.setResultDesc(ResultCode.SAR_CERT_UPDATE_FAILED.getDescription());
						boolean sresult = certStore.setPinWithRetry(appName, containerName, ServiceConstants.modeTwo);
						LogUtils.logInfo("", ""+sresult);
						//发送自定义操作日志
						LogUploader.addUserLog(appName, containerName, userId, operationType, 2, ResultCode.SAR_CERT_UPDATE_FAILED.getCode()+"", ResultCode.SAR_CERT_UPDATE_FAILED.getDescription());
					}
					back.updateCertCallBack(resultVo1);
				}
			});
		}
	}

	/**
	 * Renewal with a new key. For the threshold family, extendCert (with no apply callbacks, so it
	 * takes the update branch) creates the key and stores it in publicKey, then extendCertificate
	 * sends it; extendCert receives the mode first and the PIN second, matching its parameter
	 * order. Other families generate the key on a CertTask whose UPDATE_CERT dispatch calls
	 * handleGenerateResult.
	 */
	private void applyCertUpdate(final String pinContext, final String pin, final UpdateCertCallBack back) {
		LogUtils.logInfo("", ""+keyAlgorithm);
		LogUtils.logInfo("", ""+containerHandle2);
		LogUtils.logInfo("", "");
		if (keyAlgorithm.equals("THRESHOLD")) {
			algorithmType = 3;
		    // replace("", "") leaves the UUID unchanged, so this threshold number keeps its dashes
		    // and is 36 characters long.
		    String phoneId = UUID.randomUUID().toString().replace("", "");
		    extendCert(pin, pinContext, phoneId, null, null, new UpdateCertCallBack() {
				
				@Override
				public void updateCertCallBack(ApplyCertResultVo ApplyVo1) {
					if(ApplyVo1 != null && ApplyVo1.getResultCode() != ResultCode.SAR_OK.getCode()){
						back.updateCertCallBack(ApplyVo1);
						//发送自定义操作日志
						LogUploader.addUserLog(appName, containerName, userId, operationType, 2, ApplyVo1.getResultCode()+"", ApplyVo1.getResultDesc());
					}else{
						// The threshold path passes a null blob and length 0; extendCertificate
						// then sends and imports with publicKey.
						extendCertificate(pinContext, pin, null, 0, back);
					}
				}
			});
			
		} else {
			// keyAlgorithm is the task's family; the PIN becomes keyHandleInput and the mode
			// certInfo, which handleGenerateResult receives in that order.
			CertTask asynTask = new CertTask("UPDATE_CERT", keyAlgorithm, pinContext, pin, "");
			asynTask.setUpdateCallBack(back);
			asynTask.execute();
		}

	}

    /**
     * Continues the RSA or SM2 renewal after background key generation: keyContainer carries the
     * PIN and pinValue the mode. It asks the server for the blob type; for type 2 it reloads keyId
     * from the device information and certNo from the container record, calls cancelCert, and
     * signs the key with the subject taken from the user or enterprise the server returns; for
     * other types it signs with no subject. Both store the signature in publicKey and continue
     * with extendCertificate.
     */
    private void handleGenerateResult(int rst, String keyContainer, String pinValue, byte[] rsaPublicKeyBlob, int rsaPublicKeyBlobLen, final UpdateCertCallBack back) {
        LogUtils.logInfo("---------resultCode---4----->", "resultCode：" + rst);
        LogUtils.logInfo("---------resultCode---5----->", "rsaPublicKeyBlob：" + new String(rsaPublicKeyBlob));
        LogUtils.logInfo("---------resultCode---6----->", "rsaPublicKeyBlobLen：" + rsaPublicKeyBlobLen);
        // 密钥容器生成失败
        if (rst != ResultCodeEnum.SAR_OK.getCode()) {
            applyResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());// 未知错误
            applyResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDescription());
            back.updateCertCallBack(applyResult);
            LogUploader.addUserLog(appName, containerName, userId, operationType,
                    2, ResultCode.SAR_UNKNOWN_ERR.getCode() + "",
                    ResultCode.SAR_UNKNOWN_ERR.getDescription());
            return;
        }
        LogUtils.logInfo("-----businessNo---->>", "businessNo:" + busiNo);
        netClient.generateKeyPair(certApplyNo, busiNo, algorithmType, algKeyLen,
                new NetResultCallBack() {
                    @Override
                    public void getSuccessResult(NetResultVo resultVo) {
                        final int pubKeyBlobType = Integer.parseInt(resultVo.getPubKeyBlobType());
                        if (pubKeyBlobType == 2) {
                            // 获得MKey查询信息
                            MKeyInfo mKeyInfo = certStore.loadMKeyInfo();
                            keyId = mKeyInfo.getmKeyId();
                            // 根据容器号和应用号查询容器信息
                            ContainerInfo containerInfo = certStore.findContainer(appName, containerName);
                            certNo = containerInfo.getCertNo();
                            netClient.cancelCert(appName, keyId,
                                    containerName, certApplyNo,
                                    busiNo, certNo,
                                    new NetResultCallBack() {
                                        @Override
                                        public void getSuccessResult(NetResultVo resultVo) {
                                            String subject = null;
                                            if (resultVo.getUser() != null) {
                                                // ParamUtils.decryptEntity turns the response
                                                // payload into the entity; the user is used when
                                                // present, otherwise the enterprise.
                                                User bindingUser = (User) ParamUtils.decryptEntity(resultVo.getUser());
                                                subject = buildSubject(bindingUser, null);
                                            } else {

                                                Enterprise bindingEnt = (Enterprise) ParamUtils.decryptEntity(resultVo.getEnterprise());
                                                subject = buildSubject(null, bindingEnt);
                                            }
                                            publicKey = certParser.signData(containerHandle2, keyContainer, pubKeyBlobType, rsaPublicKeyBlob, rsaPublicKeyBlobLen, subject, CipherAlgorithms.toAlgorithmId(algorithm), 0);
                                            // 扩展证书申请
                                            extendCertificate(keyContainer, pinValue, rsaPublicKeyBlob, rsaPublicKeyBlobLen, back);
                                        }

                                        @Override
                                        public void getFailureResult(NetResultVo resultVo) {
                                            ResultVo failureResultVo = NetResultCode.toResultVo(resultVo);
                                            applyResult.setResultCode(failureResultVo.getResultCode());
                                            applyResult.setResultDesc(failureResultVo.getResultDesc());
                                            back.updateCertCallBack(applyResult);
                                            LogUploader.addUserLog(appName, containerName, userId, operationType,
                                                    2, applyResult.getResultCode() + "",
                                                    applyResult.getResultDesc());
                                        }
                                    });
                        } else {
                            publicKey = certParser.signData(containerHandle2, keyContainer, Integer.parseInt(resultVo.getPubKeyBlobType()), rsaPublicKeyBlob, rsaPublicKeyBlobLen, null, CipherAlgorithms.toAlgorithmId(algorithm), 0);
                            // 扩展证书申请
                            extendCertificate(keyContainer, pinValue, rsaPublicKeyBlob, rsaPublicKeyBlobLen, back);
                        }
                    }

                    @Override
                    public void getFailureResult(NetResultVo resultVo) {
                        ResultVo failureResultVo = NetResultCode.toResultVo(resultVo);
                        applyResult.setResultCode(failureResultVo.getResultCode());
                        applyResult.setResultDesc(failureResultVo.getResultDesc());
                        errorCode = failureResultVo.getResultCode() + "";
                        errorDesc = failureResultVo.getResultDesc();
                        back.updateCertCallBack(applyResult);
                        LogUploader.addUserLog(appName, containerName, userId, operationType, 2, errorCode, errorDesc);
                    }
                });
    }

    // 扩展证书申请
    private void extendCertificate(final String keyContainer, final String pinValue, final byte[] publicKeyIn, final int keyLength, final UpdateCertCallBack back) {
        // Sends the renewal request for certNo with publicKey and certUsage, then imports the
        // returned certificates through handleCertResponse with pinValue as the service code. The
        // original key given to handleCertResponse is publicKey for the threshold family and the
        // Base64 of the first keyLength bytes of publicKeyIn otherwise. Success sets the change
        // flag to pendingFlag and clears the application number in the result; an import or
        // network failure sets modeTwo, which updateCert2 accepts as an update to finish.
        LogUtils.logInfo("-------publicKey-------->", publicKey + "...");
        netClient.renewCertByNo(certNo, publicKey, certUsage, certApplyNo,
                busiNo, "extend", keyId, appName,
                new NetResultCallBack() {
                    @Override
                    public void getSuccessResult(NetResultVo resultVo) {
                        String pubKey = keyAlgorithm.equals("THRESHOLD") ? publicKey : Base64Utils
                                .encodeBase64(publicKeyIn, keyLength);
                        handleCertResponse(resultVo, pinValue, pubKey,
                                new ApplyUserCertCallBack() {
                                    @Override
                                    public void applyUserCertCallBack(
                                            ApplyCertResultVo applyCertResultVo) {
                                        if (applyCertResultVo.getResultCode() == (ResultCode.SAR_OK.getCode())) {
                                            certStore.setPinWithRetry(appName, containerName, ServiceConstants.pendingFlag);// 设置为待申请状态
                                            applyCertResultVo.setApplicationNo(""); // 扩展证书申请成功清空申请编号
                                        } else {
                                            applyCertResultVo
                                                    .setResultCode(ResultCode.SAR_CERT_UPDATE_FAILED
                                                            .getCode());
                                            applyCertResultVo
                                                    .setResultDesc(ResultCode.SAR_CERT_UPDATE_FAILED
                                                            .getDescription());
                                            certStore
                                                    .setPinWithRetry(appName, containerName, ServiceConstants.modeTwo);// 修改为申请不成功标识
                                            LogUploader.addUserLog(
                                                    appName,
                                                    containerName,
                                                    userId,
                                                    operationType,
                                                    2,
                                                    ResultCode.SAR_CERT_UPDATE_FAILED
                                                            .getCode() + "",
                                                    ResultCode.SAR_CERT_UPDATE_FAILED
                                                            .getDescription());
                                        }
                                        back.updateCertCallBack(applyCertResultVo);
                                    }
                                });
                    }

                    @Override
                    public void getFailureResult(NetResultVo resultVo) {
                        ResultVo failureResultVo = NetResultCode.toResultVo(resultVo);
                        applyResult.setResultCode(failureResultVo.getResultCode());
                        applyResult.setResultDesc(failureResultVo.getResultDesc());
                        errorCode = failureResultVo.getResultCode() + "";
                        errorDesc = failureResultVo.getResultDesc();
                        LogUtils.logInfo("---保存标识---->>", "结果" + certStore.setPinWithRetry(appName, containerName,
                                ServiceConstants.modeTwo));
                        back.updateCertCallBack(applyResult);
                        LogUploader.addUserLog(appName, containerName, userId,
                                operationType, 2,
                                errorCode, errorDesc);
                    }
                });

    }

    // 更新证书状态
    @Override
    public void updateCertStatus(final long certStatus, String pin,
                                 final UpdateCertStatusCallBack updateCertStatusCallBack) {
        // Changes the certificate's status on the server and, for the delete case, removes the
        // container. certStatus maps to the operation code: 1 gives 20, 2 gives 30, anything else
        // 10. Before the request the signing certificate is exported and its serial must be
        // non-empty; certNo comes from the container record, or 1 when there is none. Example:
        // certStatus 5 gives 10, so after server success the container is deleted.
        operationType = ProtocolConstants.value15;
        final int opType;
        final ResultVo resultVo = new ResultVo();
        LogUtils.logInfo("---------入参校验-------->", "...." + certStatus);
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("certStatus", certStatus);
        paramsMap.put("updateCertStatusCallBack", updateCertStatusCallBack);
        ResultVo checkResult = ParamUtils.validateParams(paramsMap);
        if (checkResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
            updateCertStatusCallBack.updateCertStatusCallBack(checkResult);
            return;
        }
        // 根据证书状态确定操作类型
        if (certStatus == 1) {
            opType = 20;
        } else if (certStatus == 2) {
            opType = 30;
        } else {
            opType = 10;
        }
        // 根据应用号、容器号判断容器和证书是否存在
        boolean flag = certStore.resetPin(appName, containerName);
        LogUtils.logInfo("---------判断容器、证书结果-------->", "...." + flag);
        // The usual existence check; false ends with SAR_CERT_NOT_EXIST and a hexadecimal log
        // code.
        if (!flag) {
            checkResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
            checkResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.getDescription());
            updateCertStatusCallBack.updateCertStatusCallBack(checkResult);
            LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                    Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.getCode(), 16),
                    ResultCode.SAR_CERT_NOT_EXIST.getDescription());
            return;
        }
        // 读取容器中的签名证书信息
        byte[] signByte = new byte[2048];
        Integer signFlag = 222;
        int rst = containerOps.exportCertificate(containerHandle2, true, signByte, signFlag);
        LogUtils.logInfo("-----------导出数字证书结果---------->", "..." + rst);
        if (rst != 0) {
            resultVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
            resultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDescription());
            updateCertStatusCallBack
                    .updateCertStatusCallBack(resultVo);
            LogUploader.addUserLog(appName, containerName, userId, operationType,
                    2,
                    Integer.toString(ResultCode.SAR_UNKNOWN_ERR.getCode(),
                            16),
                    ResultCode.SAR_UNKNOWN_ERR.getDescription());
            return;
        }
        // Only the first signFlag bytes (222 as set above) are copied and parsed.
        byte[] signCert = new byte[signFlag];
        System.arraycopy(signByte, 0, signCert, 0, signFlag);
        LogUtils.logInfo("--------导出的签名证书------------>", Arrays.toString(signCert));
        // 从证书中解析出证书序列号
        final CertInfo certInfo = certParser.parseCertInfo(signCert);
        LogUtils.logInfo("-----------certInfo.getSerial---------->", "..." + certInfo.getSerial());
        if (ParamUtils.isEmpty(certInfo.getSerial())) {
            resultVo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
            resultVo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDescription());
            updateCertStatusCallBack
                    .updateCertStatusCallBack(resultVo);
            LogUploader.addUserLog(appName, containerName, userId, operationType,
                    2,
                    Integer.toString(ResultCode.SAR_UNKNOWN_ERR.getCode(),
                            16),
                    ResultCode.SAR_UNKNOWN_ERR.getDescription());
            return;
        }
        // 根据容器号和应用号查询容器信息
        ContainerInfo containerInfo = certStore.findContainer(appName, containerName);
        // With no container record the request goes out with certificate number 1.
        long certNoTemp = 1;
        if (containerInfo != null) {
            certNoTemp = containerInfo.getCertNo();
        }
        final long certNo = certNoTemp;
        LogUtils.logInfo("----------证书编号----------->", "....." + certNo);
        netClient.updateCertStatus(containerName, appName, keyId, certNo, certApplyNo,
                busiNo, opType,
                new NetResultCallBack() {

                    @Override
                    public void getSuccessResult(NetResultVo netResultVo) {
                        // The callback is only called when deleteContainer returns 0, after
                        // verifyPin, whose result is logged as the database deletion; the success
                        // log entry is written either way.
                        if (opType == 10) {
                            if (containerOps.deleteContainer(containerHandle, containerName) == 0) {
                                LogUtils.logInfo("-----删除数据库结果----->>", "..." + certStore.verifyPin(appName, containerName));
                                resultVo.setResultCode(ResultCode.SAR_OK.getCode());
                                resultVo.setResultDesc(ResultCode.SAR_OK.getDescription());
                                updateCertStatusCallBack.updateCertStatusCallBack(resultVo);
                            }
                            LogUploader.addUserLog(appName, containerName, userId, operationType,
                                    1,
                                    Integer.toString(ResultCode.SAR_OK.getCode(), 16),
                                    ResultCode.SAR_OK.getDescription());
                        } else {
                            resultVo.setResultCode(ResultCode.SAR_OK.getCode());
                            resultVo.setResultDesc(ResultCode.SAR_OK.getDescription());
                            updateCertStatusCallBack
                                    .updateCertStatusCallBack(resultVo);
                            LogUploader.addUserLog(appName, containerName, userId, operationType,
                                    1,
                                    Integer.toString(ResultCode.SAR_OK.getCode(), 16),
                                    ResultCode.SAR_OK.getDescription());
                        }
                    }

                    @Override
                    public void getFailureResult(NetResultVo resultVo) {
                        // The converted failure goes to the callback as it is, with its code in
                        // errorCode for the log.
                        ResultVo failureResultVo = NetResultCode.toResultVo(resultVo);
                        errorCode = failureResultVo.getResultCode() + "";
                        errorDesc = failureResultVo.getResultDesc();
                        updateCertStatusCallBack
                                .updateCertStatusCallBack(failureResultVo);
                        LogUploader.addUserLog(appName, containerName, userId, operationType,
                                2,
                                errorCode, errorDesc);
                    }
                });
    }

    @Override
    public void updateEnterpriseInfo(Enterprise ent, String currentAppName,
                                     final UpdateEntInfoCallBack back) {
        // Enterprise data change in serviceCodeWtnc mode: after network and parameter checks the
        // enterprise is stored and checkCertChange decides whether the change can start.
        applyResult = new ApplyCertResultVo();
        // 验证网络状态
        if (!NetRequestHelper.isNetworkAvailable(context)) {
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT
                    .getCode());
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT
                    .getDescription());
            back.updateEntInfoCallBack(applyResult);
            return;
        }
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("ent", ent);
        paramsMap.put("updateEntInfoCallBack", back);
        ResultVo resultVo = ParamUtils.validateParams(paramsMap);
        if (resultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
            this.enterprise = ent;
            operationType = ProtocolConstants.value14;
            checkCertChange(false, ServiceConstants.serviceCodeWtnc, null,
                    back);
        } else {
            applyResult.setResultCode(resultVo.getResultCode());
            applyResult.setResultDesc(resultVo.getResultDesc());
            back.updateEntInfoCallBack(applyResult);
        }
    }

    // 企业信息更新，传PIN值
    @Override
    public void updateEnterpriseInfoWithPin(Enterprise ent, String pin,
                                            String currentAppName, final UpdateEntInfoCallBack back) {
        // 验证网络状态
        if (!NetRequestHelper.isNetworkAvailable(context)) {
            // The given pin is stored in the field pin and also passed as the mode, so later steps
            // check it at once without a dialog.
            applyResult = new ApplyCertResultVo();
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT
                    .getCode());
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT
                    .getDescription());
            back.updateEntInfoCallBack(applyResult);
            return;
        }
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("ent", ent);
        paramsMap.put("pin", pin);
        paramsMap.put("updateEntInfoCallBack", back);
        ResultVo resultVo = ParamUtils.validateParams(paramsMap);
        if (resultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
            this.pin = pin;
            this.enterprise = ent;
            operationType = ProtocolConstants.value14;
            checkCertChange(false, pin, null, back);
        } else {
            applyResult = new ApplyCertResultVo();
            applyResult.setResultCode(resultVo.getResultCode());
            applyResult.setResultDesc(resultVo.getResultDesc());
            back.updateEntInfoCallBack(applyResult);
        }
    }

    // 用户信息更新，传PIN值
    @Override
    public void updateUserInfoWithPin(User user, String pin,
                                      String currentAppName, final UpdateUserInfoCallBack back) {
        // Personal data change with a given PIN, stored in the field and passed as the mode like
        // the enterprise version.
        applyResult = new ApplyCertResultVo();
        // 验证网络状态
        if (!NetRequestHelper.isNetworkAvailable(context)) {
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT
                    .getCode());
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT
                    .getDescription());
            back.updateUserInfoCallBack(applyResult);
            return;
        }
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("user", user);
        paramsMap.put("pin", pin);
        paramsMap.put("updateUserInfoCallBack", back);
        ResultVo resultVo = ParamUtils.validateParams(paramsMap);
        if (resultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
            this.pin = pin;
            this.user = user;
            operationType = ProtocolConstants.value13;
            checkCertChange(true, pin, back, null);
        } else {
            applyResult.setResultCode(resultVo.getResultCode());
            applyResult.setResultDesc(resultVo.getResultDesc());
            back.updateUserInfoCallBack(applyResult);
        }
    }

    // 用户信息更新，不需要传PIN值
    @Override
    public void updateUserInfo(User user, String currentAppName,
                               final UpdateUserInfoCallBack back) {
        // Personal data change in serviceCodeWtnc mode; a fresh applyResult is created first.
        applyResult = new ApplyCertResultVo();
        // 验证网络状态
        if (!NetRequestHelper.isNetworkAvailable(context)) {
            applyResult.setResultCode(ResultCode.SAR_NET_CONNECT_TIMEOUT
                    .getCode());
            applyResult.setResultDesc(ResultCode.SAR_NET_CONNECT_TIMEOUT
                    .getDescription());
            back.updateUserInfoCallBack(applyResult);
            return;
        }
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("user", user);
        paramsMap.put("updateUserInfoCallBack", back);
        ResultVo resultVo = ParamUtils.validateParams(paramsMap);
        if (resultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
            this.user = user;
            operationType = ProtocolConstants.value13;
            checkCertChange(true, ServiceConstants.serviceCodeWtnc, back, null);
        } else {
            applyResult.setResultCode(resultVo.getResultCode());
            applyResult.setResultDesc(resultVo.getResultDesc());
            back.updateUserInfoCallBack(applyResult);
        }
    }
	private Long handle;
	private String extra;
	private int option;
	

	/**
	 * 检查证书变更标识并更新证书信息
	 * 
	 * @param isUser 是否为用户（true:用户，false:企业）
	 * @param serviceCode 服务代码
	 * @param userCallBack 用户信息更新回调
	 * @param entCallBack 企业信息更新回调
	 */
	private void checkCertChange(boolean isUser,
			final  String serviceCode, UpdateUserInfoCallBack userCallBack,
			UpdateEntInfoCallBack entCallBack) {
		// Gatekeeper for data changes. No record or no certificate gives SAR_CERT_NOT_EXIST.
		// Change flag pendingFlag or modeThree, the mark of an unfinished data change, proceeds to
		// updateCertWithPin; modeOne gives SAR_CERT_DELAY_OPR_NOT_UNFIN; any other value gives
		// SAR_CERT_UPDATE_OPR_NOT_UNFIN. The callback matching isUser must be non-null. This calls
		// the private overload whose first parameter is boolean, not the public update entry.
		ContainerInfo cInfo = certStore.findContainer(appName, containerName);
		if (null != cInfo) {
			if (cInfo.getIsCertExist() != 1) {
				applyResult.setResultCode(SAR_CERT_NOT_EXIST.getCode());
				applyResult.setResultDesc(SAR_CERT_NOT_EXIST.getDesc());
				if (isUser) {
					userCallBack.updateUserInfoCallBack(applyResult);
				} else {
					entCallBack.updateEntInfoCallBack(applyResult);
				}
				LogUploader.addUserLog(appName, containerName, userId, operationType,
						2, Integer.toString(SAR_CERT_NOT_EXIST.getCode(), 16), SAR_CERT_NOT_EXIST.getDesc());
			} else {
				long certNo = cInfo.getCertNo();				
				int certChange =cInfo.getCertChangeFlag();
				LogUtils.logInfo("------certChange------>", "证书变更标识"+certChange);
				// certNo here is a local from the record; it is passed on, but applyOrUpdateCert
				// sends the field certNo.
				if (certChange == ServiceConstants.pendingFlag|| certChange==ServiceConstants.modeThree) {
					updateCertWithPin(isUser, serviceCode, certNo, certChange, userCallBack, entCallBack);
				} else if (certChange == ServiceConstants.modeOne) {
					applyResult.setResultCode(SAR_CERT_DELAY_OPR_NOT_UNFIN.getCode());
					applyResult.setResultDesc(SAR_CERT_DELAY_OPR_NOT_UNFIN.getDesc());
					LogUploader.addUserLog(appName, containerName, userId,operationType, 2,
							String.valueOf(SAR_CERT_DELAY_OPR_NOT_UNFIN.getCode()), SAR_CERT_DELAY_OPR_NOT_UNFIN.getDesc());					
					if (!isUser) {
						entCallBack.updateEntInfoCallBack(applyResult);
					} else {
						userCallBack.updateUserInfoCallBack(applyResult);
					}
				}else {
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
		// Reads the public key from the exported signing certificate, obtains the PIN according to
		// serviceCode, stores it in the field pin and continues with applyOrUpdateCert. The two
		// mode constants prompt and show the dialog, wrapping the callback to dismiss it; a direct
		// PIN is checked at once without a dialog. Export, parse and prompt failures become
		// SAR_CERT_UPDATE_USER_INFO_FAILED or SAR_CERT_UPDATE_ENT_INFO_FAILED by isUser. cerLen
		// starts at 221 and is the number of bytes parsed.
		Integer cerLen = 221;
		int ret = containerOps.exportCertificate(containerHandle2, true,
				certPem, cerLen);
		LogUtils.logInfo("----更新证书用户信息--->>>",
				"---导出证书结果码--->>>" + Integer.toString(ret, 16)
						+ "--证书长度-->>" + cerLen);
		if (ret == 0) {
			byte[] cert = new byte[cerLen];
			System.arraycopy(certPem, 0, cert, 0, cerLen);
			final CertInfo certInfo = certParser.parseCertInfo(cert);
			if (certInfo != null) {
				// The existing public key is kept; the data change re-certifies it rather than
				// generating a new key.
				final String UserPublicKey = certInfo.getPublicKey();
				if (ServiceConstants.serviceCodeWtnc.equals(serviceCode)) {
					pinChecker.checkPin(new CheckPinResultCallBack() {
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
				else if (ServiceConstants.serviceCodeWtc.equals(serviceCode)) {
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
					// The field pin is set before the result is checked; a failed direct check
					// keeps its own code.
					pin = pinResult.getSetPin();
					int pinStatus = pinResult.getResultCode();					
					if (pinStatus == SAR_OK.getCode()) {
						applyOrUpdateCert(isUser, serviceCode, certNo, UserPublicKey,certChange,
								userCallBack, entCallBack);
					} else {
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
		if(certChange==ServiceConstants.pendingFlag){
			updateCertInfo(isUser, serviceCode,this.certNo, UserPublicKey, userCallBack, entCallBack);						
		}else{
			requestUserCert(pin, serviceCode, new ApplyUserCertCallBack() {
				@Override
				public void applyUserCertCallBack(ApplyCertResultVo applyCertResult) {
					if (applyCertResult.getResultCode() == SAR_CERT_NOT_EXIST.getCode()) {
						updateCertInfo(isUser, serviceCode,CertApplier.this.certNo, UserPublicKey, userCallBack, entCallBack);
						return;
					} else if (applyCertResult.getResultCode() == SAR_OK.getCode()) {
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
					if (!isUser) {
						entCallBack.updateEntInfoCallBack(applyCertResult);
					} else {
						userCallBack.updateUserInfoCallBack(applyCertResult);
					}
				}
			});
		}
	}

    /** 日志标签 */
    private static final String TAG_UPDATE = "---保存标识---->>";
    private static final String TAG_SOF_RESULT = "结果";
    private static final String TAG_PRIV_KEY = "---公钥结构体--->>>";
    private static final String TAG_USER_INFO_UPDATE = "---变更证书用户信息--->>>";
    private static final String TAG_PERSONAL_SUBJECT = "-------个人主题项-------->";
    private static final String TAG_ENT_SUBJECT = "-------企业主题项-------->";

    /**
     * 更新证书用户信息
     *
     * @param isUser 是否操作个人证书
     * @param userCert 公钥(Base64)
     * @param userCallBack 个人证书回调
     * @param entCallBack 企业证书回调
     */
    private void updateCertInfo(final boolean isUser,
                                final String info,
                                final long id,
                                final String userCert,
                                final UpdateUserInfoCallBack userCallBack,
                                final UpdateEntInfoCallBack entCallBack) {
        keyAlgorithm = CipherAlgorithms.toAlgorithmFamily(algorithm);
        if ("RSA".equals(keyAlgorithm)) {
            algorithmType = 1;
        } else if ("SM2".equals(keyAlgorithm)) {
            algorithmType = 2;
        } else if ("THRESHOLD".equals(keyAlgorithm)) {
            algorithmType = 3;
        }

        netClient.generateKeyPair(certApplyNo, busiNo, algorithmType, algKeyLen,
                new NetResultCallBack() {
                    @Override
                    public void getSuccessResult(NetResultVo vo) {
                        int type = Integer.parseInt(vo.getPubKeyBlobType());
                        String pubKeyStruct = "";
                        if (type == 2) {
                            if (isUser) {
                                pubKeyStruct = buildSubject(user, null);
                            } else {
                                pubKeyStruct = buildSubject(null, enterprise);
                            }
                        }

                        byte[] pkcs10Bytes = null;
                        try {
                            pkcs10Bytes = Base64Utils.decodeBase64(userCert);
                        } catch (Exception e) {
                            String code = null;
                            String msg = null;
                            if (isUser) {
                                code = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
                                msg = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
                                applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
                                applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
                                userCallBack.updateUserInfoCallBack(applyResult);
                            } else {
                                code = Integer.toString(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode(), 16);
                                msg = ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc();
                                applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode());
                                applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc());
                                entCallBack.updateEntInfoCallBack(applyResult);
                            }
                            LogUploader.addUserLog(appName, containerName,
                                    userId, operationType,
                                    2, code, msg);
                            return;
                        }

                        int hashAlgo = CipherAlgorithms.toAlgorithmId(algorithm);
                        String pubKey = certParser.signData(
                                containerHandle2, pin, type, pkcs10Bytes, pkcs10Bytes.length, pubKeyStruct, hashAlgo, 1);
                        LogUtils.logInfo(TAG_USER_INFO_UPDATE, TAG_PRIV_KEY + pubKey);
                        if (ParamUtils.isEmpty(pubKey)) {
                            String code = null;
                            String msg = null;
                            if (isUser) {
                                code = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
                                msg = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
                                applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
                                applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
                                userCallBack.updateUserInfoCallBack(applyResult);
                            } else {
                                code = Integer.toString(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode(), 16);
                                msg = ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc();
                                applyResult.setResultCode(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getCode());
                                applyResult.setResultDesc(ResultCode.SAR_CERT_UPDATE_ENT_INFO_FAILED.getDesc());
                                entCallBack.updateEntInfoCallBack(applyResult);
                            }
                            LogUploader.addUserLog(appName, containerName,
                                    userId, operationType,
                                    2, code, msg);
                            return;
                        }
                        if (isUser) {
                            netClient.downloadCertByNo(id, pubKey, certApplyNo, busiNo,
                                    user, "", keyId, appName,
                                    new NetResultCallBack() {
                                        @Override
                                        public void getSuccessResult(NetResultVo vo) {
                                            // 添加公钥结构头
                                            byte[] header = new byte[] {
                                                    0x30, 0x59, 0x30, 0x13, 0x06, 0x07, 0x2A, (byte) 0x86, 0x48, (byte) 0xCE, 0x3D, 0x02,
                                                    0x01, 0x06, 0x08, 0x2A, (byte) 0x81, 0x1C, (byte) 0xCF, 0x55, 0x01, (byte) 0x82, 0x2D, 0x03, 0x42, 0x00, 0x04
                                            };
                                            String certHeader = Base64Utils.encodeBase64(header);
                                            String userCertHeader = certHeader + userCert;
                                            handleCertResponse(vo, info, userCertHeader,
                                                    new ApplyUserCertCallBack() {
                                                        @Override
                                                        public void applyUserCertCallBack(ApplyCertResultVo sarApplyCertResultVo) {
                                                            boolean ret;
                                                            if (sarApplyCertResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
                                                                ret = certStore.setPinWithRetry(appName, containerName, ServiceConstants.pendingFlag);
                                                                sarApplyCertResultVo.setApplicationNo("");
                                                                LogUtils.logInfo(TAG_UPDATE, TAG_SOF_RESULT + ret);
                                                            } else {
                                                                sarApplyCertResultVo.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
                                                                sarApplyCertResultVo.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
                                                                ret = certStore.setPinWithRetry(appName, containerName, ServiceConstants.modeThree);
                                                                LogUtils.logInfo(TAG_UPDATE, TAG_SOF_RESULT + ret);
                                                                String code = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
                                                                String msg = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
                                                                LogUploader.addUserLog(appName, containerName,
                                                                        userId, operationType,
                                                                        2, code, msg);
                                                            }
                                                            userCallBack.updateUserInfoCallBack(sarApplyCertResultVo);
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void getFailureResult(NetResultVo vo) {
                                            ResultVo resultVo = NetResultCode.toResultVo(vo);
                                            applyResult.setResultCode(resultVo.getResultCode());
                                            applyResult.setResultDesc(resultVo.getResultDesc());
                                            String code = Integer.toString(resultVo.getResultCode());
                                            String msg = resultVo.getResultDesc();
                                            boolean ret = certStore.setPinWithRetry(appName, containerName, ServiceConstants.modeThree);
                                            LogUtils.logInfo(TAG_UPDATE, TAG_SOF_RESULT + ret);
                                            userCallBack.updateUserInfoCallBack(applyResult);
                                            LogUploader.addUserLog(appName, containerName,
                                                    userId, operationType,
                                                    2, code, msg);
                                        }
                                    });
                        } else {
                            netClient.downloadEnterpriseCertByNo(id, pubKey, certApplyNo, busiNo,
                                    enterprise, "", keyId, appName,
                                    new NetResultCallBack() {
                                        @Override
                                        public void getSuccessResult(NetResultVo vo) {
                                            // 添加公钥结构头
                                            byte[] header = new byte[] {
                                                    0x30, 0x59, 0x30, 0x13, 0x06, 0x07, 0x2A, (byte) 0x86, 0x48, (byte) 0xCE, 0x3D, 0x02,
                                                    0x01, 0x06, 0x08, 0x2A, (byte) 0x81, 0x1C, (byte) 0xCF, 0x55, 0x01, (byte) 0x82, 0x2D, 0x03, 0x42, 0x00, 0x04
                                            };
                                            String certHeader = Base64Utils.encodeBase64(header);
                                            String userCertHeader = certHeader + userCert;
                                            handleCertResponse(vo, info, userCertHeader,
                                                    new ApplyUserCertCallBack() {
                                                        @Override
                                                        public void applyUserCertCallBack(ApplyCertResultVo sarApplyCertResultVo) {
                                                            boolean ret;
                                                            if (sarApplyCertResultVo.getResultCode() == ResultCode.SAR_OK.getCode()) {
                                                                ret = certStore.setPinWithRetry(appName, containerName, ServiceConstants.pendingFlag);
                                                                sarApplyCertResultVo.setApplicationNo("");
                                                                LogUtils.logInfo(TAG_UPDATE, TAG_SOF_RESULT + ret);
                                                            } else {
                                                                sarApplyCertResultVo.setResultCode(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode());
                                                                sarApplyCertResultVo.setResultDesc(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc());
                                                                ret = certStore.setPinWithRetry(appName, containerName, ServiceConstants.modeThree);
                                                                LogUtils.logInfo(TAG_UPDATE, TAG_SOF_RESULT + ret);
                                                                String code = Integer.toString(ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getCode(), 16);
                                                                String msg = ResultCode.SAR_CERT_UPDATE_USER_INFO_FAILED.getDesc();
                                                                LogUploader.addUserLog(appName, containerName,
                                                                        userId, operationType,
                                                                        2, code, msg);
                                                            }
                                                            entCallBack.updateEntInfoCallBack(sarApplyCertResultVo);
                                                        }
                                                    });
                                        }

                                        @Override
                                        public void getFailureResult(NetResultVo vo) {
                                            ResultVo resultVo = NetResultCode.toResultVo(vo);
                                            applyResult.setResultCode(resultVo.getResultCode());
                                            applyResult.setResultDesc(resultVo.getResultDesc());
                                            String code = Integer.toString(resultVo.getResultCode());
                                            String msg = resultVo.getResultDesc();
                                            boolean ret = certStore.setPinWithRetry(appName, containerName, ServiceConstants.modeThree);
                                            LogUtils.logInfo(TAG_UPDATE, TAG_SOF_RESULT + ret);
                                            entCallBack.updateEntInfoCallBack(applyResult);
                                            LogUploader.addUserLog(appName, containerName,
                                                    userId, operationType,
                                                    2, code, msg);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void getFailureResult(NetResultVo vo) {
                        ResultVo resultVo = NetResultCode.toResultVo(vo);
                        applyResult.setResultCode(resultVo.getResultCode());
                        applyResult.setResultDesc(resultVo.getResultDesc());
                        String code = Integer.toString(resultVo.getResultCode());
                        String msg = resultVo.getResultDesc();
                        if (isUser) {
                            userCallBack.updateUserInfoCallBack(applyResult);
                        } else {
                            entCallBack.updateEntInfoCallBack(applyResult);
                        }
                        LogUploader.addUserLog(appName, containerName,
                                userId, operationType,
                                2, code, msg);
                    }
                });
    }

    /**
     * 构建主题项
     *
     * @param user 用户信息
     * @param enterprise 企业信息
     */
    private String buildSubject(User user, Enterprise enterprise) {
        String subject = "";
        if (user != null) {
            subject = "commonName," + user.getUserName() + ";";
            if (!ParamUtils.isEmpty(user.getUnit())) {
                subject = subject + "organizationalUnitName," + user.getUnit() + ";";
            }
            if (!ParamUtils.isEmpty(user.getOrg())) {
                subject = subject + "organizationName," + user.getOrg() + ";";
            }
            if (!ParamUtils.isEmpty(user.getCity())) {
                subject = subject + "localityName," + user.getCity() + ";";
            }
            if (!ParamUtils.isEmpty(user.getProvince())) {
                subject = subject + "stateOrProvinceName," + user.getProvince() + ";";
            }
            if (!ParamUtils.isEmpty(user.getCountry())) {
                subject = subject + "countryName," + user.getCountry() + ";";
            } else {
                subject = subject + "countryName," + "CN" + ";";
            }
            LogUtils.logInfo(TAG_PERSONAL_SUBJECT, subject);
        } else if (enterprise != null) {
            subject = "commonName," + enterprise.getEntName() + ";";
            if (!ParamUtils.isEmpty(enterprise.getCity())) {
                subject = subject + "localityName," + enterprise.getCity() + ";";
            }
            if (!ParamUtils.isEmpty(enterprise.getProvince())) {
                subject = subject + "stateOrProvinceName," + enterprise.getProvince() + ";";
            }
            if (!ParamUtils.isEmpty(enterprise.getCountry())) {
                subject = subject + "countryName," + enterprise.getCountry() + ";";
            } else {
                subject = subject + "countryName," + "CN" + ";";
            }
            LogUtils.logInfo(TAG_ENT_SUBJECT, subject);
        }
        return subject;
    }

    /**
     * 校验用户手机号是否在白名单中
     */
    @Override
    public void checkWhiteList(final Context context, final CheckWhiteListCallBack callBack) {
        final WhiteListInfo info = new WhiteListInfo();

        //将调用者传入的接口对象赋值到本地对象
        CheckWhiteListActivity.checkWhiteListCallBack = callBack;

        //获取白名单手机号
        userStore.checkWhiteListPhone(context, new WhiteListPhoneCallBack() {
            @Override
            public void whiteListPhoneCallBack(Context context, WhiteListInfo info) {
                //启动倒计时
                CheckWhiteListActivity.startCountDown();
                final String phone = info.getPhone();
                netClient.sendSmsCode(busiNo, phone, new NetResultCallBack() {
                    @Override
                    public void getSuccessResult(NetResultVo vo) {
                        CheckWhiteListActivity.edit_auth.setFocusableInTouchMode(true);
                        CheckWhiteListActivity.edit_auth.setFocusable(true);
                        CheckWhiteListActivity.edit_auth.requestFocus();
                        //请求验证码成功后 弹出验证码输入框
                        userStore.requestVerificationCode(context, new VertificationCodeBack() {
                            @Override
                            public void vertificationCodeBack(
                                    Context context,
                                    WhiteListInfo info) {
                                String auth = info.getAuth();
                                //异步发送用户验证码  校验是否匹配
                                netClient.requestAsyncUpdate(
                                        busiNo,
                                        phone,
                                        auth,
                                        new NetResultCallBack() {
                                            @Override
                                            public void getFailureResult(NetResultVo vo) {
                                                ResultVo resultVo = NetResultCode.toResultVo(vo);
                                                callBack.checkWhiteListCallBack(resultVo);
                                            }

                                            @Override
                                            public void getSuccessResult(NetResultVo vo) {
                                                ResultVo resultVo = new ResultVo();
                                                if (vo.getCheckMark().equals(ServiceConstants.defaultSuffix)) {
                                                    resultVo.setResultCode(ResultCode.SAR_OK.getCode());
                                                    resultVo.setResultDesc(ResultCode.SAR_OK.getDesc());
                                                    //关闭校验白名单窗口
                                                    CheckWhiteListActivity.closeActivity();
                                                } else {
                                                    resultVo.setResultCode(ResultCode.SAR_USER_ID_ILLEGAL.getCode());
                                                    resultVo.setResultDesc(ResultCode.SAR_USER_ID_ILLEGAL.getDesc());
                                                }
                                                callBack.checkWhiteListCallBack(resultVo);
                                            }
                                        });
                            }
                        });
                    }

                    @Override
                    public void getFailureResult(NetResultVo vo) {
                        ResultVo resultVo = NetResultCode.toResultVo(vo);
                        callBack.checkWhiteListCallBack(resultVo);
                    }
                });
            }
        });
    }

    /**
     * 设置Pin码
     */
    private void setPin(final String pin, final SetPinResultCallBack callBack) {
        if (ParamUtils.isEmpty(pin)) {
            pinChecker.setPin(new SetPinResultCallBack() {
                @Override
                public void setPinResultCallBack(Context context, final PinResultVo vo) {
                    if (vo.getResultCode() == ResultCode.SAR_OK.getCode()) {
                        int ret = storePin(vo.getSetPin());
                        vo.setResultCode(ret);
                        if (ret == ResultCodeEnum.SAR_OK.getCode()) {
                            isReady = true;
                        }
                    }
                    callBack.setPinResultCallBack(context, vo);
                }
            });
        } else {
            String tempPin = SofCertService.hashString(pin, null);
            int ret = storePin(tempPin);
            PinResultVo pinVo = new PinResultVo();
            pinVo.setResultCode(ret);
            pinVo.setSetPin(tempPin);
            if (ret == ResultCodeEnum.SAR_OK.getCode()) {
                isReady = true;
            }
            callBack.setPinResultCallBack(context, pinVo);
        }
    }

    private int storePin(String pin) {
        String key = SofCertService.hashString(ServiceConstants.defaultKeyA, null);
        String time = ConfigConstants.pinRetryTimes;
        int ret = containerOps.changePin(containerHandle, key, pin, Integer.valueOf(time));
        if (ret == ResultCodeEnum.SAR_OK.getCode()) {
            certStore.setFlag(appName, 1);
        }
        return ret;
    }

    @Override
    public void finalize() {

    }



    private class CertTask extends AsyncTask<Void, Void, Integer> {

        private String operation;
        private String algorithm;
        private String keyHandleInput;
        private String certInfo;
        private String subjectInfo;

        byte[] buffer = new byte[300];
        Integer bufferLength = 300; // size of buffer

        private ApplyEnterpriseCertCallBack applyEnterpriseCallBack;
        private ApplyUserCertCallBack applyUserCallBack;

        private GenEnterpriseCSRCallBack genEnterpriseCsrCallBack;
        private GenUserCSRCallBack genUserCsrCallBack;

        private UpdateCertCallBack updateCertCallBack;

        public CertTask(String operation, String algorithm, String keyHandleInput, String certInfo, String subjectInfo) {
            this.operation = operation;
            this.algorithm = algorithm;
            this.keyHandleInput = keyHandleInput;
            this.certInfo = certInfo;
            this.subjectInfo = subjectInfo;
        }

        public void setApplyCallBacks(ApplyEnterpriseCertCallBack enterpriseCallBack, ApplyUserCertCallBack userCallBack) {
            this.applyEnterpriseCallBack = enterpriseCallBack;
            this.applyUserCallBack = userCallBack;
        }

        public void setGenCsrCallBacks(GenEnterpriseCSRCallBack enterpriseCallBack, GenUserCSRCallBack userCallBack) {
            this.genEnterpriseCsrCallBack = enterpriseCallBack;
            this.genUserCsrCallBack = userCallBack;
        }

        public void setUpdateCallBack(UpdateCertCallBack callBack) {
            this.updateCertCallBack = callBack;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            return generateKey(voids);
        }

        protected Integer generateKey(Void ... params) {
                int returnValue = -1;
                if ("RSA".equals(algorithm)) {
                    algorithmType = 1;
                    returnValue = containerOps.genRsaKeyPair(containerHandle2, keyHandleInput, algKeyLen, buffer, bufferLength);
                } else if ("SM2".equals(algorithm)) {
                    algorithmType = 2;
                    returnValue = containerOps.genEccKeyPair(containerHandle2, keyHandleInput, buffer, bufferLength);
                    LogUtils.logInfo("---genKeyPair0-->>" ,"密钥对：" + returnValue);
                    LogUtils.logInfo("---genKeyPair1-->>" ,"密钥对：" + containerHandle2);
                    LogUtils.logInfo("---genKeyPair2-->>" ,"密钥对：" + keyHandleInput);
                    LogUtils.logInfo("---genKeyPair3-->>" ,"密钥对：" + buffer);
                    LogUtils.logInfo("---genKeyPair4-->>" ,"密钥对：" + bufferLength);
                }
                return returnValue;
            }

        @Override
        protected void onPostExecute(Integer returnValue) {
            dispatchResult(returnValue);
        }

        protected void dispatchResult(Integer result) {
            if ("APPLY_CERT".equals(operation)) {
                submitCertRequest(result.intValue(), keyHandleInput, certInfo, buffer, bufferLength, applyEnterpriseCallBack, applyUserCallBack);
            } else if ("GEN_CSR".equals(operation)) {
                genKeyPairAndCsr(result.intValue(), subjectInfo, keyHandleInput, certInfo, "", buffer, bufferLength, genUserCsrCallBack, genEnterpriseCsrCallBack);
            } else if ("UPDATE_CERT".equals(operation)) {
                handleGenerateResult(result.intValue(), keyHandleInput, certInfo, buffer, bufferLength.intValue(), updateCertCallBack);
            }
        }
    }}
