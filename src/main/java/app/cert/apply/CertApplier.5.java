package app.cert.apply;

import android.content.Context;
import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;
import com.renlelio.mkey.sof.utils.Base64Utils;
import com.renlelio.mkey.sof.utils.LogUtils;
import com.renlelio.mkey.sof.utils.ParamUtils;
import com.renlelio.mkey.sof.utils.log.LogUploader;
import app.cert.api.CertManager;
import app.cert.api.PinService;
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
import java.util.UUID;

public class CertApplier implements CertManager {
        private MKeyManager certStore;
        private PinService pinChecker;
        private CertificateOperations certParser;
        private NetworkService netClient;
        private CryptoService containerOps;
        private String pin;
        private String algorithm;
        private String keyAlgorithm;
        private String keyId;
        private String busiNo;
        private boolean isDouble;
        private Context context;
        private Long containerHandle;
        private int algorithmType;
        private GenCSRResultVo csrResult;
        private String appName;
        private String containerName;
        private Long containerHandle2;
        private int operationType;// 操作类型
        private String userId;
        /**
         * 申请证书结果对象
         */
        private ApplyCertResultVo applyResult;
        /**
         * 证书编号
         */
        private long certNo = -1L;

        /**
         * When appInfo is null it is loaded again by appName, so appName must already be set. A
         * null result from getAppInfo is not handled.
         */
        private void checkPin(AppInfo appInfo, String pinType, String dialogType, final CheckPinResultCallBack callBack) {
                if (appInfo == null) {
                        appInfo = certStore.getAppInfo(appName);
                }
                int pinSet = appInfo.getIsPinSet();

                if (pinSet == 0) {
                        // This applies the same rule as checkPinAndApply: for Wtnc and Wtc the new
                        // PIN is set with a null type.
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
                                // This branch calls the callback synchronously with the field
                                // context, while the other branches pass on the context that their
                                // own callback receives.
                                PinResultVo pinResultVo = pinChecker.getPinStatus(pinType, 0);
                                callBack.checkPinResultCallBack(context, pinResultVo);
                        }
                }
        }

        private void checkPinAndApply(AppInfo appInfo, final boolean isExists, final String pinType, final ApplyEnterpriseCertCallBack entCb,
                                      final ApplyUserCertCallBack userCb) {
                LogUtils.logInfo("-------------------------->", "进入输入pin流程");
                LogUtils.logInfo("------------pinType----------->", pinType);
                LogUtils.logInfo("------------isExists----------->", "是否有容器" + isExists);
                if (appInfo == null) {
                        appInfo = certStore.getAppInfo(appName);
                }
                int pinSet = appInfo.getIsPinSet();

                // pinSet 0 means no PIN exists yet, so one is set first and its result goes
                // through the same handlePinResult path as a check.
                if (pinSet == 0) {// 未设置pin码
                        String setPinType = pinType;
                        // For Wtnc and Wtc the PIN is set with a null type, so setting the PIN is
                        // not combined with entering it for the service.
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

                        // With a PIN already set, Wtnc goes through checkPin and Wtc through
                        // cancelCheckPin. Every other type reads the cached status with
                        // getPinStatus synchronously, on the calling thread.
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

        private void generateKeyPair(final String keyType, final String certUsage, final String certDn, final GenUserCSRCallBack userCb,
                                     final GenEnterpriseCSRCallBack entCb) {
                LogUtils.logInfo("-------进入方法------->", "进入生成公私钥方法");
                LogUtils.logInfo("---------algorithm----------->", algorithm + "");
                String algorithmfamily = CipherAlgorithms.getAlgorithmFamily(algorithm);
                LogUtils.logInfo("---------alg----------->", algorithmfamily + ".....");
                // hContainer starts at 300 and is passed by reference as a boxed Long. Java cannot
                // change the caller's reference, so after the call it still holds 300, and that
                // value is what is stored in containerHandle2 and used later.
                Long hContainer = 300L;
                LogUtils.logInfo("---------alg----------->", containerHandle + "....." + containerName + "...." + hContainer);
                int rv = containerOps.genKeyPair(containerHandle, containerName, hContainer);
                LogUtils.logInfo("------------->", rv + "....");
                LogUtils.logInfo("------------->", hContainer + "....");
                // When key-pair generation fails, the CSR callback is chosen by userCb: if userCb
                // is null, entCb must be non-null.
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
                        // THRESHOLD keys need a server-side parameter before the CSR can be built.
                        // Every other algorithm family builds the CSR locally in a CertTask.
                        if ("THRESHOLD".equals(algorithmfamily)) {
                                LogUtils.logInfo("-----生成CSR-生成公钥----->", "3");
                                algorithmType = 3;// 阈值证书
                                // This is a random 32-character hex string, a UUID with its four
                                // hyphens removed. It is sent with the threshold request and
                                // passed again to genKeyPairAndCsr, so both use the same value.
                                String signData = UUID.randomUUID().toString();
                                signData = signData.replaceAll("-", "");
                                final String finalSignData = signData;
                                final Long finalHContainer1 = hContainer;
                                netClient.requestThresholdParam(containerName, appName, keyId, certUsage, finalSignData,
                                        new NetResultCallBack() {

                                                @Override
                                                public void getSuccessResult(
                                                        NetResultVo netResultVo) {

                                                        try {
                                                                String p1 = netResultVo.getP1();
                                                                byte[] data2 = Base64Utils.decodeBase64(p1);
                                                                // The output buffer has 1024 bytes, but the length
                                                                // passed in is 300. pulPbData is a boxed Integer, so
                                                                // the callee cannot change this reference, and the
                                                                // value seen by genKeyPairAndCsr stays 300.
                                                                byte[] pbData = new byte[1024];
                                                                Integer pulPbData = 300;

                                                                // data2.length throws if the decoded P1 is null.
                                                                // That case, and any failure inside the key
                                                                // computation, is caught below and reported as
                                                                // SAR_CSR_GEN_FAILED.
                                                                int rv = containerOps.computeThresholdKey(finalHContainer1, certUsage, data2, data2.length,
                                                                        pbData, pulPbData);

                                                                // The return code of computeThresholdKey is not
                                                                // checked here; genKeyPairAndCsr receives it and has
                                                                // to handle a failure itself.
                                                                genKeyPairAndCsr(rv, keyType, certUsage, certDn, finalSignData, pbData, pulPbData,
                                                                        userCb, entCb);

                                                        } catch (Exception e) {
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

                                                        // A network failure is turned into a result code and
                                                        // description, then reported through the same CSR
                                                        // callback as a local failure.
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
                                // The CSR is built in a background CertTask, and its result goes
                                // to whichever of entCb or userCb is non-null.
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

                // A failed set or check of the PIN ends the flow here. The callback chosen is the
                // enterprise one when entCb is set, otherwise the user one, so exactly one of the
                // two must be non-null.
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

                // The PIN is stored in the field only after the result code is SAR_OK, so a failed
                // set or check never overwrites a PIN that is already held.
                pin = pinVo.getSetPin();
                // Only the Wtnc and Wtc service codes show the progress dialog, and every path
                // below that ends the flow must dismiss it. The other service codes never show
                // one.
                if (ServiceConstants.serviceCodeWtnc.equals(pinType) || ServiceConstants.serviceCodeWtc.equals(pinType)) {
                        // The dialog is shown before the asynchronous work starts. Each wrapped
                        // callback below calls dismissDialog before handing the result on.
                        showDialog(context);
                        if (isExists) {// 容器存在
                                LogUtils.logInfo("---申请个人证书--->>>", "容器存在，生成密钥对");
                                requestUserCert(pin, pinType, new ApplyUserCertCallBack() {
                                        @Override
                                        public void applyUserCertCallBack(ApplyCertResultVo applyUserCertResultVo) {
                                                // SAR_CERT_NOT_EXIST means the backend holds no
                                                // certificate for this container, so the flow moves
                                                // on to key generation; any other code, success or
                                                // failure, goes straight back to the caller.
                                                if (applyUserCertResultVo.getResultCode() == ResultCode.SAR_CERT_NOT_EXIST.getCode()) {
                                                        // 后台没有证书 生成CSR和密钥对
                                                        if (entCb == null) { // 个人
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
                        if (isExists) {// 容器存在
                                requestUserCert(pin, pinType, new ApplyUserCertCallBack() {
                                        @Override
                                        public void applyUserCertCallBack(ApplyCertResultVo applyUserCertResultVo) {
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
                                // Here pin is passed in the slot that takes pinType in the
                                // Wtnc/Wtc branch above.
                                createContainer(pin, entCb, userCb);
                        }
                }

        }

        /**
         * @param pin      密码
         * @param pinType  pin类型
         */
        private void requestUserCert(final String pin, final String pinType, final ApplyUserCertCallBack userCb) {

                // Each request builds a new result object, so results never leak between calls.
                // The shared applyResult field is not touched here.
                final ApplyCertResultVo applyUserCertResultVo = new ApplyCertResultVo();

                // 申请个人证书
                AppInfo appInfo = certStore.getAppInfo(appName);
                String applicationNo = appInfo.getApplicationNo();
                LogUtils.logInfo("---申请个人证书--->>>", "应用编号" + applicationNo);
                netClient.getCert(busiNo, applicationNo, containerName, new NetResultCallBack() {

                        @Override
                        public void getFailureResult(NetResultVo netResultVo) {
                                ResultVo result = NetResultCode.toResultVo(netResultVo);
                                applyUserCertResultVo.setResultCode(result.getResultCode());
                                applyUserCertResultVo.setResultDesc(result.getResultDesc());
                                userCb.applyUserCertCallBack(applyUserCertResultVo);

                                // This is the one failure path in this method that dismisses the
                                // progress dialog itself; the other paths return through callbacks
                                // that close it.
                                dismissDialog(context);
                                LogUploader.addUserLog(appName, containerName, userId, operationType, 2, applyUserCertResultVo.getResultCode() + "",
                                        applyUserCertResultVo.getResultDesc());
                        }

                        @Override
                        public void getSuccessResult(NetResultVo netResultVo) {

                                String signCert = netResultVo.getSignCert();
                                // The encryption certificate is read here but not used; this path
                                // goes on with the signing certificate alone.
                                netResultVo.getEncCert();
                                // A missing or empty signing certificate is reported as
                                // SAR_CERT_NOT_EXIST with no description and no log upload,
                                // because callers treat that code as "generate a key pair and CSR"
                                // rather than as a failure.
                                if (signCert == null || signCert.length() == 0) {
                                        applyUserCertResultVo.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
                                        userCb.applyUserCertCallBack(applyUserCertResultVo);
                                        return;
                                }

                                CertInfo certInfo;
                                try {
                                        certInfo = certParser.parseCert(Base64Utils.decodeBase64(signCert));
                                } catch (Exception e) {
                                        // A certificate that cannot be parsed is reported as
                                        // SAR_UNKNOWN_ERR and the flow stops, so no key string is
                                        // built.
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
                                // The fixed key header is Base64-encoded on its own and the
                                // certificate's public key string is appended after it, so the
                                // result is two Base64 texts joined, not one encoding of the
                                // joined bytes; whatever consumes keyString has to accept that
                                // form.
                                String keyString = Base64Utils.encodeBase64(keyPrefix) + publicKey;
                                handleCertResponse(netResultVo, pinType, keyString, userCb);
                        }
                });

        }

        @Override
        public void reapplyEnterpriseCertAlt(Enterprise enterprise, String reserve1, String reserve2,
                                             final ReApplyEnterpriseCertCallBack reApplyEnterpriseCertCallBack) {
                LogUtils.logInfo("---补办企业--->>", "补办弹pin缓存");
                operationType = ProtocolConstants.reapplyEnterpriseCert;
                // Reapplying uses the Wtc service code, so any PIN already set is handled through
                // cancelCheckPin, and operationType is set first so every log upload during the
                // flow carries the reapply type.
                startCertApply(reserve1, null, enterprise, ServiceConstants.serviceCodeWtc, null, reApplyEnterpriseCertCallBack);
        }

        // 查询后台证书并在内部保存
        private void requestUserCertByApp(final ApplyUserCertCallBack userCb) {

                final ApplyCertResultVo applyUserCertResultVo = new ApplyCertResultVo();

                // 申请个人证书
                AppInfo appInfo = certStore.getAppInfo(appName);
                String applicationNo = appInfo.getApplicationNo();
                LogUtils.logInfo("---申请个人证书--->>>", "应用编号" + applicationNo);
                netClient.getCert(busiNo, applicationNo, containerName, new NetResultCallBack() {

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
                                        // Unlike the signing certificate, a failed decode of the
                                        // encryption certificate is not fatal; encCertByte stays
                                        // null and the save goes ahead.
                                        encCertByte = Base64Utils.decodeBase64(encCert);
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }

                                // The certificate mode string is sent as it stands, including the
                                // spelling "signleCert"; isDouble selects "doubleCert" instead.
                                String certModel = "signleCert";
                                if (isDouble) {
                                        certModel = "doubleCert";
                                }
                                // certNo keeps its last value, -1 at first, when the response
                                // carries no number. parseLong throws NumberFormatException on
                                // non-numeric text, and nothing here catches it.
                                if (!ParamUtils.isEmpty(netResultVo.getCertNo())) {
                                        certNo = Long.parseLong(netResultVo.getCertNo());
                                }
                                notifyCertResult("", "", certModel, signCertByte, encCertByte, new ApplyUserCertCallBack() {
                                        @Override
                                        public void applyUserCertCallBack(ApplyCertResultVo applyCertResultVo) {
                                                LogUtils.logInfo("----内部保存证书---->>", "结果：" + applyCertResultVo.getResultCode());
                                                // Both certificate strings are attached and the
                                                // certificate record is written only when the
                                                // internal save succeeds. Any other code is reported
                                                // as SAR_CERT_DELAY_FAILED.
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
                                                // The callback runs exactly once, on success or
                                                // failure, after the certificate record is written.
                                                userCb.applyUserCertCallBack(applyCertResultVo);
                                        }
                                });
                        }
                });

        }

}
