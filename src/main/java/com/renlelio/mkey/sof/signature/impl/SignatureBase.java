/*
 * Supplies the SignService and Context shared by PinSignature, NoPinSignature and
 * NoPinVerifyingSignature, and verifies text and bytes by delegating each check straight to the
 * service. init must be called before any verification: it obtains the service from
 * DefaultServiceProvider for the given context, stores both fields and returns this for chaining.
 */
package com.renlelio.mkey.sof.signature.impl;

import android.content.Context;

import app.cert.api.SignService;
import app.service.impl.DefaultServiceProvider;
import com.renlelio.mkey.sof.signature.Signature;

public class SignatureBase implements Signature {
	
	/**
	 * Null until init runs, so any verify or sign call made earlier throws NullPointerException.
	 */
	protected SignService service;
	
	/**
	 * 上下文；无密码签名时同时作为SignDataCallBack接收签名结果
	 */
	protected Context context;
	
	/**
	 * Sets nothing; the object is usable only after init.
	 */
	public SignatureBase(){
	}
	
	public SignatureBase init(Context context){
		// Looked up before context is stored, so if this throws, both fields keep their earlier
		// values.
		service = DefaultServiceProvider.getInstance(context).getContainerService();
		this.context = context;
		return this;
	}
	
	@Override
	public boolean verifySignedData(String strUniqueCode, String strSignValue,
			String strSignCertB64) {
	    return service.verifyText(strUniqueCode, strSignValue, strSignCertB64);
	}

	@Override
	public boolean verifySignedDataByP7(String strUniqueCode) {
	    return service.isSigned(strUniqueCode);
	}

	@Override
	public boolean verifySignedDataByP7De(String strSignCertB64,
			String strSignData) {
	    return service.verifyTextWithKey(strSignCertB64, strSignData);
	}


	@Override
	public boolean verifySignedDataByP7DeWithByte(String strSignCertB64,
			byte[] data) {
	    return service.verifyBytes(strSignCertB64, data);
	}

	@Override
	public boolean verifySignedDataWithByte(String strSignCertB64, byte[] data,
			String uniquecode) {
	    return service.verifyBytesWithAlg(strSignCertB64, data, uniquecode);
	}
	
	@Override
	public void finalize() {
	}

	@Override
	public boolean verifySignedFile(String filePath, String strSignValue,
			String strSignCertB64) {
		return false;
	}

	@Override
	public boolean verifySignedFileByP7(String filePath) {
		return false;
	}

	@Override
	public boolean verifySignedFileByP7De(String strSignCertB64,
			String filePath) {
		return false;
	}

}
