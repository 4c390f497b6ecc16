/*
 * Runs asymmetric encryption and PIN-protected decryption for one key session through the crypto,
 * certificate, key-store, device and network services taken from the shared service provider.
 * store() records the session identity (handle, key name, tag, user, algorithm code, token) and
 * must come before readAlias() or readValue(), which read those fields. readAlias() encrypts text
 * with the public key of a supplied Base64 certificate. readValue() validates input, checks the
 * PIN and calls decryptWithPin(), which runs RSA, SM2 or a two-step threshold decryption that
 * involves the server. Each public call reports its outcome through the static GlobalState.status
 * and GlobalState.appName fields and through LogUploader entries tagged with opCode.
 */
package app.cert.apply;

import android.util.Base64;

import app.cert.api.PinService;
import app.cert.api.SessionStore;
import app.cert.apply.sof.CertificateOperations;
import app.cert.apply.sof.CryptoService;
import app.cert.apply.sof.MKeyManager;
import app.cert.apply.sof.NetworkService;
import app.crypto.config.CipherAlgorithms;
import app.crypto.config.GlobalState;
import app.crypto.config.NetResultCode;
import app.crypto.config.ProtocolConstants;
import app.crypto.config.ResultCode;
import app.crypto.config.ResultCodeEnum;
import app.crypto.config.ServiceConstants;
import app.service.api.ServiceProvider;
import app.service.impl.DefaultServiceProvider;

import com.renlelio.mkey.sof.entity.AppInfo;
import com.renlelio.mkey.sof.entity.AsymdencryptResultVo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.PriKeyDecryptCallBack;
import com.renlelio.mkey.sof.utils.Base64Utils;
import com.renlelio.mkey.sof.utils.LogUtils;
import com.renlelio.mkey.sof.utils.ParamUtils;
import com.renlelio.mkey.sof.utils.log.LogUploader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Instance fields carry state between calls: store() fills the session identity, and the encrypt
 * and decrypt paths overwrite opCode, alg, the buffers and asymResult on every call.
 */
public class BaseCryptoSession implements SessionStore{
	
	/**
	 * Comes from the provider's getDeviceOperations() and serves both the changePin call in
	 * store() and the getPinStatus check in readValue().
	 */
	private PinService pinService ;
	
	/**
	 * Key handle passed to every keyEngine call; store() fills it from its pin argument.
	 */
	protected  long handle;
	
	protected String keyName;
	
	protected String tag;
	
	protected String userId;
	
	private String alg;
	
	private String algCode;
	
	/**
	 * Set from store()'s aliasId and sent to the server only in the threshold decryption path.
	 */
	private String token;
	
	private byte[] encData;
	
	/**
	 * Operation code written into every LogUploader entry; set to value39 by readAlias() and
	 * value40 by readValue().
	 */
	private  int opCode;
	
	private Integer outLength;
	
	private CryptoService  keyEngine;
	
	private CertificateOperations certParser;
	
	private MKeyManager dbService;
	
	private NetworkService netService;
	
	/**
	 * Size of plainBuf; the engine calls receive it, and the final copy in decryptWithPin() uses
	 * it as the plaintext length.
	 */
	private Integer plainLen;
	
	private byte[] plainBuf;
	
	private AppInfo appInfo=new AppInfo();
	/**
	 * Reused by each decryption, so it holds the previous call's code, description and data until
	 * the next call overwrites them.
	 */
	private AsymdencryptResultVo asymResult = new AsymdencryptResultVo();
    
	/**
	 * Pulls the five collaborating services from the provider singleton; netService comes from
	 * getEnterpriseService().
	 */
	public BaseCryptoSession(){
		ServiceProvider serviceProvider = DefaultServiceProvider.getInstance();
		keyEngine = serviceProvider.getCryptoService();
	    pinService = serviceProvider.getDeviceOperations();
	    certParser = serviceProvider.getCertificateOperations();
		dbService = serviceProvider.getKeyManager();
		netService = serviceProvider.getEnterpriseService();
	}
	
