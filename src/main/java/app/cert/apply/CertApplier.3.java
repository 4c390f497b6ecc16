package app.cert.apply;

import android.content.Context;
import app.cert.api.CertManager;
import app.cert.apply.sof.CryptoService;
import app.cert.apply.sof.MKeyManager;
import app.cert.apply.sof.NetworkService;
import app.crypto.config.CipherAlgorithms;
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
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.NetResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.utils.LogUtils;
import com.renlelio.mkey.sof.utils.NetRequestHelper;
import com.renlelio.mkey.sof.utils.ParamUtils;
import com.renlelio.mkey.sof.utils.log.LogUploader;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**@Description:证书申请
 */
public class CertApplier implements CertManager{
    private ApplyCertResultVo applyResult;
    private Context context;
    private String appName;
    private String userId;
    private int certMode;
    private String algorithm;
    private String containerName;
    private NetworkService netClient;
    private String keyAlgorithm;
    private GenCSRResultVo csrResult;
    private CryptoService containerOps;
    private User user;
    private User pendingUser;
    private int algKeyLen;
    private int certUsage;

    private String keyId;
    private String busiNo;

    private Long containerHandle;
    private Long containerHandle2;

    private MKeyManager certStore;
    private long certNo = -1;
    private int operationType;
    private String certApplyNo;


    /**用户证书更新
     */
    private void updateCert2(int certUsage, final String serviceCodeParam, final UpdateCertCallBack applyUserCertCallBack) {
        int resultCode;
        applyResult = new ApplyCertResultVo();
        // The key family is derived before any check, so it is set even on the early-return paths.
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
        // The field is stored only after validation passes.
        this.certUsage = certUsage;
        //查找容器
        LogUtils.logInfo("----数据库参数1----->>","appName:" + appName);
        LogUtils.logInfo("----数据库参数2----->>","containerName:" + containerName);
        // A false result is reported as SAR_CERT_NOT_EXIST, and the container is not looked up.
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
        // This overwrites the certNo field with the stored one. The local certMode hides the field
        // of the same name and is only logged here.
        certNo = containerInfo.getCertNo();
        int certMode = containerInfo.getIsDouble();
        int certChange = containerInfo.getCertChangeFlag();
        LogUtils.logInfo("------certChange------>", "证书变更标识" + certChange);
        LogUtils.logInfo("------isDouble------>", "单双证书标识" + certMode);
        //可以更新
        if(certChange == ServiceConstants.pendingFlag || certChange == ServiceConstants.modeTwo){
            updateCertWithPin(certUsage, null, null, certNo, serviceCodeParam, certChange, applyUserCertCallBack);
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
    private void dispatchApply(final String serviceKey, final ApplyEnterpriseCertCallBack enterpriseCertAppCallBack, final ApplyUserCertCallBack userCertAppCallBack){
        //查看容器
        ContainerInfo containerInfo = certStore.findContainer(appName, containerName);
        if(containerInfo == null){
            //容器不存在
            final AppInfo appInfo = certStore.getAppInfo(appName);
            // There are three routes. If neither the app nor the device has been uploaded, a
            // cancel request comes first. If only the app has not been uploaded, the application
            // is submitted. If the app has been uploaded, the flow goes straight to the PIN check.
            if(appInfo.getAppIsUpload() == 0){
                if(certStore.loadMKeyInfo().getIsUpload() == 0){
                    LogUtils.logInfo("*************申请门限证书********", "********上传软密码设备******");
                    // Order matters here: the flag on keyId is cleared and the application
                    // submitted only after the cancel request succeeds. On failure,
                    // submitApplication never runs and only one callback hears of it.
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
            // A value of 1 means a certificate is already in this container, so the application is
            // refused.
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
        genUserCsrWithPin2(user, ServiceConstants.serviceCodeWtnc, genUserCSRCallBack);
    }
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
        this.user = user;
        // pendingUser is built from the listed fields of user as they are at this moment. Fields
        // not listed are not set on it.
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
        String subject = buildSubject(user, (Enterprise) null);

        // Both fixed service codes go straight to prepareCsr. Any other value is treated as a PIN
        // and must not be empty.
        if(ServiceConstants.serviceCodeWtnc.equals(serviceCodeParam)||ServiceConstants.serviceCodeWtc.equals(serviceCodeParam)){
            prepareCsr(	subject, serviceCodeParam, genUserCSRCallBack, null);
        }else{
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
     * The server call comes before the PIN check. It runs only on the path where the app info has
     * not been uploaded.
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
                // The uploaded log always records SAR_IN_DATA_ERR, whatever code from the network
                // result is sent to the caller.
                LogUploader.addUserLog(appName, containerName, userId,operationType,2,ResultCode.SAR_IN_DATA_ERR.getCode()+"",ResultCode.SAR_IN_DATA_ERR.getDesc());
            }
        });
    }
    /**获取pin码
     */
    private void checkPinAndApply(final AppInfo app, final boolean isMultiApply, final String serviceCode, final ApplyUserCertCallBack userCertAppCallBack, final ApplyEnterpriseCertCallBack enterpriseCertAppCallBack){
        CheckPinResultCallBack checkPinCallBack = new CheckPinResultCallBack() {

            @Override
            public void checkPinResultCallBack(Context context2, PinResultVo pinResult) {
                //检查pin
                if (pinResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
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
                // The dialog is shown only for the two fixed service codes. The wrapped callbacks
                // below dismiss it under the same test, so the two conditions must change
                // together.
                if (ServiceConstants.serviceCodeWtnc.equals(serviceCode) || ServiceConstants.serviceCodeWtc.equals(serviceCode)) {
                    showDialog(context);
                }
                // Only a first application creates the container, saves its record and exports the
                // keys. When the container record already exists (isMultiApply true), these steps
                // are skipped and the flow goes straight to the certificate request.
                if (!isMultiApply) {
                    int flag = containerOps.initContainer(containerHandle, containerName, containerHandle2);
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
                    certStore.saveContainerInfo(containerInfo);
                    // The handle passed to exportPublicKeys is copied into containerHandle2 only
                    // after the export reports SAR_OK, so a failed export leaves the earlier
                    // handle in place.
                    Long newHandle = 252L;
                    long flag2 = containerOps.exportPublicKeys(containerHandle, containerName,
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
                    containerHandle2 = newHandle;
                }
                // A UUID string is 36 characters including four hyphens, so removing them leaves a
                // 32-character hex request id.
                final String requestId = UUID.randomUUID().toString().replace("-", ""); // 请求标识
                String pin = pinResult.getSetPin();
                LogUtils.logInfo("---申请证书--->>>", "---SM2门限--获取PIN-->>");
                LogUtils.logInfo("---申请证书===========>>>", "组织申请部分公钥请求");
                // When both callbacks are set, the enterprise one wins. Its wrapper dismisses the
                // dialog before passing the result on.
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
        // The whole apply flow runs inside this callback, so nothing above happens until checkPin
        // answers.
        checkPin(app, serviceCode, null, checkPinCallBack);
    }

}
