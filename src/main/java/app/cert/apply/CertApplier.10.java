package app.cert.apply;

import app.cert.api.CertManager;
import app.cert.apply.sof.CertificateOperations;
import app.cert.apply.sof.CryptoService;
import app.cert.apply.sof.MKeyManager;
import app.cert.apply.sof.NetworkService;
import app.crypto.config.CipherAlgorithms;
import app.crypto.config.NetResultCode;
import app.crypto.config.ResultCode;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.utils.Base64Utils;
import com.renlelio.mkey.sof.utils.LogUtils;
import com.renlelio.mkey.sof.utils.ParamUtils;
import com.renlelio.mkey.sof.utils.log.LogUploader;
import java.util.Arrays;

public class CertApplier implements CertManager {

    private String containerName;
    private String appName;
    private String certApplyNo;
    private String busiNo;
    private String algorithm;
    private String userId;
    private int operationType;
    private String keyId;
    private boolean isDouble;
    private String keyAlgorithm;
    private ApplyCertResultVo applyResult, applyResult2;
    private User user;
    private Enterprise enterprise;

    private CryptoService containerOps;
    private MKeyManager certStore;
    private CertificateOperations certParser;
    private Long containerHandle2;
    private NetworkService netClient;

    /**
     * Reissues a threshold SM2 key: the server returns a partial public key P1, the container
     * builds a key pair from it, and the resulting structure is reported as the sign cert. Every
     * path ends in exactly one callback with the shared applyResult object.
     */
    private void reapplyUserCert(boolean isPerson, String containerId, int mode, String thresholdNo, ReApplyUserCertCallBack reApplyUserCertCallBack) {
        netClient.requestReissue(containerName, appName, keyId, containerId, thresholdNo, new NetResultCallBack() {
            @Override
            public void getSuccessResult(NetResultVo netResultVo) {
                LogUtils.logInfo("---补办证书--->>>","---SM2门限--部分公钥p1-->>"+netResultVo.getP1());
                byte[] mP1 = null;
                try {
                    // P1 arrives Base64-encoded; a decoding error ends the flow with
                    // SAR_CERT_APPLY_FAILED before anything is written to the container.
                    mP1 = Base64Utils.decodeBase64(netResultVo.getP1());
                } catch (Exception e) {
                    applyResult.setResultCode(ResultCode.SAR_CERT_APPLY_FAILED.getCode());
                    applyResult.setResultDesc(ResultCode.SAR_CERT_APPLY_FAILED.getDescription());
                    reApplyUserCertCallBack.reApplyUserCertCallBack(
                            applyResult);
                    return;
                }
                LogUtils.logInfo("---门限算法申请证书-->>>","---门限算法唯一标识thresholdNo--->>>"+thresholdNo);
                // The threshold identifier is stored under this app and container before key
                // generation; the -1 arguments are passed unchanged to importCert.
                certStore.importCert(appName, containerName, -1L, -1, thresholdNo);
                byte[] keyBuf = new byte[200];
                Integer slen = new Integer(237);
                LogUtils.logInfo("---补办证书--->>>","---SM2门限--生成秘钥对--pin-->>******");
                LogUtils.logInfo("---补办证书--->>>","---SM2门限--生成秘钥对--p1-->>"+ Arrays.toString(mP1));
                LogUtils.logInfo("---补办证书--->>>","---SM2门限--生成秘钥对--p1Len-->>"+mP1.length);
                LogUtils.logInfo("---补办证书--->>>","---SM2门限--容器句柄-->>"+containerHandle2);
                // Key generation uses the container handle from containerHandle2, and its output
                // lands in keyBuf. Only a return of 0 counts as success; any other value maps to
                // SAR_CERT_REAPPLY_FAILED.
                int result = containerOps.generateKeyPair(containerHandle2, containerId, mP1, mP1.length, keyBuf, slen);
                LogUtils.logInfo("---补办证书--->>>","---SM2门限--生成秘钥对结果-->>"+result);
                if(result==0){
                    int certType = CipherAlgorithms.toAlgorithmId(algorithm);
                    String publicKeyStr = "";
                    // The subject is built from the user for a personal cert and from the
                    // enterprise otherwise; the other argument is passed as null.
                    if (isPerson){
                        publicKeyStr = certParser.signData(containerHandle2,containerId, mode, keyBuf, slen, buildSubject(user, null), certType,0);
                    }else{
                        publicKeyStr = certParser.signData(containerHandle2,containerId, mode, keyBuf, slen, buildSubject(null, enterprise), certType,0);
                    }

                    LogUtils.logInfo("---补办证书--->>>","---SM2门限--公钥结构-->>"+publicKeyStr);

                    // An empty result from signData is treated as failure even though key
                    // generation returned 0.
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
        // Extends the user cert; "extend" selects the operation on the server side. The request is
        // asynchronous, so the callback fires from the network reply, not from this method.
        netClient.requestExtend(containerId,san,certApplyNo,busiNo,user,keyId,appName,containerName,"extend",new NetResultCallBack(){

            @Override
            public void getSuccessResult(NetResultVo vo) {
                // The image is encoded from only its first imageLength bytes, not the whole array.
                String certBase64 = Base64Utils.encodeBase64(
                        image, imageLength.intValue());
                handleCertResponse(vo, certAlias, certBase64, new ApplyUserCertCallBack() {

                    @Override
                    public void applyUserCertCallBack(ApplyCertResultVo r) {
                        // Any non-OK outcome from handleCertResponse is rewritten to
                        // SAR_CERT_REAPPLY_FAILED and logged with status 2 before the caller is
                        // told, so callers see one reapply failure code.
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
                // A generic network failure becomes SAR_CERT_REAPPLY_FAILED; any other server code
                // is translated by NetResultCode.toResultVo so its specific meaning reaches the
                // caller.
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
                // The caller is notified before the log upload, using the shared applyResult2
                // object.
                reApplyUserCertCallBack.reApplyUserCertCallBack(applyResult2);
                LogUploader.addUserLog(appName, containerName, userId, operationType, 2,
                        String.valueOf(vo.getResultCode()), vo.getResultDesc());
            }
        });
    }


    /**
     * Enterprise variant of extendUserCert: it sends the enterprise and filePath instead of the
     * user and san, and otherwise maps results in the same way.
     */
    private void extendEnterpriseCert(String containerId,
                                      String certAlias,
                                      String certData,
                                      String filePath, byte[] image, Integer imageLength, ReApplyEnterpriseCertCallBack reApplyEnterpriseCertCallBack) {
        netClient.requestExtend(containerId,filePath,certApplyNo,busiNo,enterprise,keyId,appName,containerName,"extend",new NetResultCallBack(){

            @Override
            public void getSuccessResult(NetResultVo vo) {
                String certBase64 = Base64Utils.encodeBase64(
                        image, imageLength.intValue());
                handleCertResponse(vo, certAlias, certBase64, new ApplyUserCertCallBack() {

                    @Override
                    public void applyUserCertCallBack(ApplyCertResultVo r) {
                        // Non-OK results are collapsed into SAR_CERT_REAPPLY_FAILED, the same as
                        // in the user path.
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
                // The same network failure mapping as in extendUserCert.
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
        String encKey = encKeyInfo.getEncKey();
        String encKeyType = encKeyInfo.getEncKeyType();
        // The return value is discarded.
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
            // Parsing here is only for logging, but a bad sign cert throws and aborts the whole
            // import with SAR_UNKNOWN_ERR before any container write.
            LogUtils.logInfo("************sm2门限算法返回签名公钥************>", "---------<<"+certParser.parseCertInfo(Base64Utils.decodeBase64(signCert)).getPublicKey());
            LogUtils.logInfo("************sm2门限算法返回加密证书************>", "---------<<"+encCert);
            // The encryption cert may be null, for example for a single cert, so it is parsed only
            // when present.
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
        // 0 is passed when no symmetric algorithm is given; otherwise the name is mapped to its
        // cipher mode id.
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
            // Only the sign cert is saved; the encryption cert argument is null.
            notifyCertResult(containerPIN, certType, "signleCert", signCertBase64, null, applyUserCertCallBack);
        } else {
            LogUtils.logInfo("-------->>", "导入双证书");
            byte[] encCertBase64 = null;
            byte[] key = null;
            // All three values must decode, or nothing is imported; a bad key, enc cert or sign
            // cert all give SAR_UNKNOWN_ERR.
            try {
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
            // ENC_P7 keys are imported together with the encryption cert and the symmetric
            // algorithm id; any exception from the import is reported as SAR_UNKNOWN_ERR instead
            // of propagating.
            if ("ENC_P7".equals(encKeyType)) {
                try {
                    LogUtils.logInfo("---申请证书--->>>"
                            , "内部保存证书子流程，非对称算法：" + CipherAlgorithms.toAlgorithmId(algorithm)
                                    + "---对称算法" + symAlg
                                    + "---PIN:******"
                                    + "--containerHandle:" + containerHandle2);
                    result = containerOps.importEncKeyWithAlg(containerHandle2, containerPIN, encCertBase64, encCertBase64.length, key, key.length, symAlg);
                    LogUtils.logInfo("---申请证书--->>>"
                            , "内部保存证书子流程，导入加密密钥结果：" + result);
                } catch (Exception e) {
                    vo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
                    vo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDescription());
                    applyUserCertCallBack.applyUserCertCallBack(vo);
                    return;
                }
            } else {
                // ENC_GM keys are imported as a raw structure, and only when the key algorithm is
                // not RSA. Any other type or algorithm combination is forced to -1 so it falls
                // into the failure branch below.
                if ("ENC_GM".equals(encKeyType) && !keyAlgorithm.equals("RSA")) {
                    LogUtils.logInfo("---申请证书--->>>"
                            , "内部保存证书子流程，导入加密密钥，容器句柄+PIN：" + containerHandle2 + "---******");
                    result = containerOps.importEncKey(containerHandle2, containerPIN, key, key.length);
                    LogUtils.logInfo("---申请证书--->>>"
                            , "内部保存证书子流程，导入加密密钥结果：" + result);
                } else {
                    result = -1;//证书类型有问题
                }
            }
            // A nonzero import result stops the flow without saving either cert.
            if (result != 0) {
                logSaveFailure();
                vo.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
                vo.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDescription());
                applyUserCertCallBack.applyUserCertCallBack(vo);
            }else{
                // The certs are saved only after the encryption key import succeeded, with both
                // the sign and encryption certs.
                notifyCertResult(containerPIN, certType, "doubleCert", signCertBase64, encCertBase64, applyUserCertCallBack);
                LogUtils.logInfo("---申请证书--->>>",
                        "内部保存证书子流程，保存证书结果：" + result);
            }
        }

    }
}
