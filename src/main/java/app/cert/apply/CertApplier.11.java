package app.cert.apply;

import android.content.Context;
import app.cert.api.CertManager;
import app.cert.api.PinService;
import app.cert.apply.sof.CryptoService;
import app.cert.apply.sof.MKeyManager;
import app.crypto.config.CipherAlgorithms;
import app.crypto.config.GlobalState;
import app.crypto.config.NetResultCode;
import app.crypto.config.ProtocolConstants;
import app.crypto.config.ResultCode;
import app.crypto.config.ServiceConstants;
import com.renlelio.mkey.sof.entity.ApplyCertResultVo;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.utils.Base64Utils;
import com.renlelio.mkey.sof.utils.LogUtils;
import com.renlelio.mkey.sof.utils.ParamUtils;
import com.renlelio.mkey.sof.utils.log.LogUploader;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CertApplier implements CertManager {
	//库函数的接口调用
	private CryptoService containerOps;
	private PinService pinChecker;
	private MKeyManager certStore;
	//参数的存放
	private boolean isDouble;
	private String algorithm;
	private Context context;
	private String appName;
	private String containerName;
	private String pin,userId;
	private ApplyCertResultVo applyResult;
	private String keyAlgorithm;
	private int algorithmType;
	private boolean isReady = false;
	private Long containerHandle2;
	private int operationType;//取证操作类型
	private String appNo;
	


	//校验证书密钥信息接口
	@Override
	public boolean verifyKeyInfo(String encCert, String ip,
			EncKeyInfo encKeyInfo, String pinContext) {
		operationType = ProtocolConstants.OP_VERIFY_KEY_INFO;
		keyAlgorithm = CipherAlgorithms.toAlgorithmId(algorithm)+"";
		int s = -1;
        String p10 = "";
        String enCrtype = "";
        String algsType = "";
        Map<String, Object> verifyParams = new HashMap<>();
        verifyParams.put("", encCert);

        if (isDouble) {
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
			boolean ret = saveCertData("", certData,null); 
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
			
			if("".equals(enCrtype)){
				try {
					LogUtils.logInfo("", ""+CipherAlgorithms.toAlgorithmId(algorithm) +""+symAlg+""+containerHandle2);
					s = containerOps.writeKeyPair(containerHandle2, pin, encRandom,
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
			
			}else if("".equals(enCrtype)&&!keyAlgorithm.equals("RSA")){
					LogUtils.logInfo("", ""+containerHandle2);
					s = containerOps.writeSymKey(containerHandle2, pin, p10bytes, p10bytes.length);
					LogUtils.logInfo("", ""+s);
				}else{
					s = -1;
				}
			
			if(0 == s){
				boolean ret = saveCertData("", certData, encRandom);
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
	private void notifyCertResult(String pin1, String serviceCode, String pin2,
			byte[] certData, byte[] encData, final ApplyUserCertCallBack back) {
		 LogUtils.logInfo("", ""+pin2);
		final byte[] cert = certData;
		final byte[] sign = encData;
		final String serviceCodeTemp = serviceCode;
		final String pin1temp = pin1;
		boolean isSuccess = false;
		isSuccess = saveCertData(pin2, cert, sign);
		LogUtils.logInfo("", ""+isSuccess);

		LogUtils.logInfo("", ""+serviceCode);
		if(!isReady){
			if(isSuccess && ServiceConstants.serviceCodeWtc.equals(serviceCodeTemp) && !ParamUtils.isEmpty(pin1temp)){
				LogUtils.logInfo("", "");
				certStore.changePin(appName, pin1temp);

			}
		}else{		
			LogUtils.logInfo("", "");
			isReady = false;
		}

		if (isSuccess) {
			//发送自定义操作日志
			LogUploader.addUserLog(appName, containerName,userId, operationType, 1, NetResultCode.NET_SUCCESS.getCode(), "");
			Base64Utils.encodeBase64(cert);
			LogUtils.logInfo("", ""+sign);
			LogUtils.logInfo("", ""+(null == sign || sign.length <= 0 ? null : Base64Utils.encodeBase64(sign)));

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

	private boolean saveCertData(String pin2, byte[] cert, byte[] encData){
		
		if (pin2.equals("")) {
			int ret = containerOps.writeCertData(containerHandle2, true, cert, cert.length);
			LogUtils.logInfo("", ""+ret);
			if (0 == ret) {
				certStore.checkPinWithRetry(appName, containerName, 1);
				certStore.importCert(appName, containerName, 0, 1,"");				
				return true;
			}else{
				logSaveFailure();
				return false;
			}
		} else if (pin2.equals("")) {
			boolean isRight = false;
			int s = containerOps.writeCertData(containerHandle2, true, cert, cert.length);
			if (0 == s) {
				s = containerOps.writeCertData(containerHandle2, false, encData, encData.length);
				if(0 == s){
					certStore.checkPinWithRetry(appName, containerName, 1);
					isRight = true;
				}else{					
					logSaveFailure();
					return false;
				}
			}else{
				logSaveFailure();
			}
			
			return isRight;
		}
		return false;
	}

	//Pin码模式更新证书
	@Override
	public void updateCertWithPin(int index, String serviceCode, String channel, UpdateCertCallBack pinCallBack ){
		operationType = ProtocolConstants.OP_UPDATE_CERT;
		startCertUpdate(index, serviceCode, pinCallBack);
	}
	
	
	//证书更新接口
	@Override
	public void updateCert(int index, String serviceCode, final UpdateCertCallBack back) {
		//设置操作类型,发送日志使用
		operationType = ProtocolConstants.OP_UPDATE_CERT;
		String serviceCode2 = ServiceConstants.serviceCodeWtc;
		startCertUpdate(index, serviceCode2, back);
	}
	
	//更新证书主模块
	private  void processCertUpdate( int index, final byte[] certBytes, final byte[] signBytes, 
			final long containerHandle2, final String serviceCode1, final int pendingFlag,
			final UpdateCertCallBack back ) {
		LogUtils.logInfo("", ""+serviceCode1);
		if (serviceCode1.equals(ServiceConstants.serviceCodeWtc)){
			LogUtils.logInfo("", "");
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
						int sresult = certStore.setPinWithRetry(appName, containerName, ServiceConstants.pendingFlag);
						LogUtils.logInfo("", ""+sresult);
					} else {
						resultVo1.setResultCode(ResultCode.SAR_CERT_UPDATE_FAILED.getCode());
						resultVo1.setResultDesc(ResultCode.SAR_CERT_UPDATE_FAILED.getDescription());
						int sresult = certStore.setPinWithRetry(appName, containerName, ServiceConstants.modeTwo);
						LogUtils.logInfo("", ""+sresult);
						//发送自定义操作日志
						LogUploader.addUserLog(appName, containerName, userId, operationType, 2, ResultCode.SAR_CERT_UPDATE_FAILED.getCode()+"", ResultCode.SAR_CERT_UPDATE_FAILED.getDescription());
					}
					back.updateCertCallBack(resultVo1);
				}
			});
		}
	}

	private void applyCertUpdate(final String pinContext, final String pin, final UpdateCertCallBack back) {
		LogUtils.logInfo("", ""+keyAlgorithm);
		LogUtils.logInfo("", ""+containerHandle2);
		LogUtils.logInfo("", "");
		if (keyAlgorithm.equals("")) {
			algorithmType = 3;
		    String phoneId = UUID.randomUUID().toString().replace("", "");
		    extendCert(pin, pinContext, phoneId, null, null, new UpdateCertCallBack() {
				
				@Override
				public void updateCertCallBack(ApplyCertResultVo ApplyVo1) {
					if(ApplyVo1 != null && ApplyVo1.getResultCode() != ResultCode.SAR_OK.getCode()){
						back.updateCertCallBack(ApplyVo1);
						//发送自定义操作日志
						LogUploader.addUserLog(appName, containerName, userId, operationType, 2, ApplyVo1.getResultCode()+"", ApplyVo1.getResultDesc());
					}else{
						extendCertificate(pinContext, pin, null, 0, back);
					}
				}
			});
			
		} else {
			CertTask asynTask = new CertTask("", keyAlgorithm, pinContext, pin, "");
			asynTask.setUpdateCallBack(back);
			asynTask.execute();
		}

	}
}
