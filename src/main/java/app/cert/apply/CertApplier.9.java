package app.cert.apply;

import android.content.Context;
import app.crypto.config.CipherAlgorithms;
import app.crypto.config.NetResultCode;
import app.crypto.config.ResultCode;
import app.crypto.config.ResultCodeEnum;
import app.crypto.config.ServiceConstants;
import app.cert.apply.sof.CertificateOperations;
import app.cert.apply.sof.CryptoService;
import app.cert.apply.sof.MKeyManager;
import app.cert.apply.sof.NetworkService;
import app.cert.api.CertManager;
import app.cert.api.PinService;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.ContainerInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.utils.LogUtils;
import com.renlelio.mkey.sof.utils.ParamUtils;
import com.renlelio.mkey.sof.utils.log.LogUploader;
import java.util.Map;
import java.util.UUID;

/**
 * 证书补办（重新申请）处理类
 */

public class CertApplier implements CertManager {

    private Context context;

    private NetworkService netClient;
    private PinService pinChecker;
    private CertificateOperations certParser;
    private MKeyManager certStore;
    private CryptoService containerOps;

    // 应用名称
    private String appName;
    private String certApplyNo;
    // 签名算法
    private String algorithm;
    private String keyId;
    private int algorithmType;
    private String userId;
    private String appNo;
    private String busiNo;


    private String containerName;
    private int algKeyLen;
    private boolean isDouble;
    private Long hashKey;
    private Long containerHandle;
    private Long containerHandle2;
    private String keyAlgorithm;
    private int operationType;

    // 个人用户
    private User user;
    // 企业用户
    private Enterprise enterprise;
    // 个人用户结果
    private  ApplyCertResultVo applyResult;
    private ApplyCertResultVo applyResult2;

