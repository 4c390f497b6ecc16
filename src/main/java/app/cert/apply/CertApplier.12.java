package app.cert.apply;

import android.content.Context;
import app.cert.api.CertManager;
import app.cert.apply.sof.CertificateOperations;
import app.cert.apply.sof.CryptoService;
import app.cert.apply.sof.MKeyManager;
import app.cert.apply.sof.NetworkService;
import app.crypto.config.CipherAlgorithms;
import app.crypto.config.NetResultCode;
import app.crypto.config.ProtocolConstants;
import app.crypto.config.ResultCode;
import app.crypto.config.ResultCodeEnum;
import app.crypto.config.ServiceConstants;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.MKeyInfo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertStatusCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import com.renlelio.mkey.sof.utils.Base64Utils;
import com.renlelio.mkey.sof.utils.LogUtils;
import com.renlelio.mkey.sof.utils.NetRequestHelper;
import com.renlelio.mkey.sof.utils.ParamUtils;
import com.renlelio.mkey.sof.utils.log.LogUploader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one certificate operation's state in fields (handles, names, numbers, result object).
 * Network callbacks read and write these fields later, so a second operation started on the same
 * instance before the first calls back would overwrite values the first still uses.
 */
public class CertApplier implements CertManager {
    private NetworkService netClient;
    private Context context;
    private String appName;
    private String containerName;
    private Long containerHandle;
    private User user;
    private Enterprise enterprise;
    private String pin;
    private String keyId;
    private Long containerHandle2;
    private String userId;
    private ApplyCertResultVo applyResult;
    private String errorCode; // 错误码
    private String errorDesc; // 错误描述
    private int operationType; // 操作类型
    private CryptoService containerOps;
    private int certUsage;
    private String appNo;
    private String busiNo; // 业务流水号
    private int algorithmType;
    private int algKeyLen;
    private String certApplyNo;
    private String algorithm; // 算法标识
    private String keyAlgorithm; // 密钥算法
    /**
     * Stays -1 until a key-binding step or status update loads it from the stored container info.
     */
    private long certNo = -1;
    private MKeyManager certStore;
    /**
     * Filled by signData before extendCertificate sends it, so the update request never sees the
     * empty default on these paths.
     */
    private String publicKey = "";
    private CertificateOperations certParser;