    /**
    *  校验pin码是否修改
    */
    private boolean checkPin(String serviceCode, String setPin) {

		// Only the serviceCodeWtc service code reads and updates the stored PIN; any other code
		// skips straight to returning true.
		if (serviceCode.equals(ServiceConstants.serviceCodeWtc)) {
			appInfo = dbService.getAppInfo(userId);
			String sqlPin = appInfo.getPin();
			LogUtils.logInfo("--------数据库中取出的pin值------>>", "***");
			LogUtils.logInfo("--------验pin后的值------>>", "***");
			// Saves only when no PIN is stored yet or the stored one differs, so an unchanged PIN
			// causes no write.
			if (sqlPin == null || !sqlPin.equals(setPin)) {
				LogUtils.logInfo("--------两个pin做比较------>>", "进入更新pin流程");
				appInfo.setPin(setPin);
				dbService.saveAppInfo(appInfo);
			}
		}
		// Returns true on every path, so decryptWithPin() always takes its success branch after
		// this call.
		return true;		
    }
	
	@Override
	public void store(String aliasId, String tag, String userid, Long handle, String keyName, Long pin, String keyAlgOrder) {
		// The Long handle argument is used only as the passId for changePin, while the pin
		// argument becomes the key handle used by later engine calls.
		token = aliasId;
		this.tag = tag;
		this.userId = userid;
		long passId = handle.longValue();
		this.keyName = keyName;
		this.handle = pin;
		algCode = keyAlgOrder;
		// changePin receives the session values after they are stored in the fields.
		pinService.changePin(passId, userid, tag, keyAlgOrder, keyName);
	}
	

	@Override
	public String readAlias(String cert, String data) {
		// The algorithm family is worked out again on each call from algCode, so store() must have
		// set algCode first.
		opCode = ProtocolConstants.value39;
		alg = CipherAlgorithms.toAlgorithmFamily(algCode);
		// Fixed 2048-byte output buffer; outLength tells the engine how much room it has and later
		// sets how many bytes are Base64-encoded.
		byte[] cipherData = new byte[2048];
		outLength = 2048;
		boolean isRsaPub;
		// A validation failure first writes the validator's code into GlobalState inside
		// verifyParams, and this branch then overwrites it with SAR_ASYM_ENC_FAILED.
		if (!verifyParams(cert, data, null)) {
			GlobalState.status = ResultCode.SAR_ASYM_ENC_FAILED.getCode();
			GlobalState.appName = ResultCode.SAR_ASYM_ENC_FAILED.getDescription();
			return null;
		}
		byte[] svsePub = loadPublicKey(cert);
		if (svsePub == null) {
			GlobalState.status = ResultCode.SAR_ASYM_ENC_FAILED.getCode();
			GlobalState.appName = ResultCode.SAR_ASYM_ENC_FAILED.getDescription();
			return null;
		}
		try {
			// Plaintext is encoded as GB2312 bytes; an unsupported-encoding exception lands in the
			// catch below and reports SAR_UNKNOWN_ERR.
			byte[] dataByte = data.getBytes("gb2312");
			// Only the exact family "RSA" uses the RSA public-key operation; every other family,
			// SM2 included, goes through ECC encryption.
			isRsaPub = alg.equals("RSA");
			int result = 0;
			if (isRsaPub)
				result = keyEngine.extRsaPubKeyOperation(svsePub, svsePub.length, dataByte, dataByte.length, cipherData,
						outLength);
			else
				result = keyEngine.extEccEncrypt(svsePub, svsePub.length, dataByte, dataByte.length, cipherData,
						outLength);
			LogUtils.logInfo("--------cipherData------->", "...." + Arrays.toString(cipherData));
			LogUtils.logInfo("--------cipherDataLen------->", "...." + outLength.intValue());
			LogUtils.logInfo("---------secure外来公钥加密结果-------->", "....." + result);
			LogUtils.logInfo("---------inputData-------->", "***");
			if (result != ResultCodeEnum.SAR_OK.getCode()) {
				GlobalState.status = ResultCode.SAR_ASYM_ENC_FAILED.getCode();
				GlobalState.appName = ResultCode.SAR_ASYM_ENC_FAILED.getDescription();
				LogUploader.addUserLog(userId, keyName, tag, opCode, 2, GlobalState.status + "", "失败");
				return null;
			}
			// Success is reported only when encoding returns a non-null string; a null result is
			// returned to the caller without updating GlobalState.
			String encData = Base64Utils.encodeBase64(cipherData, outLength.intValue());
			if (encData != null) {
				GlobalState.status = ResultCode.SAR_OK.getCode();
				GlobalState.appName = ResultCode.SAR_OK.getDescription();
				LogUploader.addUserLog(userId, keyName, tag, opCode, 1, GlobalState.status + "", "成功");
			}
			
			return encData;
			
		} catch (Exception e) {
			GlobalState.status = ResultCode.SAR_UNKNOWN_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_UNKNOWN_ERR.getDescription();
		}
		return null;
	}

