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
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;
import com.renlelio.mkey.sof.utils.Base64Utils;
import com.renlelio.mkey.sof.utils.LogUtils;
import com.renlelio.mkey.sof.utils.NetRequestHelper;
import com.renlelio.mkey.sof.utils.ParamUtils;
import com.renlelio.mkey.sof.utils.log.LogUploader;
import java.util.HashMap;
import java.util.Map;

/**
 * 证书申请、补办、更新管理器
 */
public class CertApplier implements CertManager {
    private String pin;
    private String appName;
    private int certMode;
    private String containerName;
    private String keyAlgorithm;
    private Enterprise enterprise;
    private User user;
    private Long containerHandle;
    private Long keyHandle;
    private String algorithm;
    private int algorithmType;
    private ApplyCertResultVo applyResult;
    private int algKeyLen;
    private String userId;
    private String certApplyNo;
    private String busiNo;
    private int certUsage;
    private long certNo = -1;
    private String keyId;
    private int operationType;
    private Context context;

    private CryptoService containerOps;
    private MKeyManager certStore;
    private CertificateOperations certParser;
    private NetworkService netClient;
    @Override
    public void reapplyUserCertAlt(User user, String pin, String signServerUrl, ReApplyUserCertCallBack callBack) {
        LogUtils.logInfo("---补办个人--->>", "补办弹pin不缓存");
        // operationType must be set before the flow starts, because every LogUploader entry
        // written later reads it.
        operationType = ProtocolConstants.opReapplyUserCert;
        startCertApply(pin, user, null, ServiceConstants.serviceCodeWtnc, callBack, null);
    }
    @Override
    public void updateCertWithoutPin(int certificateType, String sessionToken,
                                     UpdateCertCallBack callBack) {
        // This update passes no pin and no session token to doUpdateCert. Only the certificate
        // type and the service code take part.
        operationType = ProtocolConstants.opUpdateCert;
        doUpdateCert(certificateType, ServiceConstants.serviceCodeWtnc, callBack);
    }
    /**
     * 更新企业基础资料
     * @param param 更新参数
     * @param sessionToken SessionToken
     * @param callBack 更新回调
     */
    @Override
    public void updateEnterpriseInfoAlt(Enterprise param, String sessionToken, UpdateEntInfoCallBack callBack) {
        // The network is checked before the parameters are validated, so an offline call reports a
        // timeout even when its arguments are invalid.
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
            // The enterprise is stored in the field before checkCertChange, because later
            // asynchronous steps read the field and not the parameter.
            enterprise = param;
            operationType = ProtocolConstants.opUpdateEntInfo;
            checkCertChange(false, ServiceConstants.serviceCodeWtc, null, callBack);
        } else {
            applyResult.setResultCode(result.getResultCode());
            applyResult.setResultDesc(result.getResultDesc());
            callBack.updateEntInfoCallBack(applyResult);
        }
    }
    /**
     * Generates a key pair in the open container and then starts the asynchronous APPLY_CERT task.
     * Exactly one of the two callbacks is expected to be non-null: a null entCallBack means the
     * user flow.
     */
    private void startKeyGeneration(String keyUsage, String algorithm, ApplyEnterpriseCertCallBack entCallBack, ApplyUserCertCallBack userCallBack) {
        Long newKeyHandle = 215L;
        int errorCode = containerOps.generateKey(containerHandle, containerName, newKeyHandle);
        if (errorCode != 0) {
            applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
            applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
            // This method chooses the callback by testing entCallBack, while submitCertRequest
            // tests userCallBack. Both work only when exactly one of them is set.
            if (entCallBack == null) {
                userCallBack.applyUserCertCallBack(applyResult);
            } else {
                entCallBack.applyEnterpriseCertCallBack(applyResult);
            }
            // The log entry is written after the callback, so a callback that throws prevents the
            // failure from being uploaded.
            LogUploader.addUserLog(appName, containerName, userId, operationType, 2, String.valueOf(ResultCode.SAR_CERT_APPLY_FAILED.getCode()), ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
            return;
        }
        // keyHandle is assigned only after generation succeeds. Later signing and export read this
        // field, so a failed generation leaves the previous handle in place.
        keyHandle = newKeyHandle;
        LogUtils.logInfo("-------------------------------->","进入生成密钥对流程");
        CertTask task = new CertTask("APPLY_CERT", keyAlgorithm, keyUsage, algorithm, "");
        task.setApplyCallBacks(entCallBack, userCallBack);
        task.execute();
    }
    /**
     * Continues an application after key generation. A non-OK keyGenResult ends the flow with
     * SAR_CERT_APPLY_FAILED. Otherwise it fetches parameters, builds and signs the request
     * envelope, and sends it to the enterprise or user endpoint.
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

        // The first request's success result carries the public key blob type. Integer.parseInt
        // below throws if that value is not numeric.
        netClient.requestAsync(certApplyNo, busiNo, algorithmType, algKeyLen, new NetResultCallBack() {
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
                // The subject comes from the user field or the enterprise field, chosen by which
                // callback is present. Those fields must already hold the right values when this
                // asynchronous response arrives, because they are read now and not when the
                // request was sent.
                if(userCallBack != null){
                    entSubject = buildSubject((User)user,null);
                } else {
                    entSubject = buildSubject((User)null,enterprise);
                }
                // the field, not the shadowing parameter, selects the algorithm id
                String extendedEnvelope = certParser.signData(keyHandle, algorithm, Integer.parseInt(netResultVo.getPubKeyBlobType()), encCert, encCertLen, entSubject, CipherAlgorithms.toAlgorithmId(CertApplier.this.algorithm), 0);
                LogUtils.logInfo("----申请证书--->>>","公钥体结构："+extendedEnvelope);
                LogUtils.logInfo("----申请证书--->>>","公钥体结构："+keyAlgorithm);
                // Only RSA and SM2 go on to the extend-certificate request. For any other
                // keyAlgorithm this response handler returns without calling either callback.
                if("RSA".equals(keyAlgorithm) || "SM2".equals(keyAlgorithm)){
                    LogUtils.logInfo("----申请证书--->>>","公钥体结构："+entCallBack);
                    LogUtils.logInfo("----申请证书--->>>","公钥体结构："+userCallBack);
                    if(entCallBack != null){
                        NetResultCallBack callBack = new NetResultCallBack() {
                            @Override
                            public void getSuccessResult(NetResultVo netResultVo) {
                                // Only the first encCertLen bytes of encCert are encoded, so
                                // encCertLen must not exceed the array length.
                                String encCertStr = Base64Utils.encodeBase64(encCert, encCertLen.intValue());
                                handleCertResponse(netResultVo, tokenContext, encCertStr, new ApplyUserCertCallBack() {
                                    @Override
                                    public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
                                        // The enterprise path reuses handleCertResponse, which
                                        // takes a user callback. This adapter turns any non-OK
                                        // result into SAR_CERT_APPLY_FAILED, logs it, and forwards
                                        // it to the enterprise callback.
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
                                // A generic network-operation failure is reported as a certificate
                                // application failure. Any other network code is translated
                                // through NetResultCode.toResultVo. The code is compared with
                                // equals, so it is an object and not a primitive.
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
                        // The enterprise and user overloads of requestExtendCert take their
                        // arguments in different orders. Here algorithmType is passed as a String,
                        // and for the user call it is passed as an int.
                        netClient.requestExtendCert(enterprise,extendedEnvelope,containerName,String.valueOf(algorithmType),certMode,keyId,appName,certApplyNo,busiNo,certUsage,"extend",callBack);
                    } else if(userCallBack != null) {
                        LogUtils.logInfo("----申请证书--->>>","个人申请证书");
                        NetResultCallBack callBack = new NetResultCallBack() {
                            @Override
                            public void getSuccessResult(NetResultVo netResultVo) {
                                String encCertStr = Base64Utils.encodeBase64(encCert, encCertLen.intValue());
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
                        netClient.requestExtendCert(user,containerName,algorithmType,certMode,keyId,appName,certApplyNo,extendedEnvelope,busiNo,certUsage,"extend",callBack);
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
        // A fresh result object is created for each call, before the network check, so both
        // failure branches below can fill it in.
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
            // The user is stored in the field before checkCertChange, for the same reason as in
            // the enterprise flow: later steps read the field.
            user = userParam;
            operationType = ProtocolConstants.opUpdateUserInfo;
            checkCertChange(true, ServiceConstants.serviceCodeWtc, callBack, null);
        } else {
            applyResult.setResultCode(result.getResultCode());
            applyResult.setResultDesc(result.getResultDesc());
            callBack.updateUserInfoCallBack(applyResult);
        }
    }
    /**
     * Parses the issued certificates, number and CA identifier from the server result, prepares
     * the encryption-key info for that CA, imports everything, and reports the outcome through
     * callBack exactly once per path.
     */
    private void handleCertResponse(NetResultVo result, String tokenContext, String originCert, ApplyUserCertCallBack callBack) {
        String signCert = result.getSignCert(); //Signature certificate
        String encCert = result.getEncCert(); //encryption certificate

        // When the server sends no certificate number, certNo keeps its earlier value, which
        // starts at -1, and importCert below records that value. A non-numeric number makes
        // Long.parseLong throw NumberFormatException.
        if (!ParamUtils.isEmpty(result.getCertNo())) { //证书编号
            certNo = Long.parseLong(result.getCertNo());
        }

        String param = result.getParameter();
        String certAuthority = "";
        if (!ParamUtils.isEmpty(param)) {
            // The CA identifier is everything after the first '='. For example "ca=AHCA" gives
            // "AHCA". With no '=', indexOf returns -1 and substring(0) keeps the whole parameter.
            int index = param.indexOf("=");
            certAuthority = param.substring(index + 1);
            LogUtils.logInfo("ca标识", "标识为：" + certAuthority);
        }
        final EncKeyInfo encKeyInfo = new EncKeyInfo();
        encKeyInfo.setPfxCertPin(result.getPfxCertPin());
        String encKey = result.getEncKey(); //Encrypted key pair
        LogUtils.logInfo("获取的加密密钥对", "密钥对为：");
        // Only the AHCA path needs a second server round trip: the key is exported first, then
        // exchanged for an SM4 digital envelope before import. Every other CA imports the returned
        // key and its own protection type and algorithm directly.
        if ("AHCA".equals(certAuthority)) {
            encKeyInfo.setEncKeyType("ENC_P7");
            encKeyInfo.setSymAlg("SM4_ECB");
            // exportKey writes the exported key and IV into these buffers. Their lengths, 32 and
            // 16 bytes, are all the space it gets.
            byte[] decodeBase64 = new byte[32];
            byte[] iv = new byte[16];
            byte[] encKeyBytes = null;
            try {
                encKeyBytes = Base64Utils.decodeBase64(encKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int decodeResult = containerOps.exportKey(keyHandle, pin, encKeyBytes,
                    encKeyBytes.length, decodeBase64, iv);
            LogUtils.logInfo("调用核心库SM1ExportKey方法","结果为："+decodeResult);
            LogUtils.logInfo("----------->>","方法走到这了");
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
            // The 16-byte IV encodes to 24 Base64 characters.
            String iv1 = Base64Utils.encodeBase64(iv);
            netClient.requestDigitalEnvelope(iv1, "2", originCert, certKeyB64, new NetResultCallBack() {
                @Override
                public void getSuccessResult(NetResultVo netResultVo) {
                    String sm4DigitalEnvelope = netResultVo.getSm4DigitalEnvelope();
                    encKeyInfo.setEncKey(sm4DigitalEnvelope);
                    LogUtils.logInfo("------->>","内不保存：开始");
                    // The import uses the pin field as it is when this callback runs, not as it
                    // was when the flow started.
                    importCert(pin, tokenContext, signCert, encCert, encKeyInfo, new ApplyUserCertCallBack() {
                        @Override
                        public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
                            // Success needs the certificate import and then a record in certStore.
                            // If either fails, the result becomes SAR_CERT_APPLY_FAILED, so the
                            // caller gets the same code for both failures.
                            if(applyCertResultVo.getResultCode() == ResultCode.SAR_OK.getCode()){
                                //获取应用编号
                                String applicationNo = certStore.getAppInfo(appName).getApplicationNo();
                                LogUtils.logInfo("------获取数据库中的应用编号---->>","应用编号"+applicationNo);
                                // The stored record uses certNo, which is the parsed server number
                                // or the previous value.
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
            encKeyInfo.setEncKeyType(result.getProtectedType());
            encKeyInfo.setSymAlg(result.getSymAlg());
            encKeyInfo.setEncKey(encKey);
            LogUtils.logInfo("------->>","内不保存：开始");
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
    }
}