    /**
     * Continues a key generation. Any non-OK result ends the flow with one callback; otherwise it
     * asks the server for a signed certificate, then runs extendCertificate. Every exit reports
     * through back exactly once.
     */
    private void handleGenerateResult(int rst, String keyContainer, String pinValue, byte[] rsaPublicKeyBlob, int rsaPublicKeyBlobLen, final UpdateCertCallBack back) {
        LogUtils.logInfo("---------resultCode---4----->", "resultCode：" + rst);
        LogUtils.logInfo("---------resultCode---5----->", "rsaPublicKeyBlob：" + new String(rsaPublicKeyBlob));
        LogUtils.logInfo("---------resultCode---6----->", "rsaPublicKeyBlobLen：" + rsaPublicKeyBlobLen);
        // 密钥容器生成失败
        if (rst != ResultCodeEnum.SAR_OK.getCode()) {
            // Every non-OK generation code is reported as the same unknown error. The raw code
            // only reaches the local log above.
            applyResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());// 未知错误
            applyResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDescription());
            back.updateCertCallBack(applyResult);
            LogUploader.addUserLog(appName, containerName, userId, operationType,
                    2, ResultCode.SAR_UNKNOWN_ERR.getCode() + "",
                    ResultCode.SAR_UNKNOWN_ERR.getDescription());
            return;
        }
        LogUtils.logInfo("-----businessNo---->>", "businessNo:" + busiNo);
        // The server reply's pubKeyBlobType decides the next step. Both branches end in
        // extendCertificate, which reads keyId, certNo and publicKey from fields.
        netClient.requestSignedCert(certApplyNo, busiNo, algorithmType, algKeyLen,
                new NetResultCallBack() {
                    @Override
                    public void getSuccessResult(NetResultVo resultVo) {
                        // parseInt throws NumberFormatException if the server sends a missing or
                        // non-numeric type. Nothing here catches it.
                        final int pubKeyBlobType = Integer.parseInt(resultVo.getPubKeyBlobType());
                        // Type 2 needs a certificate subject. This branch first loads keyId and
                        // certNo, then fetches the bound user or enterprise. The other branch
                        // signs with a null subject.
                        if (pubKeyBlobType == 2) {
                            // 获得MKey查询信息
                            MKeyInfo mKeyInfo = certStore.loadMKeyInfo();
                            // keyId and certNo must be set here, before requestKeyBinding and
                            // extendCertificate, because both read these fields.
                            keyId = mKeyInfo.getmKeyId();
                            // 根据容器号和应用号查询容器信息
                            ContainerInfo containerInfo = certStore.findContainer(appName, containerName);
                            certNo = containerInfo.getCertNo();
                            netClient.requestKeyBinding(appName, keyId,
                                    containerName, certApplyNo,
                                    busiNo, certNo,
                                    new NetResultCallBack() {
                                        @Override
                                        public void getSuccessResult(NetResultVo resultVo) {
                                            String subject = null;
                                            // A user in the reply takes precedence. Otherwise the
                                            // enterprise is used to build the subject.
                                            if (resultVo.getUser() != null) {
                                                User bindingUser = (User) ParamUtils.decryptEntity(resultVo.getUser());
                                                subject = buildSubject(bindingUser, null);
                                            } else {

                                                Enterprise bindingEnt = (Enterprise) ParamUtils.decryptEntity(resultVo.getEnterprise());
                                                subject = buildSubject(null, bindingEnt);
                                            }
                                            // publicKey is assigned before extendCertificate runs,
                                            // because extendCertificate sends this field rather
                                            // than a parameter.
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
                        // errorCode and errorDesc are kept in fields as well as sent to the
                        // callback.
                        errorCode = failureResultVo.getResultCode() + "";
                        errorDesc = failureResultVo.getResultDesc();
                        back.updateCertCallBack(applyResult);
                        LogUploader.addUserLog(appName, containerName, userId, operationType, 2, errorCode, errorDesc);
                    }
                });
    }

    // 扩展证书申请
    private void extendCertificate(final String keyContainer, final String pinValue, final byte[] publicKeyIn, final int keyLength, final UpdateCertCallBack back) {
        LogUtils.logInfo("-------publicKey-------->", publicKey + "...");
        netClient.requestCertUpdate(certNo, publicKey, certUsage, certApplyNo,
                busiNo, "extend", keyId, appName,
                new NetResultCallBack() {
                    @Override
                    public void getSuccessResult(NetResultVo resultVo) {
                        // For THRESHOLD keys the value produced by signData is passed on. For
                        // other algorithms it is the raw key blob, Base64-encoded over its first
                        // keyLength bytes.
                        String pubKey = keyAlgorithm.equals("THRESHOLD") ? publicKey : Base64Utils
                                .encodeBase64(publicKeyIn, keyLength);
                        handleCertResponse(resultVo, pinValue, pubKey,
                                new ApplyUserCertCallBack() {
                                    @Override
                                    public void applyUserCertCallBack(
                                            ApplyCertResultVo applyCertResultVo) {
                                        // Success marks the container as pending and clears the
                                        // application number, so callers get an empty one. Any
                                        // other code is replaced with SAR_CERT_UPDATE_FAILED, and
                                        // the container is marked with modeTwo.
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
                                        // Reached on both branches, so the caller gets exactly one
                                        // result here.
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
                        // The modeTwo flag is written before the callback, so the container is
                        // already marked as failed when the caller is notified.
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
        // Set before validation, so every log line from this call carries this operation type.
        operationType = ProtocolConstants.VALUE_15;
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
        if (!flag) {
            checkResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
            checkResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.getDescription());
            updateCertStatusCallBack.updateCertStatusCallBack(checkResult);
            // This method logs result codes as hex strings. The other methods log them as decimal.
            LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                    Integer.toString(ResultCode.SAR_CERT_NOT_EXIST.getCode(), 16),
                    ResultCode.SAR_CERT_NOT_EXIST.getDescription());
            return;
        }
        // 读取容器中的签名证书信息
        byte[] signByte = new byte[2048];
        // An Integer is immutable, so exportCert cannot change this value as seen here. The length
        // used below is always 222.
        Integer signFlag = 222;
        int rst = containerOps.exportCert(containerHandle2, true, signByte, signFlag);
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
        // Copies exactly signFlag bytes (222) from the 2048-byte buffer to form the certificate
        // bytes that get parsed.
        byte[] signCert = new byte[signFlag];
        System.arraycopy(signByte, 0, signCert, 0, signFlag);
        LogUtils.logInfo("--------导出的签名证书------------>", Arrays.toString(signCert));
        // 从证书中解析出证书序列号
        final CertInfo certInfo = certParser.parseCertInfo(signCert);
        LogUtils.logInfo("-----------certInfo.getSerial---------->", "..." + certInfo.getSerial());
        // An empty serial is treated as a parse failure and ends the call with an unknown error.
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
        // When no container record is found, certificate number 1 is sent.
        long certNoTemp = 1;
        if (containerInfo != null) {
            certNoTemp = containerInfo.getCertNo();
        }
        final long certNo = certNoTemp;
        LogUtils.logInfo("----------证书编号----------->", "....." + certNo);
        netClient.requestCertStatus(containerName, appName, keyId, certNo, certApplyNo,
                busiNo, opType,
                new NetResultCallBack() {

                    @Override
                    public void getSuccessResult(NetResultVo netResultVo) {
                        // Only operation 10 removes container data locally. The success callback
                        // fires only when removal returns 0, though the success log line is
                        // written either way.
                        if (opType == 10) {
                            if (containerOps.removeContainerData(containerHandle, containerName) == 0) {
                                // The returned status of the database deletion is only logged. It
                                // does not affect the result.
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
                        // The server failure is passed to the caller as-is, after conversion,
                        // without using applyResult.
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
        // A fresh result object for each call, so earlier results are not reused by this flow.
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
            operationType = ProtocolConstants.VALUE_14;
            // With no PIN supplied, serviceCodeWtnc is passed in the PIN position. The false flag
            // selects the enterprise path, so only the enterprise callback is given.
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
            // The result object is created only on the failure paths of this method.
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
            operationType = ProtocolConstants.VALUE_14;
            // The PIN is stored in a field before checkCertChange runs, so later steps can read
            // it.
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
            operationType = ProtocolConstants.VALUE_13;
            // true selects the user path, so only the user callback is given and the enterprise
            // one is null.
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
            operationType = ProtocolConstants.VALUE_13;
            // Like updateEnterpriseInfo, serviceCodeWtnc takes the place of a PIN when none is
            // supplied.
            checkCertChange(true, ServiceConstants.serviceCodeWtnc, back, null);
        } else {
            applyResult.setResultCode(resultVo.getResultCode());
            applyResult.setResultDesc(resultVo.getResultDesc());
            back.updateUserInfoCallBack(applyResult);
        }
    }
}