	@Override
	public void finalize() throws Throwable {

	}

	@Override
	public void release(Long pin) {

		long passId = pin.longValue();
	}

	/**
	 * Turns a Base64 certificate into raw public-key bytes: decode the certificate, parse it, then
	 * Base64-decode the public-key string it exposes; returns null on any failure.
	 */
	private byte[] loadPublicKey(String cert) {
		String keyPem = null;
		byte[] certByte;
		try {
			// Flag 2 is Android's Base64.NO_WRAP; a malformed certificate string reports
			// SAR_CERT_CODED_ERR.
			certByte = Base64.decode(cert.getBytes(), 2);
		} catch (Exception e) {
			GlobalState.status = ResultCode.SAR_CERT_CODED_ERR.getCode();
			GlobalState.appName = ResultCode.SAR_CERT_CODED_ERR.getDescription();
			LogUploader.addUserLog(userId, keyName, tag, opCode, 2, GlobalState.status + "", "失败");
			return null;
		}
		LogUtils.logInfo("*******证书base64编码********>", Base64.encodeToString(certByte, 0));
		keyPem = certParser.parseCertInfo(certByte).getPublicKey();
		LogUtils.logInfo("*******publicKey********", "*****publicKey*******>>" + keyPem);
		if (keyPem == null) {
			GlobalState.status = ResultCode.SAR_ASYM_ENC_FAILED.getCode();
			GlobalState.appName = ResultCode.SAR_ASYM_ENC_FAILED.getDescription();
			LogUploader.addUserLog(userId, keyName, tag, opCode, 2, GlobalState.status + "", "失败");
			return null;
		}
		byte[] public_byte = null;
		try {
			// A decoding exception is only printed, leaving public_byte null, which readAlias()
			// then reports as SAR_ASYM_ENC_FAILED.
			public_byte = Base64Utils.decodeBase64(keyPem);
			LogUtils.logInfo("解完base64的公钥值", "publickey-------" + public_byte);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return public_byte;

	}

	/**
	 * Puts the certificate and the input (the string when present, else the byte array) into a map
	 * for ParamUtils; on failure the validator's own code and description go into GlobalState.
	 */
	private boolean verifyParams(String cert, String data, byte[] encDataByte) {
		Map<String, Object> paramMap = new HashMap();
		paramMap.put("cert", cert);
		if (data != null){
			paramMap.put("inputData", data);
		}
		else{
			paramMap.put("inputData", encDataByte);
		}
		ResultVo paramMap1 = ParamUtils.validateParams(paramMap);
		int resultCode = paramMap1.getResultCode();
		LogUtils.logInfo("校验参数结果", "校验参数结果" + paramMap1.getResultDesc());
		if (resultCode == ResultCode.SAR_OK.getCode())
			return true;
		GlobalState.status = paramMap1.getResultCode();
		GlobalState.appName = paramMap1.getResultDesc();
		return false;

	}

	@Override
	public String readValue(String data, String pin) {
		// value40 marks this decryption in the log entries written by decryptWithPin().
		opCode = ProtocolConstants.value40;
		String result = null;
		// The PIN goes into checkKeyAccess's serviceCode slot, so it is validated under the "pin"
		// key; unless it equals one of the two service codes, a failure is reported through
		// GlobalState.
		boolean verify = checkKeyAccess(data, null, pin, null);
		LogUtils.logInfo("------pin值-------->>", "***");
		if (verify) {
			// Checks the PIN with the device service; only an OK result lets decryption run, and
			// the returned PinResultVo supplies the PIN that decryptWithPin() passes to the
			// engine.
			PinResultVo pinManager = pinService.getPinStatus(pin, 0);
			int rc = pinManager.getResultCode();
			String rd = pinManager.getResultDesc();
			if (rc == ResultCode.SAR_OK.getCode()) {
				// serviceCodeWtnc selects the service code that checkPin() receives after
				// decryption.
				asymResult = decryptWithPin(ServiceConstants.serviceCodeWtnc, data, null, pinManager);
				int resultCode = asymResult.getResultCode();
				String desc = asymResult.getResultDesc();
				if (resultCode == ResultCode.SAR_OK.getCode()) {
					GlobalState.status = resultCode;
					GlobalState.appName = desc;
					result = asymResult.getData();
				}else{
					GlobalState.status = resultCode;
				    GlobalState.appName = desc;
				}
			}else{
				GlobalState.status = rc;
				GlobalState.appName = rd;
				LogUploader.addUserLog(userId, keyName, tag, opCode, 2, rc +"",pinManager.getResultDesc());
			}
		}
		// Returns null whenever validation, the PIN check or decryption fails; the reason is left
		// in GlobalState.
		return result;
	}

	/**
	 * Also refreshes alg from algCode, which decryptWithPin() relies on. Ciphertext is validated
	 * as a Base64 string or as bytes. For the two service codes, failure goes into asymResult and
	 * the optional callback; otherwise it goes into GlobalState.
	 */
	private boolean checkKeyAccess(String encBase64, byte[] encData, String serviceCode, PriKeyDecryptCallBack callBackFunc){
		  alg = CipherAlgorithms.toAlgorithmFamily(algCode);
		  LogUtils.logInfo("---------alg------->" , alg);
		  Map paramMap = new HashMap();
		  if (encBase64 != null)
		    paramMap.put("encData", encBase64);
		  else{
			  paramMap.put("encData", encData);
		  }
		  paramMap.put("pin", serviceCode);
		  ResultVo resultvo = ParamUtils.validateParams(paramMap);
		  if (resultvo.getResultCode() != ResultCode.SAR_OK.getCode()){
			    if ((ServiceConstants.serviceCodeWtc.equals(serviceCode)) || (ServiceConstants.serviceCodeWtnc.equals(serviceCode))){
			      asymResult.setResultCode(resultvo.getResultCode());
			      asymResult.setResultDesc(resultvo.getResultDesc());
			      if (callBackFunc != null)
			        callBackFunc.priKeyDecryptCallBack(asymResult);
			      return false;
			    } else{
			      GlobalState.status = resultvo.getResultCode();
			      GlobalState.appName = resultvo.getResultDesc();
			      return false;
			    }	 
		  }else{
			    return true;
		}
			  
	}
	
	
	/**
	 * pin正确时,执行解密操作
	 */
    private AsymdencryptResultVo decryptWithPin(String serviceCode,String encBase64,byte[]encData,PinResultVo normalPin){
    	// The 300-byte key buffer takes the exported public key; only the export's result code is
    	// checked, as a test that the key exists.
    	Integer decryptKeyLength = Integer.valueOf(300);
	    byte[] decryptKey = new byte[300];
	    int result =0;
        result=normalPin.getResultCode();
	    String pinStr = normalPin.getSetPin();
    	boolean isRsaPri;
	    try {
	    	if (encBase64 != null){
	    		// For Base64 input the plaintext buffer is sized by the character count, which is
	    		// larger than the decoded bytes; for example 256 ciphertext bytes arrive as 344
	    		// characters, giving a 344-byte buffer.
	    		plainBuf = new byte[encBase64.length()];		    		 
	    		plainLen =plainBuf.length;
	    		this.encData = Base64Utils.decodeBase64(encBase64);
	    	}
	    	else{
	    		plainBuf = new byte[encData.length];
	    		this.plainLen = plainBuf.length;
	    		this.encData = encData;
	    	}
	        LogUtils.logInfo("-------encDateByte------------>", "....." + this.encData);
	    }catch (Exception e) {
			e.printStackTrace();
			asymResult.setResultCode(ResultCode.SAR_ASYM_DEC_FAILED.getCode());
			asymResult.setResultDesc(ResultCode.SAR_ASYM_DEC_FAILED.getDescription());
			LogUploader.addUserLog(userId, keyName, tag, opCode, 2, asymResult.getResultCode()+"", "解base64失败");
		    return asymResult;
		}
	    LogUtils.logInfo("-------pin------------>", "***");
	    LogUtils.logInfo("-------encDateByte------------>", "....." + encBase64);
	    int resultCode;
	    // alg must already be set, which checkKeyAccess() does in readValue() before this method
	    // runs.
	    isRsaPri = alg.equals("RSA");
	    if(isRsaPri){
	    	resultCode =keyEngine.exportRsaPublicKey(handle, false, decryptKey,decryptKeyLength);
	    	LogUtils.logInfo("-------------resultCode--------------->", "返回的结果" + resultCode);
	    	if (resultCode != ResultCodeEnum.SAR_OK.getCode()){
		         asymResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
		         asymResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.getDescription());
		         LogUploader.addUserLog(userId, keyName, tag, opCode, 2, asymResult.getResultCode() + "", "导出公钥失败");
		         return asymResult;
		    }
		    // Decrypts the ciphertext into plainBuf with the RSA private key under the PIN from
		    // the status check.
		    resultCode = this.keyEngine.rsaPriKeyOperation(this.handle, pinStr, this.encData, this.encData.length, this.plainBuf, this.plainLen);
		    LogUtils.logInfo("-------------resultCode1--------------->", "返回的结果1" + resultCode);
		    if (resultCode != ResultCodeEnum.SAR_OK.getCode()){
		    	asymResult.setResultCode(ResultCode.SAR_ASYM_DEC_FAILED.getCode());
		        asymResult.setResultDesc(ResultCode.SAR_ASYM_DEC_FAILED.getDescription());
		        LogUploader.addUserLog(this.userId, keyName, tag, opCode, 2, asymResult.getResultCode() + "", "私钥解密失败");
		        return asymResult;
		    }		    
		 }else{
			    // Any family other than RSA and SM2 falls through to the threshold branch below.
			    boolean isSm2Pri = this.alg.equals("SM2");
			    if (isSm2Pri){
			    	resultCode = this.keyEngine.exportEccPublicKey(this.handle, false, decryptKey, decryptKeyLength);
			        LogUtils.logInfo("--------导出公钥结果--------->", "........" + resultCode);
			        if (resultCode != ResultCodeEnum.SAR_OK.getCode()){
			          asymResult.setResultCode(ResultCode.SAR_CERT_NOT_EXIST.getCode());
			          asymResult.setResultDesc(ResultCode.SAR_CERT_NOT_EXIST.getDescription());
			          LogUploader.addUserLog(this.userId, keyName, tag, opCode, 2, asymResult.getResultCode() + "", "导出公钥失败");
			          return asymResult;
			        }
			        LogUtils.logInfo("-------cipherDataLen-------->", "....." + this.encData.length);
			        resultCode = this.keyEngine.eccPriKeyOperation(this.handle, pinStr, this.encData, this.encData.length, this.plainBuf, this.plainLen);
			        LogUtils.logInfo("--------私钥解密结果--------->", "........" + resultCode);
			        if (resultCode != ResultCodeEnum.SAR_OK.getCode()){
			          asymResult.setResultCode(ResultCode.SAR_ASYM_DEC_FAILED.getCode());
			          asymResult.setResultDesc(ResultCode.SAR_ASYM_DEC_FAILED.getDescription());
			          LogUploader.addUserLog(this.userId, keyName, tag, opCode, 2, asymResult.getResultCode() + "", "私钥解密失败");
			          return asymResult;
			       }
			    }else{
			    	// 门限解密：本地部分解密后请求服务端，再完成最终解密
			    	final String[] threshStatus = {"decry"};
			    	final int[] threshResult = {1};
			    	Thread thread = new Thread(new Runnable() {
			              @Override
			              public void run(){
			            		try{
				            		// The local partial decryption writes its share into plainBuf,
				            		// which is then Base64-encoded as T1 for the server.
				            		int resu = keyEngine.thresholdDecryptPart(handle, pinStr, BaseCryptoSession.this.encData, BaseCryptoSession.this.encData.length, plainBuf, plainLen);
				            		LogUtils.logInfo("---------部分解密数据结果------->", "...." + resu);
				            		if (resu == ResultCodeEnum.SAR_OK.getCode()){
				            			 // The threshold identifier comes from the stored
				            			 // container for this user and key name.
				            			 String thresholdNo = dbService.findContainer(userId, keyName).getThresholdNo();
				            		     String T1 = Base64Utils.encodeBase64(plainBuf, plainLen);
				            		     LogUtils.logInfo("---------私钥解密------->", "---门限算法唯一标识thresholdNo--->>>" + thresholdNo);
				            		     LogUtils.logInfo("---------T1------->", "***");
				            		     // Sends the handle as text, the user, the session token,
				            		     // T1, the PIN and the threshold identifier; T2 is used
				            		     // only when the reply code equals NET_SUCCESS.
				            		     NetResultVo ThresholdResq = netService.decryptWithPin(handle + "", userId, token, T1,pinStr, thresholdNo);
				            		     if (NetResultCode.NET_SUCCESS.getCode().equals(ThresholdResq.getResultCode())){
				            		    	 String T2 = ThresholdResq.getT2();
							            	 byte[] T2Byte = null;
							            	 try {
							            		 T2Byte = Base64Utils.decodeBase64(T2);
							            	 }catch (Exception e) {
							            		 e.printStackTrace();
							            	 }
							            	 // Full decryption combines the ciphertext with the
							            	 // server's T2 share and writes the final plaintext
							            	 // into plainBuf.
							            	 resu = keyEngine.thresholdDecryptFull(handle, pinStr, BaseCryptoSession.this.encData, BaseCryptoSession.this.encData.length, T2Byte, T2Byte.length, plainBuf, plainLen);
								     		
							            	 threshResult[0] = resu;
							            	 // If the server does not report success or the worker
							            	 // throws, the status stays "decry" and the result
							            	 // stays 1, and the check after join() compares that 1
							            	 // with SAR_OK's code.
							            	 threshStatus[0] = "decrySuccess";
				            		      }
				            		}else{
				            				threshResult[0] = resu;
				            				threshStatus[0] = "decryFail";
				            		}
							   }catch (Exception e) {
			            			e.printStackTrace();
							   }
			              }
		            });
		            LogUtils.logInfo("---门限解密---->>>", "---门限私钥解密线程---->>启动");
		            thread.start();
		        try {
		        	LogUtils.logInfo("---门限解密---->>>", "---门限私钥解密线程---->>等待");
		        	// join() blocks until the worker ends, so the threshold path runs start to
		        	// finish before this method goes on.
		        	thread.join();
		        }catch (InterruptedException e) {
		        		e.printStackTrace();
		        }
		        LogUtils.logInfo("---门限解密---->>>", "---门限私钥解密线程---->>结束");
		        if ("decrySuccess".equals(threshStatus[0])){
		            if (threshResult[0] != ResultCodeEnum.SAR_OK.getCode()){
		              asymResult.setResultCode(ResultCode.SAR_ASYM_DEC_FAILED.getCode());
		              asymResult.setResultDesc(ResultCode.SAR_ASYM_DEC_FAILED.getDescription());
		              LogUploader.addUserLog(userId, keyName, tag, opCode, 2, asymResult.getResultCode() + "", "门限部分解密失败");
		              return asymResult;
		            }
		        }else if (threshResult[0] != ResultCodeEnum.SAR_OK.getCode())
		           {
		            asymResult.setResultCode(ResultCode.SAR_ASYM_DEC_FAILED.getCode());
		            asymResult.setResultDesc(ResultCode.SAR_ASYM_DEC_FAILED.getDescription());
		            LogUploader.addUserLog(userId, keyName, tag, opCode, 2, asymResult.getResultCode() + "", "非对称解密失败");
		            return asymResult;
		           }
		     }
		}
		// Runs after every successful branch; for serviceCodeWtc it also saves the PIN used for
		// decryption.
		boolean isUpdate = checkPin(serviceCode, pinStr);
		LogUtils.logInfo("-------------isUpdate--------------->", "返回的结果" + isUpdate);
		if (isUpdate) {
			 // plainLen still holds the buffer size set above, so the copy spans the whole buffer.
			 byte[] newPlain = new byte[this.plainLen.intValue()];
	    	 System.arraycopy(this.plainBuf, 0,newPlain, 0, this.plainLen.intValue());
	    	 if (encBase64 != null){
	    		 String data;
	    		 try {
	    			LogUtils.logInfo("---私钥解密-->>", "--明文字节-->>***");
	                // String input is returned as GB2312 text, and an empty result counts as
	                // failure; a decoding exception makes this method return null.
	                data = new String(newPlain, "gb2312");
	            }catch (Exception e) {
	        		return null;
	            }
	            LogUtils.logInfo("-----------最后结果------------->", "最后结果->***");
	            if (!data.equals("")){
	                asymResult.setResultCode(ResultCode.SAR_OK.getCode());
	                asymResult.setResultDesc(ResultCode.SAR_OK.getDescription());
	                asymResult.setData(data);
	                LogUploader.addUserLog(userId, keyName, tag, opCode, 1, asymResult.getResultCode() + "", "非对称解密成功");
	            }else{
	            	asymResult.setResultCode(ResultCode.SAR_ASYM_DEC_FAILED.getCode());
	                asymResult.setResultDesc(ResultCode.SAR_ASYM_DEC_FAILED.getDescription());
	                LogUploader.addUserLog(userId, keyName, tag, opCode, 2, asymResult.getResultCode() + "", "数据格式转换失败");
	            }
	    	 }else{
	    		 // For byte input the copied bytes are returned as plainData without any check on
	    		 // their content.
	    		 asymResult.setResultCode(ResultCode.SAR_OK.getCode());
	    		 asymResult.setResultDesc(ResultCode.SAR_OK.getDescription());
	       		 asymResult.setPlainData(newPlain);
	       		 LogUploader.addUserLog(userId, keyName, tag, opCode, 1, asymResult.getResultCode() + "", "非对称解密成功");
	    	 }
	    }else{
	    	asymResult.setResultCode(ResultCode.SAR_UNKNOWN_ERR.getCode());
	    	asymResult.setResultDesc(ResultCode.SAR_UNKNOWN_ERR.getDescription());
	    	LogUploader.addUserLog(userId, keyName, tag, opCode, 2, asymResult.getResultCode() + "", "数据库更新数据失败");
	    } 
		return asymResult;
	}
}