    /**
     * Asks the platform for a new application number, stores it under slot 1 of this app's record,
     * then continues with the PIN step; failures go back through one callback only.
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

                // Failure reuses the shared applyResult object, so its previous code and
                // description are overwritten.
                applyResult.setResultCode(resultVo.getResultCode());
                applyResult.setResultDesc(resultVo.getResultDesc());

                // The user callback takes precedence; when both are set, only the user side hears
                // about the result.
                if (userCallBack != null) {
                    userCallBack.reApplyUserCertCallBack(applyResult);
                } else if (entCallBack != null) {
                    entCallBack.reApplyEnterpriseCertCallBack(applyResult);
                }

                // The value 2 is passed on every failure log in this class.
                LogUploader.addUserLog(appName, containerName, userId, operationType, 2, resultVo.getResultCode() + "", resultVo.getResultDesc());
            }
        });
    }

    /**
     * Runs the PIN step before any container work. The pinType string is either one of the two
     * check markers or the PIN value itself.
     */
    private void reissueCert(final AppInfo appInfo, final String certAlias, final String pinType,
                             final boolean reissue, final ReApplyUserCertCallBack userCallBack, final ReApplyEnterpriseCertCallBack entCallBack) {


        ApplyCertResultVo bargainResult = new ApplyCertResultVo();

        LogUtils.logInfo("--------------->", "进入补办流程" + reissue);
        LogUtils.logInfo("------------pinType-------->", pinType + "...");

        // A null appInfo falls back to the stored record for appName.
        AppInfo appInfoVo = null;
        if (appInfo == null) {
            appInfoVo = certStore.getAppInfo(appName);
        } else {
            appInfoVo = appInfo;
        }

        // 判断应用是否已经进行PIN码初始化,已经初始化直接进行校验,未初始化请求PIN码,进行初始化
        if (appInfoVo.getIsPinSet() == 0) {

            // With a check marker no PIN value is passed, so setPin receives null. Otherwise the
            // pinType string becomes the new PIN.
            String pinValue = null;
            if (ServiceConstants.PIN_TYPE_CHECK.equals(pinType) || ServiceConstants.PIN_TYPE_CANCEL_CHECK.equals(pinType)) {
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
            // PIN_TYPE_CHECK and PIN_TYPE_CANCEL_CHECK each run their own asynchronous check. Any
            // other pinType is treated as the PIN and checked synchronously with getPinStatus.
            if (ServiceConstants.PIN_TYPE_CHECK.equals(pinType)) {
                pinChecker.checkPin(new CheckPinResultCallBack() {
                    @Override
                    public void checkPinResultCallBack(Context context, PinResultVo result) {
                        LogUtils.logInfo("--------进入补办流程1------->", "Pin码校验成功");
                        handlePinResult(certAlias, pinType, reissue, result, userCallBack, entCallBack);
                    }
                });
            } else if (ServiceConstants.PIN_TYPE_CANCEL_CHECK.equals(pinType)) {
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

    /**
     * Any code other than SAR_OK ends the flow here, so no container is touched after a failed PIN
     * step.
     */
    private void handlePinResult(final String certAlias, String pinType, Boolean reissue, PinResultVo result,
                                 ReApplyUserCertCallBack userCallBack, ReApplyEnterpriseCertCallBack entCallBack) {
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

        // The PIN to use from here on comes from the result, not from pinType.
        String pinValue = result.getSetPin();
        // When the caller supplied the PIN directly, no dialog is shown. For the check markers a
        // dialog covers the remaining work.
        if (!ServiceConstants.PIN_TYPE_CHECK.equals(pinType) && !ServiceConstants.PIN_TYPE_CANCEL_CHECK.equals(pinType)) {
            createContainer(certAlias, pinType, reissue.booleanValue(), pinValue, userCallBack, entCallBack);
        } else {
            showDialog(context);

            // The wrapper dismisses the dialog before forwarding, so every outcome of
            // createContainer must reach the callback. With both callbacks null nothing runs after
            // showDialog.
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
        // Returns the validation result unchanged when it fails. If the container exists, returns
        // SAR_CERT_EXIST or SAR_CERT_NOT_EXIST depending on its certificate flag. If there is no
        // container, returns null.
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

        // A fresh applyResult2 is set up before the branches, because the key steps report
        // failures through it.
        applyResult2 = new ApplyCertResultVo();

        LogUtils.logInfo("----isContainerExists------>>", "结果：" + isContainerExists);

        if (!isContainerExists) {


            // 平台分配的申请号加上应用编号和签名算法
            String containerStr = certApplyNo + appNo + algorithm;
            // This local name shadows the containerName field. The saved record and the logs in
            // this branch use the local value.
            String containerName = HashUtils.hashString(containerStr, hashKey);

            // Any nonzero return counts as failure and is reported as SAR_UNKNOWN_ERR.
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
            // A new container starts with no certificate recorded.
            container.setIsCertExist(0);
            container.setCertApplyNo(certApplyNo);

            ret = certStore.saveContainerInfo(container);

            // Only -1 is treated as a failed save; other return values continue to key generation.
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
            // Only SAR_CERT_NOT_EXIST leads to key generation. SAR_CERT_APPLY_FAILED is reported
            // as SAR_CERT_REAPPLY_FAILED, and every other result is forwarded unchanged.
            requestUserCert(pinValue, pinType, new ApplyUserCertCallBack() {
                @Override
                public void applyUserCertCallBack(ApplyCertResultVo result) {
                    if (result.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.getCode()) {
                        generateKeyAndApply(certAlias, pinType, pinValue, userCb, entCb);
                    } else if (result.getResultCode() == ResultCode.SAR_CERT_APPLY_FAILED.getCode()) {
                        result.setResultCode(ResultCode.SAR_CERT_REAPPLY_FAILED.getCode());
                        result.setResultDesc(ResultCode.SAR_CERT_REAPPLY_FAILED.getDescription());

                        // Here entCb is called without a null check whenever userCb is null, so
                        // one of the two must be supplied.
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
        LogUtils.logInfo("进入补办流程", "容器已经存在");
        final Long cHandle2 = 215L;
        int nResult;

        // This uses the containerName field, not the local name derived in createContainer.
        nResult = containerOps.setKeyUsage(containerHandle, containerName, cHandle2);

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

        // The handle is kept only after setKeyUsage succeeds.
        this.containerHandle2 = cHandle2;

        // A family other than these three leaves algorithmType at its previous value.
        if ("RSA".equals(keyAlgorithm)) {
            algorithmType = 1;
        } else if ("SM2".equals(keyAlgorithm)) {
            algorithmType = 2;
        } else if ("THRESHOLD".equals(keyAlgorithm)) {
            algorithmType = 3;
        }

        netClient.requestKeyApply(certApplyNo, busiNo, algorithmType, algKeyLen, new NetResultCallBack() {
            @Override
            public void getSuccessResult(NetResultVo vo) {

                // Integer.parseInt throws NumberFormatException when the blob type is missing or
                // not numeric.
                final int oType = Integer.parseInt(vo.getPubKeyBlobType());
                final byte[] pubKeyBuf = new byte[2000];
                final Integer pubKeyBufLen = 229;

                final String subject;
                final ReApplyUserCertCallBack userCallBack = userCb;
                final ReApplyEnterpriseCertCallBack entCallBack = entCb;

                keyAlgorithm = CipherAlgorithms.toAlgorithmFamily(algorithm);

                LogUtils.logInfo("----algorithm------>", "算法：" + keyAlgorithm);
                LogUtils.logInfo("----pin------>", "pin：******");
                LogUtils.logInfo("----containerHandle------>", "containerHandle：" + String.valueOf(cHandle2));

                // The subject is built from the user when a user callback is present, otherwise
                // from the enterprise.
                if (userCallBack != null) {
                    subject = buildSubject(user, null);
                } else {
                    subject = buildSubject(null, enterprise);
                }

                if ("THRESHOLD".equals(keyAlgorithm)) {
                    // A UUID without its four dashes leaves 32 hex characters.
                    final String extendId = UUID.randomUUID().toString().replace("-", "");
                    // extendFlag is true when there is no enterprise callback, meaning the user
                    // path.
                    boolean extendFlag = entCallBack == null;
                    reApplyUserCert(extendFlag, pinValue, oType, extendId, new ReApplyUserCertCallBack() {
                        @Override
                        public void reApplyUserCertCallBack(ApplyCertResultVo vo) {
                            if (vo.getResultCode() == ResultCode.SAR_OK.getCode()) {
                                // On the threshold path the signing certificate returned by
                                // reApplyUserCert stands in for the signed public key in the
                                // extend call.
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
                    // SM2 and RSA export through different overloads, and only RSA passes the key
                    // length. Any other family skips the export and goes straight to signing.
                    if ("SM2".equals(keyAlgorithm)) {
                        int nResult = containerOps.exportPublicKey(cHandle2, pinValue, pubKeyBuf, pubKeyBufLen);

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

                        int nResult = containerOps.exportPublicKey(cHandle2, pinValue, algKeyLen, pubKeyBuf, pubKeyBufLen);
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
                    String signPubKey = certParser.signData(cHandle2, pinValue, oType, pubKeyBuf, pubKeyBufLen, subject, signCertAlgorithm, 0);

                    LogUtils.logInfo("----申请证书--->>>", "公钥体结构：" + signPubKey);

                    // A null from signData is the only failure signal checked for the request
                    // structure.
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
                // Platform errors are translated with NetResultCode before they reach the
                // callback.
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
}
